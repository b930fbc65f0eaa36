/*
 * Records a like for an item off the main thread. doInBackground stores the item among the user's
 * items and then adds a "like" stat for its id. onPostExecute then reports completion through
 * TaskResponse.
 */
package com.garvinix.template.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garvinix.template.domain.item.Item;
import com.garvinix.template.domain.item.ItemRepository;

import java.lang.ref.WeakReference;

public class AddItemLikeTask extends AsyncTask<Void, Void, Void> {

    private String app;
    private Item item;
    /**
     * Held weakly so a pending task does not keep an activity alive; once it has been collected
     * both repository calls are skipped.
     */
    private WeakReference<Context> contextRef;
    private TaskResponse response;

    public AddItemLikeTask(Context context,
                           String app,
                           Item item,
                           TaskResponse response) {
        this.contextRef = new WeakReference<>(context);
        this.app = app;
        this.item = item;
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context != null) {
            ItemRepository.addUserItem(context, app, item);
            ItemRepository.addItemStat(context, app, item.id, "like");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The callback gets "ok" whether or not the repository calls ran.
        if (response != null) {
            response.ok("ok");
        }
    }
}
