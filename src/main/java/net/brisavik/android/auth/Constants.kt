/*
 * Groups internal constants: a saved-state key, a zero default int, and HMAC-SHA1 hashing
 * settings.
 */
package net.brisavik.android.auth

internal object Constants {

    object SavedState {
        const val TWO_STEP_CONFIRM = "twoStepConfirm"
    }

    object Value {
        const val DEFAULT_VALUE_INT = 0
    }

    object Encrypt {
        const val SHA1 = "HmacSHA1"
        const val UTF8 = "utf-8"
        const val MASK = 0xff
    }
}
