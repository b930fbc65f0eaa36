/*
 * Wraps a FragmentManager to add or replace the fragment shown in R.id.content_frame.
 */
package com.garvinix.template.views;

import androidx.fragment.app.FragmentManager;

import com.garvinix.template.R;

public class FragmentHandler {

    private FragmentManager fragmentManager;

    public FragmentHandler(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void add(BaseFragment fragment) {
        // add stacks the new fragment over what the frame already holds, while replace removes
        // that first. Neither adds to the back stack, and commit runs asynchronously.
        fragmentManager.beginTransaction().add(R.id.content_frame, fragment).commit();
    }

    public void replace(BaseFragment fragment) {
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
