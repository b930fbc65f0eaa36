/*
 * Loads the user's favourite items through FetchUserItemsTask and exposes them as LiveData, along
 * with an error flag. Each fetch, from onViewStart or userRequestsRetry, first posts false to the
 * flag. It then posts either the item list on success or true on failure.
 */
package com.garvinix.template.views.myfavs;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garvinix.template.domain.item.Item;
import com.garvinix.template.tasks.FetchUserItemsTask;
import com.garvinix.template.tasks.TaskResponse;
import com.garvinix.template.views.BaseViewModel;

import java.util.List;

public class MyFavsViewModel extends BaseViewModel implements BaseViewModel.InterfaceViewModel {

    private MutableLiveData<List<Item>>     itemsLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean>        errorLiveData = new MutableLiveData<>();
    private Context                         context;

    public MyFavsViewModel(Context context) {
        this.context = context;
    }

    public LiveData<List<Item>> getMyFavsList() { return itemsLiveData; }

    public LiveData<Boolean> getError() { return errorLiveData; }

    @Override public void onViewStart() {
        fetchData();
    }

    @Override public void onViewResume() {

    }

    private void fetchData() {
        // Resetting the flag first means a repeated failure still changes false to true for
        // observers.
        errorLiveData.postValue(false);
        new FetchUserItemsTask(context, new TaskResponse() {
            @Override public void ok(Object data) {
                // The task's untyped result is turned into a list of Item before posting.
                itemsLiveData.postValue(BaseViewModel.castList(data, Item.class));
            }
            @Override public void ko() {
                errorLiveData.postValue(true);
            }
        }).execute();
    }

    public void userRequestsRetry() {
        fetchData();
    }

}
