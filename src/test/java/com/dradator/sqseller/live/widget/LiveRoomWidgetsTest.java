/*
 * Exercises RecordLiveActivity's room widgets end to end. Each test starts a local
 * SellerApiServer, signs in and opens the activity with an InteractiveLiveEntity extra. It then
 * pushes group system events through TIMServer to the room's group and reads the resulting views.
 * Covered are the header (id, viewer and like counts, running clock), the foldable notice, the
 * rank card, FloatLiveRankView's choice between rank text and badge, and
 * LiveRoomNotice.filteNoticeBr. The controller field lets tearDown destroy whichever activity a
 * test opened before stopping the server.
 */
package com.dradator.sqseller.live.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.RecordLiveActivity;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.live.models.Rank;
import com.dradator.sqseller.testing.TestHost;
import com.dradator.sqseller.utils.DeviceUtil;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import sellerapi.SellerApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomWidgetsTest {
    private ActivityController<RecordLiveActivity> controller;
    private SellerApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.signIn("u1", "m1");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    @Test
    public void headerShowsIdCountsAndARunningClock() {
        InteractiveLiveEntity e = entity();
        e.viewNum = 5;
        e.likeNum = 9;
        long set = System.currentTimeMillis();
        // Live began 3725 s ago, i.e. 1 h 2 min 5 s, so the clock should read 01:02:05 or a moment
        // later.
        e.startPlayTime = set - 3725000;
        RecordLiveActivity room = open(e);
        assertEquals("ID:1001", text(room, R.id.live_id_view));
        // Before recording starts, the header shows the 准备直播 status and zero viewers; the entity's
        // counts appear only after the start button is clicked.
        assertEquals("准备直播", text(room, R.id.live_status_view));
        assertEquals("0人", text(room, R.id.live_onlooker_view));
        room.findViewById(R.id.start_record_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5人", text(room, R.id.live_onlooker_view));
        assertEquals("9", text(room, R.id.praise_count_view));
        String clock = text(room, R.id.live_time_view);
        String[] hms = clock.split(":");
        // Converts hh:mm:ss to seconds; the upper bound allows for the real time spent since set
        // was taken.
        long shown = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        assertTrue(clock, clock.matches("\\d\\d:\\d\\d:\\d\\d") && shown >= 3725 && shown <= 3726 + (System.currentTimeMillis() - set) / 1000);
        // Advances looper time one second per poll until the clock text changes, proving that it
        // ticks.
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !clock.equals(text(room, R.id.live_time_view));
        });
        system(600, "{\"LiveId\":\"1001\",\"ViewNum\":40,\"LikeNum\":7}");
        // This event names another live id, 1002, and must be ignored, so the counts stay at 40
        // and 7.
        system(600, "{\"LiveId\":\"1002\",\"ViewNum\":99,\"LikeNum\":99}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40人", text(room, R.id.live_onlooker_view));
        assertEquals("7", text(room, R.id.praise_count_view));
    }

    @Test
    public void noticeFoldsOnTapAndNewTextUnfoldsIt() {
        InteractiveLiveEntity e = entity();
        // The blank line is expected to be collapsed when the notice is shown.
        e.liveNoticeContent = "今晚八点\n\n秒杀大衣";
        RecordLiveActivity room = open(e);
        LiveRoomNotice notice = room.findViewById(R.id.liveRoomNotice);
        View bar = notice.findViewById(R.id.llTitleBar);
        assertEquals("今晚八点\n秒杀大衣", text(room, R.id.tvNotice));
        bar.performClick();
        // Folded, the right margin is expected to be -18 dp; a second tap restores 16 dp.
        assertEquals(-DeviceUtil.dip2px(18), rightMargin(notice));
        bar.performClick();
        assertEquals(DeviceUtil.dip2px(16), rightMargin(notice));
        // Folds the notice again so the next check proves that new notice text unfolds it.
        bar.performClick();
        system(903, "{\"LiveNotice\":\"Sale at 8pm\\n\\n\\nCoats\"}");
        TestHost.waitFor(() -> "Sale at 8pm\nCoats".equals(text(room, R.id.tvNotice)));
        assertEquals(DeviceUtil.dip2px(16), rightMargin(notice));
        // An empty notice is expected to make the view invisible rather than gone.
        system(903, "{\"LiveNotice\":\"\"}");
        TestHost.waitFor(() -> notice.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void rankCardShowsAndUpdates() {
        InteractiveLiveEntity e = entity();
        e.topInfo = new Rank("服饰榜", "3");
        RecordLiveActivity room = open(e);
        assertEquals(View.VISIBLE, room.findViewById(R.id.floatLiveRankView).getVisibility());
        assertEquals("服饰榜", text(room, R.id.tvCategory));
        // The entity's rank number is shown as 第 N 名.
        assertEquals("第 3 名", text(room, R.id.tvRank));
        system(604, "{\"TopName\":\"Beauty\",\"TopNum\":\"1\"}");
        TestHost.waitFor(() -> "第 1 名".equals(text(room, R.id.tvRank)));
        assertEquals("Beauty", text(room, R.id.tvCategory));
    }

    @Test
    public void rankViewPrefersTheRankThenTheBadgeElseHides() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FloatLiveRankView view = new FloatLiveRankView(host);
        view.bindData(null);
        assertEquals(View.GONE, view.getVisibility());
        // A rank with no name or number but a reward logo is expected to show as an image badge in
        // the first child.
        Rank badge = new Rank(null, null);
        badge.TopReward = new Rank.Reward();
        badge.TopReward.Logo = "https://img.example.com/rank/logo.png";
        view.bindData(badge);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getChildAt(0) instanceof ImageView);
        // An empty category name does not count as a rank, so the badge stays.
        view.updateRank(new Rank("", "2"));
        assertTrue(view.getChildAt(0) instanceof ImageView);
        // A full rank replaces the badge with a single child holding the rank text.
        view.updateRank(new Rank("服饰榜", "2"));
        assertEquals(1, view.getChildCount());
        assertEquals("第 2 名", ((TextView) view.findViewById(R.id.tvRank)).getText().toString());
        // Rebinding the badge and then updating with a full rank switches back to rank text.
        view.bindData(badge);
        view.updateRank(new Rank("美妆榜", "5"));
        assertEquals("第 5 名", ((TextView) view.findViewById(R.id.tvRank)).getText().toString());
        // A rank with no name, number or reward hides the view again.
        view.bindData(new Rank(null, null));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void filteNoticeBrDropsEmptyLines() {
        LiveRoomNotice notice = new LiveRoomNotice(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Runs of newlines collapse to one and leading or trailing newlines are trimmed.
        // Blank-only, empty and null input all give an empty string.
        assertEquals("a\nb", notice.filteNoticeBr("a\n\n\nb"));
        assertEquals("a", notice.filteNoticeBr("\n\na\n"));
        assertEquals("a\nb", notice.filteNoticeBr("a\nb\n\n"));
        assertEquals("", notice.filteNoticeBr("\n\n"));
        assertEquals("", notice.filteNoticeBr(""));
        assertEquals("", notice.filteNoticeBr(null));
    }

    /**
     * Gives id 1001 and the same group id that system() delivers to, so room events reach this
     * activity.
     */
    private static InteractiveLiveEntity entity() {
        InteractiveLiveEntity e = new InteractiveLiveEntity();
        e.id = "1001";
        e.groupId = "@TGS#aLIVE1001";
        e.pushUrl = "rtmp://127.0.0.1/live/1001";
        return e;
    }

    private RecordLiveActivity open(InteractiveLiveEntity e) {
        // The entity travels as an intent extra under this key; keeping the controller lets
        // tearDown destroy the activity.
        controller = TestHost.openRoom(new Intent(RuntimeEnvironment.getApplication(), RecordLiveActivity.class).putExtra("data://RESULT_DATA", e));
        return controller.get();
    }

    // A room event from the IM server to this room's group (ASCII, as the app decodes with the default charset).
    private static void system(int bizType, String bizData) {
        // BizData is inserted raw, so it must already be JSON; for example, system(604, x) gives
        // {"BizType":604,"BizData":x}.
        String json = "{\"BizType\":" + bizType + ",\"BizData\":" + bizData + "}";
        TIMServer.deliver("@TGS#aLIVE1001", "admin", new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, json.getBytes()));
    }

    private static String text(Activity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private static int rightMargin(View view) {
        // Idles a second first so that layout changes posted to the looper are applied before the
        // margin is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
    }
}
