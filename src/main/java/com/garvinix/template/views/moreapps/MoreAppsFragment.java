/*
 * Shows a two-column grid of other apps fetched by MoreAppsViewModel, along with a banner ad and a
 * rate prompt. configureModel creates the view model, observes its app list and error flag, and
 * starts the fetch. A new list rebuilds the grid. An error shows an indefinite snackbar whose
 * retry action shows the spinner and fetches again. Tapping an app logs an event and opens its
 * link. Showing or hiding the spinner with no view sends the user to the splash view instead.
 */
package com.garvinix.template.views.moreapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.R;
import com.garvinix.template.domain.app.App;
import com.garvinix.template.util.RateUtils;
import com.garvinix.template.views.BaseFragment;
import com.garvinix.template.views.SupportFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * More apps fragment
 */

public class MoreAppsFragment extends BaseFragment implements SupportFragment {

    /**
     * Starts empty so the grid can be built safely before any data arrives.
     */
    private List<App> apps = Collections.emptyList();
    private MoreAppsViewModel viewModel;

    public MoreAppsFragment() {
    }

    public static MoreAppsFragment newInstance() {
        return new MoreAppsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Map<String, String> params = new HashMap<>();
        params.put("FreeAppsView","na");
        // Logs one navigation event each time the view is created, not once per fragment.
        trackEvent("UserNavigation", params);
        return inflater.inflate(R.layout.fragment_moreapps, container, false);
    }

    @Override
    protected void configureModel() {
        final String category = getString(R.string.app_category);
        final String language = getString(R.string.app_language);
        viewModel = new MoreAppsViewModel(getContext(), category, language);
        viewModel.getMoreAppsList().observe(this, new Observer<List<App>>() {
            @Override
            public void onChanged(List<App> appList) {
                // A null list keeps the previous apps, but the grid is still rebuilt and the
                // spinner hidden.
                if (appList != null) {
                    apps = appList;
                }
                showMoreApps();
            }
        });
        viewModel.getError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isError) {
                // The view model posts false before every fetch, so only true values open the
                // snackbar.
                if (isError) {
                    showError();
                }
            }
        });
        viewModel.onViewStart();
    }

    @Override
    protected void configureView(View v) {
        configureRateDialog();
        configureAds(v);
    }

    @Override
    protected String getTitle() {
        Context context = getContext();
        // getString needs an attached fragment, so an empty title is returned when there is no
        // context.
        return (context == null) ? "" : getString(R.string.fragment_moreapps);
    }

    private void configureAds(View v) {
        final AdView mAdView = v.findViewById(R.id.adView);
        mAdView.loadAd(getAdBuilder());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Map<String, String> params = new HashMap<>();
                params.put("Ad Format","Banner");
                // Logged only when a banner actually loads, not for each load request.
                trackEvent("Ad views", params);
            }
        });
    }

    private void configureRateDialog() {
        RateUtils.show(this);
    }

    private void configureGrid(View v) {
        hideSpinner();
        final RecyclerView grid = v.findViewById(R.id.grid);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        grid.setHasFixedSize(true);
        grid.setLayoutManager(layoutManager);
        grid.addItemDecoration(new ImageAdapter.ItemOffsetDecoration(getContext(), R.dimen.item_offset));
        grid.setItemAnimator(new DefaultItemAnimator());
        // The click handler reads apps at click time, so it uses the list this grid was built from
        // unless a later update replaced it.
        ImageAdapter adapter = new ImageAdapter(apps, new ImageAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(int pos) {
                App app = apps.get(pos);
                // Removing the Play Store prefix leaves the package id as the event key, with the
                // position as its value. A link in any other form is logged whole.
                String code = app.link.replace("https://play.google.com/store/apps/details?id=", "");
                Map<String, String> params = new HashMap<>();
                params.put(code,""+pos);
                trackEvent("CrossPromotion::1", params);
                // Opens the link with whatever app handles it, usually the store.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            }
        });
        grid.setAdapter(adapter);
    }

    private void showMoreApps() {
        // Rebuilds the whole grid, including a new adapter, for each update.
        configureGrid(getView());
    }

    private void showError() {
        hideSpinner();
        Snackbar
                .make(getView(), getString(R.string.error_fetching_data), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .setAction(getString(R.string.action_retry_fetching_data), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSpinner();
                        // The retry resets the error flag and fetches again, and the result
                        // returns through the same observers.
                        viewModel.userRequestsRetry();
                    }
                }).show();
    }

    private void hideSpinner() {
        if (getView() == null) {
            // With no view there is no spinner to change, so the user is sent to the splash view.
            goToSplashView();
        } else {
            View spinner = getView().findViewById(R.id.loading);
            spinner.setVisibility(View.GONE);
        }
    }

    private void showSpinner() {
        if (getView() == null) {
            goToSplashView();
        } else {
            View spinner = getView().findViewById(R.id.loading);
            spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }
}
