/*
 * Subclasses the support FileProvider unchanged, inheriting all its behavior.
 */
package com.mivorio.dev552033.app899172;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
