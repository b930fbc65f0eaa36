/*
 * Asks EEARepository in the background whether the user is an EEA user and hands the EEA result to
 * the delegate, or calls ko when no result came back.
 */
package com.garvinix.template.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garvinix.template.domain.eea.EEA;
import com.garvinix.template.domain.eea.EEARepository;

import java.lang.ref.WeakReference;

public class CheckEEAUserTask extends AsyncTask<Void, Void, Void> {

    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs one after the
     * other. It stays null when the context was collected.
     */
    private EEA user;
    private WeakReference<Context> contextRef;
    private TaskResponse delegate;

    public CheckEEAUserTask(Context context,
                            TaskResponse delegate) {
        this.contextRef = new WeakReference<>(context);
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context != null) {
            user = EEARepository.isEEAUser(context);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (delegate != null) {
            if (user == null) {
                delegate.ko();
            } else {
                delegate.ok(user);
            }
        }
    }
}
