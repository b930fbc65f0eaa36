/*
 * Provides one TabFragment per title, so the page count equals the number of titles. Every page
 * gets the same apps list and click listener, while its items are reordered for that page's
 * position by AppUtils.sortItems.
 */
package com.garvinix.template.views.list;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garvinix.template.domain.app.App;
import com.garvinix.template.domain.item.Item;
import com.garvinix.template.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<App> apps;
    private List<Item> items;
    private TabFragment.OnItemInTabClickListener listener;

    public PagerAdapter(FragmentManager fragmentManager, List<String> titles, List<App> apps, List<Item> items, TabFragment.OnItemInTabClickListener listener) {
        super(fragmentManager);
        this.titles = titles;
        this.apps = apps;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built for the requested position, and that position both selects the
        // sort order and tells the fragment which tab it serves. sortItems sorts in place, so each
        // tab sorts a copy of its own.
        return TabFragment.newInstance(position, apps, AppUtils.sortItems(position, new ArrayList<>(items)), listener);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A tab restored with the screen has its lists but no listener: it takes this one.
        TabFragment fragment = (TabFragment) super.instantiateItem(container, position);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
