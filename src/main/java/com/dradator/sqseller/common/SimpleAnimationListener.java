/*
 * Lets a view animation take an anonymous subclass that overrides only onAnimationEnd, say, rather
 * than all three AnimationListener callbacks.
 */
package com.dradator.sqseller.common;

import android.view.animation.Animation;

/**
 * Empty AnimationListener; subclasses override only what they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
