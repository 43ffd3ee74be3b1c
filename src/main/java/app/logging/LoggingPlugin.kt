/*
 * Exposes the device's Android release string to Flutter code over a method channel that is
 * registered when the plugin attaches to an engine and unhooked on detach.
 */
package app.logging

import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LoggingPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only "osVersion" is answered; every other method name goes to result.notImplemented().
        if (call.method == "osVersion") {
            result.success(Build.VERSION.RELEASE)
        } else {
            result.notImplemented()
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The name must match the one the Dart side uses. The channel is lateinit, so a detach
        // before this attach would throw.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "plugins.jalan/logging")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
