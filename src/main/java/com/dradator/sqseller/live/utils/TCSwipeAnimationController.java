package com.dradator.sqseller.live.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 管理互动层的滑入滑出: a swipe to the right slides the layer out of the screen, a swipe to the
 * left brings it back.
 */
public class TCSwipeAnimationController {

    private static final long DURATION = 300;

    private final int screenWidth;
    private View animationView;
    /**
     * Starts true because the layer starts on screen at translationX 0.
     */
    private boolean shown = true;
    private float downX;
    private float downY;

    public TCSwipeAnimationController(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setAnimationView(View view) {
        animationView = view;
    }

    /**
     * Returns true for the down event, so the rest of the gesture comes back here (children that
     * take the touch get it first), and for a finished swipe; false otherwise.
     */
    public boolean processEvent(MotionEvent event) {
        // Without a view nothing is consumed, not even the down event.
        if (animationView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // On a 1080 px wide screen, dx must reach at least 270 px and exceed the vertical
                // move.
                float dx = event.getX() - downX;
                // Only a mostly horizontal move of a quarter screen counts as a swipe.
                if (Math.abs(dx) < screenWidth / 4f || Math.abs(dx) < Math.abs(event.getY() - downY)) {
                    return false;
                }
                // A swipe toward the side the layer is already on starts nothing and returns
                // false.
                if (dx > 0 && shown) {
                    shown = false;
                    // Moves the layer one full screen width to the right, out of view. Its layout
                    // position is unchanged.
                    animationView.animate().translationX(screenWidth).setDuration(DURATION).start();
                    return true;
                } else if (dx < 0 && !shown) {
                    shown = true;
                    animationView.animate().translationX(0).setDuration(DURATION).start();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
