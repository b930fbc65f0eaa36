/*
 * Loads template image names through FetchTemplatesTask and exposes them, along with an error
 * flag, as LiveData for EditorFragment. Each fetch clears the error first, then the task's
 * callback posts either the list or true on the error flag. A retry runs the same path.
 */
package com.garvinix.template.views.editor;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garvinix.template.tasks.FetchTemplatesTask;
import com.garvinix.template.tasks.TaskResponse;
import com.garvinix.template.views.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class EditorViewModel extends BaseViewModel implements BaseViewModel.InterfaceViewModel {

    private MutableLiveData<List<String>> imagesLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    private Context context;

    public EditorViewModel(Context context) {
        this.context = context;
    }


    // Included methods

    public LiveData<List<String>> getImageList() {
        return imagesLiveData;
    }


    public LiveData<Boolean> getError() {
        return errorLiveData;
    }


    @Override
    public void onViewResume() {
    }


    @Override
    public void onViewStart() {
        fetchData();
    }


    // Private methods

    private void fetchData() {
        // Reset before each attempt so a retry starts from no error; postValue is used here and in
        // the callbacks because LiveData accepts it from any thread.
        errorLiveData.postValue(false);
        new FetchTemplatesTask(context, new TaskResponse() {
            @Override
            public void ok(Object obj) {
                // The task hands back a String array, which is copied into a list; for example,
                // three names give a three-item list.
                String[] imageArray = (String[]) obj;
                List<String> images = new ArrayList<String>();
                for (String str : imageArray) {
                    images.add(str);
                }
                imagesLiveData.postValue(images);
            }

            @Override
            public void ko() {
                errorLiveData.postValue(true);
            }
        }).execute();
    }


    // Public methods

    public void userRequestsRetry() {
        fetchData();
    }
}
