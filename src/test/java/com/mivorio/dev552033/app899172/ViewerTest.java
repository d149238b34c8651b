/*
 * Robolectric tests for the photo viewer opened from the launcher's first row. They check that it
 * starts at the position passed in the intent with the right title, caption and decoded photo.
 * They check that the captions menu item toggles every page and that the hidden state survives
 * recreation. They check that a long press offers two context actions. openViewer and page are
 * shared with ShareTest and WallpaperTest.
 */
package com.mivorio.dev552033.app899172;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /** Opens the viewer as the launcher does, at the given position (-1 for none). */
    static ActivityController<Gallery187000_Content> openViewer(int position) {
        // The position goes into the index_position extra of the intent a real tap produced.
        return Robolectric.buildActivity(Gallery187000_Content.class,
                LauncherTest.tapEntry(0).putExtra("index_position", position)).setup();
    }

    static View page(Gallery187000_Content viewer, int position) {
        // Reaches the page's fragment through the adapter's stored references, then takes that
        // fragment's current view.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static int captionsVisibility(Gallery187000_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.captionArea).getVisibility();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensAtTheGivenPositionWithTitleCaptionAndPhoto() throws Exception {
        // Position 1 is the second page, expected to carry the green photo and the texts asserted
        // below.
        Gallery187000_Content viewer = openViewer(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain green photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());

        ImageView photo = page.findViewById(R.id.photo);
        // Waits up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so
        // that Glide's result, posted back to it, is delivered.
        for (int i = 0; i < 200 && !(photo.getDrawable() instanceof GlideBitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // NATIVE graphics mode decodes the real JPEG, so the pixel values come from the asset
        // itself.
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Samples the centre pixel and expects strong green with weak red and blue.
        assertTrue(Color.green(pixel) > 120 && Color.red(pixel) < 90 && Color.blue(pixel) < 90);
    }

    @Test
    public void captionsItemHidesAndShowsEveryPageAndHidingSurvivesRecreate() {
        ActivityController<Gallery187000_Content> controller = openViewer(-1);
        // One click is expected to hide captions on every existing page, not only the current one.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionsVisibility(controller.get(), 0));
        assertEquals(View.GONE, captionsVisibility(controller.get(), 1));

        // Recreation rebuilds the fragments; idling the looper lets their views be created before
        // they are read.
        Gallery187000_Content recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionsVisibility(recreated, 0));

        // A second click after recreation must show captions again, so the toggle starts from the
        // restored hidden state.
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionsVisibility(recreated, 0));
        assertEquals(View.VISIBLE, captionsVisibility(recreated, 1));
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() {
        Gallery187000_Content viewer = openViewer(-1).get();
        page(viewer, 0).findViewById(R.id.photo).performLongClick();
        Adapter menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter();
        // The long press goes through the activity's context menu, which Robolectric shows as an
        // alert dialog; two items are expected.
        assertEquals(2, menu.getCount());
        assertEquals("Set as wallpaper", menu.getItem(0).toString());
        assertEquals("Share", menu.getItem(1).toString());
    }
}
