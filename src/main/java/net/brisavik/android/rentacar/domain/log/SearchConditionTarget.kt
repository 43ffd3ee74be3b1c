package net.brisavik.android.rentacar.domain.log

import app.util.AppLogger

/**
 * Screens that log their lifecycle calls. A call entry is a debug entry named after the caller.
 */
interface SearchConditionTarget : AppLogger {
    fun logCall(clazz: Any, method: String, vararg args: String) {
        logDebug(clazz, method, *args)
    }
}
