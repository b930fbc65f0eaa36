/*
 * Walks the settings screen opened from the drawer. The notifications toggle starts checked, and
 * each click flips AppUtils.isPushNotificationOn. Share must start a chooser whose inner intent's
 * text ends with the app's https store link, and rate must open the market: URI. The policy
 * dialog's positive button closes it without starting anything, and its negative button opens the
 * policy URL.
 */
package com.garvinix.template.views.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvinix.template.AppTestSupport;
import com.garvinix.template.R;
import com.garvinix.template.utils.AppUtils;
import com.garvinix.template.views.MainDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    @Test
    public void settingsTogglesPushSharesRatesAndShowsThePolicy() {
        MainDrawerActivity main = openFromDrawer(R.id.nav_settings);

        ToggleButton push = main.findViewById(R.id.toggleNotifications);
        // Because the toggle starts checked, the first click must turn push off and the second
        // must turn it back on. Both states are read from AppUtils, not from the button.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(AppUtils.isPushNotificationOn());
        push.performClick();
        assertTrue(AppUtils.isPushNotificationOn());

        main.findViewById(R.id.option_shareapp).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT. Only the end of its text is
        // checked, so any message before the link passes.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.garvinix.template"));
        main.findViewById(R.id.option_rateapp).performClick();
        // Rate opens the market: scheme, unlike the https link that share sends.
        assertEquals("market://details?id=com.garvinix.template", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.option_policy).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the policy dialog
        // just opened.
        MaterialDialog policy = (MaterialDialog) ShadowDialog.getLatestDialog();
        policy.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(policy.isShowing());
        // getNextStartedActivity already removed the share and rate intents from the queue. So
        // null here shows that the positive button started nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The dialog is opened again because the positive click closed the first one.
        main.findViewById(R.id.option_policy).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("https://policy.example", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
