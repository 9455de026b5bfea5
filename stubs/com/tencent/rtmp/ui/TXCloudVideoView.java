// Stands in for the live pusher SDK's preview view: a dark area where the camera picture would show.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private static final String TAG = "TXCloudVideoView";

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
    }

    public void onResume() {
        Log.d(TAG, "resume");
    }

    public void onPause() {
        Log.d(TAG, "pause");
    }

    public void onDestroy() {
        Log.d(TAG, "destroy");
    }

    /** The log overlay is off, so the status and events only go to the log. */
    public void setLogText(Bundle status, Bundle event, int eventId) {
        Log.v(TAG, "event " + eventId + " " + (event != null ? event : "") + (status != null ? " status " + status : ""));
    }
}
