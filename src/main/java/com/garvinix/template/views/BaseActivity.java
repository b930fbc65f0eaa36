/*
 * Shared base for activities. The three-argument onCreate inflates the given layout, then runs the
 * subclass's configureView and configureModel in that order. Each resume reads a flag from
 * Preferences and, when it is true, restarts at the splash screen in a new task. Each pause
 * launches an AppStatus task.
 */
package com.garvinix.template.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvinix.template.AppStatus;
import com.garvinix.template.Preferences;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.views.splash.SplashActivity;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements InterfaceActivity {

  /**
   * Subclasses call this instead of the one-argument onCreate. The layout must be set before
   * configureView so that its findViewById lookups resolve.
   */
  protected void onCreate(Bundle savedInstanceState, int contentView) {
    super.onCreate(savedInstanceState);
    setContentView(contentView);
    configureView();
    configureModel();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (new Preferences(this).getAppStatus()) goToSplashView();
  }

  @Override public void onPause() {
    new AppStatus(this).execute();
    super.onPause();
  }

  public void showMessageInScreen(String message) {
    Toast t = Toast.makeText(this, message, Toast.LENGTH_LONG);
    // Lifts the toast 120 dp above the bottom edge; at density 2.0 that is 240 px.
    t.setGravity(Gravity.BOTTOM, 0, (int) (120 * getResources().getDisplayMetrics().density));
    t.show();
  }

  private void goToSplashView() {
    Intent i = new Intent(this, SplashActivity.class);
    // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back cannot return
    // here.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(i);
  }

  public void trackEvent(String event, Map<String, String> items) {
    AppUtils.logEvent(event, items);
  }

  public AdRequest getAdBuilder() {
    return AppUtils.buildAdRequest(BaseActivity.this);
  }
}
