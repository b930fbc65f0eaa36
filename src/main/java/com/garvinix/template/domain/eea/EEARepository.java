/*
 * Asks the API whether the country of the device's default locale is in the EEA and returns the
 * parsed answer, or null on any failure.
 */
package com.garvinix.template.domain.eea;

import android.content.Context;
import android.net.Uri;

import com.garvinix.template.domain.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class EEARepository {

    public static EEA isEEAUser(Context context) {
        String country = Locale.getDefault().getCountry();
        String response = ApiClient.request(context, "GET", "/eea?country=" + Uri.encode(country), null);
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            EEA eea = new EEA();
            // getString and getBoolean throw when a key is missing or has the wrong type, so an
            // incomplete answer yields null, not an EEA with defaults.
            eea.country = json.getString("country");
            eea.eea = json.getBoolean("eea");
            return eea;
        } catch (JSONException e) {
            return null;
        }
    }
}
