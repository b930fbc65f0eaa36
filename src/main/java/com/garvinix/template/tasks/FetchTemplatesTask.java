/*
 * Lists the file names in the "templates" folder of the app's assets in the background and
 * delivers that array to the callback, or calls ko.
 */
package com.garvinix.template.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class FetchTemplatesTask extends AsyncTask<Void, Void, Void> {

    private String[] list;
    private WeakReference<Context> contextRef;
    private TaskResponse response;

    public FetchTemplatesTask(Context context, TaskResponse response) {
        this.contextRef = new WeakReference<>(context);
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context != null) {
            try {
                // An IOException leaves list null, which becomes ko. A folder with no entries
                // gives an empty array, which is reported as ok.
                list = context.getAssets().list("templates");
            } catch (IOException e) {

            }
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
