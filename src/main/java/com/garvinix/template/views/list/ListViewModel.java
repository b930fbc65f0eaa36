/*
 * Loads the list screen's data with two background tasks and exposes the results as LiveData.
 * fetchData first resets the error flag, then starts FetchMoreAppsTask and FetchAppItemsTask
 * independently. Results are sent with postValue, so they may arrive from any thread. An apps
 * failure becomes an empty list, while an items failure sets the error flag, so only the items
 * fetch can surface an error. onViewStart and userRequestsRetry both run the same fetch.
 */
package com.garvinix.template.views.list;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garvinix.template.domain.app.App;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.tasks.FetchAppItemsTask;
import com.garvinix.template.tasks.FetchMoreAppsTask;
import com.garvinix.template.tasks.TaskResponse;
import com.garvinix.template.views.BaseViewModel;

import java.util.Collections;
import java.util.List;

public class ListViewModel extends BaseViewModel implements BaseViewModel.InterfaceViewModel {

    private String category;
    private String language;
    private String app;
    private Context context;
    private MutableLiveData<List<Item>> itemsLiveData = new MutableLiveData<List<Item>>();
    private MutableLiveData<List<App>> appsLiveData = new MutableLiveData<List<App>>();
    /**
     * The error flag holds no value until the first fetchData posts false.
     */
    private MutableLiveData<Boolean> errorLiveData = new MutableLiveData<Boolean>();

    public ListViewModel(Context context, String app, String category, String language) {
        this.context = context;
        this.category = category;
        this.language = language;
        this.app = app;
    }

    public LiveData<List<App>> getMoreAppsList(){
        return appsLiveData;
    }

    public LiveData<List<Item>> getItemsList(){
        return itemsLiveData;
    }

    public LiveData<Boolean> getError(){
        return errorLiveData;
    }

    @Override
    public void onViewStart() {
        fetchData();
    }

    @Override
    public void onViewResume() {

    }

    private void fetchData(){
        // Resetting first means a retry clears the old error before either task reports.
        errorLiveData.postValue(false);
        new FetchMoreAppsTask(context, category, language, new TaskResponse() {
            @Override
            public void ok(Object response) {
                // castList from BaseViewModel turns the untyped task response into a typed list.
                appsLiveData.postValue(castList(response, App.class));
            }

            @Override
            public void ko() {
                // A failed apps fetch is not treated as an error; the screen shows no apps
                // instead.
                appsLiveData.postValue(Collections.<App>emptyList());
            }
        }).execute();
        new FetchAppItemsTask(context, app, new TaskResponse() {
            @Override
            public void ok(Object response) {
                itemsLiveData.postValue(castList(response, Item.class));
            }

            @Override
            public void ko() {
                // The items LiveData is left unchanged on failure; only the error flag reports it.
                errorLiveData.postValue(true);
            }
        }).execute();
    }

    public void userRequestsRetry(){
        fetchData();
    }

}
