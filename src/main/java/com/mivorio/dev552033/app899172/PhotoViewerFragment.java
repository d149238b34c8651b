/*
 * A page that takes its asset path, title, caption and caption visibility as arguments, inflates a
 * layout showing them, and hands the photo to ViewerHelper for loading. Everything except the
 * helper lives in the arguments Bundle, so the system can recreate the page with the same content.
 * setCaptionsVisible writes the new state into those arguments as well as onto the live view, so a
 * page rebuilt later still matches the last setting. The photo is registered for a context menu,
 * so long presses reach the hosting activity.
 */
package com.mivorio.dev552033.app899172;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo with its title and caption; the caption area can be hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Not stored in the arguments Bundle, so it only survives as long as this object.
     */
    private ViewerHelper viewerHelper;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View captionArea;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ViewerHelper viewerHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Set on the object directly, unlike the values above, so a recreated instance does not
        // have it.
        fragment.viewerHelper = viewerHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.captionArea);
        // getBoolean defaults to false, so a page whose arguments lack this key starts with
        // captions hidden.
        captionArea.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A fragment that Android recreates has no helper handed in.
        if (viewerHelper == null) {
            viewerHelper = ViewerHelper.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        viewerHelper.loadPhoto(photo, args.getString(ARG_ASSET_PATH));
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so setCaptionsVisible does not touch a view that is gone while the fragment
        // itself lives on.
        captionArea = null;
    }

    /**
     * Shows or hides the caption area, fading when animate; a view made later takes the state too.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Requires arguments, which newInstance always sets; a fragment built another way would
        // fail here.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionArea == null) {
            return;
        }
        captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // Showing fades from transparent to opaque and hiding the reverse, each over 300 ms.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionArea.startAnimation(fade);
        }
    }
}
