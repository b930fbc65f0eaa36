/*
 * Declares the two setup steps an activity implements: its views and its model.
 */
package com.garvinix.template.views;

public interface InterfaceActivity {

    void configureView();

    void configureModel();
}
