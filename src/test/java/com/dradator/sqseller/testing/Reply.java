package com.dradator.sqseller.testing;

import io.flutter.plugin.common.MethodChannel;

/** A plug-in call's reply as the Dart side sees it: the value, "error <message>" or "notImplemented". */
public class Reply implements MethodChannel.Result {
    /**
     * This marker tells "no reply yet" apart from a success whose value is null.
     */
    public static final Object NONE = new Object();
    public Object value = NONE;

    @Override
    public void success(Object result) {
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // The code and message are joined by one space, e.g. "E boom"; the details are dropped.
        value = errorCode + " " + errorMessage;
    }

    @Override
    public void notImplemented() {
        value = "notImplemented";
    }
}
