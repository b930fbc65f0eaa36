/*
 * Fetches apps for a category and language in the background and hands the list to the callback,
 * or calls ko when no list was produced.
 */
package com.garvinix.template.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garvinix.template.domain.app.App;
import com.garvinix.template.domain.app.AppRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public class FetchMoreAppsTask extends AsyncTask<Void, Void, Void> {

    private List<App> list;
    private WeakReference<Context> contextRef;
    private TaskResponse response;
    private String language;
    private String category;

    public FetchMoreAppsTask(Context context,
                             String category,
                             String language,
                             TaskResponse response) {
        this.contextRef = new WeakReference<>(context);
        this.category = category;
        this.language = language;
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Any exception from the repository ends in the empty catch and leaves list null, so the
        // caller sees ko and the app does not crash.
        try {
            Context context = contextRef.get();
            if (context != null) {
                list = AppRepository.fetchMoreApps(context, category, language);
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (response != null) {
            // Null here covers three cases: a collected context, an exception, or a null return
            // from the repository.
            if (list == null) {
                response.ko();
            } else {
                response.ok(list);
            }
        }
    }
}
