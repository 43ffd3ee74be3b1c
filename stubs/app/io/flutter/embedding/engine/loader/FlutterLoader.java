// Stand-in for Flutter's io.flutter.embedding.engine.loader.FlutterLoader: only the bundle path.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
