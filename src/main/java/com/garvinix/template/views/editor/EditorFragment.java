/*
 * Shows a two-column grid of template images supplied by EditorViewModel, where the first two
 * cells open the camera or a gallery picker and the rest open EditImageActivity with that
 * template. A camera or gallery result is handed to ImageUtils.outputImage under the name
 * editor_image, and a template click passes its asset name. Both paths store the target in
 * editImageIntent before deciding whether to show a ready interstitial. If one is shown,
 * onAdClosed starts the activity; otherwise it starts at once. Banner loads, interstitial openings
 * and editor launches are each reported through trackEvent.
 */
package com.garvinix.template.views.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.R;
import com.garvinix.template.util.RateUtils;
import com.garvinix.template.utils.ImageUtils;
import com.garvinix.template.views.BaseFragment;
import com.garvinix.template.views.SupportFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorFragment extends BaseFragment implements SupportFragment {

    private EditorViewModel viewModel;
    /**
     * Empty until the view model posts a list; template clicks index into it by adapter position,
     * so it has to be the same list the adapter was built with.
     */
    private List<String> images = Collections.emptyList();

    // ADS
    private InterstitialAd interstitialAd;
    /**
     * Holds the next screen to open; it is set before an interstitial may be shown, so that
     * goToEditImageActivity, called directly or from onAdClosed, starts the right target.
     */
    private Intent editImageIntent;


    public static EditorFragment newInstance() {
        return new EditorFragment();
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor, container, false);
    }


    /**
     * Handles the two requests started from the grid: 52 for the camera and 53 for the gallery
     * chooser. Any other result code, such as a cancel, is ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            if (requestCode == 53) {
                try {
                    Uri filePath = data.getData();
                    // The gallery returns a content Uri, which the content resolver decodes into a
                    // bitmap; a failed read leaves bitmap null and falls through to the toast
                    // below.
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 52) {
                // The camera intent is started with no output Uri, so the picture arrives as a
                // small bitmap in the extras under the key data.
                Bundle extras = data.getExtras();
                bitmap = (Bitmap) extras.get("data");
            }
            // Covers a failed gallery read, a missing camera extra and any request code other than
            // 52 or 53.
            if (bitmap == null) {
                Toast.makeText(getContext(), R.string.toast_error_image_action, Toast.LENGTH_LONG).show();
                return;
            }
            // The bitmap is written out and only its name travels in the intent, which keeps the
            // image itself out of the extras and lets it be recycled right after.
            ImageUtils.outputImage(getContext(), bitmap, "editor_image");
            editImageIntent = new Intent(getContext(), EditImageActivity.class);
            editImageIntent.putExtra("extra_bitmap", "editor_image");
            // Freed once written; nothing after this line reads the bitmap.
            bitmap.recycle();
            // Same choice as a template click: show a ready interstitial and let onAdClosed open
            // the editor, or open it now. interstitialAd is created in configureAds, so this
            // relies on configureView having run.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                goToEditImageActivity();
            }
        }
    }


    @Override
    protected void configureModel() {
        viewModel = new EditorViewModel(getContext());
        // Each posted list, including one from a retry, rebuilds the whole grid; a null value
        // keeps the previous list but still rebuilds.
        viewModel.getImageList().observe(this, new Observer<List<String>>() {
            @Override public void onChanged(List<String> newImages) {
                if (newImages != null) {
                    images = newImages;
                }
                showImages();
            }
        });

        // Only true shows the snackbar; the false posted at the start of every fetch does nothing
        // here.
        viewModel.getError().observe(this, new Observer<Boolean>() {
            @Override public void onChanged(Boolean isError) {
                if (isError) {
                    showError();
                }
            }
        });

        // Triggers the first fetch once both observers are registered.
        viewModel.onViewStart();
    }


    @Override
    protected void configureView(View view) {
        configureRateDialog();
        configureAds(view);
    }

    @Override
    protected String getTitle() {
        // getString needs an attached context, so a detached fragment gets an empty title instead.
        if (getContext() == null) {
            return "";
        }
        return getString(R.string.fragment_editor);
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    // <editor-fold desc="ADS">

    private void configureAds(View view) {
        loadBanner(view);
        loadInterstitial();
    }


    private void loadBanner(View view) {
        AdView adView = view.findViewById(R.id.adView);
        adView.loadAd(getAdBuilder());
        // Each successful banner load logs an Ad views event with format Banner.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Ad Format", "Banner");
                trackEvent("Ad views", params);
            }
        });
    }


    private void loadInterstitial() {
        // A fresh ad object each call; onAdClosed calls this again so a new interstitial loads for
        // the next selection.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
            }

            @Override public void onAdFailedToLoad(int errorCode) {
            }

            @Override public void onAdOpened() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Ad Format", "Interstitial Drawer Editor");
                trackEvent("Ad views", params);
            }

            // Opens the screen held in editImageIntent, then replaces the spent ad with a new one.
            @Override public void onAdClosed() {
                goToEditImageActivity();
                loadInterstitial();
            }
        });
        interstitialAd.loadAd(getAdBuilder());
    }

    // </editor-fold>


    private void configureRateDialog() {
        RateUtils.show(this);
    }


    private void configureGrid(View view) {
        // Reaching this means data arrived, so the loading indicator is hidden.
        hideSpinner();

        RecyclerView itemList = view.findViewById(R.id.grid);
        // Two columns; a new adapter is attached on every call, which is how an updated list
        // reaches the screen.
        GridLayoutManager gridLayout = new GridLayoutManager(getContext(), 2);
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(gridLayout);
        itemList.addItemDecoration(new ImageAdapter.ItemOffsetDecoration(getContext(), R.dimen.item_offset));
        itemList.setItemAnimator(new DefaultItemAnimator());
        // The camera and gallery labels cover positions 0 and 1, which the adapter routes to
        // onCameraClick and onGalleryClick; every later position is a template click.
        itemList.setAdapter(new ImageAdapter(
                Arrays.asList(getString(R.string.text_camera), getString(R.string.text_gallery)),
                images,
                new ImageAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position) {
                        editImageIntent = new Intent(getContext(), EditImageActivity.class);
                        // Passes the asset name at that position; for example, position 2 sends
                        // images.get(2), the third entry of the list.
                        editImageIntent.putExtra("extra_asset", images.get(position));
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            goToEditImageActivity();
                        }
                    }

                    @Override
                    public void onCameraClick() {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 52 and 53 must match the request codes checked in onActivityResult.
                        startActivityForResult(cameraIntent, 52);
                    }

                    @Override
                    public void onGalleryClick() {
                        Intent intent = new Intent();
                        // Accepts any image MIME type; the chooser lets the user pick which app
                        // supplies it.
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 53);
                    }
                }));
    }


    private void showImages() {
        configureGrid(getView());
    }


    private void showError() {
        hideSpinner();
        // Indefinite, so it stays until the user taps retry, which shows the spinner again and
        // refetches through the view model.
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


    /**
     * Both spinner helpers look up R.id.loading through getView, so they need the fragment's view
     * to exist.
     */
    private void hideSpinner() {
        getView().findViewById(R.id.loading).setVisibility(View.GONE);
    }


    private void showSpinner() {
        getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }


    /**
     * Logs an Editor event, then starts whichever intent was stored last, from a template click or
     * from a camera or gallery result.
     */
    private void goToEditImageActivity() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("drawer editor open", "na");
        trackEvent("Editor", params);
        startActivity(editImageIntent);
    }
}
