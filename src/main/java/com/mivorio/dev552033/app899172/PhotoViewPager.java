/*
 * ViewPager that, before delegating, records in a package-visible field the last position
 * requested through either setCurrentItem overload.
 */
package com.mivorio.dev552033.app899172;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager; pendingSelection holds the position asked for through setCurrentItem until
 * the activity's onPageSelected clears it.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Null until the first setCurrentItem call; boxed so that no request can be told apart from
     * position 0.
     */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Recorded before the super call, so a page-selected callback fired from inside it already
        // sees the requested position.
        pendingSelection = item;
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        pendingSelection = item;
        super.setCurrentItem(item, smoothScroll);
    }
}
