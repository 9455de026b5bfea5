/*
 * Drives the room's expandable panel in a running RecordLiveActivity against the local fake seller
 * API. Product tests check the price, stock, sale labels, a countdown that follows the app clock,
 * the top button and the reordering it causes, and the empty and failed pages with retry. Coupon
 * tests check that coupons can be picked only once the live has started, that only one can be
 * picked at a time, the confirm dialog, and that the list is reused for ten seconds. Extra servers
 * started by serve are kept in `others` and all of them are stopped after each test.
 */
package com.dradator.sqseller.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.adapter.LiveCouponAdapter;
import com.dradator.sqseller.live.adapter.LiveProductAdapter;
import com.dradator.sqseller.live.models.LiveCoupon;
import com.dradator.sqseller.live.widget.LiveExpandLayout;
import com.dradator.sqseller.testing.TestHost;
import com.dradator.sqseller.utils.YmatouTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sellerapi.SellerApiServer;

/** The products and coupons panels of the live room (jobs 12 and 13). */
@RunWith(RobolectricTestRunner.class)
public class LiveExpandLayoutTest {
    private SellerApiServer server;
    private RecordLiveActivity room;
    private ListView list;
    private final List<SellerApiServer> others = new ArrayList<>();

    @Before
    public void openRoom() throws Exception {
        server = TestHost.startServer();
        TestHost.signIn("u1", "m1");
        room = TestHost.openRoom(TestHost.roomIntent("1001")).get();
        list = room.findViewById(R.id.list_view);
    }

    @After
    public void stop() {
        // The countdown test moves the shared clock offset, so it is reset here before other tests
        // read the time.
        YmatouTime.mTimeOffset = 0;
        server.stop();
        others.forEach(SellerApiServer::stop);
    }

    @Test
    public void productsShowPricesStockAndSalesAndSetTopReorders() {
        // The live is started first, because the top button is hidden before that.
        startLive();
        open(R.id.open_products_layout, 3);
        assertEquals("全部商品 3", text(room.findViewById(R.id.expand_title_view)));
        View running = row(0);
        // The first row holds a running sale, so it shows a sale price range and the sale's own
        // stock.
        assertEquals("秒杀价:¥149.0 ~ 169.0", text(running.findViewById(R.id.product_price_view)));
        assertEquals("库存:18 件", text(running.findViewById(R.id.stock_view)));
        assertEquals("秒杀中", text(running.findViewById(R.id.top_label_view)));
        assertEquals("真实库存：60   虚拟库存：80", text(running.findViewById(R.id.product_stock_view)));
        View coming = row(1);
        // The second row's sale has not started: it shows the normal price, hides the sale bar and
        // lists its sales.
        assertEquals("¥1299.00", text(coming.findViewById(R.id.product_price_view)));
        assertEquals("秒杀", text(coming.findViewById(R.id.top_label_view)));
        assertEquals(View.GONE, coming.findViewById(R.id.seckill_bar).getVisibility());
        assertEquals(View.VISIBLE, coming.findViewById(R.id.seckill_list_view).getVisibility());
        assertEquals("置 顶", text(row(2).findViewById(R.id.top_label_view)));

        // Putting p10002 on top is sent to the server and also reorders the list locally. p10002
        // then carries the joint top-and-sale label, and the old top product loses its label.
        coming.findViewById(R.id.top_button).performClick();
        TestHost.waitFor(() -> ((LiveProductAdapter) list.getAdapter()).getItem(0).productId.equals("p10002"));
        assertEquals("p10002", server.topProduct("1001"));
        assertEquals("置顶秒杀", text(row(0).findViewById(R.id.top_label_view)));
        assertEquals("真丝印花围巾", text(row(1).findViewById(R.id.product_title_view)));
        assertEquals(View.GONE, row(2).findViewById(R.id.top_label_view).getVisibility());
    }

