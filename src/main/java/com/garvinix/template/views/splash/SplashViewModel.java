/*
 * Backs the splash screen with two LiveData streams. onViewStart lists template image files and
 * decides whether to show the consent popup, each through a task whose callback posts its result.
 * userUpdateConsentPreference stores the user's answer, sends it on through an update task and, on
 * agreement, starts ads and analytics.
 */
package com.garvinix.template.views.splash;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garvinix.template.AppDependencies;
import com.garvinix.template.Preferences;
import com.garvinix.template.SDK;
import com.garvinix.template.tasks.CheckEEAUserTask;
import com.garvinix.template.tasks.FetchTemplatesTask;
import com.garvinix.template.tasks.TaskResponse;
import com.garvinix.template.tasks.UpdateUserPreferencesTask;
import com.garvinix.template.views.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class SplashViewModel extends BaseViewModel implements BaseViewModel.InterfaceViewModel {

    private MutableLiveData<Boolean> showUserConsentPopupLiveData = new MutableLiveData<>();
    private MutableLiveData<List<String>> imagesLiveData = new MutableLiveData<>();
    private Context context;

    public SplashViewModel(Context context) {
        this.context = context;
    }

    public LiveData<List<String>> getImageList() {
        return imagesLiveData;
    }

    public LiveData<Boolean> getShowUserConsentPopup() {
        return showUserConsentPopupLiveData;
    }

    @Override
    public void onViewStart() {
        fetchData();
        showUserConsent();
    }

    @Override
    public void onViewResume() {
    }

    private void fetchData() {
        FetchTemplatesTask fetchTask = new FetchTemplatesTask(context, new TaskResponse() {
            @Override
            public void ok(Object response) {
                String[] fileList = (String[]) response;
                List<String> images = new ArrayList<>();
                // skip the camera and gallery icons, they are not slider images
                for (String file : fileList) {
                    if (!file.equals("camera.png") && !file.equals("gallery.png")) {
                        images.add(file);
                    }
                }
                // postValue delivers the list to observers on the main thread, so it can be called
                // from whatever thread the task calls back on.
                imagesLiveData.postValue(images);
            }

            @Override
            public void ko() {

            }
        });

        fetchTask.execute();
    }

    public void showUserConsent() {
        Preferences prefs = new Preferences(context);
        CheckEEAUserTask task = new CheckEEAUserTask(context, new TaskResponse() {
            @Override
            public void ok(Object response) {
                // The check's response is unused. First launch or no recorded agreement forces the
                // popup and clears the first-launch flag; a returning user who agreed gets the
                // stored show-popup flag instead.
                if (prefs.getAppFirstTimeOpened() || !prefs.getUserAgreeConsent()) {
                    prefs.setAppFirstTimeOpened(false);
                    showUserConsentPopupLiveData.postValue(true);
                } else {
                    showUserConsentPopupLiveData.postValue(prefs.getShowConsentPopupToUser());
                }
            }

            @Override
            public void ko() {
                // If the check fails, the stored flag alone decides.
                showUserConsentPopupLiveData.postValue(prefs.getShowConsentPopupToUser());
            }
        });
        task.execute();
    }

    public void userUpdateConsentPreference(boolean agreed) {
        Preferences prefs = new Preferences(context);
        // Once this is cleared, later checks for a user who agreed post false, so the activity
        // takes the ad path.
        prefs.setShowConsentPopupToUser(false);
        prefs.setUserAgreeConsent(agreed);
        updateUserPreferences(agreed);
        // Ads and analytics SDKs start only on agreement, chained on the AppDependencies instance.
        if (agreed) AppDependencies.Companion.init(context).start(SDK.ADS).start(SDK.ANALYTICS);
    }

    private void updateUserPreferences(boolean agreed) {
        new UpdateUserPreferencesTask(context, 3, agreed, null).execute();
    }
}
