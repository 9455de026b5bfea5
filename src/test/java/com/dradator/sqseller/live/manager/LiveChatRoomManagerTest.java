/*
 * Drives LiveChatRoomManager against the in-process TIMServer. Each test signs in, logs into the
 * IM layer, delivers group messages, runs the main looper, then compares the strings the listener
 * recorded. The listener flattens every callback into one line in got, so each expected list also
 * fixes the call order. A chat line is a custom element holding sender JSON followed by a text
 * element. A system event is a group system element whose JSON holds BizType and an optional
 * BizData. tearDown detaches the listener after each test.
 */
package com.dradator.sqseller.live.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradator.sqseller.live.models.SimpleUserEntity;
import com.dradator.sqseller.live.models.UserSigEntity;
import com.dradator.sqseller.live.models.WrapSystemProtocol;
import com.dradator.sqseller.testing.TestHost;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMServer;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveChatRoomManagerTest {
    private final List<String> got = new ArrayList<>();
    /**
     * JUnit makes a new instance per test, so each test uses a group id that no other test shares.
     */
    private final String group = "@TGS#t" + System.nanoTime();
    private LiveChatRoomManager manager;

    private final LiveChatRoomManager.ChatRoomListener listener = new LiveChatRoomManager.ChatRoomListener() {
        public void onReceiveMsg(int type, SimpleUserEntity user, String msg) { got.add(type + " " + user.userid + " " + msg); }
        public void onUpdateLiveInfor(WrapSystemProtocol.LiveInforEntity e) { got.add("info " + e.LiveId + " " + e.ViewNum + " " + e.LikeNum); }
        public void onFocusTip(String msg) { got.add("focus " + msg); }
        public void onUpdateNotice(String msg) { got.add("notice " + msg); }
        public void onChangeRank(WrapSystemProtocol.LiveInforEntity e) { got.add("rank " + e.TopName + " " + e.TopNum); }
        public void onSeckill(String liveId, String activityId) { got.add("seckill " + liveId + " " + activityId); }
    };

    /**
     * One chat line is two elements: a custom element whose JSON gives the sender id, nickname
     * ("n" plus the id) and action, then the text element the listener receives as msg.
     */
    static TIMElem[] line(String userId, int action, String text) {
        TIMCustomElem custom = new TIMCustomElem();
        custom.setData(("{\"userId\":\"" + userId + "\",\"nickName\":\"n" + userId + "\",\"userAction\":" + action + "}").getBytes());
        TIMTextElem t = new TIMTextElem();
        t.setText(text);
        return new TIMElem[]{custom, t};
    }

    /**
     * A null bizData drops the BizData key entirely, so sys(600, null) gives {"BizType":600}.
     */
    static TIMElem sys(int bizType, String bizData) {
        return new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO,
                ("{\"BizType\":" + bizType + (bizData == null ? "" : ",\"BizData\":" + bizData) + "}").getBytes());
    }

    @Before
    public void logIn() {
        TestHost.signIn("u1", "m1");
        UserSigEntity sig = new UserSigEntity();
        sig.userSig = "sig-m1";
        sig.imAppId = 1400000001;
        // An array lets the anonymous callback set the flag, and waitFor polls it because login
        // finishes asynchronously.
        boolean[] in = {false};
        TXIMManager.login("1001", sig, new TIMCallBack() {
            public void onError(int code, String s) { }
            public void onSuccess() { in[0] = true; }
        });
        TestHost.waitFor(() -> in[0]);
    }

    @After
    public void tearDown() {
        if (manager != null) {
            // Detaches the listener so later deliveries no longer reach this instance's got list.
            manager.removeMsgListener();
        }
    }

    private void idle() {
        // Runs everything queued on the main looper; every assertion after it expects the listener
        // calls to have happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveTextFollowsGroupAndActionWhitelist() {
        manager = new LiveChatRoomManager(group, listener);
        // Actions 0 and 14 are expected to be dropped while 1, 3, 5 and 13 pass. The msg field of
        // the text JSON becomes the message, so action 5 gives "5 v5 a5".
        for (int action : new int[]{0, 1, 3, 5, 13, 14}) {
            TIMServer.deliver(group, "v" + action, line("v" + action, action, "{\"msg\":\"a" + action + "\"}"));
        }
        // Both this chat line and the system event go to a different group and must not reach the
        // listener.
        TIMServer.deliver(group + "x", "v9", line("v9", 1, "elsewhere"));
        TIMServer.deliver(group + "x", "admin", sys(903, "{\"LiveNotice\":\"x\"}"));
        TIMTextElem bare = new TIMTextElem();
        bare.setText("no sender");
        // A text element without the sender's custom element is expected to be dropped.
        TIMServer.deliver(group, "v8", bare);
        // Text that is not JSON passes through unchanged as the message.
        TIMServer.deliver(group, "v7", line("v7", 1, "plain"));
        idle();
        assertEquals(Arrays.asList("1 v1 a1", "3 v3 a3", "5 v5 a5", "13 v13 a13", "1 v7 plain"), got);
    }

    @Test
    public void historyGivesOnlyChatLinesOldestFirst() {
        // These messages arrive before the manager exists. build() is then expected to load the
        // history and replay only the action-1 chat lines, oldest first, dropping the enter line
        // (action 2) and the system event.
        TIMServer.deliver(group, "v1", line("v1", 1, "first"));
        TIMServer.deliver(group, "v2", line("v2", 2, "enter"));
        TIMServer.deliver(group, "admin", sys(600, "{\"LiveId\":\"1001\",\"ViewNum\":5}"));
        TIMServer.deliver(group, "v3", line("v3", 1, "second"));
        idle();
        manager = new LiveChatRoomManager(group, listener);
        manager.build();
        idle();
        assertEquals(Arrays.asList("1 v1 first", "1 v3 second"), got);
    }

    @Test
    public void systemBizTypesReachTheirCalls() {
        manager = new LiveChatRoomManager(group, listener);
        // The expected mapping is: 600 goes to live info, 201 and 203 both go to seckill, 902 to
        // focus, 903 to notice, and 604 to rank. Types 901 and the unknown 999, and 600 without
        // BizData, produce no call.
        String[][] events = {
                {"600", "{\"LiveId\":\"1001\",\"ViewNum\":50,\"LikeNum\":70}"},
                {"201", "{\"LiveId\":\"1001\",\"LiveActivityId\":\"5001\"}"},
                {"203", "{\"LiveId\":\"1001\",\"LiveActivityId\":\"5002\"}"},
                {"902", "{\"Message\":\"关注主播\"}"},
                {"903", "{\"LiveNotice\":\"新公告\"}"},
                {"604", "{\"TopName\":\"美妆榜\",\"TopNum\":\"2\"}"},
                {"901", "{\"DebugId\":\"d1\"}"},
                {"999", "{\"Message\":\"?\"}"},
                {"600", null}};
        for (String[] e : events) {
            TIMServer.deliver(group, "admin", sys(Integer.parseInt(e[0]), e[1]));
        }
        idle();
        assertEquals(Arrays.asList("info 1001 50 70", "seckill 1001 5001", "seckill 1001 5002",
                "focus 关注主播", "notice 新公告", "rank 美妆榜 2"), got);
    }

    @Test
    public void sixtyElementsASecond() {
        manager = new LiveChatRoomManager(group, listener);
        // 61 lines arrive in one burst, but only 60 are let through per second; m60 is dropped
        // rather than delayed.
        for (int i = 0; i < 61; i++) {
            TIMServer.deliver(group, "v1", line("v1", 1, "m" + i));
        }
        idle();
        assertEquals(60, got.size());
        assertEquals("1 v1 m59", got.get(59));
        // A full second of looper time starts a new window, so "later" lands right after m59 at
        // index 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TIMServer.deliver(group, "v1", line("v1", 1, "later"));
        idle();
        assertEquals("1 v1 later", got.get(60));
    }
}
