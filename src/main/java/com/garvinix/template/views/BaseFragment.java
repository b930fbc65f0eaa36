/*
 * Base for fragments, following BaseActivity. configureModel runs in onCreate and configureView
 * runs once the view exists. Each resume sets the activity title from getTitle and may jump to the
 * splash screen when the Preferences flag is true, and each pause starts an AppStatus task. add
 * and replace hand child screens to a FragmentHandler built on the host activity's support
 * fragment manager.
 */
package com.garvinix.template.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvinix.template.AppStatus;
import com.garvinix.template.Preferences;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.views.splash.SplashActivity;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
  private FragmentHandler fragmentHandler;

  @Override public void onCreate(Bundle savedInstanceState) {
    // Requires the fragment to be attached to an activity. Building the handler here lets add and
    // replace work from configureModel onward.
    fragmentHandler = new FragmentHandler(getActivity().getSupportFragmentManager());
    super.onCreate(savedInstanceState);
    configureModel();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // configureView receives the inflated root, so subclasses look up widgets through it rather
    // than through the activity.
    configureView(view);
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().setTitle(getTitle());
    if (new Preferences(getContext()).getAppStatus()) goToSplashView();
  }

  @Override public void onPause() {
    new AppStatus(getContext()).execute();
    super.onPause();
  }

  public void goToSplashView() {
    Intent i = new Intent(getContext(), SplashActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(i);
  }

  public void trackEvent(String event, Map<String, String> items) {
    AppUtils.logEvent(event, items);
  }

  public AdRequest getAdBuilder() {
    return AppUtils.buildAdRequest(getContext());
  }

  protected abstract String getTitle();

  protected abstract void configureView(View rootView);

  protected abstract void configureModel();

  protected void add(BaseFragment fragment) {
    fragmentHandler.add(fragment);
  }

  protected void replace(BaseFragment fragment) {
    fragmentHandler.replace(fragment);
  }
}
