/*
 * Covers RecordLiveActivity's lifecycle against the fake seller API, the TIMServer IM fake and
 * TXLivePusher. It checks IM login on opening, the forced-offline and failed-login prompts, and
 * signature renewal. It also checks the camera preview and streaming, including pause, phone
 * calls, beauty settings and push errors, and the close flow. Rooms are built from an
 * InteractiveLiveEntity in the intent. A room counts as logged in once its start button is
 * enabled. Closing ends with RESULT_OK and the live id. Every built controller is kept in `rooms`
 * and destroyed after each test.
 */
package com.dradator.sqseller.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dradator.sqseller.R;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.live.widget.LiveExpandLayout;
import com.dradator.sqseller.testing.TestHost;
import com.dradator.sqseller.widgets.LoadingDialog;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sellerapi.SellerApiServer;

@RunWith(RobolectricTestRunner.class)
public class RecordLiveActivityTest {
    /**
     * Every room built in a test, kept so tearDown can destroy them all.
     */
    private final List<ActivityController<RecordLiveActivity>> rooms = new ArrayList<>();
    private SellerApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.signIn("u1", "m1");
    }

    @After
    public void tearDown() {
        for (ActivityController<RecordLiveActivity> c : rooms) {
            c.destroy();
        }
        server.stop();
    }

    // ---- job 8: IM login, forced offline

    @Test
    public void logsIntoImOnOpenAndForcedOfflineEndsTheRoom() {
        // Opening shows a LoadingDialog that stays until the IM login completes.
        RecordLiveActivity room = open(entity("1001", 0));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitLoggedIn(room);
        assertFalse(loading.isShowing());
        assertEquals("m1", TIMManager.getInstance().getLoginUser());
        // A forced offline prompts the user, and confirming closes the room with its id.
        TIMServer.forceOffline();
        assertEquals("您的账号已在其它地方登录", message(waitDialog()));
        waitDialog().findViewById(R.id.confirm_view).performClick();
        assertClosedWith(room, "1001");
    }

    @Test
    public void failedImLoginOffersReloginThenExit() {
        // The server has no room 9999, so login fails and the prompt offers a new login.
        RecordLiveActivity room = open(entity("9999", 0));
        Dialog first = waitDialog();
        assertEquals("直播间不存在", message(first));
        assertEquals("重新登录", ((TextView) first.findViewById(R.id.submit_view)).getText().toString());
        first.findViewById(R.id.submit_view).performClick();
        // The second login fails as well. Waits for a new prompt, different from the first, while
        // start stays disabled.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != first && isPrompt(ShadowDialog.getLatestDialog()));
        assertFalse(room.findViewById(R.id.start_record_button).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_view).performClick();
        assertClosedWith(room, "9999");
    }

    @Test
    public void expiredSignatureLogsInAgain() {
        waitLoggedIn(open(entity("1001", 0)));
        // After the signature expires, the room must be logged in as m1 again.
        TIMServer.expireUserSig();
        TestHost.waitFor(() -> "m1".equals(TIMManager.getInstance().getLoginUser()));
    }

    // ---- job 9: preview and streaming

    @Test
    public void previewThenPushWithCameraMutePauseAndPhoneCall() {
        // Permissions are granted before the build, so the preview starts during setup.
        grant();
        ActivityController<RecordLiveActivity> c = build(entity("1001", 0));
        RecordLiveActivity room = c.get();
        TXLivePusher pusher = room.mTXLivePusher;
        // The preview is bound to video_view before login, but pushing starts only on the start
        // button.
        assertSame(room.findViewById(R.id.video_view), pusher.getPreviewView());
        assertFalse(pusher.isPushing());
        waitLoggedIn(room);
        room.findViewById(R.id.start_record_button).performClick();
        assertTrue(pusher.isPushing());
        // The push URL is taken unchanged from the entity.
        assertEquals("rtmp://127.0.0.1/live/1001", pusher.getPushUrl());
        assertEquals("正在直播", ((TextView) room.findViewById(R.id.live_status_view)).getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.liveRoomChatView).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.start_record_layout).getVisibility());
        // The server marks the live as state 1 once streaming has started.
        TestHost.waitFor(() -> server.getRoomState("1001") == 1);

        room.findViewById(R.id.switch_camera_button).performClick();
        assertFalse(pusher.isFrontCamera());
        // Each mic click toggles mute, so two clicks bring sound back.
        room.findViewById(R.id.switch_mic_button).performClick();
        assertTrue(pusher.isMute());
        room.findViewById(R.id.switch_mic_button).performClick();
        assertFalse(pusher.isMute());

        // Pausing and stopping the activity pauses the pusher; restarting and resuming unpauses
        // it.
        c.pause().stop();
        assertTrue(pusher.isPaused());
        c.restart().resume();
        assertFalse(pusher.isPaused());

        TelephonyManager tm = (TelephonyManager) room.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing phone pauses the pusher, and returning to idle unpauses it without stopping
        // the push.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(pusher.isPaused());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(pusher.isPaused());
        assertTrue(pusher.isPushing());
    }

    @Test
    public void beautySlidersSetThePusherAndAreKeptForTheNextPanel() {
        RecordLiveActivity room = open(entity("1001", 0));
        TXLivePusher pusher = room.mTXLivePusher;
        // Starting values are style 0, beauty 3, whiteness 3 and ruddy 0.
        assertEquals("0 3 3 0", pusher.getBeautyStyle() + " " + pusher.getBeautyLevel() + " " + pusher.getWhitenessLevel() + " " + pusher.getRuddyLevel());
        room.findViewById(R.id.beauty_button).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        SeekBar beauty = panel.getContentView().findViewById(R.id.beauty_seekbar);
        SeekBar whiten = panel.getContentView().findViewById(R.id.whiten_seekbar);
        // Beauty level 3 shows as slider progress 33.
        assertEquals(33, beauty.getProgress());
        beauty.setProgress(100);
        whiten.setProgress(50);
        // Beauty progress 100 gives level 9, and whiteness progress 50 gives level 5.
        assertEquals(9, pusher.getBeautyLevel());
        assertEquals(5, pusher.getWhitenessLevel());
        // Whiteness progress 0 gives level 0 and leaves beauty at 9.
        whiten.setProgress(0);
        assertEquals(0, pusher.getWhitenessLevel());
        assertEquals(9, pusher.getBeautyLevel());
        panel.dismiss();
        room.findViewById(R.id.beauty_button).performClick();
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The new panel starts from the values last set, not from the defaults.
        assertEquals(100, ((SeekBar) again.getContentView().findViewById(R.id.beauty_seekbar)).getProgress());
        assertEquals(0, ((SeekBar) again.getContentView().findViewById(R.id.whiten_seekbar)).getProgress());
    }

    @Test
    public void roomsInState2Or3PushAtOnce() {
        grant();
        for (int status : new int[]{1, 2, 3}) {
            RecordLiveActivity room = open(entity("1002", status));
            // A status-1 room waits for the start button, while rooms in status 2 or 3 push once
            // opened.
            assertEquals("status " + status, status != 1, room.mTXLivePusher.isPushing());
        }
    }

    @Test
    public void previewWaitsForThePermissions() {
        ActivityController<RecordLiveActivity> c = build(entity("1002", 2));
        RecordLiveActivity room = c.get();
        // Without permissions there is neither a preview nor a push.
        assertNull(room.mTXLivePusher.getPreviewView());
        assertFalse(room.mTXLivePusher.isPushing());
        grant();
        // The result arrays are empty, so the start depends on the permissions being granted, not
        // on what is passed.
        room.onRequestPermissionsResult(0x100, new String[0], new int[0]);
        assertSame(room.findViewById(R.id.video_view), room.mTXLivePusher.getPreviewView());
        assertTrue(room.mTXLivePusher.isPushing());
    }

    @Test
    public void pushErrorsEndTheRoomWithTheirMessages() {
        InteractiveLiveEntity bad = entity("1001", 0);
        // An http URL is not a valid push address.
        bad.pushUrl = "http://127.0.0.1/live/1001";
        RecordLiveActivity room = open(bad);
        waitLoggedIn(room);
        room.findViewById(R.id.start_record_button).performClick();
        // The bad address gives a prompt with the URL, and the room logs out of IM without
        // pushing.
        assertEquals("推流地址不合法：http://127.0.0.1/live/1001", message(waitDialog()));
        assertFalse(room.mTXLivePusher.isPushing());
        assertNull(TIMManager.getInstance().getLoginUser());
        // Push error codes map to messages: -1307 to network, -1301 to camera, and both -1302 and
        // -1311 to microphone.
        assertEquals("网络异常，请检查网络", pushEvent(room, -1307));
        assertEquals("无法打开摄像头，需要摄像头权限", pushEvent(room, -1301));
        assertEquals("无法打开麦克风，需要麦克风权限", pushEvent(room, -1302));
        assertEquals("无法打开麦克风，需要麦克风权限", pushEvent(room, -1311));
        int shown = ShadowDialog.getShownDialogs().size();
        // Event 1101 only shows a toast; the count of dialogs must stay the same.
        room.onPushEvent(1101, new Bundle());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("当前网络质量很糟糕，建议您拉近离路由器的距离，避免WiFi穿墙！", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_view).performClick();
        assertClosedWith(room, "1001");
    }

    // ---- job 17: close

    @Test
    public void backBeforeGoingLiveLogsOutAndLeaves() {
        RecordLiveActivity room = open(entity("1001", 0));
        waitLoggedIn(room);
        // Before the live starts, back leaves at once, with no confirm prompt, and logs out of IM.
        room.onBackPressed();
        assertTrue(room.isFinishing());
        TestHost.waitFor(() -> TIMManager.getInstance().getLoginUser() == null);
        assertFalse(isPrompt(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void confirmedCloseEndsTheLiveAndReturnsItsId() {
        final boolean[] closed = {false};
        // Records whether the room sends the local "CLOSE_LIVE" broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { closed[0] = true; }
        }, new IntentFilter("CLOSE_LIVE"));
        RecordLiveActivity room = goLive();
        room.findViewById(R.id.close_button).performClick();
        Dialog confirm = waitDialog();
        assertEquals("确定结束直播吗？", ((TextView) confirm.findViewById(R.id.title_view)).getText().toString());
        confirm.findViewById(R.id.submit_view).performClick();
        assertClosedWith(room, "1001");
        // A confirmed close sets the server's live state to 6, sends the broadcast, stops pushing
        // and logs out.
        assertEquals(6, server.getRoomState("1001"));
        assertTrue(closed[0]);
        assertFalse(room.mTXLivePusher.isPushing());
        TestHost.waitFor(() -> TIMManager.getInstance().getLoginUser() == null);
    }

    @Test
    public void failedCloseKeepsTheRoomLive() {
        RecordLiveActivity room = goLive();
        room.onBackPressed();
        Dialog confirm = waitDialog();
        // Stopping the server makes the close request fail.
        server.stop();
        confirm.findViewById(R.id.submit_view).performClick();
        // A failed close shows a toast, keeps the room open and pushing, and dismisses the dialog.
        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(room.isFinishing());
        assertTrue(room.mTXLivePusher.isPushing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backFirstClosesAnOpenPanelOrDrawer() {
        RecordLiveActivity room = goLive();
        LiveExpandLayout panel = room.findViewById(R.id.live_expand_layout);
        // Back first collapses an expanded panel.
        room.findViewById(R.id.open_products_layout).performClick();
        assertTrue(panel.isExpand());
        room.onBackPressed();
        assertFalse(panel.isExpand());
        DrawerLayout drawer = room.findViewById(R.id.drawerLayout);
        drawer.openDrawer(Gravity.END, false);
        final int[] state = {-1};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            public void onDrawerStateChanged(int newState) { state[0] = newState; }
        });
        // With the drawer open, back starts closing it; the settling state shows the close is
        // animated. No prompt appears and the room stays.
        room.onBackPressed();
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertFalse(isPrompt(ShadowDialog.getLatestDialog()));
        assertFalse(room.isFinishing());
    }

    // ---- helpers

    private static InteractiveLiveEntity entity(String id, int status) {
        InteractiveLiveEntity e = new InteractiveLiveEntity();
        e.id = id;
        // Group id and push URL both derive from the live id, so each room gets its own group.
        e.groupId = "@TGS#aLIVE" + id;
        e.pushUrl = "rtmp://127.0.0.1/live/" + id;
        e.liveStatus = status;
        return e;
    }

    private ActivityController<RecordLiveActivity> build(InteractiveLiveEntity e) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordLiveActivity.class).putExtra("data://RESULT_DATA", e);
        // setup() runs the activity through create, start and resume, so the room is fully shown
        // when this returns.
        ActivityController<RecordLiveActivity> c = Robolectric.buildActivity(RecordLiveActivity.class, intent).setup();
        rooms.add(c);
        return c;
    }

    private RecordLiveActivity open(InteractiveLiveEntity e) {
        return build(e).get();
    }

    private RecordLiveActivity goLive() {
        RecordLiveActivity room = open(entity("1001", 0));
        waitLoggedIn(room);
        room.findViewById(R.id.start_record_button).performClick();
        TestHost.waitFor(() -> server.getRoomState("1001") == 1);
        return room;
    }

    private static void grant() {
        // Camera, audio recording and storage permissions; the preview tests depend on these
        // three.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitLoggedIn(RecordLiveActivity room) {
        // The start button is enabled once the IM login succeeds, so this waits for login.
        TestHost.waitFor(() -> room.findViewById(R.id.start_record_button).isEnabled());
    }

    private static boolean isPrompt(Dialog d) {
        // A prompt is a showing dialog with a message view, which excludes the LoadingDialog.
        return d != null && d.isShowing() && d.findViewById(R.id.message_view) != null;
    }

    private static Dialog waitDialog() {
        TestHost.waitFor(() -> isPrompt(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.message_view)).getText().toString();
    }

    private static String pushEvent(RecordLiveActivity room, int event) {
        // Assumes the event opens a prompt, and reads the message of the latest dialog.
        room.onPushEvent(event, new Bundle());
        return message(ShadowDialog.getLatestDialog());
    }

    private static String toast() {
        // Assumes a toast has been shown; with none, the call fails.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static void assertClosedWith(Activity room, String liveId) {
        // Closing finishes the room with RESULT_OK and puts the live id in the result intent.
        TestHost.waitFor(room::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(room).getResultCode());
        assertEquals(liveId, shadowOf(room).getResultIntent().getStringExtra("data://RESULT_DATA"));
    }
}
