/*
 * Settings screen with a push-notification toggle, share and rate rows, a privacy-policy dialog
 * and a banner ad. configureModel creates the view model, observes the stored notification state
 * and asks it to publish that state; each emission sets the toggle. The toggle listener stores and
 * tracks only user changes, because setChecked from the observer fires the same listener with the
 * already stored value. Share and rate are handed to the view model. The policy row opens a dialog
 * whose decline button opens the policy web page.
 */
package com.garvinix.template.views.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.R;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.views.BaseFragment;
import com.garvinix.template.views.SupportFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends BaseFragment implements SupportFragment {

    /**
     * Page opened by the dialog's decline button.
     */
    private final String POLICY_WEB = "https://policy.example";
    private SettingsViewModel viewModel;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override protected void configureModel() {
        viewModel = new SettingsViewModel(getContext());

        // Each emission moves the toggle, which fires its change listener; the guard in that
        // listener stops the value from being written back.
        viewModel.getNotificationsStatus().observe(this, enabled -> {
            configureNotificationsState(enabled);
        });

        // Publishes the stored state so the toggle starts out matching it.
        viewModel.onViewStart();

    }

    @Override
    protected void configureView(View rootView) {
        configureOptions(rootView);
        configureAds(rootView);
    }

    @Override
    protected String getTitle() {
        // getString needs an attached context, so a detached fragment gets an empty title.
        if (getContext() == null) return "";
        return getString(R.string.fragment_settings);
    }

    private void configureAds(View rootView) {
        AdView mAdView = rootView.findViewById(R.id.adView);
        mAdView.loadAd(getAdBuilder());
        // A loaded banner is tracked as an "Ad views" event with format Banner, the same event the
        // favourites screen sends.
        mAdView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                Map<String,String> params = new HashMap<>();
                params.put("Ad Format", "Banner");
                trackEvent("Ad views", params);
            }
        });
    }

    private void configureOptions(View rootView) {
        ToggleButton toggleNotifications =
                rootView.findViewById(R.id.toggleNotifications);
        RelativeLayout optionShareApp = rootView.findViewById(R.id.option_shareapp);
        RelativeLayout optionRateApp = rootView.findViewById(R.id.option_rateapp);
        RelativeLayout optionPolicy = rootView.findViewById(R.id.option_policy);

        toggleNotifications.setOnCheckedChangeListener((compoundButton, enabled) -> {
            // configureNotificationsState only shows the stored state: nothing to store or track.
            if (enabled == AppUtils.isPushNotificationOn()) return;
            viewModel.updateNotifications(enabled);
            Map<String,String> params = new HashMap<>();
            // The choice is sent as the parameter key, "daily" for on and "none" for off, with a
            // fixed value.
            params.put((enabled ? "daily" : "none"), "na");
            trackEvent("Notifications", params);
        });

        optionShareApp.setOnClickListener(view -> {
            viewModel.shareApp();
        });

        optionRateApp.setOnClickListener(view -> {
            viewModel.rateApp();
        });

        optionPolicy.setOnClickListener(view -> {
            showDialog();
        });
    }

    private void configureNotificationsState(Boolean enabled) {
        ToggleButton toggleNotifications =
                getView().findViewById(R.id.toggleNotifications);
        // setChecked fires the change listener only when the checked state actually changes.
        toggleNotifications.setChecked(enabled);
    }

    private void showDialog() {
        // Html.fromHtml renders the paragraph and line breaks in the dialog text.
        new MaterialDialog.Builder(getContext())
                .title(R.string.fragment_policy)
                .content(Html.fromHtml("<p>We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our advertising, analytics and push notification partners.<br/><br/>By using this app you agree with our privacy policy."))
                .positiveText(R.string.button_privacypolicy_agree)
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Agreeing only closes the dialog; no choice is stored.
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.button_privacypolicy_notagree)
                .negativeColor(getResources().getColor(R.color.gray))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Declining opens the policy page through ACTION_VIEW, in whatever app
                        // handles the URL.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(POLICY_WEB));
                        startActivity(i);
                    }
                })
                .canceledOnTouchOutside(true)
                .cancelable(true)
                .show();
    }

    @Override public boolean onBackPressed() {
        // Reports the back press as not handled by this screen.
        return false;
    }

}
