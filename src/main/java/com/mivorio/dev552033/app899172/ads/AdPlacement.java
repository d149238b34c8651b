/*
 * Ad slot positions on a screen; CONTENT is the only one defined.
 */
package com.mivorio.dev552033.app899172.ads;

/**
 * Where on a screen an ad slot sits.
 */
public enum AdPlacement {
    CONTENT
}
