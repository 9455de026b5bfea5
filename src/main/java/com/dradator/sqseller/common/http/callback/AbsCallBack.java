package com.dradator.sqseller.common.http.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dradator.sqseller.live.utils.TCConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback: the subclass reads the response in onResponse(Response) and reports through
 * sendSuccessMessage / sendErrorMessage, which deliver onSuccess / onError on the main thread. A
 * network failure or a throw in onResponse ends in onError.
 */
public abstract class AbsCallBack<T> implements Callback {

    /**
     * Bound to the main looper, so onSuccess and onError always run on the UI thread, whichever
     * thread posts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("AbsCallBack", "request failed: " + call.request().url(), e);
        // Every IOException, timeouts included, is reported with the same disconnected message.
        sendErrorMessage(-1, TCConstants.ERROR_MSG_NET_DISCONNECTED);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            onResponse(response);
        } catch (Exception e) {
            // getMessage() can be null, so onError may receive null.
            sendErrorMessage(-1, e.getMessage());
        } finally {
            // Closed in finally, so the connection is released even when parsing throws.
            response.close();
        }
    }

    /**
     * Runs on OkHttp's thread.
     */
    public abstract void onResponse(Response response) throws Exception;

    public abstract void onSuccess(T data);

    public abstract void onError(String error);

    protected void sendSuccessMessage(final T data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data);
            }
        });
    }

    /**
     * code is not passed on, and onError sees only the message.
     */
    protected void sendErrorMessage(int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(msg);
            }
        });
    }
}
