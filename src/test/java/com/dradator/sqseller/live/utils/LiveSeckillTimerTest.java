/*
 * Checks that LiveProductAdapter, once given a product and a main-looper pass, sorts out each
 * seckill activity by the current time. An ended sale is dropped, a started one is shown as
 * running, and the others keep their state. Times are set relative to YmatouTime's clock so each
 * sale falls clearly before, around or after now.
 */
package com.dradator.sqseller.live.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.dradator.sqseller.live.adapter.LiveProductAdapter;
import com.dradator.sqseller.live.models.InteractiveLiveProduct;
import com.dradator.sqseller.live.models.LiveSeckillEntity;
import com.dradator.sqseller.utils.YmatouTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveSeckillTimerTest {
    /**
     * Builds one seckill activity with the given id, state and start and end times in
     * milliseconds.
     */
    private static LiveSeckillEntity sale(String id, int state, long start, long end) {
        LiveSeckillEntity s = new LiveSeckillEntity();
        s.LiveActivityId = id;
        s.ActivityState = state;
        s.ActivityStartTime = start;
        s.ActivityEndTime = end;
        return s;
    }

    @Test
    public void endedSalesRemovedStartedOnesRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        LiveProductAdapter adapter = new LiveProductAdapter(activity, "1001", list);
        list.setAdapter(adapter);
        long now = YmatouTime.getCurrentTime();
        InteractiveLiveProduct product = new InteractiveLiveProduct();
        product.productId = "p1";
        product.startPrice = product.endPrice = "10.00";
        // Expected results: "ended" (ended 1 s ago) is removed. "started" (state 3, began 1 s ago,
        // ends in 60 s) becomes state 2. "zero" keeps state 0 despite having the same times.
        // "later" (starts in 60 s) keeps state 4.
        product.liveActivityList = new ArrayList<>(List.of(sale("ended", 2, now - 60000, now - 1000),
                sale("started", 3, now - 1000, now + 60000), sale("zero", 0, now - 1000, now + 60000),
                sale("later", 4, now + 60000, now + 120000)));
        adapter.setList(new ArrayList<>(List.of(product)));
        // The adapter's timing work is expected to be done once the queued main-looper tasks have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder states = new StringBuilder();
        for (LiveSeckillEntity s : product.getSkList()) {
            states.append(s.LiveActivityId).append('=').append(s.ActivityState).append(' ');
        }
        assertEquals("started=2 zero=0 later=4 ", states.toString());
    }
}
