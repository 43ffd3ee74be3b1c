// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger. Without the engine's codecs,
// channels hand their handlers and calls to the messenger as objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);

    void resizeChannelBuffer(String channel, int newSize);
}
