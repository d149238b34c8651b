/*
 * Static helpers that answer questions about the running device from Build values and system
 * services, and that turn store links of the form details?id=<package> into something that can be
 * viewed. resolveMarketId chooses between the market scheme and the web store page by asking the
 * package manager whether any activity can view the market URI. openLink tries one URI, then a
 * fallback. isRestricted reaches the UserManager through MivorioApplication.getInstance(), so it
 * needs the Application to have run onCreate.
 */
package com.mivorio.dev552033.app899172;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.widget.Toast;

/**
 * What the app needs to know of the device it runs on, and opening store links on it.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isAmazonDevice() {
        // Compares case-insensitively, so "amazon" and "AMAZON" both match.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The package named by a details?id=<package> link, else "".
     */
    public static String getAmazonId(String link) {
        if (link == null || !link.startsWith("details?")) {
            return "";
        }
        // The prefix gives Uri a scheme so the query can be parsed: "details?id=com.x" yields
        // "com.x", while "details?q=gallery" has no id and the method returns "".
        String id = Uri.parse("market://" + link).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /**
     * Android before 2.2.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    }

    /**
     * "" for an empty link; the market:// link where an installed app opens it, else the link's
     * web page.
     */
    public static String resolveMarketId(Context context, String link) {
        if (link == null || link.length() == 0) {
            return "";
        }
        String marketUri = "market://" + link;
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        // resolveActivity returns null when no installed activity handles the intent; for
        // "details?id=p" the result is then the web store path followed by "details?id=p".
        if (market.resolveActivity(context.getPackageManager()) != null) {
            return marketUri;
        }
        return "http://play.google.com/store/apps/" + link;
    }

    /**
     * Views uri, else browserUri where no app opens uri; a toast says so where neither opens.
     */
    public static void openLink(Context context, String uri, String browserUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(browserUri)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True when the user may not set the wallpaper.
     */
    public static boolean isRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The restriction is only looked up on Android 7.0 and later; earlier versions always
            // report false.
            return false;
        }
        UserManager userManager = (UserManager) MivorioApplication.getInstance().getSystemService(Context.USER_SERVICE);
        return userManager.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }
}
