/*
 * Robolectric tests for sharing a viewer photo and for the content provider that serves asset
 * files. Sharing is expected to start a chooser wrapping ACTION_SEND, whose stream URI is under
 * the app's own ".provider" authority and whose bytes equal the asset. The provider under ASSETS
 * is expected to report MIME type, display name, size and content for an asset. For a missing
 * asset it should fail with a set message and omit the size column.
 */
package com.mivorio.dev552033.app899172;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Asset provider URIs are this prefix followed by the path inside assets.
     */
    private static final String ASSETS = "content://com.mivorio.dev552033.app899172.assets/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Reads the shared URI back through the resolver and compares it byte for byte with the asset,
     * so a truncated copy or the wrong photo fails the test.
     */
    private void assertSharesPhoto(Intent chooser, String asset) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        assertArrayEquals(app.getAssets().open(asset).readAllBytes(), resolver.openInputStream(uri).readAllBytes());
    }

    @Test
    public void optionsItemAndContextMenuShareTheCurrentPhoto() throws Exception {
        // Position 2 is the third page, whose asset is photo_3.jpg: file names count from 1 while
        // positions count from 0.
        Gallery187000_Content viewer = ViewerTest.openViewer(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "Gallery187000/gallery_0/photo_3.jpg");

        // A long press on the same page opens the context menu, where item 1 is Share, the second
        // entry after Set as wallpaper.
        ViewerTest.page(viewer, 2).findViewById(R.id.photo).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "Gallery187000/gallery_0/photo_3.jpg");
    }

    @Test
    public void shareItemStartsNothingWhenTheLocalCopyFails() throws Exception {
        Gallery187000_Content viewer = ViewerTest.openViewer(0).get();
        File files = viewer.getFilesDir();
        // Empties and removes the files directory, then puts a plain file at its path so any
        // attempt to write a copy under it fails.
        for (File file : files.listFiles()) {
            file.delete();
        }
        files.delete();
        files.createNewFile(); // a plain file where the copy's folder should be
        shadowOf(viewer).clickMenuItem(R.id.share);
        // A failed copy is expected to start no chooser at all.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void assetProviderGivesTypeNameSizeAndBytes() throws Exception {
        String asset = "Gallery187000/gallery_0/photo_1.jpg";
        byte[] bytes = app.getAssets().open(asset).readAllBytes();
        Uri uri = Uri.parse(ASSETS + asset);
        // image/jpeg is expected for a .jpg asset.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // The display name is expected to be the last path segment, and the size the asset's
            // byte length.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(bytes, resolver.openInputStream(uri).readAllBytes());
    }

    @Test
    public void missingAssetFailsWithTheMessageAndItsQueryLeavesSizeOut() throws Exception {
        Uri uri = Uri.parse(ASSETS + "missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The expected message embeds the full URI that was asked for.
            assertEquals("Unable to open file " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // For a missing asset the SIZE column is expected to be absent from the cursor, so its
            // index is -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
