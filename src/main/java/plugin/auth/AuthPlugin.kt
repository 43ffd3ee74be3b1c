/*
 * Connects a Flutter engine to an authentication flow through two platform channels. On engine
 * attach it builds a method channel served by a JalanAuthHandler and an event channel served by an
 * AuthResultHandler, and on engine detach it unregisters and drops both. The activity callbacks
 * give the current activity to the auth handler and register the status handler for activity
 * results. The binding is kept so that the listener can be removed later. Engine attach runs
 * before activity attach, so both handlers already exist when the activity callbacks use them.
 */
package plugin.auth

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import net.brisavik.flutter.auth.JalanAuthHandler

class AuthPlugin : FlutterPlugin, ActivityAware {
    private var methodChannel: MethodChannel? = null
    private var authHandler: JalanAuthHandler? = null
    private var statusChannel: EventChannel? = null
    private var statusHandler: AuthResultHandler? = null
    private var activityBinding: ActivityPluginBinding? = null

    /**
     * These names must match the channel names used on the Dart side, or calls and events are
     * never delivered.
     */
    private val channelName = "plugins.jalan/auth"
    private val statusChannelName = "plugins.jalan/authentication_process_status"

    /**
     * First attach needs the same work as reattach after a configuration change, so it reuses that
     * path.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        onReattachedToActivityForConfigChanges(binding)
    }

    /**
     * A configuration-change detach clears the same state as a full detach; the later reattach
     * restores it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        authHandler?.setCurrentActivity(binding.getActivity())
        statusHandler?.let { binding.addActivityResultListener(it) }
        // Kept because onDetachedFromActivity receives no binding, yet it needs one to remove the
        // listener.
        activityBinding = binding
    }

    override fun onDetachedFromActivity() {
        authHandler?.setCurrentActivity(null)
        // This must run before activityBinding is cleared, or the listener could not be removed.
        statusHandler?.let { activityBinding?.removeActivityResultListener(it) }
        activityBinding = null
    }

    private fun setupChannels(messenger: BinaryMessenger, context: Context) {
        // Method channel
        methodChannel = MethodChannel(messenger, channelName)
        authHandler = JalanAuthHandler(context)
        methodChannel?.setMethodCallHandler(authHandler)

        // Event channel
        statusChannel = EventChannel(messenger, statusChannelName)
        statusHandler = AuthResultHandler()
        statusChannel?.setStreamHandler(statusHandler)
    }

    private fun teardownChannels() {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        authHandler = null

        statusChannel?.setStreamHandler(null)
        statusHandler = null
        statusChannel = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannels(binding.binaryMessenger, binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        teardownChannels()
    }
}
