/*
 * Checks that FrequeController(2, 1) allows two canTrigger successes per sliding one-second
 * window. Time is moved with Robolectric's shadow clock.
 */
package com.dradator.sqseller.live.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrequeControllerTest {

    @Test
    public void allowsCountTriggersPerSlidingWindow() {
        FrequeController controller = new FrequeController(2, 1);
        assertTrue(controller.canTrigger());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertTrue(controller.canTrigger());
        assertFalse(controller.canTrigger());
        // The accepted triggers were at 0 and 600 ms. At 999 ms the first still counts; at 1000 ms
        // it expires, which frees exactly one slot.
        ShadowSystemClock.advanceBy(Duration.ofMillis(399));
        assertFalse(controller.canTrigger());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(controller.canTrigger());
        assertFalse(controller.canTrigger());
    }
}
