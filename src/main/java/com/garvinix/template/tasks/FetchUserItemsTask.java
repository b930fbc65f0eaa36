/*
 * Reads the user's stored items in the background and hands them to the callback, falling back to
 * ko when the list is null.
 */
package com.garvinix.template.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garvinix.template.domain.item.Item;
import com.garvinix.template.domain.item.ItemRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public class FetchUserItemsTask extends AsyncTask<Void, Void, Void> {

    private List<Item> list;
    private WeakReference<Context> contextRef;
    private TaskResponse response;

    public FetchUserItemsTask(Context context, TaskResponse response) {
        this.contextRef = new WeakReference<>(context);
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context != null) {
            // Only the context is passed, so no app filter is applied here. list stays null when
            // the weak context has been cleared, which leads to ko rather than an empty result.
            list = ItemRepository.fetchUserItems(context);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (response != null) {
            if (list == null) {
                response.ko();
            } else {
                response.ok(list);
            }
        }
    }
}
