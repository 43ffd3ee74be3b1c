// Stand-in for the method call handler of Flutter's shared_preferences plugin (no registry serves
// it): the Dart side's preference calls answered from the app's "FlutterSharedPreferences" file,
// keys as the Dart side sends them (with its "flutter." prefix).
package plugins.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {

    private SharedPreferences preferences;

    public MethodCallHandlerImpl(Context context) {
        preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        final String key = call.argument("key");
        final SharedPreferences.Editor editor = preferences.edit();
        switch (call.method) {
            case "getAll": {
                final Map<String, Object> all = new HashMap<>();
                for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                    if (entry.getKey().startsWith("flutter.")) {
                        all.put(entry.getKey(), entry.getValue() instanceof java.util.Set
                                ? new ArrayList<>((java.util.Set<?>) entry.getValue()) : entry.getValue());
                    }
                }
                result.success(all);
                return;
            }
            case "setBool":
                result.success(editor.putBoolean(key, call.<Boolean>argument("value")).commit());
                return;
            case "setString":
                result.success(editor.putString(key, call.<String>argument("value")).commit());
                return;
            case "setInt":
                result.success(editor.putLong(key, ((Number) call.argument("value")).longValue()).commit());
                return;
            case "setDouble":
                // The real plugin stores a double as a string behind a marker prefix, and its
                // getAll gives it back as a double; here getAll returns the plain string.
                result.success(editor.putString(key, String.valueOf(call.<Object>argument("value"))).commit());
                return;
            case "setStringList":
                // The real plugin stores a list as one encoded string, which keeps order and
                // duplicates; a string set keeps neither.
                result.success(editor.putStringSet(key, new HashSet<>(call.<List<String>>argument("value"))).commit());
                return;
            case "remove":
                result.success(editor.remove(key).commit());
                return;
            case "clear":
                for (String name : preferences.getAll().keySet()) {
                    if (name.startsWith("flutter.")) {
                        editor.remove(name);
                    }
                }
                result.success(editor.commit());
                return;
            case "commit":
                result.success(true);
                return;
            default:
                result.notImplemented();
        }
    }

    public void teardown() {
        preferences = null;
    }
}
