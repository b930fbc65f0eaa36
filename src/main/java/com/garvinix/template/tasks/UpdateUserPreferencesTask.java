/*
 * Changes one user preference in the background, chosen by the int prefToUpdate, to the given
 * on/off value. It then hands the UserPreferences returned by the repository to the callback, or
 * calls ko if none came back.
 */
package com.garvinix.template.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garvinix.template.domain.userpreferences.UserPreferences;
import com.garvinix.template.domain.userpreferences.UserPreferencesRepository;

import java.lang.ref.WeakReference;

public class UpdateUserPreferencesTask extends AsyncTask<Void, Void, Void> {

    private int prefToUpdate;
    /**
     * Boxed from the boolean constructor argument, so it is never null here.
     */
    private Boolean prefStatus;
    private TaskResponse callback;
    private WeakReference<Context> contextRef;
    private UserPreferences prefs;

    public UpdateUserPreferencesTask(Context context,
                                     int prefToUpdate,
                                     boolean prefStatus,
                                     TaskResponse callback) {
        this.contextRef = new WeakReference<>(context);
        this.prefToUpdate = prefToUpdate;
        this.prefStatus = prefStatus;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context != null) {
            this.prefs = UserPreferencesRepository.updateUserPreferences(context,
                    prefToUpdate, prefStatus);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            // prefs is null both when the context was collected and when the repository returned
            // null. The callback cannot tell these two cases apart.
            if (prefs == null) {
                callback.ko();
            } else {
                callback.ok(prefs);
            }
        }
    }
}
