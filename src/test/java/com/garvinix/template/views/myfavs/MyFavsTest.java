/*
 * Opens the favourites screen from the main drawer and checks that it starts on the empty layout.
 * It then adds the first and third items that the repository fetches for "template_app" and
 * selects the screen again, so the grid shows two entries. Clicking the second entry must start
 * DetailActivity for a result with tab 4 and item position 1. After the third item is deleted
 * through the repository and RESULT_OK is delivered for that request, the grid must drop to one
 * entry.
 */
package com.garvinix.template.views.myfavs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.AppTestSupport;
import com.garvinix.template.R;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.domain.item.ItemRepository;
import com.garvinix.template.views.MainDrawerActivity;
import com.garvinix.template.views.detail.DetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFavsTest extends AppTestSupport {

    @Test
    public void favouritesShowTheUsersLikesAndRefreshAfterAnUnlikeInDetail() {
        MainDrawerActivity main = openFromDrawer(R.id.nav_favs);
        View empty = main.findViewById(R.id.emptyLayout);
        // This proves the screen starts with no favourites before any are added.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        List<Item> items = ItemRepository.fetchAppItems(main, "template_app");
        ItemRepository.addUserItem(main, "template_app", items.get(0));
        ItemRepository.addUserItem(main, "template_app", items.get(2));
        // The drawer entry is selected again after both additions, and the grid is then expected
        // to show them.
        select(main, R.id.nav_favs);
        RecyclerView grid = main.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.emptyLayout).getVisibility());

        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail, instead of passing as 0. Position 1 is the
        // second favourite, items.get(2).
        assertEquals(4, detail.intent.getIntExtra("extra_tab", -1));
        assertEquals(1, detail.intent.getIntExtra("extra_item_position", -1));

        // The third item is removed directly through the repository, and then the detail request
        // gets its OK result. The test expects that result to leave only items.get(0) in the grid.
        ItemRepository.deleteUserItemById(main, items.get(2));
        shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, new Intent());
        // The grid is looked up again here instead of reusing the earlier reference.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.grid)).getAdapter().getItemCount() == 1);
    }
}
