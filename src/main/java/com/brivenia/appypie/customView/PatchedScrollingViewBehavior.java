/*
 * Measures a match_parent scrolling view inside a CoordinatorLayout so its height allows for the
 * first AppBarLayout among its dependencies. onMeasureChild finds that bar through
 * findFirstAppBarLayout. It cuts the parent's height spec by the bar's measured height minus its
 * scroll range, then measures the child through the parent. Every other case returns false so
 * default measuring applies.
 */
package com.brivenia.appypie.customView;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PatchedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    public PatchedScrollingViewBehavior() {
        super();
    }

    public PatchedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            final List<View> dependencies = parent.getDependencies(child);
            if (dependencies.isEmpty()) {
                // If we don't have a dependency, let the default measuring handle it
                return false;
            }

            // Find the first AppBarLayout dependency
            final AppBarLayout appBarLayout = findFirstAppBarLayout(dependencies);
            if (appBarLayout != null && ViewCompat.isLaidOut(appBarLayout)) {
                if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                    // The flag is only ever set to true here, never cleared.
                    ViewCompat.setFitsSystemWindows(child, true);
                }

                final int paddingTop = appBarLayout.getTotalScrollRange();
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                availableHeight -= appBarLayout.getMeasuredHeight();
                // For a 1000px parent and a 200px bar with a 150px scroll range, the result is
                // 1000 - 200 + 150 = 950.
                availableHeight += paddingTop;
                parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST);
            } else {
                // A missing or not yet laid out bar gives no usable measured height.
                return false;
            }

            // Now measure the new child
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            // Returning true tells CoordinatorLayout that the child is already measured.
            return true;
        }

        return false;
    }

    private static AppBarLayout findFirstAppBarLayout(List<View> views) {
        // Returns null when no dependency is an AppBarLayout.
        for (int i = 0, z = views.size(); i < z; i++) {
            final View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }
}
