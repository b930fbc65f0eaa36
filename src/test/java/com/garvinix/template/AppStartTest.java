/*
 * Robolectric test that the package's launcher intent opens the splash activity and that its enter
 * button appears. AppTestSupport starts the local API server beforehand and provides waitFor.
 */
package com.garvinix.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garvinix.template.views.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherIntentStartsTheSplashOfAppDelegate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the test application is the app's own AppDelegate, so its startup code runs.
        assertTrue(app instanceof AppDelegate);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity is loaded by the class name in the launch intent. The test therefore checks
        // what the manifest declares instead of naming SplashActivity up front.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(SplashActivity.class, activity.getClass());
        // The button can appear only after work the splash schedules. waitFor advances the main
        // looper in 100 ms steps, up to 15 s, until the button is shown.
        waitFor(() -> activity.findViewById(R.id.buttonEnter).isShown());
    }
}
