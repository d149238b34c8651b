/*
 * Stand-in for the ad network's loader. The ad network cannot be had here, so this serves no ad:
 * it leaves the ad slot hidden.
 */
package com.mivorio.dev552033.app899172;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev552033.app899172.ads.AdPlacement;

/**
 * Only hides a non-null ad layout; loads no ad.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
