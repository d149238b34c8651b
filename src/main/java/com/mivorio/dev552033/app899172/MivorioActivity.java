/*
 * Base for the app's screens, fixing the order of setup in onCreate. An optional detail theme
 * overlay is applied before the support library builds the window; then the subclass sets its
 * content view; then the window background and action bar are adjusted. Subclasses change this
 * only through the protected hooks, whose defaults turn every option off except the custom window
 * color. Up is shown only when the toolbar is enabled, the parent is reachable and the parent's
 * class-name list contains this class. Pressing Up simply finishes the activity.
 */
package com.mivorio.dev552033.app899172;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen. Subclasses give their content view through setContentView() and tune
 * the theme, action bar and Up navigation through the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public static class ThemeHelper {
        /**
         * The "material" theme needs Android 5.0 or later.
         */
        public boolean supportsTheme(Context context, String theme) {
            // The context argument is not used; any theme name other than "material" is reported
            // unsupported.
            return "material".equals(theme) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so views inflated afterwards pick up the overlay;
            // passing true lets it override attributes already set in the theme.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawableResource(R.color.window_background);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // isToolbarEnabled defaults to false, so the bar is hidden unless a subclass overrides
            // it.
            if (!isToolbarEnabled()) {
                actionBar.hide();
            } else if (isParentReachable() && Arrays.asList(getParentClassNamesArray()).contains(getClass().getName())) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes back to the parent screen that started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean getHandleCustomWindowColor() {
        return true;
    }

    /**
     * Class names listed by the parent screen; Up is offered when they name this screen.
     */
    public String[] getParentClassNamesArray() {
        // The empty default means no screen gets Up unless it overrides this method.
        return new String[0];
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    // The app has no analytics service: screens name themselves, and nothing sends it.
    protected String getActivityTitleForAnalytics() {
        return null;
    }

    protected String getActivityTypeForAnalytics() {
        return null;
    }

    /**
     * Called when an ad load was put off; screens with an ad slot load their ad here.
     */
    public void onDelayedAdLoad() {
    }
}
