/*
 * Answers whether the device is online right now, from the ConnectivityManager's active network
 * info; it keeps no state between calls.
 */
package com.draronor.hd.gardenphotoframes.vq2.custom

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * True when the system reports an active network that is connected.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, and the null check turns
        // that into false.
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
