/*
 * Runs the home list screen. It creates ListViewModel, observes its apps, items and error
 * LiveData, and builds a three-tab ViewPager once both lists have arrived. It also loads a banner
 * and an interstitial that is shown before opening an item's detail. Two flags gate configureTabs:
 * each observer calls it after setting its own flag, and it returns early until both are set, so
 * whichever list arrives second builds the pager. An empty item list shows a retry Snackbar
 * instead. An item click stores its extras in detailParams, then either shows the interstitial,
 * whose close callback opens DetailActivity, or opens the detail screen directly.
 */
package com.garvinix.template.views.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.garvinix.template.R;
import com.garvinix.template.domain.app.App;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.util.RateUtils;
import com.garvinix.template.views.BaseFragment;
import com.garvinix.template.views.SupportFragment;
import com.garvinix.template.views.detail.DetailActivity;
import com.garvinix.template.views.moreapps.MoreAppsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFragment extends BaseFragment implements SupportFragment {

    private Bundle detailParams;
    private ListViewModel viewModel;
    private InterstitialAd interstitialAd;
    /**
     * Both lists start empty rather than null, and the observers replace them only with non-null
     * lists, so size checks and the adapter never see null.
     */
    private List<Item> items = Collections.emptyList();
    private List<App> apps = Collections.emptyList();
    /**
     * Each flag is set on any delivery, even a null list, so a failed apps fetch, which arrives as
     * an empty list, still lets the tabs build.
     */
    private Boolean itemsAlreadyFetched = false;
    private Boolean appsAlreadyFetched = false;

    public static ListFragment newInstance() {
        return new ListFragment();
    }

    public ListFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<>();
        params.put("ListView", "na");
        trackEvent("UserNavigation", params);
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    protected void configureModel() {
        // The app id, category and language are read from string resources and handed to the
        // ViewModel's fetches.
        viewModel = new ListViewModel(getContext(), getString(R.string.app_uniq), getString(R.string.app_category), getString(R.string.app_language));

        // The fragment is the lifecycle owner, and the observers are attached before onViewStart
        // starts the fetch below.
        viewModel.getMoreAppsList().observe(this, new Observer<List<App>>() {
            @Override
            public void onChanged(List<App> moreApps) {
                appsAlreadyFetched = true;
                if(moreApps != null){
                    apps = moreApps;
                }
                showMoreApps();
            }
        });

        viewModel.getItemsList().observe(this, new Observer<List<Item>>() {
            @Override
            public void onChanged(List<Item> items) {
                itemsAlreadyFetched = true;
                // A null delivery keeps the previous list but still counts as fetched.
                if(items != null){
                    ListFragment.this.items = items;
                }
                showItems();
            }
        });

        viewModel.getError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean error) {
                // fetchData posts false at the start of every fetch and retry; only true triggers
                // the Snackbar.
                if(error){
                    showError();
                }
            }
        });

        viewModel.onViewStart();

    }

    @Override
    protected void configureView(View view) {
        // configureTabs returns at once here unless both lists have already arrived, for example
        // when the view is recreated after the flags were set.
        configureTabs(view);
        configureAds(view);
        configureRateDialog();
    }

    @Override
    protected String getTitle() {
        if(getContext() != null){
            // getResources needs an attached fragment, so an empty title is returned when there is
            // no context.
            return getResources().getString(R.string.app_name);
        }else{
            return "";
        }

    }

    private void configureAds(View view){
        loadBanner(view);
        loadInterstitial();
    }

    private void loadBanner(View view){
        AdView adView = view.findViewById(R.id.adView);
        adView.loadAd(getAdBuilder());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Map<String, String> params = new HashMap<>();
                params.put("Ad Format", "Banner");
                // A "Banner" ad-view event is sent each time the banner finishes loading.
                trackEvent("Ad views", params);
            }
        });
    }

    private void loadInterstitial(){
        // A new InterstitialAd replaces the field each time; onAdClosed calls this method again,
        // so every shown ad is followed by a fresh one loading.
        interstitialAd = new InterstitialAd(this.getContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                Map<String, String> params = new HashMap<>();
                params.put("Ad Format", "Interstitial Home");
                trackEvent("Ad views", params);
            }

            @Override
            public void onAdClosed() {
                // detailParams was set by the item click before show(), so it is filled by the
                // time the ad closes.
                goToDetailActivity();
                loadInterstitial();
            }
        });
        interstitialAd.loadAd(getAdBuilder());
    }


    private void configureRateDialog(){
        RateUtils.show(this);
    }

    private void configureTabs(View view){
        // Runs only after both observers have fired; until then the loading spinner stays up.
        if(!itemsAlreadyFetched || !appsAlreadyFetched){
            return;
        }
        //Show Data or error
        hideSpinner();


        final ViewPager viewPager = view.findViewById(R.id.pager);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);

        // The title order fixes the tab index used for the icons below, for the position given to
        // TabFragment, and for AppUtils.sortItems.
        List<String> titles = Arrays.asList(getString(R.string.tab_recent), getString(R.string.tab_views), getString(R.string.tab_likes));
        // The adapter captures the current apps and items; a later configureTabs call, such as
        // after a retry, builds a new adapter with the new lists.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), titles, apps, items,new TabFragment.OnItemInTabClickListener() {
            @Override
            public void onItemClick(int sortBy, Item item, int position) {
                detailParams = new Bundle();
                detailParams.putString("extra_item_id", item.id);
                detailParams.putInt("extra_item_position", position);
                detailParams.putInt("extra_tab", sortBy);

                // Either way detailParams was just filled; without a loaded ad the detail screen
                // opens at once instead of after the ad closes.
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {
                    goToDetailActivity();
                }
            }

            @Override
            public void onAppClick(int sortBy, App app) {
                // Removes the store-page URL prefix so the remaining app id can be used as the
                // event's parameter key.
                String appId = app.link.replace("https://play.google.com/store/apps/details?id=", "");
                Map<String, String> params = new HashMap<>();
                params.put(appId, "0");
                // The tab index is put into the event name, so clicks are counted per tab.
                trackEvent("CrossPromotion::2::" + sortBy, params);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            }

            @Override
            public void onMoreAppsClicks(int sortBy) {
                trackEvent("CrossPromotion::3::floatingbutton", null);
                startActivity(new Intent(getContext(), MoreAppsActivity.class));
            }
        });
        viewPager.setAdapter(adapter);

        // A later run, such as after a retry, replaces the listeners of the run before.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_recent);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_views);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_likes);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                //Nothing to Do
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While a page is being dragged or settling, the grid is swapped for the loader
                // and spinner; the idle state swaps them back.
                switch(state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        showGrid();
                        hideSpinner();
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                    case ViewPager.SCROLL_STATE_SETTLING:
                        hideGrid();
                        showSpinner();
                        break;
                }
            }
        });

        // The pager opens on the second tab, index 1, whose title is tab_views.
        viewPager.setCurrentItem(1);
    }

    private void showItems(){
        // An empty item list is treated like a failed fetch, so the user gets the retry Snackbar
        // instead of empty tabs.
        if(items.size() == 0){
            showError();
            return;
        }

        configureTabs(getView());
    }

    private void showMoreApps(){
        configureTabs(getView());
    }

    private void showError(){
        hideSpinner();
        // The Snackbar stays until it is acted on; retry shows the spinner and refetches, and the
        // results come back through the same observers.
        Snackbar.make(getView(), getString(R.string.error_fetching_data), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .setAction(getString(R.string.action_retry_fetching_data), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSpinner();
                        viewModel.userRequestsRetry();
                    }
                }).show();

    }

    private void hideSpinner(){
        // If the fragment has no view any more, it falls back to goToSplashView instead of
        // touching the layout; the three helpers below follow the same pattern.
        if(getView() == null){
            goToSplashView();
            return;
        }

        getView().findViewById(R.id.loading).setVisibility(View.GONE);
    }

    private void showSpinner(){
        if(getView() == null){
            goToSplashView();
            return;
        }

        getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    private void hideGrid(){
        if(getView() == null){
            goToSplashView();
            return;
        }

        // Hiding the grid means making pager_loader visible; showGrid sets it back to GONE.
        getView().findViewById(R.id.pager_loader).setVisibility(View.VISIBLE);
    }

    private void showGrid(){
        if(getView() == null){
            goToSplashView();
            return;
        }

        getView().findViewById(R.id.pager_loader).setVisibility(View.GONE);
    }

    private void goToDetailActivity(){
        Intent intent = new Intent(getContext(), DetailActivity.class);
        // The extras are the item id, its position and the tab index, all set in onItemClick.
        intent.putExtras(detailParams);
        startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
