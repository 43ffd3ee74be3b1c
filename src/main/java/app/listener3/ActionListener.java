/*
 * A Flutter plugin whose attach and detach callbacks are both empty, so binding it to an engine
 * registers nothing.
 */
package app.listener3;

import androidx.annotation.NonNull;

public class ActionListener implements io.flutter.embedding.engine.plugins.FlutterPlugin {
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {}
}
