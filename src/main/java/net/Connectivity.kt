/*
 * Returns true only when a ConnectivityManager is available, an active network exists and its
 * capabilities can be read; any missing piece gives false.
 */
package net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager =
        this.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return if (connectivityManager != null) {
        val activeNetwork = connectivityManager.activeNetwork
        activeNetwork != null && connectivityManager.getNetworkCapabilities(activeNetwork) != null
    } else false
}
