/*
 * Keeps the running Application object in a companion property, assigned in onCreate, so code
 * without a Context can still reach it.
 */
package com.mitetra.android.dailyexpenses

import android.app.Application
import android.content.Context

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this@BaseApplication
    }

    companion object {
        @get:Synchronized
        lateinit var instance: BaseApplication
        var context: Context? = null
    }
}
