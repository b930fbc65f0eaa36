/*
 * Wraps one private SharedPreferences file with typed getters and setters, one pair per key. Each
 * getter returns a fixed default until its matching setter has run. Each setter commits with
 * apply, so the new value is visible in memory at once while the disk write happens in the
 * background.
 */
package com.garvinix.template

import android.content.Context
import android.content.SharedPreferences

class Preferences(context: Context) {

    val PREFS_FILENAME = "com.thefeedscloud.prefs"
    val APP_FIRST_TIME_OPENED = "first_time_app_opened"
    val SHOW_CONSENT_POPUP_TO_USER = "show_consent_popup_to_user"
    val USER_AGREE_CONSENT = "user_agree_consent"
    val APP_STATUS = "app_status_restart"
    val RATE_DIALOG_STATUS = "rateus_dialog_status"
    val RATE_DIALOG_COUNTER = "rateus_dialog_counter"
    val GAME_AD_COUNTER = "game_ad_counter"
    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    fun getAppStatus(): Boolean {
        // Defaults to false before AppStatus has ever written it.
        return prefs.getBoolean(APP_STATUS, false)
    }

    fun setAppStatus(value: Boolean) {
        prefs.edit().putBoolean(APP_STATUS, value).apply()
    }

    fun getRateStatus(): Boolean {
        // Defaults to true, so RateUtils keeps counting until it disables the prompt.
        return prefs.getBoolean(RATE_DIALOG_STATUS, true)
    }

    fun setRateStatus(value: Boolean) {
        prefs.edit().putBoolean(RATE_DIALOG_STATUS, value).apply()
    }

    fun getRateCounter(): Int {
        return prefs.getInt(RATE_DIALOG_COUNTER, 0)
    }

    fun setRateCounter(value: Int) {
        prefs.edit().putInt(RATE_DIALOG_COUNTER, value).apply()
    }

    fun getAppFirstTimeOpened(): Boolean {
        // Defaults to true until something records the first open.
        return prefs.getBoolean(APP_FIRST_TIME_OPENED, true)
    }

    fun setAppFirstTimeOpened(value: Boolean) {
        prefs.edit().putBoolean(APP_FIRST_TIME_OPENED, value).apply()
    }

    fun getShowConsentPopupToUser(): Boolean {
        return prefs.getBoolean(SHOW_CONSENT_POPUP_TO_USER, true)
    }

    fun setShowConsentPopupToUser(value: Boolean) {
        prefs.edit().putBoolean(SHOW_CONSENT_POPUP_TO_USER, value).apply()
    }

    fun getUserAgreeConsent(): Boolean {
        // Defaults to false, so analytics and ads stay off until consent is stored.
        return prefs.getBoolean(USER_AGREE_CONSENT, false)
    }

    fun setUserAgreeConsent(value: Boolean) {
        prefs.edit().putBoolean(USER_AGREE_CONSENT, value).apply()
    }

    fun getGameAdCounter(): Int {
        return prefs.getInt(GAME_AD_COUNTER, 0)
    }

    fun setGameAdCounter(value: Int) {
        prefs.edit().putInt(GAME_AD_COUNTER, value).apply()
    }
}
