/*
 * Creates the shared Preferences at app start, then starts push, analytics and ad SDKs.
 */
@file:JvmName("AppDelegateKt")

package com.garvinix.template

import androidx.multidex.MultiDexApplication

val prefs: Preferences by lazy {
    AppDelegate.prefs!!
}

class AppDelegate : MultiDexApplication() {
    override fun onCreate() {
        // Set first, because the lazy top-level prefs fails on null.
        prefs = Preferences(applicationContext)
        super.onCreate()

        AppDependencies.init(applicationContext).start(SDK.PUSHNOTS).start(SDK.ANALYTICS)
            .start(SDK.ADS)
    }

    companion object {
        var prefs: Preferences? = null

    }
}
