/*
 * The single method finds the activity declared for MAIN and LAUNCHER in this package and builds
 * it from that class name with the same intent. It then prints the launcher's class name followed
 * by the title of each list row, numbered from 1.
 */
package com.mivorio.dev552033.app899172;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: runs the app as Android would under Robolectric, which stands in
 * for the device. It resolves the MAIN/LAUNCHER activity from the manifest, starts it and prints
 * the entries it shows. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when the manifest declares no launcher, and the field
        // access then throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        System.out.println("Launcher: " + info.name);

        // asSubclass fails at once if the manifest names a class that is not an Activity.
        Activity launcher = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.list);
        // Only rows laid out by setup() are children, so rows beyond the screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  entry " + (i + 1) + ": " + ((TextView) list.getChildAt(i)).getText());
        }
    }
}
