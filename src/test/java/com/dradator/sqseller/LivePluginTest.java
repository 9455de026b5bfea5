/*
 * Robolectric tests of LivePlugin's openLive and selectVideo calls, made through a StandInHost on
 * a plain host activity with a signed-in test user. Each test invokes the channel method, takes
 * the activity the plug-in started for a result and runs that screen. It then hands the result
 * code and intent back through dispatchActivityResult, so the shared Reply records the plug-in's
 * answer. The open-live error cases use a MockWebServer queue instead of the seller API server.
 */
package com.dradator.sqseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dradator.sqseller.common.EnvironmentEntity;
import com.dradator.sqseller.common.YmatouEnvironment;
import com.dradator.sqseller.live.RecordLiveActivity;
import com.dradator.sqseller.live.models.InteractiveLiveEntity;
import com.dradator.sqseller.testing.MediaHost;
import com.dradator.sqseller.testing.Reply;
import com.dradator.sqseller.testing.TestHost;
import com.dradator.sqseller.utils.DesUtils;
import com.dradator.sqseller.video_album.VideoAlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandInHost;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import sellerapi.SellerApiServer;

@RunWith(RobolectricTestRunner.class)
public class LivePluginTest {
    /**
     * Shared by every invocation in a test, so value holds whatever the latest reply set.
     */
    private final Reply reply = new Reply();
    private Activity host;
    private StandInHost registrar;
    private SellerApiServer server;
    private MockWebServer web;
    /**
     * Request code of the last picker started by pickerGrid, read by replyFrom.
     */
    private int pickerRequest;

