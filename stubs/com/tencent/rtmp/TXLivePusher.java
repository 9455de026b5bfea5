// Stands in for the live pusher SDK's pusher (camera, encoder, streaming server): keeps and logs its state.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private static final String TAG = "TXLivePusher";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private TXCloudVideoView previewView;
    private String pushUrl;
    private boolean pushing;
    private boolean paused;
    private boolean mute;
    private boolean frontCamera = true;
    private boolean mirror;
    private int beautyStyle;
    private int beautyLevel;
    private int whitenessLevel;
    private int ruddyLevel;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
        Log.i(TAG, "config: " + config);
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        Log.i(TAG, "camera preview started, " + (frontCamera ? "front" : "back") + " camera");
    }

    public void stopCameraPreview(boolean isNeedClearLastImg) {
        previewView = null;
        Log.i(TAG, "camera preview stopped, clear last image: " + isNeedClearLastImg);
    }

    /** An rtmp:// URL starts the push (event 1002); any other URL gets error event -1313. */
    public void startPusher(String url) {
        pushUrl = url;
        Bundle param = new Bundle();
        if (url != null && url.startsWith("rtmp://")) {
            pushing = true;
            paused = false;
            Log.i(TAG, "push started: " + url);
            param.putString("EVT_MSG", "开始推流");
            postEvent(1002, param);
        } else {
            pushing = false;
            Log.e(TAG, "push refused, not an rtmp URL: " + url);
            param.putString("EVT_MSG", "推流地址不合法：" + url);
            postEvent(-1313, param);
        }
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        Log.i(TAG, "push stopped");
    }

    public void pausePusher() {
        paused = true;
        Log.i(TAG, "push paused");
    }

    public void resumePusher() {
        paused = false;
        Log.i(TAG, "push resumed");
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        Log.i(TAG, "camera switched to " + (frontCamera ? "front" : "back"));
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        Log.i(TAG, "mute: " + mute);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        Log.i(TAG, "mirror: " + mirror);
    }

    public void setBeautyFilter(int style, int beauty, int whiteness, int ruddy) {
        beautyStyle = style;
        beautyLevel = beauty;
        whitenessLevel = whiteness;
        ruddyLevel = ruddy;
        Log.i(TAG, "beauty: style " + style + ", beauty " + beauty + ", whiteness " + whiteness + ", ruddy " + ruddy);
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        Log.i(TAG, "video quality " + quality + ", adjust bitrate " + adjustBitrate + ", adjust resolution " + adjustResolution);
    }

    public boolean isPushing() {
        return pushing;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getWhitenessLevel() {
        return whitenessLevel;
    }

    public int getRuddyLevel() {
        return ruddyLevel;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public TXCloudVideoView getPreviewView() {
        return previewView;
    }

    // Events reach the listener set at delivery time, on the main thread.
    private void postEvent(final int event, final Bundle param) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePushListener l = listener;
                if (l != null) {
                    l.onPushEvent(event, param);
                }
            }
        });
    }
}
