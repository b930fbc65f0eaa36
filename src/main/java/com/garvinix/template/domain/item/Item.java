/*
 * Models one API item with a nested info block holding its URL and optional social counters.
 * fromJson is lenient with the top-level fields but requires info.
 */
package com.garvinix.template.domain.item;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Item implements Serializable {

    public String id;
    public double timestamp;
    public Info info;
    public Social social;

    public static class Info implements Serializable {
        public String url;
    }

    public static class Social implements Serializable {
        public double views;
        public double likes;
        public double shares;
    }

    public static Item fromJson(JSONObject json) throws JSONException {
        Item item = new Item();
        item.id = json.optString("id");
        // A missing timestamp becomes 0.
        item.timestamp = json.optDouble("timestamp", 0);
        item.info = new Info();
        // getJSONObject throws when info is missing. That exception fails the whole list in
        // ItemRepository.parseItems.
        item.info.url = json.getJSONObject("info").optString("url");
        // social is optional. When it is absent, item.social stays null and readers must check for
        // it.
        JSONObject social = json.optJSONObject("social");
        if (social != null) {
            item.social = new Social();
            item.social.views = social.optDouble("views", 0);
            item.social.likes = social.optDouble("likes", 0);
            item.social.shares = social.optDouble("shares", 0);
        }
        return item;
    }
}
