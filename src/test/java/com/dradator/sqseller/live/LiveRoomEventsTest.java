/*
 * Feeds group messages through the TIMServer fake into an open RecordLiveActivity and checks what
 * the room shows. Chat lines, viewer actions, counters, system notices by BizType, the long-press
 * silence popup and the flash-sale card are all covered. Each user message pairs a custom element
 * carrying the user's JSON with a text element. System messages come from "admin" as custom
 * group-system elements. Messages for other groups must be ignored.
 */
package com.dradator.sqseller.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.adapter.ChatRoomAdapter;
import com.dradator.sqseller.live.adapter.LiveRoomActionAdapter;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.live.models.LiveChatEntity;
import com.dradator.sqseller.live.models.SimpleUserEntity;
import com.dradator.sqseller.testing.TestHost;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServer;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sellerapi.SellerApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomEventsTest {
    private SellerApiServer server;
    private ActivityController<RecordLiveActivity> controller;
    private RecordLiveActivity room;
    private String group;

    /**
     * Builds one user message: a custom element with the user id, nickname "n"+id and action code,
     * followed by the text.
     */
    private static TIMElem[] line(String userId, int action, String text) {
        TIMCustomElem custom = new TIMCustomElem();
        custom.setData(("{\"userId\":\"" + userId + "\",\"nickName\":\"n" + userId + "\",\"userAction\":" + action + "}").getBytes());
        TIMTextElem t = new TIMTextElem();
        t.setText(text);
        return new TIMElem[]{custom, t};
    }

    /**
     * Delivers a group system message whose JSON holds the BizType and its BizData, spliced in as
     * raw JSON.
     */
    private void sys(int bizType, String bizData) {
        TIMServer.deliver(group, "admin", new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO,
                ("{\"BizType\":" + bizType + ",\"BizData\":" + bizData + "}").getBytes()));
    }

    @Before
    public void openRoom() throws Exception {
        server = TestHost.startServer();
        TestHost.signIn("u1", "m1");
        Intent intent = TestHost.roomIntent("1001");
        group = ((InteractiveLiveEntity) intent.getSerializableExtra("data://RESULT_DATA")).groupId;
        // Clears the group's conversation so that messages from earlier tests do not show up in
        // the chat.
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, group);
        // Delivered before the room opens, so the chat must also show messages that arrived
        // earlier.
        TIMServer.deliver(group, "v0", line("v0", 1, "早"));
        shadowOf(Looper.getMainLooper()).idle();
        controller = TestHost.openRoom(intent);
        room = controller.get();
    }

    @After
    public void closeRoom() {
        controller.destroy();
        server.stop();
    }

    private ListView chatList() {
        return room.findViewById(R.id.chatListView).findViewById(R.id.listView);
    }

    private List<String> chats() {
        List<String> out = new ArrayList<>();
        for (LiveChatEntity e : ((ChatRoomAdapter) chatList().getAdapter()).getList()) {
            out.add(e.getIdentifier() + ":" + e.getContent());
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void roomShowsEventsOfItsGroup() {
        TestHost.waitFor(() -> chats().contains("v0:早"));
        TIMServer.deliver(group, "v1", line("v1", 1, "你好"));
        // Two users send action 2, v2 then sends action 3, v4 sends action 4 and v5 sends action
        // 7. The room ends with 1 onlooker, 1 like and three action rows.
        TIMServer.deliver(group, "v2", line("v2", 2, ""));
        TIMServer.deliver(group, "v3", line("v3", 2, ""));
        TIMServer.deliver(group, "v2", line("v2", 3, ""));
        TIMServer.deliver(group, "v4", line("v4", 4, ""));
        TIMServer.deliver(group, "v5", line("v5", 7, ""));
        // Sent to another group, so it must not reach this room.
        TIMServer.deliver(group + "x", "v6", line("v6", 1, "别处"));
        TestHost.waitFor(() -> ((ListView) room.findViewById(R.id.actionListView)).getCount() == 3);
        assertEquals("1人", text(R.id.live_onlooker_view));
        assertEquals("1", text(R.id.praise_count_view));
        List<String> actions = new ArrayList<>();
        for (SimpleUserEntity u : ((LiveRoomActionAdapter) ((ListView) room.findViewById(R.id.actionListView)).getAdapter()).getList()) {
            actions.add(u.getNickname() + " " + u.action);
        }
        // The action rows show only the action-2 and action-7 events, in arrival order.
        assertEquals("[nv2 进入了直播间, nv3 进入了直播间, nv5 加入购物车]", actions.toString());

        // BizType 600 sets the counters, 902 adds a chat line with no sender, 903 sets the notice
        // and 604 sets the ranking name.
        sys(600, "{\"LiveId\":\"1001\",\"ViewNum\":50,\"LikeNum\":70}");
        sys(902, "{\"Message\":\"关注主播不迷路\"}");
        sys(903, "{\"LiveNotice\":\"新公告\"}");
        sys(604, "{\"TopName\":\"美妆榜\",\"TopNum\":\"2\"}");
        // The notice was sent next to last, so it is the wait condition; the counters sent before
        // it are then checked.
        TestHost.waitFor(() -> text(R.id.tvNotice).equals("新公告"));
        assertEquals("50人", text(R.id.live_onlooker_view));
        assertEquals("70", text(R.id.praise_count_view));
        assertEquals("美妆榜", text(R.id.tvCategory));
        assertEquals("[v0:早, v1:你好, null:关注主播不迷路]", chats().toString());
    }

    @Test
    public void longPressSilencesOthersOnly() {
        TIMServer.deliver(group, "v1", line("v1", 1, "你好"));
        TIMServer.deliver(group, "m1", line("m1", 1, "我自己"));
        sys(902, "{\"Message\":\"关注主播不迷路\"}");
        // Rows are v0, v1, the user's own m1 line and the system line, at positions 0 to 3.
        TestHost.waitFor(() -> chats().size() == 4);
        // Lets pending main-thread work run so the rows exist as list children before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = chatList();
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int pos = 2; pos <= 3; pos++) {
            // Long-pressing the user's own line or the system line must not open a popup, so the
            // latest popup stays the same.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        }
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // a long press on the text reaches the list with the text view, which is the bubble itself
        TextView bubble = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.context_view);
        assertTrue(bubble.performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        int[] at = new int[2];
        bubble.getLocationOnScreen(at);
        View content = popup.getContentView();
        // The popup is centred over the bubble. For example, a bubble at x=100 with width 300 and
        // content width 100 gives x = 100 + (300-100)/2 = 200.
        assertEquals(at[0] + (bubble.getWidth() - content.getMeasuredWidth()) / 2,
                ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).x);
        popup.getContentView().performClick();
        TestHost.waitFor(() -> ShadowToast.showedCustomToast("禁言成功", R.id.text));
        assertFalse(popup.isShowing());
        // The bubble keeps its background, and its parent has none.
        assertTrue(bubble.getBackground() != null && ((View) bubble.getParent()).getBackground() == null);
        // v1 is silenced for Integer.MAX_VALUE, while the sender's own id m1 stays unsilenced.
        assertEquals(Integer.MAX_VALUE, TIMServer.getSilence(group, "v1"));
        assertEquals(0, TIMServer.getSilence(group, "m1"));
    }

    @Test
    public void flashSaleCardLoadsAndCloses() {
        View card = room.findViewById(R.id.floatSeckillView);
        // BizType 201 announces sale 5001 in this live; the card loads it and shows it as running.
        sys(201, "{\"LiveId\":\"1001\",\"LiveActivityId\":\"5001\"}");
        TestHost.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("正在秒杀", text(R.id.product_count_label));
        // The sale runs thirty minutes, so the remaining time reads 29 or 30 minutes depending on
        // when it is read.
        assertTrue(text(R.id.countdown_label).matches("剩余 (29|30)’\\d+’’"));
        ViewFlipper flipper = room.findViewById(R.id.product_flipper);
        assertEquals(1, flipper.getChildCount());
        assertEquals("149.00", ((TextView) flipper.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());
        card.findViewById(R.id.close_button).performClick();
        // One second of looper time lets the card's closing finish before it is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, card.getVisibility());
    }
}
