/*
 * Checks FloatSeckillView's countdown card. bindData with state 2 leaves it hidden. State 3 shows
 * the 即将秒杀 label, a seconds countdown and a flipping child per product. The card hides once the
 * countdown runs out.
 */
package com.dradator.sqseller.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.models.FloatSeckillResult;
import com.dradator.sqseller.live.models.SeckillProduct;
import com.dradator.sqseller.utils.YmatouTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatSeckillViewTest {
    /**
     * Start and end both sit leftMs after now, and each product's id and minimum price are the
     * given price string.
     */
    private static FloatSeckillResult result(int state, long leftMs, String... prices) {
        FloatSeckillResult r = new FloatSeckillResult();
        r.ActivityState = state;
        r.StartTime = r.EndTime = YmatouTime.getCurrentTime() + leftMs;
        r.ActivityProducts = new ArrayList<>();
        for (String price : prices) {
            SeckillProduct p = new SeckillProduct();
            p.ProductId = price;
            p.MinActivityPrice = price;
            r.ActivityProducts.add(p);
        }
        return r;
    }

    @Test
    public void startingSaleCountsSecondsFlipsAndHidesAtZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatSeckillView card = new FloatSeckillView(activity);
        activity.setContentView(card);
        card.bindData(result(2, 500, "1.00"));
        assertEquals(View.GONE, card.getVisibility());

        card.bindData(result(3, 3500, "9.90", "19.90"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("即将秒杀", ((TextView) card.findViewById(R.id.product_count_label)).getText().toString());
        // With 3500 ms left, the label may read 3 or 2 seconds, depending on rounding and the time
        // already spent.
        assertTrue(((TextView) card.findViewById(R.id.countdown_label)).getText().toString().matches("[23] 秒"));
        ViewFlipper flipper = card.findViewById(R.id.product_flipper);
        assertEquals(2, flipper.getChildCount());
        assertTrue(flipper.isFlipping());
        // Five seconds of looper time pass the 3.5 s end, so the card must be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, card.getVisibility());
    }
}
