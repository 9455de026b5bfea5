// Stands in for the live pusher SDK's push settings: keeps the values set on it.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    private boolean touchFocus;
    private Bitmap pauseImg;
    private int pauseFlag;
    private int beauty;
    private int whiteness;
    private int ruddy;
    private boolean highResolutionCapture;
    private int videoEncodeGop;
    private int hardwareAcceleration;

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setPauseImg(Bitmap pauseImg) {
        this.pauseImg = pauseImg;
    }

    public void setPauseFlag(int pauseFlag) {
        this.pauseFlag = pauseFlag;
    }

    public void setBeautyFilter(int beauty, int whiteness, int ruddy) {
        this.beauty = beauty;
        this.whiteness = whiteness;
        this.ruddy = ruddy;
    }

    public void enableHighResolutionCaptureMode(boolean enable) {
        this.highResolutionCapture = enable;
    }

    public void setVideoEncodeGop(int gop) {
        this.videoEncodeGop = gop;
    }

    public void setHardwareAcceleration(int mode) {
        this.hardwareAcceleration = mode;
    }

    @Override
    public String toString() {
        return "touchFocus=" + touchFocus + " pauseImg=" + (pauseImg != null) + " pauseFlag=" + pauseFlag
                + " beauty=" + beauty + "/" + whiteness + "/" + ruddy + " highResolutionCapture=" + highResolutionCapture
                + " gop=" + videoEncodeGop + " hardwareAcceleration=" + hardwareAcceleration;
    }
}
