/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager
 * through the application instance.
 */
package com.mitetra.android.dailyexpenses.utils

import android.content.Context
import android.net.ConnectivityManager
import com.mitetra.android.dailyexpenses.BaseApplication

object NetworkReachability {

    // True when the device has a connected network
    fun isNetworkAvailable(): Boolean {
        val manager = BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the safe call gives null, which is not equal to true, so the
        // result is false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
