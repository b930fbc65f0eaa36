/*
 * Holds one more-apps entry, its icon URL and link. optString gives an empty string for a missing
 * key instead of throwing.
 */
package com.garvinix.template.domain.app;

import org.json.JSONObject;

import java.io.Serializable;

public class App implements Serializable {

    public String icon;
    public String link;

    public static App fromJson(JSONObject json) {
        App app = new App();
        app.icon = json.optString("icon");
        app.link = json.optString("link");
        return app;
    }
}
