/*
 * Walks the splash screen's consent flow. The dialog appears after start. Agree stores consent
 * both locally and on the server, and Enter then opens the main screen. Not agree shows the policy
 * layout; back hides it and asks again, and cancel finishes the activity. The tests also check
 * that the image slider turns on a timer while the splash lives and stops once it is destroyed.
 */
package com.garvinix.template.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.AppTestSupport;
import com.garvinix.template.Preferences;
import com.garvinix.template.R;
import com.garvinix.template.domain.userpreferences.UserPreferences;
import com.garvinix.template.domain.userpreferences.UserPreferencesRepository;
import com.garvinix.template.views.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {

    /**
     * Returns the latest dialog only while it is showing and null otherwise, so wait conditions
     * skip a dialog that was already dismissed.
     */
    private MaterialDialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void agreeStoresTheConsentEverywhereAndEnterOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> consentDialog() != null);
        ViewPager slider = splash.findViewById(R.id.pagerSlidingImages);
        // The slider holds three pages. The page read below lets the test see that the timer moves
        // it.
        assertEquals(3, slider.getAdapter().getCount());
        int page = slider.getCurrentItem();
        Thread.sleep(6500); // the slider's timer runs on the real clock
        waitFor(() -> slider.getCurrentItem() != page);

        MaterialDialog dialog = consentDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(new Preferences(splash).getUserAgreeConsent());
        // Each poll writes key 1, but only key 3 in the response matters. Key 3 turns true once
        // the consent sent by Agree has reached the server, which happens after the click returns.
        waitFor(() -> {
            UserPreferences stored = UserPreferencesRepository.updateUserPreferences(splash, 1, true);
            return stored != null && Boolean.TRUE.equals(stored.preferences.get(3));
        });

        splash.findViewById(R.id.buttonEnter).performClick();
        assertEquals(MainDrawerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // the next start asks nothing: the ad stand-in's failure shows the Enter button
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> next.findViewById(R.id.buttonEnter).getVisibility() == View.VISIBLE);
        // The second start shows no dialog of its own, so the latest dialog is still the one
        // answered above.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notAgreeShowsThePolicyBackAsksAgainAndCancelCloses() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        waitFor(() -> consentDialog() != null);
        MaterialDialog first = consentDialog();
        // The neutral button is the Not agree path. Consent stays false and the policy layout
        // becomes visible.
        first.getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(new Preferences(splash).getUserAgreeConsent());
        View webLayout = splash.findViewById(R.id.webviewLayout);
        assertEquals(View.VISIBLE, webLayout.getVisibility());

        splash.onBackPressed();
        // Back while the policy shows sets the layout INVISIBLE, not GONE, and then shows a new
        // dialog object, checked by reference against first.
        assertEquals(View.INVISIBLE, webLayout.getVisibility());
        waitFor(() -> consentDialog() != null && consentDialog() != first);

        consentDialog().cancel();
        waitFor(splash::isFinishing);

        // the closed splash's slider turns no more
        ViewPager slider = splash.findViewById(R.id.pagerSlidingImages);
        // The adapter is set some time after start. The wait makes sure the page read below comes
        // from a working slider.
        waitFor(() -> slider.getAdapter() != null);
        controller.destroy();
        // Destroying, then idling the main looper, runs any tasks still queued. The two loops of
        // 3.1 s sleep and idle must then leave the page unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        int page = slider.getCurrentItem();
        for (int tick = 0; tick < 2; tick++) {
            Thread.sleep(3100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, slider.getCurrentItem());
        }
    }
}
