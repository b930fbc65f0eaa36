/*
 * Full-screen pager over a list of items, opened at the position and tab passed as intent extras.
 * configureModel builds a DetailViewModel and observes its item list, load error and image-action
 * error. Each list update re-sorts the items and rebuilds the pager, which records a view and
 * refreshes the like icon and stats for the current page. Like, share, download and wallpaper
 * buttons act on items.get(itemPosition) through the model; share and download need storage
 * permission and resume after the permission result. The floating button opens the editor and arms
 * an interstitial for the next resume.
 */
package com.garvinix.template.views.detail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.R;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.utils.ImageUtils;
import com.garvinix.template.views.BaseActivity;
import com.garvinix.template.views.editor.EditImageActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailActivity extends BaseActivity {

  private DetailViewModel viewModel;

  /**
   * Starts empty so that every click handler, each of which checks items.size() against
   * itemPosition, does nothing before the first load.
   */
  private List<Item> items = Collections.emptyList();
  /**
   * Index of the page shown. It is set from the intent extra, then from each page selection, and
   * every button action reads it.
   */
  private int itemPosition;
  /**
   * Tab value from the intent. It is passed to the model and to AppUtils.sortItems, and the value
   * 4 also enables the result path in the like button.
   */
  private int sortBy;
  private InterstitialAd interstitialAd;
  /**
   * Set when the editor opens and cleared once the interstitial shows, so the ad appears at most
   * once per trip to the editor.
   */
  private boolean needToShowInterstitial;
  /**
   * Records which action is waiting on the storage permission: 1 for share, 2 for download, 0 for
   * none. isPermissionGranted reads it after the system dialog closes.
   */
  private int action = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The base onCreate sets the layout and runs configureView before configureModel, so the views
    // exist before any observer can fire.
    super.onCreate(savedInstanceState, R.layout.activity_detail);
    Map<String, String> params = new HashMap<>();
    params.put("DetailView", "na");
    trackEvent("UserNavigation", params);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on return from the editor. If the ad has not finished loading, the flag stays set and
    // the check repeats on the next resume.
    if (needToShowInterstitial && interstitialAd.isLoaded()) {
      interstitialAd.show();
      needToShowInterstitial = false;
    }
  }

  @Override
  public void configureView() {
    // The default action bar is hidden; the like, share, download and wallpaper buttons in the
    // layout act as the toolbar.
    getSupportActionBar().hide();
    configureActionBar();
    configureTextViews();
    configureFloatingButton();
    configureAds();
  }

  @Override
  public void configureModel() {

    Bundle extras = getIntent().getExtras();
    // getExtras must be non-null. Both keys are read as ints, which default to 0 when absent.
    itemPosition = extras.getInt("extra_item_position");
    sortBy = extras.getInt("extra_tab");

    viewModel = new DetailViewModel(this,getString(R.string.app_uniq), sortBy);

    viewModel.getItemsList().observe(this, new Observer<List<Item>>() {
      @Override
      public void onChanged(@Nullable final List<Item> items) {
        // A null list keeps the previous items, but showItems still runs and rebuilds the pager
        // from them.
        if (items != null) DetailActivity.this.items = AppUtils.sortItems(sortBy, items);
        showItems();
      }
    });

    viewModel.getViewError().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean hasError) {
        if (hasError) showError();
      }
    });

    viewModel.getBitmapError().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean hasError) {
        if (hasError) showErrorToast();
      }
    });

    // Starts both fetches; the results arrive later through the observers above.
    viewModel.onViewStart();
  }

  private void updateView(){
    // Records a view on every call, so a view is counted on the first display and on every page
    // change.
    viewModel.addView(items.get(itemPosition));
    configureLikeIconButton(false);
    configureStats();
  }

  private void showItems() {
    configureAdapter();
  }

  private void showError() {
    hideSpinner();
    // The indefinite snackbar stays until the user taps retry. Retry shows the spinner and
    // refetches, and the next list update rebuilds the pager.
    Snackbar.make(findViewById(R.id.activity_detail), getString(R.string.error_fetching_data),
        Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.colorAccent))
        .setAction(getString(R.string.action_retry_fetching_data), new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showSpinner();
            viewModel.userRequestsRetry();
          }
        })
        .show();
  }

  private void showErrorToast() {
    showMessageInScreen(getString(R.string.toast_error_image_action));
  }

  private void configureAdapter() {
    // With no items the spinner stays visible and no pager is set. updateView is skipped here
    // because items.get would fail on an empty list.
    if (items.size() == 0) return;
    updateView();
    hideSpinner();
    //adapter instance
    FragmentStatePagerAdapter pagerAdapter =
        new ImageAdapter(getSupportFragmentManager(), items);
    //view pager
    ViewPager mViewPager = findViewById(R.id.pager);
    // A new adapter is built on each list update, so the pager always shows the latest sorted
    // list.
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.setCurrentItem(itemPosition);
    // configureAdapter runs on every list update, so old listeners are cleared first. This keeps
    // one listener, and one view count, per page change.
    mViewPager.clearOnPageChangeListeners();
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        itemPosition = position;
        updateView();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  private void configureActionBar() {
    Typeface iconFont = Typeface.createFromAsset(getAssets(), "feedsfont.ttf");
    TextView likeIcon = findViewById(R.id.likeIconButton);
    TextView shareIcon = findViewById(R.id.shareIconButton);
    TextView downloadIcon = findViewById(R.id.downloadIconButton);
    TextView setAsWallpaperIcon = findViewById(R.id.setwallpaperIconButton);
    likeIcon.setTypeface(iconFont);
    shareIcon.setTypeface(iconFont);
    downloadIcon.setTypeface(iconFont);
    setAsWallpaperIcon.setTypeface(iconFont);

    likeIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Ignores taps until the list holds the current position.
        if (items.size() <= itemPosition) return;
        // When sortBy is 4, the calling activity receives RESULT_OK when this activity finishes.
        if (sortBy == 4) {
          Intent returnIntent = new Intent();
          setResult(RESULT_OK, returnIntent);
        }
        // addLike toggles the like: it adds one if absent and removes it otherwise.
        // configureLikeIconButton then reads the updated state and shows a toast only for a new
        // like.
        viewModel.addLike(items.get(itemPosition));
        configureLikeIconButton(true);
      }
    });

    shareIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (items.size() <= itemPosition) return;
        Map<String, String> params = new HashMap<>();
        action = 1;
        // If the permission is missing, this returns false and the request dialog opens. action
        // then lets onRequestPermissionsResult run shareImage after a grant. The event is tracked
        // either way.
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) shareImage();
        params.put("share post", "na");
        trackEvent("Post interactions", params);
      }
    });

    downloadIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (items.size() <= itemPosition) return;
        Map<String, String> params = new HashMap<>();
        action = 2;
        // Same deferral as share: downloadImage runs now if permission is held, otherwise after a
        // grant through action 2.
        if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) downloadImage();
        params.put("download", "na");
        trackEvent("Post interactions", params);
      }
    });

    final Context context = this;
    setAsWallpaperIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (items.size() <= itemPosition) return;
        final Map<String, String> params = new HashMap<>();
        new MaterialDialog.Builder(context)
            .title(R.string.dialog_set_wallpaper_title)
            .content(R.string.dialog_set_wallpaper_message)
            .positiveText(R.string.dialog_positive_button)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
              @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // items and itemPosition are read when the user confirms, not when the dialog
                // opened.
                viewModel.setPhotoAsWallpaper(items.get(itemPosition).info.url);
                // The toast shows before the bitmap has loaded. A later failure arrives separately
                // through getBitmapError as an error toast.
                showMessageInScreen(getString(R.string.toast_set_wallpaper));
                params.put("set as wall paper", "na");
                trackEvent("Post interactions", params);
              }
            })
            .negativeText(R.string.dialog_negative_button)
            .onNegative(new MaterialDialog.SingleButtonCallback() {
              @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
              }
            })
            .show();
      }
    });
  }

  private void configureAds() {
    AdView mAdView = findViewById(R.id.adView);
    mAdView.loadAd(getAdBuilder());
    // Every banner load, refreshes included, sends an Ad views event.
    mAdView.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {
        Map<String, String> params = new HashMap<>();
        params.put("Ad Format", "Banner");
        trackEvent("Ad views", params);
      }
    });

    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {
        super.onAdLoaded();
      }

      @Override public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
      }

      @Override public void onAdOpened() {
        super.onAdOpened();
        Map<String, String> params = new HashMap<>();
        params.put("Ad Format", "Interstitial Detail Editor");
        trackEvent("Ad views", params);
      }

      @Override public void onAdClosed() {
        super.onAdClosed();

      }
    });
    // Loaded once per activity. onResume shows the ad only if this load has completed.
    interstitialAd.loadAd(getAdBuilder());
  }

  private void configureTextViews() {
    Typeface iconFont = Typeface.createFromAsset(getAssets(), "feedsfont.ttf");
    TextView viewStatsIcon = findViewById(R.id.viewsIconStatsTextview);
    TextView likeStatsIcon = findViewById(R.id.likesIconStatsTextview);
    viewStatsIcon.setTypeface(iconFont);
    likeStatsIcon.setTypeface(iconFont);
  }

  private void configureFloatingButton() {
    FloatingActionButton createButton = findViewById(R.id.createButton);
    final Context context = this;
    createButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (items.size() <= itemPosition) return;
        // The bitmap is fetched by URL and written under the name editor_image. Only that name
        // reaches the editor, through the extra.
        ImageUtils.urlImage(items.get(itemPosition).info.url, new ImageUtils.OnBitmapListener() {
          @Override
          public void onBitmapReady(Bitmap bitmap) {
            String imageName = "editor_image";
            ImageUtils.outputImage(context, bitmap, imageName);
            // Set before the editor starts, so the interstitial is shown when this activity
            // resumes afterwards.
            needToShowInterstitial = true;
            Intent intent = new Intent(context, EditImageActivity.class);
            intent.putExtra("extra_bitmap", imageName);
            startActivity(intent);
            Map<String, String> params = new HashMap<>();
            params.put("detail editor open", "na");
            trackEvent("Editor", params);
          }

          @Override
          public void onBitmapFailed() {
            showMessageInScreen(getString(R.string.toast_error_image_action));
          }
        });
      }
    });
  }

  private void configureLikeIconButton(boolean showToast) {
    TextView likeIcon = findViewById(R.id.likeIconButton);
    // The liked and unliked states set different characters, drawn with the icon font applied in
    // configureActionBar.
    if (viewModel.itemIsLikedByUser(items.get(itemPosition))) {
      likeIcon.setText("\ue800");
      if (showToast) showMessageInScreen(getString(R.string.toast_like_photo));
    } else {
      likeIcon.setText("\ue801");
    }
  }

  private void shareImage() {
    viewModel.sharePhoto(items.get(itemPosition).info.url);
  }

  private void downloadImage() {
    viewModel.downloadPhoto(items.get(itemPosition).info.url);
    showMessageInScreen(getString(R.string.toast_save_photo));
  }

  private void hideSpinner() {
    findViewById(R.id.loading).setVisibility(View.GONE);
  }

  private void showSpinner() {
    findViewById(R.id.loading).setVisibility(View.VISIBLE);
  }

  private void configureStats() {
    TextView mViewsStats = findViewById(R.id.viewsStatsTextview);
    TextView mLikesStats = findViewById(R.id.likesStatsTextview);
    Item item = items.get(itemPosition);
    // Items without social data hide the whole stats bar instead of showing empty counts.
    if (item.social == null) {
      LinearLayout bar = findViewById(R.id.statsbar);
      bar.setVisibility(View.GONE);
      return;
    }
    mViewsStats.setText(AppUtils.formatStat(item.social.views));
    mLikesStats.setText(AppUtils.formatStat(item.social.likes));
  }

  //Permissions
  private boolean requestPermission(String permission) {
    boolean isGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    if (!isGranted) {
      // The request is asynchronous. This returns false immediately, and the answer arrives in
      // onRequestPermissionsResult with code 52.
      ActivityCompat.requestPermissions(this, new String[]{permission}, 52);
    }
    return isGranted;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    // Only the first result is read, because requestPermission asks for one permission at a time.
    // An empty result array, as when the request is interrupted, is ignored.
    if (grantResults.length > 0 && requestCode == 52) {
      boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
      isPermissionGranted(permissionGranted);
    }
  }

  private void isPermissionGranted(boolean permissionGranted) {
    if (permissionGranted) {
      // A denial, or an action of 0, does nothing.
      switch (action) {
        case 1:
          shareImage();
          break;
        case 2:
          downloadImage();
          break;
      }
    }
  }
}
