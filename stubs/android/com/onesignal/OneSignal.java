// Stand-in for the OneSignal 3 push SDK, which no registry here serves: there is no push server,
// so it only keeps the subscription that setSubscription sets, in the app's preferences, as the
// SDK keeps it across starts. A new install is subscribed.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    private static SharedPreferences preferences;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static void setSubscription(boolean enable) {
        preferences.edit().putBoolean("subscribed", enable).apply();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(preferences.getBoolean("subscribed", true));
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            preferences = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        }
    }

    public static class OSPermissionSubscriptionState {
        private final OSSubscriptionState subscriptionStatus;

        OSPermissionSubscriptionState(boolean subscribed) {
            subscriptionStatus = new OSSubscriptionState(subscribed);
        }

        public OSSubscriptionState getSubscriptionStatus() {
            return subscriptionStatus;
        }
    }

    public static class OSSubscriptionState {
        private final boolean subscribed;

        OSSubscriptionState(boolean subscribed) {
            this.subscribed = subscribed;
        }

        public boolean getSubscribed() {
            return subscribed;
        }
    }
}
