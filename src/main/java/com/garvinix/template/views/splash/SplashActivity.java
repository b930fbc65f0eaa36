/*
 * Runs the splash screen. configureView wires the enter button, requests an interstitial ad and
 * loads a remote page into a web view, while configureModel observes a SplashViewModel. The
 * consent flag decides whether the user sees the consent dialog and enter button or waits for the
 * ad. Closing the ad, or pressing enter when no ad is loaded, starts MainDrawerActivity. Image
 * lists feed an auto-advancing slider driven by a Timer, which onDestroy cancels.
 */
package com.garvinix.template.views.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.R;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.views.BaseActivity;
import com.garvinix.template.views.MainDrawerActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    private NonSwipeableViewPager pager;
    /**
     * Static, so the slider position persists across instances of this activity. It holds the next
     * page to show and wraps to 0 once it equals the page count.
     */
    private static int currentPage = 0;

    private InterstitialAd interstitialAd;
    private SplashViewModel viewModel;
    /**
     * Starts empty, so a null list from the view model leaves the slider with no pages instead of
     * a null list.
     */
    private List<String> images = Collections.emptyList();
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_splash);
        Map<String, String> params = new HashMap<>();
        params.put("SplashView", "na");
        trackEvent("UserNavigation", params);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void configureView() {
        getSupportActionBar().hide();
        configureEnterButton();
        configureAds();
        configureWebView();
    }

    @Override
    public void configureModel() {
        viewModel = new SplashViewModel(this);
        // True shows the consent dialog and reveals the enter button. False waits for the
        // interstitial and shows it, and closing that ad opens the main screen.
        viewModel.getShowUserConsentPopup().observe(this, popup -> {
            if (popup) {
                showUserConsentPopUp();
                showEnterButton();
            } else {
                checkAdIsLoaded();
            }
        });
        viewModel.getImageList().observe(this, list -> {
            if (list != null) {
                this.images = list;
            }
            // Each new list rebuilds the adapter and restarts the auto-slide timer.
            configureSlider();
            initSlider();
        });
        viewModel.onViewStart();
    }

    private void configureEnterButton() {
        Button buttonEnter = findViewById(R.id.buttonEnter);
        buttonEnter.setOnClickListener(view -> {
            // Showing the ad defers navigation to onAdClosed; without a loaded ad the user goes
            // straight on.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                goToMainActivity();
            }
        });
    }

    private void configureAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                Map<String, String> params = new HashMap<>();
                params.put("Ad Format", "Interstitial Splash");
                SplashActivity.this.trackEvent("Ad views", params);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Reveals the enter button, whose click skips the ad when none is loaded.
                SplashActivity.this.showEnterButton();
            }

            @Override
            public void onAdClosed() {
                SplashActivity.this.goToMainActivity();
            }
        });
        interstitialAd.loadAd(getAdBuilder());
    }

    private void configureSlider() {
        pager = findViewById(R.id.pagerSlidingImages);
        pager.setAdapter(new SlidingImageAdapter(this, images));
    }

    private void configureWebView() {
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.loadUrl("https://splash-host.example?device=android&activity=splash");
    }

    @Override
    public void onBackPressed() {
        RelativeLayout layout = findViewById(R.id.webviewLayout);
        // The web view layout becomes visible when the user denies consent. Back hides it and asks
        // the view model to check consent again, which republishes the popup flag.
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.INVISIBLE);
            viewModel.showUserConsent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-checks every 1000 ms through a Handler until the ad is loaded, then shows it.
     */
    private void checkAdIsLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        checkAdIsLoaded();
                    }
                }
            }, 1000);
        }
    }

    private void initSlider() {
        final int numPages = images.size();

        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // With 3 images the pager shows 0, 1 and 2, then the counter reaches 3, resets,
                // and shows 0 again.
                if (currentPage == numPages) {
                    currentPage = 0;
                }
                pager.setCurrentItem(currentPage++, true);
            }
        };

        // Cancelling any earlier timer stops repeated list updates from running several slide
        // loops at once.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the page change is posted to the
                // Handler created on the thread that called initSlider.
                handler.post(update);
            }
        }, 3000, 3000);

    }

    private void showUserConsentPopUp() {
        AppUtils.showPrivacyPolicy(this, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                Map<String, String> params = new HashMap<>();
                // POSITIVE records acceptance. NEUTRAL records denial and shows the web view
                // layout. Any other button only logs the event with empty params before the dialog
                // is dismissed.
                switch (which.name()) {
                    case "POSITIVE":
                        params.put("Action", "Accept");
                        viewModel.userUpdateConsentPreference(true);
                        break;
                    case "NEUTRAL":
                        params.put("Action", "Deny");
                        viewModel.userUpdateConsentPreference(false);
                        RelativeLayout layout = findViewById(R.id.webviewLayout);
                        layout.setVisibility(View.VISIBLE);
                        break;
                }
                trackEvent("User Consent", params);
                dialog.dismiss();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog closes the splash screen.
                finish();
            }
        });
    }

    private void showEnterButton() {
        Button buttonEnter = findViewById(R.id.buttonEnter);
        ProgressBar progressBar = findViewById(R.id.loading);
        buttonEnter.setVisibility(View.VISIBLE);
        // Passes a distance 100 greater than the screen height to AppUtils.translateY for the
        // progress bar.
        AppUtils.translateY(AppUtils.getScreenHeight(this) + 100, progressBar);
    }

    private void goToMainActivity() {
        Intent intent = new Intent(this, MainDrawerActivity.class);
        startActivity(intent);
    }
}
