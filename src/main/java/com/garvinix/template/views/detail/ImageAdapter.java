/*
 * Pager adapter that creates one ImageFragment per item and passes it only the item's image URL;
 * the page count is the list size.
 */
package com.garvinix.template.views.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garvinix.template.domain.item.Item;

import java.util.List;

public class ImageAdapter extends FragmentStatePagerAdapter
{
  private List<Item> items;

  public ImageAdapter(FragmentManager fm, List<Item> items) {
    super(fm);
    // The list is kept by reference. The activity assigns a new list and builds a new adapter on
    // each update rather than changing this one.
    this.items = items;
  }

  @Override
  public Fragment getItem(int position)
  {
    return ImageFragment.newInstance(items.get(position).info.url);
  }

  @Override
  public int getCount()
  {
    return items.size();
  }
}
