// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry: only the activity result
// listener, which ActivityPluginBinding hands the host activity's results to.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
