/*
 * ViewPager that asks a TouchImageView child whether it can pan before turning the page, so zoomed
 * images pan first.
 */
package com.brivenia.appypie.imageviewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/* A ViewPager that lets a zoomed TouchImageView pan instead of turning the page */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // dx is finger movement, opposite in sign to the image's scroll direction; true leaves
            // the drag to the image.
            return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
