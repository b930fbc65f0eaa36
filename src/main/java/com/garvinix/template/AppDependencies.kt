/*
 * Starts third-party SDKs through a chainable builder: init wraps a context, and each start call
 * dispatches on the SDK value to one private initializer. Analytics and ads are skipped unless
 * stored user consent is true, so this must run after the shared Preferences exists.
 */
package com.garvinix.template

import android.content.Context
import com.flurry.android.FlurryAgent
import com.google.android.gms.ads.MobileAds
import com.onesignal.OneSignal

class AppDependencies {

    class Builder(private val context: Context) {
        fun start(sdk: SDK): Builder {
            when (sdk) {
                SDK.PUSHNOTS -> initOneSignal(context)
                SDK.ANALYTICS -> initFlurry(context)
                SDK.ADS -> initAdmob(context)
            }
            // Returning the same builder lets start calls chain in any order.
            return this
        }
    }

    companion object {
        fun init(context: Context): Builder {
            return Builder(context)
        }

        private fun initOneSignal(context: Context) {
            OneSignal.startInit(context).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init()
        }

        private fun initFlurry(context: Context) {
            // Consent is read at call time, so granting it later does not start Flurry without
            // another start call.
            if (prefs.getUserAgreeConsent()) {
                FlurryAgent.Builder().withLogEnabled(false).withCaptureUncaughtExceptions(true)
                    .build(context, context.getString(R.string.flurry_analytics))
            }
        }

        private fun initAdmob(context: Context) {
            if (prefs.getUserAgreeConsent()) {
                MobileAds.initialize(context)
            }
        }

    }
}
