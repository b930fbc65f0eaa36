/*
 * Reads and changes items through the API: lists for an app or for the current user, adding and
 * removing user items, and recording per-item stats. Each call goes through ApiClient.request. The
 * list calls share parseItems, and the write calls report success as a non-null response body.
 */
package com.garvinix.template.domain.item;

import android.content.Context;
import android.net.Uri;

import com.garvinix.template.domain.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ItemRepository {

    public static List<Item> fetchAppItems(Context context, String appId) {
        return parseItems(ApiClient.request(context, "GET", "/apps/" + Uri.encode(appId) + "/items", null));
    }

    public static List<Item> fetchUserItems(Context context) {
        return parseItems(ApiClient.request(context, "GET", ApiClient.userPath(context) + "/items", null));
    }

    public static boolean addUserItem(Context context, String app, Item item) {
        String body;
        try {
            // Only the app and the item id go into the POST body.
            body = new JSONObject().put("app", app).put("id", item.id).toString();
        } catch (JSONException e) {
            return false;
        }
        // Any status below 400 counts as success, even with an empty body, because request then
        // returns an empty string rather than null.
        return ApiClient.request(context, "POST", ApiClient.userPath(context) + "/items", body) != null;
    }

    public static boolean deleteUserItemById(Context context, Item item) {
        return ApiClient.request(context, "DELETE",
                ApiClient.userPath(context) + "/items/" + Uri.encode(item.id), null) != null;
    }

    public static boolean addItemStat(Context context, String app, String itemId, String stat) {
        return ApiClient.request(context, "POST", "/apps/" + Uri.encode(app) + "/items/"
                + Uri.encode(itemId) + "/stats/" + Uri.encode(stat), "") != null;
    }

    private static List<Item> parseItems(String response) {
        if (response == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(response);
            List<Item> items = new ArrayList<>();
            // One bad element discards the whole list. For example, ten items where one lacks info
            // give null, not nine items.
            for (int i = 0; i < array.length(); i++) {
                items.add(Item.fromJson(array.getJSONObject(i)));
            }
            return items;
        } catch (JSONException e) {
            return null;
        }
    }
}
