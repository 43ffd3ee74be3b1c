/*
 * Pre-starts the Flutter engine for one screen so it is running before that screen is shown. The
 * application's engine holder creates and runs an engine at the Dart entrypoint named by the
 * screen key, and the engine is then cached under that same key.
 */
package app.location3;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngineCache;
import net.brisavik.android.JalanApplication;

public class FlutterEngineWarmer {

    /**
     * FlutterEngineを事前ロードする
     *
     * @param application JalanApplication
     * @param screen FlutterScreen
     */
    public static void warmUpEngine(@NonNull JalanApplication application, @NonNull FlutterScreen screen) {
        io.flutter.embedding.engine.FlutterEngine engine = application.engineHolder
                .getOrCreateEngine()
                .createAndRunEngine(application, new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), screen.key));
        FlutterEngineCache.getInstance().put(screen.key, engine);
    }
}
