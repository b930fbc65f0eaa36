/*
 * Static helpers shared across the app: a connectivity check and a one-second TCP probe of the API
 * host, in-place item sorting, ad requests that follow the stored consent choice, and stat
 * formatting. It also covers animation, push subscription toggles, store links with share and rate
 * intents, screen size, event logging and the consent dialog. The host probe gets its host and
 * port from the API URL in a system property. Apart from the two link formats, no fields are kept.
 */
package com.garvinix.template.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.Preferences;
import com.garvinix.template.R;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.views.BaseActivity;
import com.flurry.android.FlurryAgent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AppUtils {

    /**
     * Filled with a package name by String.format; getAppPlayStoreLink, and through it rateApp,
     * use this store-app form.
     */
    public static final String MARKET_APP = "market://details?id=%s";
    public static final String PLAY_APP = "https://play.google.com/store/apps/details?id=%s";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens a plain TCP connection to the API host and port, and try-with-resources closes it
     * right away. True means the connect finished within 1000 ms; false covers a failed name
     * lookup, a refused connection and a timeout. The call blocks, so it has to run off the main
     * thread.
     */
    public static boolean isHostAvailable() {
        String[] info = getApiAddress();
        try (Socket socket = new Socket()) {
            InetAddress address = InetAddress.getByName(info[0]);
            SocketAddress socketAddress = new InetSocketAddress(address, Integer.parseInt(info[1]));
            int timeout = 1000;
            socket.connect(socketAddress, timeout);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getApiUrl() {
        return System.getProperty("api.url", "http://203.0.113.10");
    }

    private static String[] getApiAddress() {
        String[] info = getApiUrl().split("://");

        if (info[1].contains(":")) {
            info = info[1].split(":");
        } else {
            // The first split left {scheme, rest}; moving the rest into slot 0 gives the same
            // layout as the host:port branch.
            info[0] = info[1];
            info[1] = "80";
        }
        return info;
    }

    /**
     * Sorts the given list in place, largest first, and returns the same list: 0 by timestamp, 1
     * by views, 2 by likes, 3 by shares. Any other option leaves the order unchanged.
     * Collections.sort is stable, so ties keep their earlier order.
     */
    public static List<Item> sortItems(int option, List<Item> items) {
        switch (option) {
            case 0:
                Collections.sort(items, new Comparator<Item>() {
                    @Override
                    public int compare(Item item, Item item2) {
                        // The arguments are swapped so larger values come first; timestamps 5 and
                        // 9 sort as 9, 5.
                        return Double.compare(item2.timestamp, item.timestamp);
                    }
                });
                break;
            case 1:
                Collections.sort(items, new Comparator<Item>() {
                    @Override
                    public int compare(Item item, Item item2) {
                        return Double.compare(item2.social.views, item.social.views);
                    }
                });
                break;
            case 2:
                Collections.sort(items, new Comparator<Item>() {
                    @Override
                    public int compare(Item item, Item item2) {
                        return Double.compare(item2.social.likes, item.social.likes);
                    }
                });
                break;
            case 3:
                Collections.sort(items, new Comparator<Item>() {
                    @Override
                    public int compare(Item item, Item item2) {
                        return Double.compare(item2.social.shares, item.social.shares);
                    }
                });
                break;
        }
        return items;
    }

    /**
     * Without stored consent it adds the AdMob extra "npa" = "1", which asks for non-personalised
     * ads. With consent it builds a plain request.
     */
    public static AdRequest buildAdRequest(Context context) {
        Preferences preferences = new Preferences(context);
        boolean agreeWithUserConsent = preferences.getUserAgreeConsent();
        if (!agreeWithUserConsent) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            return new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            return new AdRequest.Builder().build();
        }
    }

    /**
     * Below 10000 the value is rounded to a whole number, so 9999.6 gives "10000". Up to 10000000
     * it is shown in thousands with one decimal (25000 gives "25.0K", and exactly 10000 gives
     * "10.0K"). Above that it is shown in millions (25000000 gives "25.0M"). String.format uses
     * the default locale, so the decimal mark can be a comma.
     */
    public static String formatStat(double value) {
        if (value < 10000) {
            return String.format("%.0f", value);
        } else if (value > 10000000000000d) {
            return String.format("%.1f", (value / 10000000000000d)) + "K";
        } else if (value > 10000000) {
            return String.format("%.1f", (value / 1000000)) + "M";
        } else {
            return String.format("%.1f", (value / 1000.0)) + "K";
        }
    }

    public static int getColor(Context context, int color) {
        return context.getResources().getColor(color);
    }

    /**
     * moveTo is an absolute y position, not an offset. Over 1000 ms the view pulls back,
     * overshoots slightly with tension 0.75, then settles.
     */
    public static void translateY(float moveTo, View view) {
        view.animate()
                .y(moveTo)
                .setInterpolator(new AnticipateOvershootInterpolator(0.75f))
                .setDuration(1000)
                .start();
    }

    /**
     * Sets this device's push subscription in the OneSignal SDK; isPushNotificationOn reads the
     * same subscribed flag back.
     */
    public static void turnOnPushNotifications() {
        OneSignal.setSubscription(true);
    }

    public static void turnOffPushNotifications() {
        OneSignal.setSubscription(false);
    }

    public static boolean isPushNotificationOn() {
        return OneSignal.getPermissionSubscriptionState()
                .getSubscriptionStatus()
                .getSubscribed();
    }

    public static Uri getAppPlayStoreLink(String app) {
        return Uri.parse(String.format(MARKET_APP, app));
    }

    /**
     * Uses the device's Settings.Secure ANDROID_ID as the user id, not any account.
     */
    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getPackageId(Context context) {
        return context.getPackageName();
    }

    /**
     * Reads the default display's metrics, so the result is in pixels for the current orientation.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Sends a plain-text share through the system chooser: the body string, a blank line, then the
     * web listing link for this package. The context should be an Activity, since no new-task flag
     * is set.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = context.getString(R.string.dialog_shareapp_body) + "\n\n" +
                String.format(PLAY_APP, context.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.dialog_shareapp_title)));
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, getAppPlayStoreLink(context.getPackageName())));
    }

    public static void logEvent(String key, Map<String, String> params) {
        FlurryAgent.logEvent(key, params);
    }


    /**
     * Shows the consent dialog with HTML body text. Touching outside does not close it, but a back
     * press still cancels it and reaches cancelListener. The caller's callbacks handle the answer.
     */
    public static void showPrivacyPolicy(BaseActivity activity,
                                         MaterialDialog.SingleButtonCallback agreeCallback,
                                         DialogInterface.OnCancelListener cancelListener) {

        String content = "<p>We use device identifiers to personalise content and ads, to provide social media " +
                "features and to analyse our traffic. We also share such identifiers and other information " +
                "from your device with our advertising, analytics and push notification partners." +
                "<br/><br/>By using this app you agree with our privacy policy.";
        new MaterialDialog.Builder(activity)
                .title(R.string.dialog_userconsent_title)
                .content(Html.fromHtml(content))
                .positiveText(R.string.dialog_privacypolicy_agree)
                .positiveColor(AppUtils.getColor(activity, R.color.pink))
                .onPositive(agreeCallback)
                .neutralText(R.string.dialog_privacypolicy_notagree)
                .neutralColor(AppUtils.getColor(activity, R.color.light_gray))
                .onNeutral(agreeCallback)
                .canceledOnTouchOutside(false)
                .cancelListener(cancelListener)
                .show();
    }

}
