/*
 * Turns off both touch paths of ViewPager, so its pages move only when code changes them.
 */
package com.garvinix.template.views.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager the user can't swipe: only setCurrentItem turns its pages.
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets touches reach the views inside the page, so buttons there still
        // work.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming touches means a drag that reaches the pager itself never starts a page
        // scroll.
        return false;
    }
}
