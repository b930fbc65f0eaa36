/*
 * Shows a rate-the-app dialog after a set number of screen visits, which are counted in
 * Preferences. Each show call either increments the stored counter or, once the counter reaches
 * MAX_SCREENS, shows the dialog, resets the counter and turns the prompt off. The dialog's buttons
 * either open the store listing or dismiss it, and both report the choice through the fragment's
 * tracking.
 */
package com.garvinix.template.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import com.garvinix.template.R
import com.garvinix.template.prefs
import com.garvinix.template.utils.AppUtils
import com.garvinix.template.views.BaseFragment

class RateUtils {
    companion object {

        val MAX_SCREENS = 5

        @JvmStatic
        fun show(fragment: BaseFragment) {
            // Once the prompt is disabled, calls return without touching the counter.
            if (!status) {
                return
            }

            val counter = counter
            // A detached fragment has no context, so the visit is not counted.
            val context = fragment.context
            if (context != null) {
                // Example: starting from 0, five calls raise the counter to 5, and the sixth call
                // shows the dialog.
                if (counter >= MAX_SCREENS) {
                    prompt(fragment, context)
                    resetCounter()
                    disablePrompt()
                } else {
                    incrementCounter(counter)
                }
            }
        }

        val status: Boolean
            get() = prefs.getRateStatus()

        /**
         * Both buttons log the same event name, told apart by the User Action value.
         */
        fun prompt(fragment: BaseFragment, context: Context) {
            MaterialDialog.Builder(context)
                .title(fragment.context!!.getString(R.string.rate_dialog_title))
                .content(R.string.rate_dialog_message)
                .positiveText(R.string.rate_dialog_ok)
                .positiveColor(AppUtils.getColor(context, R.color.colorAccent))
                .onPositive { _, _ ->
                    goToGooglePlay(context)
                    val params = HashMap<String, String>()
                    params["User Action"] = "Yes"
                    fragment.trackEvent("Rate us pop", params)
                }
                .negativeText(R.string.rate_dialog_no)
                .negativeColor(AppUtils.getColor(context, R.color.gray))
                .onNegative { dialog, _ ->
                    dialog.dismiss()
                    val params = HashMap<String, String>()
                    params["User Action"] = "No"
                    fragment.trackEvent("Rate us pop", params)
                }
                .show()
        }

        val counter: Int
            get() = prefs.getRateCounter()

        fun incrementCounter(counter: Int) {
            setCounterValue(counter + 1)
        }

        fun resetCounter() {
            setCounterValue(0)
        }

        fun disablePrompt() {
            prefs.setRateStatus(false)
        }

        fun setCounterValue(value: Int) {
            prefs.setRateCounter(value)
        }

        fun goToGooglePlay(context: Context) {
            // Builds the listing URL from this app's package id.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppUtils.getPackageId(context))))
        }
    }
}
