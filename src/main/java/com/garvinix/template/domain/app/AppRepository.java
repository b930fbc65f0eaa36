/*
 * Fetches the more-apps list for a category and language and turns the JSON array into App
 * objects.
 */
package com.garvinix.template.domain.app;

import android.content.Context;
import android.net.Uri;

import com.garvinix.template.domain.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class AppRepository {

    public static List<App> fetchMoreApps(Context context, String category, String language) {
        String response = ApiClient.request(context, "GET", "/moreapps?category=" + Uri.encode(category)
                + "&language=" + Uri.encode(language), null);
        // Null means the request failed. An empty list means the server sent an empty array.
        if (response == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(response);
            List<App> apps = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                apps.add(App.fromJson(array.getJSONObject(i)));
            }
            return apps;
        } catch (JSONException e) {
            return null;
        }
    }
}
