/*
 * Hosts the more-apps screen. onCreate passes its layout to the base activity, configureView adds
 * a fresh MoreAppsFragment into the content frame, and configureModel does nothing.
 */
package com.garvinix.template.views.moreapps;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.garvinix.template.R;
import com.garvinix.template.views.BaseActivity;

/**
 * More apps fragment activity
 */

public class MoreAppsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_moreapps);
    }

    @Override
    public void configureModel() {}

    @Override
    public void configureView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frame, MoreAppsFragment.newInstance());
        transaction.commit();
    }
}
