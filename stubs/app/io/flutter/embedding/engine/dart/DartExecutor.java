// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor, the engine's messenger.
// No Dart code runs. The app's channels register their handlers here, and a test or driver plays
// the Dart side:
//   DartExecutor dart = FlutterEngineCache.getInstance().get("main").getDartExecutor();
//   DartExecutor.Reply reply = dart.callFromDart("net.brisavik.flutter.main", "goToHotelList", args);
//   reply.replied / reply.value / reply.errorCode / reply.notImplemented
//   dart.getCallsToDart("net.brisavik.flutter.main")  -> what the app sent with invokeMethod
// DartExecutor.withHandler(channel) finds the newest messenger that has a handler on a channel.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    /** Records the one answer a handler gives to a call sent in by callFromDart. */
    public static class Reply implements MethodChannel.Result {
        public boolean replied;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            replied = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            replied = true;
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
        }

        @Override
        public void notImplemented() {
            replied = true;
            notImplemented = true;
        }
    }

    /** Collects what a stream handler sends to a listener started by listenFromDart. */
    public static class Events implements EventChannel.EventSink {
        public final List<Object> events = new ArrayList<>();
        public String errorCode;
        public boolean ended;

        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
        }

        @Override
        public void endOfStream() {
            ended = true;
        }
    }

    private static final List<DartExecutor> LIVE = new ArrayList<>();

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private final Map<String, List<MethodCall>> callsToDart = new HashMap<>();
    private final Map<String, Integer> bufferSizes = new HashMap<>();
    private DartEntrypoint entrypoint;

    public DartExecutor() {
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    /** A call from the app to Dart: recorded; a callback is answered as by a Dart side without handler. */
    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
        synchronized (this) {
            List<MethodCall> calls = callsToDart.get(channel);
            if (calls == null) {
                calls = new ArrayList<>();
                callsToDart.put(channel, calls);
            }
            calls.add(call);
        }
        if (callback != null) {
            callback.notImplemented();
        }
    }

    @Override
    public synchronized void resizeChannelBuffer(String channel, int newSize) {
        bufferSizes.put(channel, newSize);
    }

    public synchronized MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return methodHandlers.get(channel);
    }

    /** The calls the app has sent to Dart on a channel, oldest first. */
    public synchronized List<MethodCall> getCallsToDart(String channel) {
        List<MethodCall> calls = callsToDart.get(channel);
        return calls == null ? new ArrayList<MethodCall>() : new ArrayList<>(calls);
    }

    /**
     * Sends a call into a channel as the Flutter page would. The handler runs on the calling thread;
     * a handler that answers later fills the Reply then. With no handler the call is answered
     * notImplemented, as Flutter does; a handler that throws is answered with an error.
     */
    public Reply callFromDart(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        final MethodChannel.MethodCallHandler handler = getMethodCallHandler(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            } catch (RuntimeException e) {
                // as the engine does: a handler that throws answers the page with an error
                reply.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
            }
        }
        return reply;
    }

    /** Starts listening on an event channel as the Flutter page would; null if no handler is set. */
    public Events listenFromDart(String channel, Object arguments) {
        final EventChannel.StreamHandler handler;
        synchronized (this) {
            handler = streamHandlers.get(channel);
        }
        if (handler == null) {
            return null;
        }
        final Events events = new Events();
        handler.onListen(arguments, events);
        return events;
    }

    /** The newest messenger with a method call handler on channel, or null. */
    public static DartExecutor withHandler(String channel) {
        synchronized (LIVE) {
            for (int i = LIVE.size() - 1; i >= 0; i--) {
                if (LIVE.get(i).getMethodCallHandler(channel) != null) {
                    return LIVE.get(i);
                }
            }
        }
        return null;
    }

    /** Called when the engine is destroyed. */
    public void onDetachedFromJNI() {
        synchronized (LIVE) {
            LIVE.remove(this);
        }
    }
}