    @Test
    public void countdownTicksAndNoTopButtonBeforeLive() {
        open(R.id.open_products_layout, 3);
        // Before the live starts no row offers a top button.
        assertEquals(View.GONE, row(0).findViewById(R.id.top_button).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads the on-screen row rather than a fresh getView, because only views attached to the
        // list are updated as the countdown ticks.
        String shown = text(list.getChildAt(0).findViewById(R.id.countdown_label_view));
        // Moving the app clock back one minute must change the remaining time shown on the next
        // tick.
        YmatouTime.mTimeOffset -= 60000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(shown, text(list.getChildAt(0).findViewById(R.id.countdown_label_view)));
    }

    @Test
    public void productsEmptyAndFailedPagesWithRetry() throws Exception {
        // A room with no products gives the empty page "暂无数据".
        serve("{\"rooms\":[{\"room\":{\"id\":\"1001\"}}]}");
        room.findViewById(R.id.open_products_layout).performClick();
        TestHost.waitFor(() -> shownPage() != null && "暂无数据".equals(text(shownPage())));
        // A server without the room gives the error page; the retry below goes to the real server
        // and loads three rows.
        serve("{\"rooms\":[]}");
        room.findViewById(R.id.open_products_layout).performClick();
        TestHost.waitFor(() -> shownPage() != null && "直播间不存在\n点击重试".equals(text(shownPage())));
        TestHost.point(server);
        shownPage().performClick();
        TestHost.waitFor(() -> list.getCount() == 3);
        assertNull(shownPage());
    }

    @Test
    public void pickedCouponIsSentAfterConfirm() {
        room.findViewById(R.id.open_coupon_layout).performClick();
        // Before the live starts, the coupon button only shows a prompt.
        assertEquals("优惠券功能在开启直播后方可使用", toast());
        startLive();
        open(R.id.open_coupon_layout, 2);
        assertEquals("共有 2 可选优惠券", text(room.findViewById(R.id.expand_title_view)));
        View send = room.findViewById(R.id.send_coupon_button);
        // Nothing is picked yet, so sending is disabled, and a click shows a request to pick a
        // coupon.
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals("请选择优惠券", toast());

        row(1).performClick();
        assertTrue(send.isEnabled());
        send.performClick();
        // Sending goes through a confirm dialog. The server must then record coupon B1001B and the
        // panel must collapse.
        confirm();
        TestHost.waitFor(() -> "优惠券发放成功".equals(toast()));
        assertEquals(Collections.singletonList("B1001B"), server.sentCoupons("1001"));
        assertFalse(((LiveExpandLayout) room.findViewById(R.id.live_expand_layout)).isExpand());
    }

    @Test
    public void couponsSingleChoiceAndListReusedForTenSeconds() throws Exception {
        startLive();
        open(R.id.open_coupon_layout, 2);
        LiveCoupon coupons = new LiveCoupon();
        coupons.couponList = ((LiveCouponAdapter) list.getAdapter()).getList();
        // Fails with an exception if the adapter's coupon items cannot be serialised inside a
        // LiveCoupon.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(coupons);
        row(0).performClick();
        // Picking a second row unticks the first, so at most one coupon is chosen.
        row(1).performClick();
        assertFalse(((CheckBox) row(0).findViewById(R.id.check_box)).isChecked());
        assertTrue(((CheckBox) row(1).findViewById(R.id.check_box)).isChecked());
        room.findViewById(R.id.send_coupon_button).performClick();
        confirm();
        TestHost.waitFor(() -> server.sentCoupons("1001").size() == 1);

        // Reopening within ten seconds reuses the loaded list: it shows at once, with the choice
        // cleared.
        room.findViewById(R.id.open_coupon_layout).performClick();
        assertFalse(room.findViewById(R.id.send_coupon_button).isEnabled());
        assertEquals(View.VISIBLE, list.getVisibility());
        ((LiveCouponAdapter) list.getAdapter()).timestamp -= 11000;
        room.findViewById(R.id.open_coupon_layout).performClick();
        // After the reload, the coupon sent earlier shows its sending marker, and picking it
        // leaves send disabled.
        TestHost.waitFor(() -> row(1).findViewById(R.id.tv_coupon_sending).getVisibility() == View.VISIBLE);
        row(1).performClick();
        assertFalse(room.findViewById(R.id.send_coupon_button).isEnabled());
    }

    private void startLive() {
        room.findViewById(R.id.start_record_button).performClick();
        TestHost.waitFor(() -> server.getRoomState("1001") == 1);
    }

    /**
     * Waits for both the expected row count and the visible list, since the rows can load before
     * the panel shows.
     */
    private void open(int button, int count) {
        room.findViewById(button).performClick();
        TestHost.waitFor(() -> list.getCount() == count && list.getVisibility() == View.VISIBLE);
    }

    private View row(int position) {
        // Builds a fresh, unattached row view for the position, which reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Starts a server from the given JSON, points the app at it and keeps it for stopping.
     */
    private void serve(String data) throws Exception {
        others.add(SellerApiServer.start(new StringReader(data)));
        TestHost.point(others.get(others.size() - 1));
    }

    private static void confirm() {
        TextView submit = ShadowDialog.getLatestDialog().findViewById(R.id.submit_view);
        // The confirm dialog's button must read "立即发送" before it is clicked.
        assertEquals("立即发送", text(submit));
        submit.performClick();
    }

    private static String toast() {
        // Null when no toast has been shown yet.
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView().findViewById(R.id.text));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private TextView shownPage() {
        return TestHost.shownPage(room.findViewById(R.id.loading_layout));
    }
}
