/*
 * Flag under key "trackOffline", stored as the string "true" or "false", defaulting to "true".
 */
package net.brisavik.android.analytics.model.variable

data class TrackOffline @JvmOverloads constructor(val bool: Boolean = true) : BaseVariable("trackOffline", bool.toString())
