/*
 * Robolectric tests for setting a viewer photo as wallpaper. A shadow replaces WallpaperManager so
 * that a direct set can be read back as bytes. A provider registered under the MediaStore
 * authority stands in for the media database, so inserted rows get predictable ids starting at 1.
 * The tests cover copying the photo into public Pictures storage and offering an
 * ACTION_ATTACH_DATA chooser for the new media row. They cover asking for the storage permission
 * with or without a rationale, and setting the stream directly when no app can take the photo.
 * They also cover hiding the wallpaper actions from a user under the set-wallpaper restriction.
 */
package com.mivorio.dev552033.app899172;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.RecordingWallpaperManager.class)
public class WallpaperTest {

    /** Stands in for Robolectric's own WallpaperManager shadow, which fails on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static so a test can read what the shadow instance received; it holds the full contents
         * of the last stream.
         */
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream stream) throws IOException {
            // Reads the stream to its end, so the array holds the whole image as passed in.
            wallpaper = stream.readAllBytes();
        }

        @Implementation
        protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // The four-argument overload records the same way, ignoring the crop hint, backup flag
            // and target, and returns 1.
            setStream(stream);
            return 1;
        }
    }

    /**
     * The MediaStore as a legacy app (targetSdk 28) sees it on a device: rows keyed by their _data
     * path. Robolectric's own fake models scoped storage, where _data may not be written.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Static and shared across provider instances; a path's index plus one is its row id.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Each test's @Before registers a new provider whose onCreate empties the list, so ids
            // start at 1 in every test.
            paths.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // Expects the file path as the first selection argument; a known path yields one row
            // with its id, otherwise the cursor is empty.
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the DATA path and returns the base URI with the new list size, so the first
            // insert gives id 1 and the second id 2, matching what query reports.
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods report nothing and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void useLegacyMediaStore() {
        // Registering under MediaStore.AUTHORITY puts this provider in place of Robolectric's own
        // media provider for the test.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private byte[] firstPhoto() throws IOException {
        // Page 0's asset, compared against what the viewer copies or sets.
        return app.getAssets().open("Gallery187000/gallery_0/photo_1.jpg").readAllBytes();
    }

    private static void assertAttachChooser(Intent chooser, int mediaId) {
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data URI is the external images content URI ending in the row id that
        // LegacyMediaStore handed out.
        assertEquals("content://media/external/images/media/" + mediaId, attach.getData().toString());
    }

    @Test
    public void withPermissionCopiesThePhotoToPicturesAndOffersTheChooser() throws Exception {
        // With the permission already granted, the menu item skips the request and goes straight
        // to copying.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery187000_Content viewer = ViewerTest.openViewer(-1).get();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Imagenes Chistosas para Watsap");

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The first use is expected to write wallpaper.jpg, insert its path as media row 1 and
        // offer the chooser for that row.
        assertAttachChooser(shadowOf(viewer).getNextStartedActivity(), 1);
        File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(firstPhoto(), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), LegacyMediaStore.paths.get(0));

        // A second use keeps the first file and writes wallpaper1.jpg, which becomes row 2.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertAttachChooser(shadowOf(viewer).getNextStartedActivity(), 2);
        assertArrayEquals(firstPhoto(), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutPermissionAsksAndGoesOnOnlyWhenGranted() {
        Gallery187000_Content viewer = ViewerTest.openViewer(-1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission, the menu item is expected to request it with request code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started intent; this drains it so the
        // later reads see only the viewer's own starts.
        shadowOf(viewer).getNextStartedActivity(); // the permission request itself

        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        // Results are delivered by hand: a denial must start nothing, and a grant must go on to
        // the copy and the chooser.
        viewer.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertAttachChooser(shadowOf(viewer).getNextStartedActivity(), 1);
    }

    @Test
    public void rationaleShowsFirstAndItsPositiveButtonAsks() {
        // Makes shouldShowRequestPermissionRationale true, so a dialog explaining the request is
        // expected to come before it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery187000_Content viewer = ViewerTest.openViewer(-1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Nothing is requested until the dialog is answered.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the button click runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserNorWallpaperAppSetsTheStreamAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery187000_Content viewer = ViewerTest.openViewer(-1).get();
        // Turned on only after the viewer is open, so its own launch is not checked; afterwards no
        // chooser or wallpaper app resolves.
        shadowOf(app).checkActivities(true);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // With no app to hand the photo to, the bytes are expected to go straight to
        // WallpaperManager.
        assertArrayEquals(firstPhoto(), RecordingWallpaperManager.wallpaper);
        // The change broadcast is sent twice, but only one success toast is expected.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restrictedUserIsOfferedNoWallpaperItem() {
        // Sets DISALLOW_SET_WALLPAPER for the current user, which DeviceUtils.isRestricted reads
        // on Android 7.0 and later.
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE))
                .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_SET_WALLPAPER, true);
        Gallery187000_Content viewer = ViewerTest.openViewer(-1).get();
        // The options menu lives on the support toolbar with id action_bar, so it is read from
        // there.
        Menu options = ((Toolbar) viewer.findViewById(R.id.action_bar)).getMenu();
        assertNotNull(options.findItem(R.id.captions));
        assertNull(options.findItem(R.id.set_as_wallpaper));

        ViewerTest.page(viewer, 0).findViewById(R.id.photo).performLongClick();
        Adapter contextMenu = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        // Only Share is expected to remain in the context menu.
        assertEquals(1, contextMenu.getCount());
        assertEquals("Share", contextMenu.getItem(0).toString());
    }
}
