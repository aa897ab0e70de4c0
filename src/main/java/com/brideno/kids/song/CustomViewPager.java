/*
 * Blocks user swipes unless the direction is all, by refusing touch events before ViewPager
 * handles them. Page changes made in code still go through.
 */
package com.brideno.kids.song;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping MainMusik turns on and off. Swiping starts locked; setCurrentItem works
 * in either direction setting.
 */
public class CustomViewPager extends ViewPager {

    public enum SwipeDirection {
        all, none
    }

    /**
     * Starts at none, so a new pager ignores swipes until the direction is set.
     */
    private SwipeDirection direction = SwipeDirection.none;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With none, the && short-circuits, so super never runs and false leaves the touches to
        // the child views.
        return direction == SwipeDirection.all && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the pager never consumes the drag, so no page is turned.
        return direction == SwipeDirection.all && super.onTouchEvent(event);
    }
}
