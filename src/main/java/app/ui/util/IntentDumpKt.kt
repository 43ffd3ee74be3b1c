/*
 * Formats an intent as a one-line debug string; outside debug mode it returns at once without
 * reading the intent. Flags print as eight uppercase hex digits, so 268435456 gives 0x10000000.
 */
package app.ui.util

import android.content.Intent

import rentacar.model.AppSettings

fun describeIntent(intent: Intent?): String {
    if (!AppSettings.isDebugMode()) return ""
    if (intent == null) return "null"
    return buildString {
        append("{")
        append("action=").append(intent.action)
        append(", flags=0x").append("%08X".format(intent.flags))
        append(", component=").append(intent.component)
        append(", data=").append(intent.data)
        append(", bundle=").append(intent.extras?.toDebugString())
        append("}")
    }
}
