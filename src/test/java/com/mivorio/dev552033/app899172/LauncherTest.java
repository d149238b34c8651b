/*
 * Robolectric tests that drive Activity_000 through its lifecycle and check the rows it shows,
 * where the first row leads, and how the opened viewer handles Up. tapEntry is also used by the
 * other test classes to get the intent a tap produces.
 */
package com.mivorio.dev552033.app899172;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Builds a fresh launcher on every call and returns the intent it recorded, or null when the
     * tap started nothing.
     */
    static Intent tapEntry(int index) {
        // setup() runs create, start and resume and lays out the views, so the RecyclerView has
        // child rows to click.
        Activity_000 launcher = Robolectric.buildActivity(Activity_000.class).setup().get();
        RecyclerView list = launcher.findViewById(R.id.list);
        list.getChildAt(index).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void showsBothEntriesAndOpensTheGallery() {
        Activity_000 launcher = Robolectric.buildActivity(Activity_000.class).setup().get();
        RecyclerView list = launcher.findViewById(R.id.list);
        // Only laid-out rows are children, so this counts the entries that fit on screen; two are
        // expected.
        assertEquals(2, list.getChildCount());
        assertEquals("Photos", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Rate this app", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(Gallery187000_Content.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listDropsItsAdapterWhenTheLauncherIsDestroyed() {
        ActivityController<Activity_000> controller = Robolectric.buildActivity(Activity_000.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        assertNotNull(list.getAdapter());
        // Takes the launcher through the rest of its lifecycle before checking that the list has
        // let go of its adapter.
        controller.pause().stop().destroy();
        assertNull(list.getAdapter());
    }

    @Test
    public void viewerOffersUpAndUpFinishesIt() {
        // Uses the intent that a tap on the first row produced, so the viewer starts with the same
        // extras it gets in the app.
        Gallery187000_Content viewer = Robolectric.buildActivity(Gallery187000_Content.class, tapEntry(0)).setup().get();
        ActionBar actionBar = viewer.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // android.R.id.home is the Up button; selecting it is expected to finish the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }
}
