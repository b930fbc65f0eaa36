/*
 * Shows the user's favourite items in a two-column grid, with a banner ad, and can put an
 * interstitial ad between a tap and the detail screen. configureModel creates the view model,
 * observes its list and error LiveData, and starts the fetch. Each list emission replaces items
 * and rebuilds the grid adapter, and an error emission of true shows a retry Snackbar. A tap
 * stores its extras in detailParams, which goToDetailActivity reads either at once or after the
 * interstitial closes. The detail screen is started with request code 1, and an OK result from it
 * fetches the list again.
 */
package com.garvinix.template.views.myfavs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.R;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.util.RateUtils;
import com.garvinix.template.views.BaseFragment;
import com.garvinix.template.views.SupportFragment;
import com.garvinix.template.views.detail.DetailActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavsFragment extends BaseFragment implements SupportFragment {

    private MyFavsViewModel viewModel;
    /**
     * Starts as an empty immutable list, so a grid built before the first fetch returns has
     * something to show. It is only ever replaced whole, never changed in place.
     */
    private List<Item> items = Collections.emptyList();
    private InterstitialAd interstitialAd;
    /**
     * Extras for the pending detail launch. The grid tap writes them, and goToDetailActivity reads
     * them, possibly later from the interstitial's onAdClosed.
     */
    private Bundle detailParams;

    public static MyFavsFragment newInstance() {
        return new MyFavsFragment();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myfavs, container, false);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one goToDetailActivity uses, so only an OK result from the
        // detail screen runs the fetch again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            viewModel.userRequestsRetry();
        }
    }

    @Override protected void configureModel() {
        viewModel = new MyFavsViewModel(getContext());

        viewModel.getMyFavsList().observe(this, items -> {
            // A null emission keeps the previous list but still hides the spinner, updates the
            // empty layout and rebuilds the grid.
            if (items != null) this.items = items;
            showItems();
        });
        viewModel.getError().observe(this, error -> {
            // Only true acts here; the view model posts false at the start of each fetch, and this
            // ignores it.
            if (error) showError();
        });

        viewModel.onViewStart();
    }

    @Override
    protected void configureView(View rootView) {
        configureGrid(rootView);
        configureRateDialog();
        configureAds(rootView);
    }

    @Override
    protected String getTitle() {
        // getString needs an attached context, so a detached fragment gets an empty title instead
        // of throwing.
        if (getContext() == null) return "";
        return getString(R.string.fragment_myfavs);
    }

    private void configureAds(View rootView) {
        loadBanner(rootView);
        loadInterstitial();
    }

    private void loadBanner(View rootView) {
        AdView mAdView = rootView.findViewById(R.id.adView);
        mAdView.loadAd(getAdBuilder());
        mAdView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                Map<String,String> params = new HashMap<>();
                params.put("Ad Format", "Banner");
                trackEvent("Ad views", params);
            }
        });
    }

    private void loadInterstitial() {
        // A new ad object is built on each load, because onAdClosed calls this again so the next
        // tap can show a fresh interstitial.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {

            @Override public void onAdLoaded() { }

            @Override public void onAdFailedToLoad(int errorCode) { }

            @Override public void onAdOpened() {
                Map<String,String> params = new HashMap<>();
                params.put("Ad Format", "Interstitial Splash");
                trackEvent("Ad views", params);
            }

            @Override public void onAdClosed() {
                // Navigation waits until the ad is dismissed and uses the detailParams stored by
                // the tap that showed it; a new ad is then requested.
                goToDetailActivity();
                loadInterstitial();
            }

        });
        interstitialAd.loadAd(getAdBuilder());
    }

    private void configureRateDialog() {
        RateUtils.show(this);
    }

    private void configureGrid(View rootView) {
        RecyclerView grid = rootView.findViewById(R.id.grid);
        // Two columns; rows grow with the number of items.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),2);
        grid.setHasFixedSize(true);
        grid.setLayoutManager(mLayoutManager);
        grid.addItemDecoration(
                new com.garvinix.template.views.moreapps.ImageAdapter.ItemOffsetDecoration(getContext(),R.dimen.item_offset));
        grid.setItemAnimator(new DefaultItemAnimator());
        loadGrid(rootView);
    }

    private void loadGrid(View rootView) {
        RecyclerView grid = rootView.findViewById(R.id.grid);
        // Each call builds a new adapter over the current items, which is how showItems refreshes
        // the grid after every emission.
        ImageAdapter adapter = new ImageAdapter(items, position -> {
            detailParams = new Bundle();
            detailParams.putInt("extra_item_position", position);
            // The position is the tapped item's index in items; the tab value is passed on
            // unchanged.
            detailParams.putInt("extra_tab", 4);
            // If no interstitial is ready, whether still loading or failed, the tap goes straight
            // to the detail screen, so a tap never waits on the ad.
            if (interstitialAd.isLoaded()) interstitialAd.show();
            else goToDetailActivity();
        });
        grid.setAdapter(adapter);
    }

    private void showItems() {
        hideSpinner();
        // The grid is rebuilt even for an empty list, so cells from a previous list do not stay
        // behind the empty layout.
        if (items.size() == 0) showEmptyLayout();
        else hideEmptyLayout();
        loadGrid(getView());
    }

    private void showEmptyLayout() {
        LinearLayout emptyLayout = getView().findViewById(R.id.emptyLayout);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmptyLayout() {
        LinearLayout emptyLayout = getView().findViewById(R.id.emptyLayout);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showError() {
        hideSpinner();
        // The indefinite length keeps the message up until it is acted on. Retry shows the spinner
        // again, and showItems or showError hides it when the next result arrives.
        Snackbar.make(getView(), getString(R.string.error_fetching_data), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .setAction(getString(R.string.action_retry_fetching_data), new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        showSpinner();
                        viewModel.userRequestsRetry();
                    }
                })
                .show();
    }

    private void hideSpinner() {
        ProgressBar loadingView = getView().findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
    }

    private void showSpinner() {
        ProgressBar loadingView = getView().findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void goToDetailActivity() {
        Intent detailIntent = new Intent(getContext(), DetailActivity.class);
        // detailParams is always set here, because both paths into this method start from a grid
        // tap.
        detailIntent.putExtras(detailParams);
        startActivityForResult(detailIntent, 1);
    }

    @Override public boolean onBackPressed() {
        // Reports the back press as not handled by this screen.
        return false;
    }

}
