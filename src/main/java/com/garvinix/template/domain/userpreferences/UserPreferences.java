/*
 * Holds a user id and that user's preference flags, keyed by numeric preference id.
 */
package com.garvinix.template.domain.userpreferences;

import java.util.HashMap;
import java.util.Map;

public class UserPreferences {

    public String user;
    public Map<Integer, Boolean> preferences = new HashMap<>();
}
