/*
 * Lets an Animator user pass an anonymous subclass overriding only onAnimationEnd, say, rather
 * than all four AnimatorListener callbacks.
 */
package com.dradator.sqseller.live.widget.like;

import android.animation.Animator;

/**
 * Empty AnimatorListener; subclasses override only what they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    /**
     * A cancelled animator also calls onAnimationEnd afterwards.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
