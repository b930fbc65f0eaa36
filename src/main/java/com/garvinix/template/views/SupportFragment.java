/*
 * Lets a fragment handle Back. BaseDrawerActivity asks it first, and true means the press was
 * consumed.
 */
package com.garvinix.template.views;

public interface SupportFragment {

    boolean onBackPressed();
}
