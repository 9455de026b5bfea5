// Stands in for the Flutter engine's BinaryMessenger: keeps each channel's handler by name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or with null removes) the handler that receives the calls sent on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
