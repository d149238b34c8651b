/*
 * Robolectric tests for the launcher's second row, which is expected to open the app's store page.
 * It should try the market scheme first, then the web page, and show a toast when neither opens.
 * An Amazon device should get its own store link. On a device below FROYO, the link
 * Googleplay_1582277479_683d8839f2.runIntent opens should follow what DeviceUtils.resolveMarketId
 * picks.
 */
package com.mivorio.dev552033.app899172;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    private static final String MARKET = "market://details?id=com.mivorio.dev552033.app899172";
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.mivorio.dev552033.app899172";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a fake activity for viewing exactly this URI, so resolution and checked starts
     * find a handler for it.
     */
    private void installAppFor(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void launcherEntryViewsTheStorePageElseItsWebPageElseToasts() {
        // Robolectric records any started intent by default, so the first choice, the market URI,
        // goes through.
        assertEquals(MARKET, LauncherTest.tapEntry(1).getDataString());

        // From here on startActivity throws ActivityNotFoundException when nothing resolves, so
        // both URIs fail and only the toast remains.
        shadowOf(app).checkActivities(true);
        assertNull(LauncherTest.tapEntry(1));
        assertEquals("Unable to open the store page", ShadowToast.getTextOfLatestToast());

        installAppFor(WEB);
        // With a handler only for the web page, the market attempt still fails and the fallback is
        // taken.
        assertEquals(WEB, LauncherTest.tapEntry(1).getDataString());
    }

    @Test
    public void amazonDeviceViewsTheAmazonStore() {
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/com.mivorio.dev552033.app899172", LauncherTest.tapEntry(1).getDataString());
        // A details?q= link has no id, so getAmazonId gives an empty string.
        assertEquals("", DeviceUtils.getAmazonId("details?q=gallery"));
    }

    @Test
    public void legacyDeviceTakesTheLinkFromResolveMarketId() {
        // Built before SDK_INT is lowered, so the launcher's own setup runs on the normal version.
        Activity_000 launcher = Robolectric.buildActivity(Activity_000.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // ECLAIR_MR1 is below FROYO, so isLegacyDevice reports true.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ECLAIR_MR1);
        try {
            new Googleplay_1582277479_683d8839f2().runIntent(launcher);
            // Nothing handles the market URI yet, so resolveMarketId returns the web page.
            assertEquals(WEB, shadowOf(launcher).getNextStartedActivity().getDataString());

            installAppFor(MARKET);
            new Googleplay_1582277479_683d8839f2().runIntent(launcher);
            assertEquals(MARKET, shadowOf(launcher).getNextStartedActivity().getDataString());
        } finally {
            // SDK_INT is a static field seen by later tests, so it is restored even when an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