    @Before
    public void setUp() {
        TestHost.signIn("u1", "m1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        registrar = new StandInHost(host);
        LivePlugin.registerWith(registrar);
    }

    @After
    public void tearDown() throws Exception {
        // Only tests that start a server set these fields, so the null checks skip the others.
        if (server != null) server.stop();
        if (web != null) web.shutdown();
    }

    @Test
    public void openLiveRepliesWithTheLiveIdWhenTheRoomCloses() throws Exception {
        server = TestHost.startServer();
        IntentForResult started = openLive("1001", false);
        InteractiveLiveEntity entity = (InteractiveLiveEntity) started.intent.getSerializableExtra("data://RESULT_DATA");
        // The entity handed to the room carries a plain rtmp push URL for room 1001.
        assertEquals("rtmp://127.0.0.1/live/1001", entity.pushUrl);
        // The room is built with camera, audio and storage already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordLiveActivity room = Robolectric.buildActivity(RecordLiveActivity.class, started.intent).setup().get();
        // With couponEnable false the coupon layout stays hidden.
        assertEquals(View.GONE, room.findViewById(R.id.open_coupon_layout).getVisibility());
        // The start button turns enabled once IM login is done.
        TestHost.waitFor(() -> room.findViewById(R.id.start_record_button).isEnabled());
        room.findViewById(R.id.start_record_button).performClick();
        // Clicking start must move the server's room 1001 to state 1 before back is pressed.
        TestHost.waitFor(() -> server.getRoomState("1001") == 1);
        room.onBackPressed();
        // Back opens a dialog whose submit_view closes the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_view).performClick();
        TestHost.waitFor(room::isFinishing);
        registrar.dispatchActivityResult(started.requestCode, shadowOf(room).getResultCode(), shadowOf(room).getResultIntent());
        // The reply value is the live id once the room's result has been dispatched.
        assertEquals("1001", reply.value);
        // Without couponEnable the room offers coupons.
        assertTrue(openLive("1001", null).intent.getBooleanExtra("COUPONENABLE", false));
    }

    @Test
    public void openLiveErrorsEndInToasts() throws Exception {
        web = new MockWebServer();
        web.start();
        EnvironmentEntity env = new EnvironmentEntity();
        env.HostAddress = "http://" + web.getHostName() + ":" + web.getPort();
        YmatouEnvironment.apply(env);
        // Only the third response carries a push URL encrypted with the app's DES key and IV, so
        // that case gets past the URL and fails on its empty groupId.
        String url = DesUtils.encrypt("rtmp://127.0.0.1/live/7", DesUtils.DES_KEY_STRING, DesUtils.DES_IVPARAMETER);
        // Each openLive consumes one queued response in order: an error code, null data, an empty
        // groupId, an empty push URL and an unencrypted push URL, which give the five toasts below
        // in the same order.
        web.enqueue(body("{\"code\":404,\"msg\":\"直播间不存在\"}"));
        web.enqueue(body("{\"code\":200,\"data\":null}"));
        web.enqueue(body(room("", url)));
        web.enqueue(body(room("@TGS#7", "")));
        web.enqueue(body(room("@TGS#7", "rtmp://127.0.0.1/live/7")));
        String[] toasts = {"直播间不存在", "返回数据为空", "直播信息不完整，不能开始录制", "直播信息不完整，不能开始录制", "推流地址解析失败！"};
        for (int i = 0; i < toasts.length; i++) {
            Map<String, Object> args = new HashMap<>();
            args.put("liveId", "7");
            registrar.invoke("live_plugin", "openLive", args, reply);
            final int shown = i + 1;
            // shownToastCount counts every toast shown so far, so call i waits for i + 1.
            TestHost.waitFor(() -> ShadowToast.shownToastCount() == shown);
            // These toasts use a custom view, so the text is read from its R.id.text child.
            assertEquals(toasts[i], ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
            // After each error the latest dialog is no longer showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // No error case starts the live room.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void selectVideoRepliesWithThePickedVideo() throws Exception {
        MediaHost media = MediaHost.register();
        // Three media entries: clip, 15 s, added at 100; long, 95 s, added at 300; and gone.mp4 at
        // 200, whose file never exists on disk.
        File clip = video("clip", 15000, 100, media);
        video("long", 95000, 300, media);
        media.addVideo(new File(clip.getParent(), "gone.mp4").getPath(), 20000, 200);
        Map<String, Object> args = new HashMap<>();
        args.put("minTimeLen", 3);
        args.put("maxTimeLen", 60);
        GridView grid = pickerGrid(args);
        // Two rows only: the entry without a file is dropped, and long comes first as the newer
        // one (300 > 100).
        assertEquals(2, grid.getAdapter().getCount());
        View longItem = grid.getAdapter().getView(0, null, grid);
        View clipItem = grid.getAdapter().getView(1, null, grid);
        // 95000 ms shows as 01:35 and 15000 ms as 00:15.
        assertEquals("01:35", ((TextView) longItem.findViewById(R.id.video_duration_view)).getText().toString());
        // Longer than maxTimeLen of 60 s, so the long row is greyed and a tap on it only shows a
        // toast.
        assertEquals(View.VISIBLE, longItem.findViewById(R.id.grayLayer).getVisibility());
        assertEquals("00:15", ((TextView) clipItem.findViewById(R.id.video_duration_view)).getText().toString());
        assertEquals(View.GONE, clipItem.findViewById(R.id.grayLayer).getVisibility());
        grid.performItemClick(longItem, 0, 0);
        assertEquals("暂不支持上传60秒以上的视频", ShadowToast.getTextOfLatestToast());
        // Tapping a row within 3 to 60 s finishes the picker with that video.
        grid.performItemClick(clipItem, 1, 1);
        replyFrom((Activity) grid.getContext());
        Map<?, ?> picked = (Map<?, ?>) reply.value;
        assertEquals(clip.getPath(), picked.get("path"));
        // duration comes back as a long in milliseconds, and size as the file length of 1234
        // bytes.
        assertEquals(15000L, picked.get("duration"));
        assertEquals(clip.length(), picked.get("size"));
        // No max: no upper bound; back replies null.
        args.remove("maxTimeLen");
        grid = pickerGrid(args);
        // Without maxTimeLen the 95-second row is no longer greyed.
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.grayLayer).getVisibility());
        ((Activity) grid.getContext()).findViewById(R.id.back_button).performClick();
        replyFrom((Activity) grid.getContext());
        // Leaving with back_button gives a null reply value.
        assertNull(reply.value);
    }

    private IntentForResult openLive(String liveId, Boolean couponEnable) {
        Map<String, Object> args = new HashMap<>();
        args.put("liveId", liveId);
        if (couponEnable != null) args.put("couponEnable", couponEnable);
        registrar.invoke("live_plugin", "openLive", args, reply);
        // Waits until the plug-in has started an activity, then takes it off the queue so the next
        // openLive sees only its own.
        TestHost.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        return shadowOf(host).getNextStartedActivityForResult();
    }

    private GridView pickerGrid(Map<String, Object> args) {
        registrar.invoke("live_plugin", "selectVideo", args, reply);
        // The picker is expected to be started during invoke, since the intent is read at once.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        pickerRequest = started.requestCode;
        VideoAlbumActivity picker = Robolectric.buildActivity(VideoAlbumActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        TestHost.waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private void replyFrom(Activity picker) {
        // The picker must already be finishing; its result is then passed back under the saved
        // request code.
        assertTrue(picker.isFinishing());
        registrar.dispatchActivityResult(pickerRequest, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static File video(String name, long durationMs, long dateAdded, MediaHost media) throws Exception {
        // Each test video is a 1234-byte temp file, deleted when the JVM exits and registered in
        // the media store with the given duration and date added.
        File file = File.createTempFile(name, ".mp4");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1234]);
        }
        media.addVideo(file.getPath(), durationMs, dateAdded);
        return file;
    }

    private static String room(String groupId, String pushUrl) {
        // Builds a success body for room 7; line breaks in pushUrl are escaped so that a value
        // holding them stays a valid JSON string.
        return "{\"code\":200,\"data\":{\"liveRoomDto\":{\"id\":\"7\",\"groupId\":\"" + groupId + "\",\"pushUrl\":\"" + pushUrl.replace("\n", "\\n") + "\"}}}";
    }

    private static MockResponse body(String json) {
        // Sent as JSON with a UTF-8 charset, matching the Chinese text in the bodies.
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
    }
}
