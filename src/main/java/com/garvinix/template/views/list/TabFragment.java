/*
 * Shows one tab of a paged list as a two-column grid of items under a clickable header for the
 * first app, plus a "more apps" button that slides in and out as the grid scrolls. newInstance
 * stores the sort key and copies of both lists in the fragment arguments, and onCreate reads them
 * back before onCreateView builds the grid and the button. The adapter is first built with the
 * items in their given order. setAdapter later hands it the list sorted by sortBy, and it runs
 * only once the tab is both visible and resumed. Every click is passed to the listener together
 * with this tab's sort key.
 */
package com.garvinix.template.views.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.template.R;
import com.garvinix.template.domain.app.App;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends Fragment {

    private int sortBy;
    private List<App> apps;
    private List<Item> items;
    /**
     * Set only by newInstance and not kept in the arguments; the item, header and button click
     * handlers all call it.
     */
    OnItemInTabClickListener listener;
    private RecyclerView grid;

    public static final TabFragment newInstance(int sortBy,
                                                List<App> apps,
                                                List<Item> items,
                                                OnItemInTabClickListener listener) {
        TabFragment fragment = new TabFragment();
        // The tab's lists live in its arguments, so a tab that the pager restores still has them.
        Bundle args = new Bundle();
        args.putInt("sortBy", sortBy);
        // Copying into an ArrayList gives putSerializable a Serializable type, since List itself
        // is not one, and the bundle no longer shares the caller's list.
        args.putSerializable("apps", new ArrayList<>(apps));
        args.putSerializable("items", new ArrayList<>(items));
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; otherwise getArguments returns no
        // bundle to read.
        sortBy = getArguments().getInt("sortBy");
        apps = (List<App>) getArguments().getSerializable("apps");
        items = (List<Item>) getArguments().getSerializable("items");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab, container, false);
        // configureGrid needs the lists that onCreate loaded, and configureMoreAppsButton then
        // hides the button and parks it off screen.
        configureGrid(v);
        configureMoreAppsButton(v);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is resumed, when the grid may not
        // exist yet; those calls are skipped.
        if (isVisibleToUser && isResumed()) {
            setAdapter();
        }
    }

    private void configureGrid(View v) {

        // With a missing list, grid stays null, so later setAdapter calls do nothing.
        if (apps == null || items == null) {
            return;
        }

        final RelativeLayout moreappsButton = v.findViewById(R.id.layoutMoreApps);
        grid = v.findViewById(R.id.grid);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        grid.setHasFixedSize(true);
        grid.setLayoutManager(layoutManager);
        grid.addItemDecoration(new ImageAdapter.ItemOffsetDecoration(getContext(), R.dimen.item_offset));
        grid.setItemAnimator(new DefaultItemAnimator());
        // Only the header-based callbacks move the button; onHide and onShow are left empty.
        grid.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHideBasedOnHeader() {
                // Shifts the button a full screen width to the right, off screen, speeding up as
                // it goes.
                moreappsButton.animate()
                        .translationX(AppUtils.getScreenWidth(getActivity()))
                        .setInterpolator(new AccelerateInterpolator(2))
                        .start();
            }

            @Override
            public void onShowBasedOnHeader() {
                // A translation of zero returns the button to its layout position, undoing the
                // off-screen offset set in configureMoreAppsButton.
                moreappsButton.animate()
                        .translationX(0)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .start();
            }
        });
        setGrid();
    }

    private void configureMoreAppsButton(View v) {

        RelativeLayout moreappsButton = v.findViewById(R.id.layoutMoreApps);
        moreappsButton.setVisibility(View.GONE);
        moreappsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreAppsClicks(sortBy);
            }
        });
        // setX sets the translation so that the left edge sits at the screen width, keeping the
        // button out of view until the first onShowBasedOnHeader.
        moreappsButton.setX(AppUtils.getScreenWidth(getActivity()));
    }

    public void setGrid() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The grid is passed only for layout parameters; the header is not attached here but
        // handed to the adapter.
        View header = inflater.inflate(R.layout.grid_header, grid, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAppClick(sortBy, apps.get(0));
            }
        });

        // With an empty app list the header gets null; an item click reports the entry of items at
        // the clicked position.
        grid.setAdapter(new ImageAdapter(header,
                (apps.size() > 0) ? apps.get(0) : null,
                items,
                sortBy,
                new ImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        listener.onItemClick(sortBy, items.get(pos), pos);
                    }
                }));
    }

    public void setAdapter() {
        if (grid != null) {
            // The button is made visible only when at least one app exists, but it stays off
            // screen until a scroll slides it in.
            if (apps.size() > 0) {
                RelativeLayout moreappsButton = getView().findViewById(R.id.layoutMoreApps);
                moreappsButton.setVisibility(View.VISIBLE);
            }
            ((ImageAdapter) grid.getAdapter()).onDataChanged(AppUtils.sortItems(sortBy, items));
        }
    }

    public interface OnItemInTabClickListener {
        void onItemClick(int sortBy, Item item, int position);

        void onAppClick(int sortBy, App app);

        void onMoreAppsClicks(int sortBy);
    }

    /**
     * Keeps two hidden/shown states, and the second also requires the first visible position to be
     * past zero. Example: with dy 5, the first event adds 5 to scrolledDistance. The next downward
     * event sees 5 > 0 and calls onShow, then sets controlsVisible to false and resets the
     * distance. An upward dy of -3 then gives -3, and the following event calls onHide. Each
     * switch therefore fires one event after the movement that caused it.
     */
    abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
        /**
         * A threshold of zero means any movement in the accumulating direction is enough to switch
         * on the next event.
         */
        private int HIDE_THRESHOLD = 0;
        private int scrolledDistance = 0;
        private int scrolledDistanceBasedOnHeader = 0;
        private Boolean controlsVisible = true;
        private Boolean controlsVisibleBasedOnHeader = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onShow();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onHide();
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // Only movement that could flip the current state is added, so scrolling back the
            // other way does not cancel the total.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }

            // The cast holds for this grid because GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The button slides in only once position 0 has scrolled out of view. Sliding it out
            // needs only an upward total.
            if (scrolledDistanceBasedOnHeader > HIDE_THRESHOLD && controlsVisibleBasedOnHeader && layoutManager.findFirstVisibleItemPosition() > 0) {
                onShowBasedOnHeader();
                controlsVisibleBasedOnHeader = false;
                scrolledDistanceBasedOnHeader = 0;
            } else if (scrolledDistanceBasedOnHeader < -HIDE_THRESHOLD && !controlsVisibleBasedOnHeader) {
                onHideBasedOnHeader();
                controlsVisibleBasedOnHeader = true;
                scrolledDistanceBasedOnHeader = 0;
            }

            if ((controlsVisibleBasedOnHeader && dy > 0) || (!controlsVisibleBasedOnHeader && dy < 0)) {
                scrolledDistanceBasedOnHeader += dy;
            }
        }

        public abstract void onHide();

        public abstract void onShow();

        public abstract void onHideBasedOnHeader();

        public abstract void onShowBasedOnHeader();
    }
}
