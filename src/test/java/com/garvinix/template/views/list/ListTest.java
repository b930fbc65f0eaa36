/*
 * Checks the home tabs of MainDrawerActivity. The pager opens on tab 1, "Views". Each tab's grid
 * shows the server's items in its own order, with formatted counts. Clicking an item cell starts
 * DetailActivity with the tab, the item position and the item id. Cell 0 of a grid is not an item:
 * in tab 1 it opens a store link. The tab's more-apps layout opens MoreAppsActivity. The main and
 * pager fields are set by openHome or by a test directly, and the helpers read them.
 */
package com.garvinix.template.views.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvinix.template.AppTestSupport;
import com.garvinix.template.R;
import com.garvinix.template.views.MainDrawerActivity;
import com.garvinix.template.views.detail.DetailActivity;
import com.garvinix.template.views.moreapps.MoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListTest extends AppTestSupport {

    private MainDrawerActivity main;
    private ViewPager pager;

    private void openHome() {
        main = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        pager = main.findViewById(R.id.pager);
    }

    private RecyclerView.ViewHolder cell(int tab, int position) {
        // instantiateItem returns the tab's fragment, creating it if needed. The waits cover both
        // its view and the requested cell being bound.
        TabFragment fragment = (TabFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, tab);
        waitFor(() -> fragment.getView() != null);
        RecyclerView grid = fragment.getView().findViewById(R.id.grid);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    private String clickedItemId(int tab, int position) {
        cell(tab, position).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tab, detail.getIntExtra("extra_tab", -1));
        // Grid cell 0 is an extra cell, so the item position is one less than the grid position.
        // For example, cell (1, 1) sends extra_item_position 0.
        assertEquals(position - 1, detail.getIntExtra("extra_item_position", -1));
        return detail.getStringExtra("extra_item_id");
    }

    private String count(int tab, int position) {
        return ((TextView) cell(tab, position).itemView.findViewById(R.id.gridTextview)).getText().toString();
    }

    @Test
    public void homeOpensOnViewsWithTheServersItemsSortedPerTab() {
        openHome();
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Views", pager.getAdapter().getPageTitle(1));

        // Tab 1 shows views from high to low, 12.0M then 45.0K. Tab 2 shows 210 then 95. The
        // clicks tie those cells to items w2, w3 and w5.
        assertEquals("12.0M", count(1, 1));
        assertEquals("45.0K", count(1, 2));
        assertEquals("w2", clickedItemId(1, 1));
        assertEquals("210", count(2, 1));
        assertEquals("95", count(2, 2));
        assertEquals("w3", clickedItemId(2, 2));
        assertEquals("w5", clickedItemId(0, 1));

        // Cell 0 opens a store page rather than DetailActivity.
        cell(1, 0).itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wallpapers.one",
                shadowOf(main).getNextStartedActivity().getDataString());
        View tab = ((TabFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 1)).getView();
        tab.findViewById(R.id.layoutMoreApps).performClick();
        assertEquals(MoreAppsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedHomeShowsItsTabsAgain() {
        ActivityController<MainDrawerActivity> controller = Robolectric.buildActivity(MainDrawerActivity.class).setup();
        ViewPager first = controller.get().findViewById(R.id.pager);
        waitFor(() -> first.getAdapter() != null);
        // recreate builds a new activity. main and pager are reassigned before clickedItemId,
        // which reads both.
        main = controller.recreate().get();
        pager = main.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("w2", clickedItemId(1, 1));
    }

    @Test
    public void aFailedFetchShowsRetryWhichLoadsOnceTheServerIsBack() {
        // The API is stopped before the first fetch. A Retry view appears and the pager keeps no
        // adapter. Once the server is restarted, Retry loads all three tabs.
        Runnable restart = stopApi();
        openHome();
        View decor = main.getWindow().getDecorView();
        waitFor(() -> findText(decor, "Retry") != null);
        assertEquals(null, pager.getAdapter());

        restart.run();
        findText(decor, "Retry").performClick();
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }
}
