/*
 * Drives MainDrawerActivity through its drawer. Each item replaces the fragment in content_frame
 * and sets the title. The rate and share items start other activities instead. Back closes an open
 * drawer before it finishes the activity. A rate counter kept in Preferences shows the rate dialog
 * only once. The last test starts MoreAppsActivity with the app status set and checks that it
 * sends the user back to the splash.
 */
package com.garvinix.template.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.AppDelegateKt;
import com.garvinix.template.AppTestSupport;
import com.garvinix.template.Preferences;
import com.garvinix.template.R;
import com.garvinix.template.views.editor.EditorFragment;
import com.garvinix.template.views.games.GamesFragment;
import com.garvinix.template.views.list.ListFragment;
import com.garvinix.template.views.moreapps.MoreAppsActivity;
import com.garvinix.template.views.moreapps.MoreAppsFragment;
import com.garvinix.template.views.myfavs.MyFavsFragment;
import com.garvinix.template.views.settings.SettingsFragment;
import com.garvinix.template.views.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * Reads whatever fragment content_frame holds right after the selection, so each assertion
     * sees the replacement that item caused.
     */
    private Fragment show(MainDrawerActivity main, int item) {
        select(main, item);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void drawerItemsShowTheirScreensAndBackClosesTheDrawerFirst() {
        MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListFragment);
        assertEquals("Template", main.getTitle().toString());

        // Three parallel arrays are read by the same index. nav_home comes last to show that the
        // list screen and the "Template" title return after other screens.
        int[] items = {R.id.nav_favs, R.id.nav_create, R.id.nav_games, R.id.nav_moreapps, R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {MyFavsFragment.class, EditorFragment.class, GamesFragment.class,
                MoreAppsFragment.class, SettingsFragment.class, ListFragment.class};
        String[] titles = {"My favourites", "Create", "Games", "More apps", "Settings", "Template"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], show(main, items[i]).getClass());
            assertEquals(titles[i], main.getTitle().toString());
        }

        // Rate and share leave the screen unchanged. Their intents are taken from the shadow's
        // queue of started activities in the order they were started.
        select(main, R.id.nav_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.garvinix.template", rate.getDataString());
        select(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        main.getDrawer().openDrawer(GravityCompat.START, false);
        // With the drawer open, this first back press only closes the drawer.
        main.onBackPressed();
        // the drawer slides shut as frames are drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            main.getWindow().getDecorView().draw(frame);
            return !main.getDrawer().isDrawerOpen(GravityCompat.START);
        });
        // The activity is still running after the drawer shut, so only the second back press
        // finishes it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theRateDialogComesOnceAfterFiveScreens() {
        Preferences prefs = AppDelegateKt.getPrefs();
        // Both values are reset so the count starts from zero with rating still enabled, whatever
        // earlier runs stored.
        prefs.setRateStatus(true);
        prefs.setRateCounter(0);
        MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        // Four selections show no dialog. The fifth selection, home below, is the one that brings
        // it up.
        int[] items = {R.id.nav_favs, R.id.nav_create, R.id.nav_games, R.id.nav_moreapps};
        for (int item : items) {
            select(main, item);
        }
        assertNull(ShadowDialog.getLatestDialog());

        select(main, R.id.nav_home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.garvinix.template",
                shadowOf(main).getNextStartedActivity().getDataString());

        for (int item : items) {
            select(main, item);
        }
        // After four more screens the latest dialog is still the same object, so no new one was
        // shown. Rate status is now false, which turns rating off.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(prefs.getRateStatus());
    }

    @Test
    public void aScreenShownAfterTheBackgroundRestartsAtTheSplash() {
        // App status is set before the activity is built. MoreAppsActivity then starts
        // SplashActivity with FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared behind it.
        new Preferences(org.robolectric.RuntimeEnvironment.getApplication()).setAppStatus(true);
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
