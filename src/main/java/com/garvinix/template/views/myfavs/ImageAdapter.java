package com.garvinix.template.views.myfavs;

import com.garvinix.template.domain.item.Item;

import java.util.List;

/**
 * The list grid without a header: each item shows its picture, a click reports its position.
 */
public class ImageAdapter extends com.garvinix.template.views.list.ImageAdapter {

    public ImageAdapter(List<Item> items, OnItemClickListener listener) {
        super(null, null, items, 0, listener);
    }
}
