/*
 * Checks two static helpers of AppUtils. formatStat switches from plain digits to one-decimal K
 * and M forms. sortItems puts a fixed three-item list into three orders, and each order is
 * compared as the item ids joined into one string.
 */
package com.garvinix.template.utils;

import static org.junit.Assert.assertEquals;

import com.garvinix.template.domain.item.Item;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void formatStatShowsUnitsThousandsAndMillions() {
        // 9999 stays as digits, 45000 becomes 45.0K and 12000000 becomes 12.0M.
        assertEquals("9999", AppUtils.formatStat(9999));
        assertEquals("45.0K", AppUtils.formatStat(45000));
        assertEquals("12.0M", AppUtils.formatStat(12000000));
    }

    private static Item item(String id, double timestamp, double views, double likes) {
        Item item = new Item();
        item.id = id;
        item.timestamp = timestamp;
        item.social = new Item.Social();
        item.social.views = views;
        item.social.likes = likes;
        return item;
    }

    private static String ids(List<Item> items) {
        StringBuilder ids = new StringBuilder();
        for (Item item : items) ids.append(item.id);
        return ids.toString();
    }

    @Test
    public void sortItemsOrdersByRecentViewsOrLikesDescending() {
        // Tracing the items: mode 0 sorts by timestamp, b(3), c(2), a(1), giving "bca". Mode 1
        // sorts by views, a(30), c(20), b(10), giving "acb". Mode 2 sorts by likes, c(3), a(2),
        // b(1), giving "cab". The same list goes to all three calls, so each expected order holds
        // whatever order the earlier call left behind.
        List<Item> items = new ArrayList<>(List.of(item("a", 1, 30, 2), item("b", 3, 10, 1), item("c", 2, 20, 3)));
        assertEquals("bca", ids(AppUtils.sortItems(0, items)));
        assertEquals("acb", ids(AppUtils.sortItems(1, items)));
        assertEquals("cab", ids(AppUtils.sortItems(2, items)));
    }
}
