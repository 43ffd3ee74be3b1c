// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel. There is no Dart side here: calls
// the app sends are recorded on the messenger (see DartExecutor), and calls "from Dart" are sent in
// by a test or driver through DartExecutor.callFromDart, which reaches the handler set here.
package io.flutter.plugin.common;

public class MethodChannel {

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.invokeMethod(name, new MethodCall(method, arguments), callback);
    }

    /** Messages are not buffered here; the size is kept only. */
    public void resizeChannelBuffer(int newSize) {
        messenger.resizeChannelBuffer(name, newSize);
    }
}
