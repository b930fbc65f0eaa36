/*
 * Deletes an item from the user's stored items in the background, then notifies the callback with
 * an empty string on the main thread.
 */
package com.garvinix.template.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garvinix.template.domain.item.Item;
import com.garvinix.template.domain.item.ItemRepository;

import java.lang.ref.WeakReference;

public class RemoveItemLikeTask extends AsyncTask<Void, Void, Void> {

    private Item item;
    private WeakReference<Context> contextRef;
    private TaskResponse response;

    public RemoveItemLikeTask(Context context,
                              Item item,
                              TaskResponse response) {
        this.contextRef = new WeakReference<>(context);
        this.item = item;
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context != null) {
            // Only the stored user item is removed; no stat call is made here, unlike
            // AddItemLikeTask.
            ItemRepository.deleteUserItemById(context, item);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (response != null) {
            // Called with "" even when a cleared context skipped the delete.
            response.ok("");
        }
    }
}
