// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), not served here: only the members this app
// calls, plus a plain horizontal swipe. Child 0 is the secondary view (put it at the end, under the main
// view); child 1 is the main view, which slides left by the secondary view's width to reveal it.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private final int touchSlop;
    private float downX, downY;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void open(boolean animation) {
        slideMainTo(-getChildAt(0).getWidth(), animation);
    }

    public void close(boolean animation) {
        slideMainTo(0, animation);
    }

    private void slideMainTo(float x, boolean animation) {
        View main = getChildAt(1);
        main.animate().cancel();
        if (animation) main.animate().translationX(x);
        else main.setTranslationX(x);
    }

    /** A horizontal move past the touch slop is taken as a swipe: left opens, right closes. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (event.getX() < downX) open(true);
            else close(true);
        }
        return true;
    }
}
