/*
 * Holds the more-apps list and an error flag as LiveData for MoreAppsFragment. onViewStart and
 * userRequestsRetry both run fetchData, which clears the error flag and then starts a
 * FetchMoreAppsTask with the stored context, category and language. The task's ok callback posts
 * the result as the app list, and ko posts true to the error flag.
 */
package com.garvinix.template.views.moreapps;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garvinix.template.domain.app.App;
import com.garvinix.template.tasks.FetchMoreAppsTask;
import com.garvinix.template.tasks.TaskResponse;
import com.garvinix.template.views.BaseViewModel;

import java.util.List;

/**
 * More apps view model
 */

public class MoreAppsViewModel
        extends BaseViewModel
        implements BaseViewModel.InterfaceViewModel {

    /**
     * Each value is posted with postValue, so the task callbacks may set it from any thread and
     * observers receive it on the main thread.
     */
    private MutableLiveData<List<App>> appsLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    private Context context;
    private String category;
    private String language;

    public MoreAppsViewModel(Context context, String category, String language) {
        this.context = context;
        this.category = category;
        this.language = language;
    }

    public LiveData<List<App>> getMoreAppsList() {
        return appsLiveData;
    }

    public LiveData<Boolean> getError() {
        return errorLiveData;
    }

    @Override
    public void onViewStart() {
        fetchData();
    }

    @Override
    public void onViewResume() {
    }

    private void fetchData() {
        // Clearing the flag first means a retry after a failure starts from false, and a repeat
        // failure posts true again.
        errorLiveData.postValue(false);
        new FetchMoreAppsTask(context, category, language, new TaskResponse() {
            @Override
            public void ok(Object result) {
                appsLiveData.postValue(castList(result, App.class));
            }

            @Override
            public void ko() {
                errorLiveData.postValue(true);
            }
        }).execute();
    }

    public void userRequestsRetry() {
        // Simply starts another fetch, even if an earlier one is still running.
        fetchData();
    }
}
