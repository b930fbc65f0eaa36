/*
 * Checks off the main thread whether the app's own process is in the foreground, and records the
 * opposite in Preferences as the app status flag.
 */
package com.garvinix.template

import android.app.ActivityManager
import android.content.Context
import android.os.AsyncTask

class AppStatus(private var context: Context) : AsyncTask<Void, Void, Void>() {
    private var foreground: Boolean = false

    override fun doInBackground(vararg voids: Void): Void? {
        // Any exception, including a null process list, is swallowed and leaves the stored flag
        // unchanged.
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningProcesses = am.runningAppProcesses
            // A match needs foreground importance and a process name equal to the package name,
            // ignoring case.
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && context.packageName.equals(
                        processInfo.processName,
                        ignoreCase = true
                    )
                ) {
                    foreground = true
                }
            }
            if (foreground) {
                prefs.setAppStatus(false)
            } else {
                prefs.setAppStatus(true)
            }
            foreground = false
        } catch (e: Exception) {
        }

        return null
    }
}
