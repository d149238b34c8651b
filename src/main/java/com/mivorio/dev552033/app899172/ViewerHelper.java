/*
 * Lazily created singleton that keeps the application context and asks Glide to load a file from
 * the app's assets into an ImageView.
 */
package com.mivorio.dev552033.app899172;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the viewer's photos from the app's assets; one per application.
 */
public class ViewerHelper {

    private static ViewerHelper instance;

    private final Context context;

    private ViewerHelper(Context context) {
        // Holds the application context, so the singleton does not keep alive the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the context passed in
     * later calls is ignored.
     */
    public static synchronized ViewerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ViewerHelper(context);
        }
        return instance;
    }

    public void loadPhoto(ImageView imageView, String assetPath) {
        // assetPath is relative to the assets root, as in Gallery187000/gallery_0/photo_1.jpg.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).into(imageView);
    }
}
