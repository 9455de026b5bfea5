/*
 * Drives a like-animation view on Robolectric's paused choreographer, stepping the main looper in
 * virtual time and counting the child views it holds after likes are posted.
 */
package com.dradator.sqseller.live.widget.like;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LikeAnimViewTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void heartsRiseInBatchesAtMost25ASecondAndGo() {
        // Pausing the choreographer with a 100 ms frame delay makes frames arrive only as idle()
        // advances the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LikeAnimView likes = new LikeAnimView(activity);
        activity.setContentView(likes, new FrameLayout.LayoutParams(300, 600));
        idle(100);
        likes.postFavor(14);
        idle(0);
        // Of 14 likes, 6 appear at once, 12 after 250 ms and all 14 after another 250 ms.
        assertEquals(6, likes.getChildCount());
        idle(250);
        assertEquals(12, likes.getChildCount());
        idle(250);
        assertEquals(14, likes.getChildCount());
        idle(100);
        idle(3600);
        assertEquals(0, likes.getChildCount());

        // Six posts of 5 ask for 30 likes in one instant, but only 25 views are added.
        for (int i = 0; i < 6; i++) {
            likes.postFavor(5);
        }
        idle(0);
        assertEquals(25, likes.getChildCount());
    }
}
