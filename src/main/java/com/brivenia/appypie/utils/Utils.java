/*
 * Two view-size helpers: the status bar height read from the platform's own dimension resource,
 * and the full height a view needs at a given width.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.view.View;

public class Utils {

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such resource, so the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Measures with an exact width and an unspecified height, so the view reports its full content
     * height. This replaces the view's current measured size.
     */
    public static int getViewHeight(View view, int width) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }
}
