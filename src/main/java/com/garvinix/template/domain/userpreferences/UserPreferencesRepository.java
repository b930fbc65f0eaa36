/*
 * Sets one preference flag for the current user with a PUT and parses the full preference map that
 * the server sends back.
 */
package com.garvinix.template.domain.userpreferences;

import android.content.Context;

import com.garvinix.template.domain.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class UserPreferencesRepository {

    public static UserPreferences updateUserPreferences(Context context, int pref, boolean status) {
        String response;
        try {
            // The body is {"status":true} or {"status":false}. pref is an int, so it goes into the
            // path without encoding.
            response = ApiClient.request(context, "PUT", ApiClient.userPath(context) + "/preferences/" + pref,
                    new JSONObject().put("status", status).toString());
        } catch (JSONException e) {
            return null;
        }
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            UserPreferences userPreferences = new UserPreferences();
            userPreferences.user = json.getString("user");
            JSONObject stored = json.getJSONObject("preferences");
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // JSON keys are strings and each must parse as an integer, so "3" becomes 3. A key
                // such as "a" throws NumberFormatException, which is caught below, and the whole
                // result becomes null.
                userPreferences.preferences.put(Integer.valueOf(key), stored.getBoolean(key));
            }
            return userPreferences;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }
}
