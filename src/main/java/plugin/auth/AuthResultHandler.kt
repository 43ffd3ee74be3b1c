/*
 * Turns activity results into strings on the Flutter event stream: "success" for RESULT_OK and
 * "cancel" otherwise, followed each time by "close". The sink exists only between onListen and
 * onCancel, and events sent without a listener are dropped.
 */
package plugin.auth

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry

class AuthResultHandler : EventChannel.StreamHandler,
    PluginRegistry.ActivityResultListener {

    private var eventSink: EventChannel.EventSink? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK) {
            eventSink?.success("success")
        } else {
            eventSink?.success("cancel")
        }
        eventSink?.success("close")
        // Reports the result as handled for any request code.
        return true
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }
}
