package com.garvinix.template;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinix.template.views.MainDrawerActivity;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

/**
 * What the host does for every test: the API stand-in on a free loopback port (unless -Dapi.url
 * names a running one), a device id, and Picasso's provider, which Robolectric does not create.
 */
public abstract class AppTestSupport {

    protected ApiServer api;
    private String givenApiUrl;

    @Before
    public void startHost() throws Exception {
        givenApiUrl = System.getProperty("api.url");
        if (givenApiUrl == null) {
            api = new ApiServer(Paths.get("stubs/api"));
            System.setProperty("api.url", "http://127.0.0.1:" + api.start(0));
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-user");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garvinix.template.com.squareup.picasso");
        AppDelegateKt.getPrefs().setRateStatus(false);
    }

    @After
    public void stopHost() {
        if (api != null) {
            api.stop();
            System.clearProperty("api.url");
        }
    }

    /** Picks a drawer item in the main screen and lets the screen come up. */
    public static void select(MainDrawerActivity main, int item) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and opens one of its drawer items. */
    public static MainDrawerActivity openFromDrawer(int item) {
        MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        select(main, item);
        return main;
    }

    /** The first view under root that shows the given text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Stops the API stand-in and answers a runnable that starts it again on the same port. */
    protected Runnable stopApi() {
        int port = Integer.parseInt(System.getProperty("api.url").replaceAll(".*:", ""));
        api.stop();
        return () -> {
            try {
                api = new ApiServer(Paths.get("stubs/api"));
                api.start(port);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** Runs the main looper, clock and all, until the condition holds; fails when it never does. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
