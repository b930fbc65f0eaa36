/*
 * Drives MoreAppsActivity under Robolectric. With the API up, the grid must show two apps, and
 * clicking the second must start an activity whose data is that app's store link. With the API
 * stopped at launch, a Retry control must appear, and clicking it once the API is running again
 * must fill the grid with two apps.
 */
package com.garvinix.template.views.moreapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.AppTestSupport;
import com.garvinix.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest extends AppTestSupport {

    @Test
    public void moreAppsShowsTheAppsOfTheCategoryAndLanguageAndOpensTheirLinks() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.grid);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // polls until position 1 has a bound holder for the click below.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 1 is the second of the two apps. getNextStartedActivity hands back the intent
        // this click started.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wallpapers.two",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedFetchShowsRetryWhichLoadsOnceTheServerIsBack() {
        Runnable restart = stopApi();
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> findText(decor, "Retry") != null);

        // The restart runs after Retry has appeared and before it is clicked, so the grid has to
        // be filled by the retried load, not the first one.
        restart.run();
        findText(decor, "Retry").performClick();
        RecyclerView grid = activity.findViewById(R.id.grid);
        // Only the item count is awaited here, because nothing is clicked afterwards.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
    }
}
