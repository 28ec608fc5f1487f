/*
 * Sets appContext in onCreate, which runs before any activity starts, so it stays null only until
 * the application is created.
 */
package com.norlevel.agent.utils

import android.app.Application
import android.content.Context

/**
 * The application: holds the context that RechargePrefs and ApiClient read.
 */
class App : Application() {

    companion object {
        @JvmStatic
        var appContext: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
    }
}
