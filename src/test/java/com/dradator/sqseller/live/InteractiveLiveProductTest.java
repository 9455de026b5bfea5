/*
 * Checks the rules that a live product derives from its flash-sale entries. The tests build
 * products and sales in memory, so no server is involved. They cover which tag and index label
 * appear for each activity state and for the top flag, when a sale blocks because it is running or
 * starts within the configured setup time, and how the product adapter reorders its list when a
 * product is put on top. Sale times are relative to YmatouTime's current time, so they follow the
 * app clock.
 */
package com.dradator.sqseller.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dradator.sqseller.common.EnvironmentEntity;
import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.live.adapter.LiveProductAdapter;
import com.dradator.sqseller.live.models.InteractiveLiveProduct;
import com.dradator.sqseller.live.models.LiveSeckillEntity;
import com.dradator.sqseller.utils.YmatouTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractiveLiveProductTest {
    /**
     * One minute in milliseconds, the unit for every sale offset below.
     */
    private static final long MINUTE = 60000;

    @Test
    public void tagsAndIndexTextFollowSaleStatesAndTop() {
        // No sales and no top flag give no tag and an empty index label.
        InteractiveLiveProduct plain = product("p", 1, false);
        assertFalse(plain.showSeckillTag());
        assertEquals("", plain.getIndexText());
        // A product whose only sale is in state 1 behaves like one with no sale at all.
        InteractiveLiveProduct ended = product("p", 1, false, 1);
        assertFalse(ended.showSeckillTag());
        assertEquals("", ended.getIndexText());
        // States 4 and 2 together count as a running sale and give "秒杀中".
        InteractiveLiveProduct running = product("p", 1, false, 4, 2);
        assertTrue(running.showSeckillTag());
        assertTrue(running.hasSeckilling());
        assertEquals("秒杀中", running.getIndexText());
        // State 3 alone shows the tag but is not running, so the label is the shorter "秒杀".
        InteractiveLiveProduct soon = product("p", 1, false, 3);
        assertTrue(soon.showSeckillTag());
        assertFalse(soon.hasSeckilling());
        assertEquals("秒杀", soon.getIndexText());
        // The top flag wins over a state-1 sale, and combined with a state-4 sale it yields the
        // joint label.
        assertEquals("置 顶", product("p", 1, true).getIndexText());
        assertEquals("置 顶", product("p", 1, true, 1).getIndexText());
        assertEquals("置顶秒杀", product("p", 1, true, 4).getIndexText());
    }

    @Test
    public void saleBlocksWhenRunningOrStartingWithinSetupTime() {
        EnvironmentEntity env = new EnvironmentEntity();
        // Setup time is 5, so the state 3 and 4 cases at 4 minutes fall inside it and the state 4
        // case at 6 minutes falls outside it.
        env.SecondKillConfig.SetupTime = 5;
        YmatouEnvironment.apply(env);
        // State 2 blocks even when it starts an hour away.
        assertTrue(withSale(2, 60 * MINUTE).isSeckillBlock());
        assertTrue(withSale(3, 4 * MINUTE).isSeckillBlock());
        assertTrue(withSale(4, 4 * MINUTE).isSeckillBlock());
        assertFalse(withSale(4, 6 * MINUTE).isSeckillBlock());
        // A state-3 sale that started a minute ago does not block, and neither does a state-1 sale
        // due in one minute.
        assertFalse(withSale(3, -MINUTE).isSeckillBlock());
        assertFalse(withSale(1, MINUTE).isSeckillBlock());
    }

    @Test
    public void setTopPutsTheProductFirstThenSalesThenHigherNumbers() {
        // The adapter constructor takes a list view, so a real one is attached before any items
        // are set.
        ListView listView = new ListView(RuntimeEnvironment.getApplication());
        LiveProductAdapter adapter = new LiveProductAdapter(RuntimeEnvironment.getApplication(), "1001", listView);
        listView.setAdapter(adapter);
        InteractiveLiveProduct x = product("x", 4, false);
        // Copied into a resizable list because setTop may reorder the list or change its items.
        adapter.setList(new ArrayList<>(Arrays.asList(product("b", 5, false), product("e", 1, false, 2), product("c", 2, false, 4),
                product("a", 1, false), product("d", 3, true), x)));
        adapter.setTop(x);
        List<String> ids = new ArrayList<>();
        for (InteractiveLiveProduct p : adapter.getList()) {
            ids.add(p.productId + (p.topProduct ? "*" : ""));
        }
        // x comes first and is marked top. Products with sales come next, e then c. The rest
        // follow by descending number: b (5), d (3), a (1). d has lost its top mark.
        assertEquals(Arrays.asList("x*", "e", "c", "b", "d", "a"), ids);
    }

    /**
     * Product with exactly one sale in the given state, starting startsIn milliseconds from now.
     */
    private static InteractiveLiveProduct withSale(int state, long startsIn) {
        InteractiveLiveProduct p = product("p", 1, false);
        p.getSkList().add(sale(state, startsIn));
        return p;
    }

    /**
     * Each state given becomes one sale that starts ten minutes from now.
     */
    private static InteractiveLiveProduct product(String id, int no, boolean top, int... states) {
        InteractiveLiveProduct p = new InteractiveLiveProduct();
        p.productId = id;
        p.productNo = no;
        p.topProduct = top;
        for (int state : states) {
            p.getSkList().add(sale(state, 10 * MINUTE));
        }
        return p;
    }

    private static LiveSeckillEntity sale(int state, long startsIn) {
        LiveSeckillEntity sale = new LiveSeckillEntity();
        // The id comes from the state alone, so two sales of the same state share an id.
        sale.LiveActivityId = "s" + state;
        sale.ActivityState = state;
        sale.ActivityStartTime = YmatouTime.getCurrentTime() + startsIn;
        // Every sale lasts thirty minutes from its start.
        sale.ActivityEndTime = sale.ActivityStartTime + 30 * MINUTE;
        return sale;
    }
}
