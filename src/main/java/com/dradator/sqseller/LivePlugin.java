package com.dradator.sqseller;

import android.app.Activity;
import android.content.Intent;

import com.dradator.sqseller.live.RecordLiveActivity;
import com.dradator.sqseller.video_album.VideoAlbumActivity;
import com.dradator.sqseller.video_album.VideoEntity;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Handles the "live_plugin" channel: openLive starts the live room and replies with the live id
 * when the room comes back; selectVideo opens the video picker and replies with the chosen video.
 */
public class LivePlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    // 直播间的请求码
    public static final int REQUEST_LIVE_CODE = 0x1001;
    // 选择视频的请求码
    private static final int REQUEST_SELECT_VIDEO_CODE = 0x1002;

    /**
     * The activity the plugin was registered with. Both screens start from it, so their results
     * come back through onActivityResult here.
     */
    private final Activity activity;
    // Pending replies, answered once when the activity comes back.
    private MethodChannel.Result liveResult;
    private MethodChannel.Result videoResult;

    /**
     * The plugin is both the channel's handler and a result listener. Without the listener, the
     * pending replies would never be answered.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "live_plugin");
        LivePlugin plugin = new LivePlugin(registrar.activity());
        channel.setMethodCallHandler(plugin);
        registrar.addActivityResultListener(plugin);
    }

    private LivePlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("openLive")) {
            String liveId = call.argument("liveId");
            Boolean couponEnable = call.argument("couponEnable");
            // Only one live reply is held. A second openLive before the room comes back replaces
            // the first.
            liveResult = result;
            // Coupons are on unless told otherwise, as in RecordLiveActivity.open(activity, id).
            RecordLiveActivity.open(activity, liveId, couponEnable == null || couponEnable);
        } else if (call.method.equals("selectVideo")) {
            Integer minTimeLen = call.argument("minTimeLen");
            Integer maxTimeLen = call.argument("maxTimeLen");
            // Only one video reply is held. A second selectVideo before the picker returns
            // replaces the first.
            videoResult = result;
            // A missing max goes in as 0, which the picker reads as no limit.
            VideoAlbumActivity.open(activity, REQUEST_SELECT_VIDEO_CODE,
                    minTimeLen == null ? 0 : minTimeLen, maxTimeLen == null ? 0 : maxTimeLen);
        } else {
            // Any other method name goes back to the Dart side as not implemented.
            result.notImplemented();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both known request codes return true even with no pending reply, so no other listener
        // handles them. Any other code returns false.
        if (requestCode == REQUEST_LIVE_CODE) {
            if (liveResult != null) {
                // The room puts the live id back under the same key it was opened with.
                liveResult.success(data == null ? null : data.getStringExtra("data://RESULT_DATA"));
                // Cleared right after replying, because a Result may be answered only once.
                liveResult = null;
            }
            return true;
        }
        if (requestCode == REQUEST_SELECT_VIDEO_CODE) {
            if (videoResult != null) {
                // Back or cancel gives no data and replies null.
                VideoEntity entity = data == null ? null
                        : (VideoEntity) data.getSerializableExtra(VideoAlbumActivity.RESULT_DATA);
                videoResult.success(entity == null ? null : toMap(entity));
                videoResult = null;
            }
            return true;
        }
        return false;
    }

    /**
     * These keys are what the Dart side receives, so renaming one changes the channel's contract.
     * duration stays in ms.
     */
    private static Map<String, Object> toMap(VideoEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", entity.id);
        map.put("path", entity.path);
        map.put("displayname", entity.displayname);
        map.put("duration", entity.duration);
        map.put("size", entity.size);
        map.put("width", entity.width);
        map.put("height", entity.height);
        return map;
    }
}
