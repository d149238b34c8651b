/*
 * Static checks that ask the package manager whether any activity matches the wallpaper-related
 * intents, plus a method that starts a titled chooser for ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev552033.app899172;

import android.content.Context;
import android.content.Intent;

/**
 * Which apps on the device can take a photo as wallpaper.
 */
public final class WallpaperUtils {

    private WallpaperUtils() {
    }

    /**
     * An installed app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean isWallpaperSettable() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * An installed app handles ACTION_SET_WALLPAPER.
     */
    public static boolean canOpenChooser() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openChooser(Context context) {
        // The chooser lists every activity handling ACTION_SET_WALLPAPER under the title from
        // R.string.set_as_chooser_title.
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), context.getString(R.string.set_as_chooser_title));
        context.startActivity(chooser);
    }

    private static boolean isHandled(Intent intent) {
        // Goes through MivorioApplication.getInstance(), so it only works once the Application has
        // been created; flags 0 adds no extra filtering.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
