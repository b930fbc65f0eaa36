/*
 * Runs each server-backed task through one helper and checks the answers the server gives. run
 * builds the task around a TaskResponse callback, executes it and waits for a result. That result
 * is either the response or the KO marker. The tests chain calls and check their effects. A view
 * and a like are recorded, then the user's items are fetched again to read the stored counts. The
 * default locale decides what the EEA check answers. With the API stopped, each task reports ko.
 */
package com.garvinix.template.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.garvinix.template.AppTestSupport;
import com.garvinix.template.domain.app.App;
import com.garvinix.template.domain.eea.EEA;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.domain.userpreferences.UserPreferences;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksTest extends AppTestSupport {

    /**
     * Only the ko callback stores this object, so comparing a result against KO tells the failure
     * path apart from any response.
     */
    private static final Object KO = "ko";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The factory receives the callback, so one helper serves every task type. The wait ends only
     * once a non-null value is stored. An ok call must therefore carry a non-null response, or the
     * loop never returns.
     */
    private Object run(Function<TaskResponse, AsyncTask<Void, Void, Void>> task) {
        AtomicReference<Object> result = new AtomicReference<>();
        task.apply(new TaskResponse() {
            @Override
            public void ok(Object response) {
                result.set(response);
            }

            @Override
            public void ko() {
                result.set(KO);
            }
        }).execute();
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @SuppressWarnings("unchecked")
    private List<Item> userItems() {
        // Fetches the user's stored items, the list that likes add to and unlikes remove from, as
        // the first test shows.
        return (List<Item>) run(r -> new FetchUserItemsTask(app, r));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void itemsViewsLikesAndFavouritesGoThroughTheServer() {
        List<Item> items = (List<Item>) run(r -> new FetchAppItemsTask(app, "template_app", r));
        // The server's fixture holds five items for this app.
        assertEquals(5, items.size());
        Item item = items.get(0);
        run(r -> new AddItemViewTask(app, "template_app", item, r));
        run(r -> new AddItemLikeTask(app, "template_app", item, r));
        Item stored = userItems().get(0);
        assertEquals(item.id, stored.id);
        // The third argument is the double delta, so the stored views must be exactly one more
        // than before the view task ran.
        assertEquals(item.social.views + 1, stored.social.views, 0);
        assertEquals(item.social.likes + 1, stored.social.likes, 0);

        // Removing the only like empties the user's items, so a like is what places an item there.
        run(r -> new RemoveItemLikeTask(app, item, r));
        assertTrue(userItems().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void moreAppsEeaAndPreferencesAnswerWhatTheServerKeeps() {
        List<App> apps = (List<App>) run(r -> new FetchMoreAppsTask(app, "wallpapers", "es", r));
        assertEquals(1, apps.size());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.fondos", apps.get(0).link);

        // The original locale is saved and restored in finally, so a failed assertion cannot leave
        // later tests running under GERMANY, US or ENGLISH.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            // GERMANY gives eea true and US gives false. ENGLISH carries a language but no
            // country, and there the task reports ko.
            assertTrue(((EEA) run(r -> new CheckEEAUserTask(app, r))).eea);
            Locale.setDefault(Locale.US);
            assertFalse(((EEA) run(r -> new CheckEEAUserTask(app, r))).eea);
            Locale.setDefault(Locale.ENGLISH);
            assertEquals(KO, run(r -> new CheckEEAUserTask(app, r)));
        } finally {
            Locale.setDefault(locale);
        }

        run(r -> new UpdateUserPreferencesTask(app, 3, true, r));
        // The second update sends only key 1, yet its response still holds key 3 as TRUE, so
        // earlier keys are kept rather than replaced.
        UserPreferences prefs = (UserPreferences) run(r -> new UpdateUserPreferencesTask(app, 1, false, r));
        assertEquals(Boolean.TRUE, prefs.preferences.get(3));
        assertEquals(Boolean.FALSE, prefs.preferences.get(1));
    }

    @Test
    public void everyFetchFailsWhileTheServerIsDown() {
        // The API is stopped before any task runs. Each of the five tasks below must then end in
        // ko rather than wait forever.
        stopApi();
        assertEquals(KO, run(r -> new FetchAppItemsTask(app, "template_app", r)));
        assertEquals(KO, run(r -> new FetchUserItemsTask(app, r)));
        assertEquals(KO, run(r -> new FetchMoreAppsTask(app, "wallpapers", "en", r)));
        assertEquals(KO, run(r -> new CheckEEAUserTask(app, r)));
        assertEquals(KO, run(r -> new UpdateUserPreferencesTask(app, 3, true, r)));
    }
}
