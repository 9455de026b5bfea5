/*
 * A one-time hint that the live room has a side drawer. It peeks the drawer in and out and shows a
 * guide layer until the user opens or closes the drawer. trigger reads a stored flag and clears
 * it, so the hint fires only while that flag is still true; LiveDrawer also calls trigger when the
 * drawer opens, which uses up the hint. The peek moves the drawer through DrawerLayout's
 * non-public moveDrawerToOffset, which is looked up by reflection.
 */
package com.dradator.sqseller.live.widget;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.SimpleDrawerListener;
import com.dradator.sqseller.utils.SpKit;

import java.lang.reflect.Method;

/**
 * Drawer 的引导行为类
 */
public final class GuideLiveDrawer {
    private static final String KEY = "GuideLiveDrawer";

    /**
     * 自动触发，返回是否触发
     */
    public static boolean trigger() {
        // Defaults to true when nothing is stored. The first read returns true and writes false,
        // so later calls return false.
        boolean result = SpKit.read(KEY, true);
        if (result) {
            SpKit.write(KEY, false);
        }
        return result;
    }

    /**
     * 被动触发
     */
    public static void show(DrawerLayout drawerLayout, View drawer) {
        if (!trigger()) {
            return;
        }
        // Waits one second on the drawer layout's message queue before the peek starts.
        drawerLayout.postDelayed(() -> {
            doWork(drawerLayout, drawer);
        }, 1000);
    }

    private static void doWork(DrawerLayout drawerLayout, View drawer) {
        // If the reflective move fails, the guide layer and the animation are both skipped.
        if (!invokeMoveDrawerToOffset(drawerLayout, drawer, 0.15f)) return;

        final ValueAnimator animator = ValueAnimator.ofFloat(0.15f, 0.3f);
        animator.setDuration(800);
        // Eleven repeats in reverse mode give 12 passes between 0.15 and 0.3, about 9.6 s of
        // peeking. The even pass count ends the animation back at 0.15.
        animator.setRepeatCount(11);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener((v) -> {
            invokeMoveDrawerToOffset(drawerLayout, drawer, (float) v.getAnimatedValue());
        });

        // 约束 drawer 的最后状态
        bindDrawerListener(drawerLayout, animator);
        animator.start();
    }

    private static void bindDrawerListener(DrawerLayout drawerLayout, ValueAnimator animator) {
        final View guide = drawerLayout.findViewById(R.id.drawerGuideLayer);
        guide.setVisibility(View.VISIBLE);
        guide.setOnClickListener((v) -> {
            drawerLayout.openDrawer(Gravity.END);
        });
        // Any touch on the layout stops the peek. Returning false lets the layout still handle the
        // touch. This replaces any touch listener set on it before.
        drawerLayout.setOnTouchListener((v, event) -> {
            if (animator.isRunning()) {
                animator.cancel();
            }
            return false;
        });
        drawerLayout.addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                // Opening past half, or closing fully, counts as the user taking over: the
                // listener removes itself, hides the guide and stops the animation.
                if (slideOffset > 0.5 || slideOffset == 0f) {
                    drawerLayout.removeDrawerListener(this);
                    guide.setVisibility(View.GONE);
                    animator.cancel();
                }
                view.getMeasuredWidth();
            }
        });
    }

    private static boolean invokeMoveDrawerToOffset(View drawerLayout, View drawerView, float xOffset) {
        try {
            Method method = DrawerLayout.class.getDeclaredMethod("moveDrawerToOffset", View.class, float.class);
            method.setAccessible(true);
            method.invoke(drawerLayout, drawerView, xOffset);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void invokeOpenState(View v) {
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) v.getLayoutParams();
    }
}
