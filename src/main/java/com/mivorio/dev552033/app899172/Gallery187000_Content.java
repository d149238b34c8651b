/*
 * Shows a swipeable pager of bundled asset photos and lets the user toggle captions, share the
 * current photo, or set it as wallpaper. Photo file names, titles and captions come from three
 * parallel string arrays indexed by page position. The adapter builds one viewer fragment per
 * position and keeps weak references to them, so a caption toggle can reach pages that already
 * exist, while the scroll and select callbacks push the shared captionState into pages as they
 * come into view. Wallpaper actions first check the write-external-storage permission, then copy
 * the asset into a public pictures folder, register it with MediaStore and offer an attach-data
 * chooser, with WallpaperManager as a fallback. A receiver registered in onCreate and removed in
 * onDestroy confirms a pending WallpaperManager set, and sharing copies the asset into internal
 * files and exposes it through a content Uri.
 */
package com.mivorio.dev552033.app899172;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev552033.app899172.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery187000_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared across instances and used only by isParentReachable to ask whether the "material"
     * theme is supported.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * The page count is the length of the photo file array, and the title and caption arrays are
     * read at the same index. Those two arrays must therefore be at least as long as the file
     * array, or getItem throws for the last positions.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each page position to the fragment last instantiated there. Entries are cleared
         * rather than removed when a page is destroyed, so a lookup can return a reference whose
         * get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {

            PhotoViewerFragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery187000_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery187000_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery187000_photo_captions);
                if (photoFiles != null && photoTitles != null &&  photoCaptions != null) {
                    fragment =  PhotoViewerFragment.newInstance("Gallery187000/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, viewerHelper);
                }
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment it already holds for this position,
            // otherwise it creates one through getItem. This lets updateFragment call this method
            // repeatedly to reach the live fragment.
            Object o = super.instantiateItem(container, position);
            if (o != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)o;
                // Any older reference for the position is cleared before the new one is stored, so
                // the map holds at most one fragment per position.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
            // page until it is instantiated again.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // Returns 0 when resources are unavailable, which leaves the pager empty.
            int count = 0;

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery187000_photo_files);
                count = photoFiles.length;
            }

            return count;
        }

    }

    /**
     * When true, onCreate jumps to the page given by the "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * False on devices DeviceUtils reports as restricted. It hides the wallpaper menu and context
     * items, and it makes both wallpaper methods return at once.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isRestricted();
    private boolean shareEnabled = true;
    /**
     * False removes the captions menu item. It is also the caption state for a launch without
     * saved state.
     */
    private boolean defaultCaptionState = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before WallpaperManager.setStream and reset on IOException. WallpaperReceiver shows
     * a success toast only while it is true, then resets it.
     */
    private boolean wallpaperPending = false;
    /**
     * One caption visibility shared by every page. It is saved and restored under the
     * "CaptionState" key.
     */
    private boolean captionState = defaultCaptionState;
    private ViewerHelper viewerHelper = null;
    /**
     * Assigned 2 only in checkWallpaperPermission. onRequestPermissionsResult matches that same
     * literal, so the two must change together.
     */
    private int permissionRequestCode;
    int currentPosition = -1;

    @Override
    protected int getDetailOverridesResId() {
        int r = super.getDetailOverridesResId();
        if (r == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            r = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (r == R.style.DetailOverrides_UnpinnedNoImage) {
            r = R.style.DetailOverrides_PinnedNoImage;
        }
        return r;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        boolean result = true;

        if (!themeHelper.supportsTheme(this, "material")) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Defaults to true when the key is missing from the bundle.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery187000_activity_title);

        // The state is read here as well because onCreate runs before onRestoreInstanceState, and
        // the adapter set below may build fragments with captionState before that restore happens.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = defaultCaptionState;
        }

        // Must be assigned before setAdapter, because getItem passes viewerHelper into every
        // fragment it creates.
        viewerHelper = ViewerHelper.getInstance(this);

        // Listen for wallpaper changes to confirm a wallpaper set through WallpaperManager
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The unregisterReceiver call in onDestroy balances this registration; adding or moving
        // one requires moving the other.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Show some spacing between pages
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);

        // The activity itself receives the page callbacks that keep captions in step as pages
        // scroll.
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            int pos = -1;
            // A missing extra or a missing bundle leaves pos at -1, and the pager then stays on
            // page 0.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                pos = b.getInt("index_position", -1);
            }
            if (pos != -1) {
                /*
                    Navigate directly to chosen position within view pager, with correct caption state.
                    Work being performed in the page scrolled and page selected callbacks.
                */
                pager.setCurrentItem(pos, false);
            }
        }

        // onDelayedAdLoad repeats this same load into the same layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery187000_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /*
    Handles options menu
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;

        MenuInflater inflater = getMenuInflater();
        // The captions and wallpaper items come from the inflated menu and are removed when their
        // feature is off. The share item is added in code and shown as an action.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (defaultCaptionState == false) {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {

            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        // The result is true only when the superclass reports that the menu should be shown.
        if (super.onCreateOptionsMenu(menu)) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates its change, while other pages are updated without
                // animation.
                captionState = !captionState;
                int position = pager.getCurrentItem();
                updateFragment(position, captionState, true);
                /*
                    Update all other position caption states as they become active.
                    Current position is already in a known state.
                */
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        cachedFragment = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if (i != position) {
                        if (fragment != null) {
                            fragment.setCaptionsVisible(captionState, false);
                        }
                    }
                }
                result = true;
                break;
            case R.id.set_as_wallpaper:
                // Wallpaper setting always starts with the permission check, which calls
                // setWallpaper once write access is granted.
                checkWallpaperPermission();
                result = true;
                break;
            case R.id.share:
                // createShareChooser returns null when the asset copy fails; nothing is started,
                // but the item still counts as handled.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions act on the page shown now, not on the view that opened the menu.
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Wallpaper
                    if (wallpaperEnabled) {
                        checkWallpaperPermission();
                    }
                    return true;
                case 2:
                    // Save
                    // Not implemented
                    return true;
                case 3:
                    // Share
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        // Any group not matched above, or a position of -1, is passed to the superclass.
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, position is the page on the left and position + 1 is the page sliding in.
        // Dragging from page 3 toward page 4 updates both pages, so captions are correct before
        // the page settles.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's pendingSelection once a page is actually selected.
        pager.pendingSelection = null;
        updateFragment(position, captionState, false);
    }

    private void updateFragment(int position, boolean captionState, boolean animate) {
        // Out-of-range positions are ignored. This covers position + 1 from onPageScrolled on the
        // last page, where it equals the count.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the existing fragment or creates one, so the page receives
            // the state either way.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionState, animate);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    private void setWallpaper(final int position) {

        if (wallpaperEnabled == false) {
            return;
        }

        // On API 9 and above, or when WallpaperUtils reports the wallpaper as settable, the set-as
        // chooser path is used. Otherwise the asset is streamed straight into WallpaperManager.
        boolean useSetAsIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.isWallpaperSettable();
        if (useSetAsIntent) {
            setAsWallpaper(position);
        } else {
            String fullPhotoPath = getPhotoPath(position);
            if (fullPhotoPath != "") {
                try {

                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
                    // triggers the success toast.
                    wallpaperPending = true;

                    InputStream assetStream = this.getResources().getAssets().open(fullPhotoPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(assetStream);
                    } finally {
                        // The asset stream is closed even when setStream throws; that IOException
                        // then reaches the catch below.
                        assetStream.close();
                    }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setAsWallpaper(int position) {

        if (wallpaperEnabled == false) {
            return;
        }

        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            // Copies the asset into the public pictures folder and returns a file Uri for the
            // copy.
            Uri wallpaperUri = copyPhotoToPictures(position, wallpaperEnabled);

            File wallpaperFile = new File(wallpaperUri.getPath());
            // The chooser needs a MediaStore content Uri, not a file path. A null result means the
            // copy is absent, and the else branch shows the failure toast.
            Uri imageUri = findMediaUri(this, wallpaperFile);
            if (imageUri != null) {
                // Offer Intent.ACTION_ATTACH_DATA targets to set the image as wallpaper
                Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setAsIntent.setDataAndType(imageUri, "image/*");
                setAsIntent.putExtra("mimeType", "image/*");
                // Grants the chosen target access to the image Uri.
                setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException ex) {
                    // When no activity handles ACTION_ATTACH_DATA, the WallpaperUtils chooser is
                    // tried first; if that cannot open, the asset is streamed into
                    // WallpaperManager as in setWallpaper.
                    if (WallpaperUtils.canOpenChooser()) {
                        WallpaperUtils.openChooser(this);
                    } else {
                        // Fall back to WallpaperManager
                        try {
                            if (photoPath != "") {
                                try {

                                    wallpaperPending = true;

                                    InputStream assetStream = this.getResources().getAssets().open(photoPath);
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    try {
                                        wm.setStream(assetStream);
                                    } finally {
                                        assetStream.close();
                                    }

                                    getActivityTitleForAnalytics();

                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e) {
                        }
                    }
                }
            } else {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Find existing entries within MediaStore keyed by absolute path returning
     * content Uri for this entry. When no entry exists but the file does, a new
     * entry is inserted; otherwise null is returned.
     *
     * @return Uri
     */
    private static Uri findMediaUri(Context context, File file) {
        // The query matches the DATA column exactly against this absolute path, and the first
        // row's id is used. An id of 42, for example, yields EXTERNAL_CONTENT_URI with "/42"
        // appended. The cursor is closed on both the found and not-found paths.
        String mediaPath = file.getAbsolutePath();

        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{mediaPath},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, mediaPath);
            // The new entry stores only the path; the Uri from insert is returned as is.
            return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileName(String path, String name, String extension) {
        String fileName = name + extension;
        File file = new File(path, fileName);
        int count = 0;
        boolean fileExists = file.exists();
        while (fileExists) {
            count++;
            fileName = name + count + extension;
            file = new File(path, fileName);
            fileExists = file.exists();
        }

        return "file://" + path + File.separator + fileName;
    }

    private String getPhotoPath(int position) {
        // Returns "" for a position outside the file array or for an empty entry; callers test for
        // "" before using the path.
        String fullPhotoPath = "";

        String directoryName = "Gallery187000" + "/" + "gallery_0" + "/";

        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery187000_photo_files);

        if (position >= 0 && position < photoFiles.length) {
            String fileName = photoFiles[position];
            if (fileName != "") {
                fullPhotoPath = directoryName + fileName;
            }
        }

        return fullPhotoPath;
    }

    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // The extension is taken from the last dot, so "cat.png" gives ".png".
                String photoExtension = photoPath.substring(photoPath.lastIndexOf("."));
                // A millisecond timestamp names each copy, so repeated shares do not overwrite an
                // earlier copy.
                String file = String.valueOf(System.currentTimeMillis()) + photoExtension;
                File localShareFile = new File(getFilesDir(), file);
                try {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // Copies in 1 KB chunks until read returns 0 or less; try-with-resources
                    // closes both streams.
                    try (InputStream sourceStream = getAssets().open(photoPath);
                         FileOutputStream outputStream = new FileOutputStream(localShareFile)) {
                        while ((count = sourceStream.read(buffer, 0, 1024)) > 0) {
                            outputStream.write(buffer, 0, count);
                        }
                    }

                    // Use FileProvider when setting up Uri data to be shared with Intent ('content://' instead of 'file://')
                    Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(),getPackageName() + ".provider", localShareFile);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

                    // Any failure from the copy or the Uri lookup falls through to return null.
                    return shareIntent;
                } catch (Exception e) {
                    // Sharing is not possible without a local copy
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                // Wraps the send intent in a chooser titled from R.string.share_using, or returns
                // null when no intent could be built.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Performs a buffered copy in 8 KB blocks until read returns -1. Read, write and close
     * failures are logged and rethrown to the caller. Both streams are closed in finally, and the
     * output close flushes the buffered tail.
     */
    private static void copyStream(AssetFileDescriptor src, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] data = new byte[8192];
            input = new BufferedInputStream(src.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dest));
            while (true) {
                int n = input.read(data);
                if (n != -1) {
                    output.write(data, 0, n);
                } else {
                    break;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * An inner class, so it reads and resets the activity's wallpaperPending. It toasts only for
     * sets this activity started, and ignores other wallpaper changes.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        String fullPhotoPath = getPhotoPath(position);

        if (fullPhotoPath != "") {

            Uri wallpaperUri = null;
            File imageFile = null;

            Uri fileUri = Uri.parse(fullPhotoPath);
            if (fileUri != null) {
                // The last segment of the asset path is the file name;
                // "Gallery187000/gallery_0/cat.jpg" gives "cat.jpg" and the extension ".jpg".
                String filePath = fileUri.getLastPathSegment();
                String fileExtension = filePath.substring(filePath.lastIndexOf("."));
                String name = "image";

                // Wallpaper copies are named "wallpaper" plus the extension. Other copies use the
                // whole file name segment as the base name.
                if (isWallpaper) {
                    name = "wallpaper";
                    if (filePath != null && !"".equals(filePath)) {
                        fileExtension = filePath.substring(filePath.lastIndexOf("."));
                    } else {
                        fileExtension = ".jpg";
                    }
                } else {
                    if (filePath != null && !"".equals(filePath)) {
                        name = filePath;
                    } else {
                        fileExtension = ".jpg";
                    }
                }

                // API 7 needs external storage root path
                File appDirectory = null;
                // From API 8 the public pictures directory is used; below that, the path is built
                // from the external storage root plus the Pictures folder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    appDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) , File.separator + "Imagenes Chistosas para Watsap");
                }
                else {
                    appDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Imagenes Chistosas para Watsap");
                }

                if (!appDirectory.exists()) {
                    // The folder is created on demand, before uniqueFileName checks it for
                    // existing files.
                    appDirectory.mkdirs();
                }

                String directoryPath = appDirectory.getAbsolutePath();
                if (directoryPath != null) {
                    directoryPath = uniqueFileName(directoryPath, name, fileExtension);
                }

                // Create Uri with absolute path
                if (directoryPath != null) {
                    wallpaperUri = Uri.parse(directoryPath);
                }

                if (wallpaperUri != null) {
                    imageFile = new File(wallpaperUri.getPath());
                }

                if (imageFile != null) {
                    try {

                        Resources res = getResources();
                        AssetFileDescriptor afdesc = res.getAssets().openFd(fullPhotoPath);

                        // The asset is opened through a file descriptor, and copyStream writes it
                        // to the new file.
                        copyStream(afdesc, imageFile);

                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                        // Asks the media scanner to index the new file, so it can appear in
                        // MediaStore and gallery apps.
                        sendBroadcast(scanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Returned even when the copy failed, so callers may get a path whose file does not
            // exist; setAsWallpaper then finds no MediaStore entry and shows the failure toast.
            return wallpaperUri;
        }

        // Returned only when the position maps to no photo path.
        return null;
    }


    /**
     * If write access is already granted, the wallpaper is set immediately. Otherwise a rationale
     * dialog or a direct request is shown, and onRequestPermissionsResult resumes the flow.
     */
    private void checkWallpaperPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener, and only the positive button
                        // requests the permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery187000_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, as when the request is cancelled, or a denial leaves the
                // wallpaper unset without any message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default :
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener) {
        // OK and Cancel both invoke the given listener, which receives the button's id as `which`.
        new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }
}
