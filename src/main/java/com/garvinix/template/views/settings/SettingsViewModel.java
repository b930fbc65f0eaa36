/*
 * Holds the notification toggle state and hands settings actions to AppUtils, using the context
 * given at construction. onViewStart posts the stored push setting for the fragment to observe.
 * updateNotifications writes a new setting without posting it again.
 */
package com.garvinix.template.views.settings;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.views.BaseViewModel;

public class SettingsViewModel extends BaseViewModel implements BaseViewModel.InterfaceViewModel {

    private MutableLiveData<Boolean> notificationsStatusLiveData = new MutableLiveData<>();
    private Context                         context;

    public SettingsViewModel(Context context) {
        this.context = context;
    }

    public LiveData<Boolean> getNotificationsStatus() { return notificationsStatusLiveData; }

    @Override public void onViewStart() {
        // postValue hands the value to observers on the main thread, so this can be called from
        // any thread.
        notificationsStatusLiveData.postValue(AppUtils.isPushNotificationOn());
    }

    @Override public void onViewResume() {

    }

    public void updateNotifications(Boolean enabled) {
        // enabled is unboxed here, so a null value would throw.
        if (!enabled) AppUtils.turnOffPushNotifications();
        else AppUtils.turnOnPushNotifications();
    }

    public void shareApp() {
        AppUtils.shareApp(this.context);
    }

    public void rateApp() {
        AppUtils.rateApp(this.context);
    }

}
