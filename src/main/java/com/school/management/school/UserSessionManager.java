package com.school.management.school;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen school, its name and the base URL of its server, in a preferences file of its
 * own, so that clearing MyPrefs on logout leaves the school saved.
 */
public class UserSessionManager {

    private static final String PREFER_NAME = "SchoolSession";
    private static final String KEY_SCHOOL_NAME = "school_name";
    private static final String KEY_BASE_URL = "base_url";

    SharedPreferences pref;

    private UserSessionManager(Context context) {
        pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The preferences object is cached by the context, so a new manager for each call is cheap.
     */
    public static UserSessionManager getInstance(Context context) {
        return new UserSessionManager(context);
    }

    public void setSchool(String schoolName, String baseUrl) {
        pref.edit().putString(KEY_SCHOOL_NAME, schoolName).putString(KEY_BASE_URL, baseUrl).commit();
    }

    /**
     * Null until a school has been chosen.
     */
    public String getSchholName() {
        return pref.getString(KEY_SCHOOL_NAME, null);
    }

    /**
     * Ends with '/', so callers append the page, e.g. "main.php?sid=..".
     */
    public String getBaseUrl() {
        return pref.getString(KEY_BASE_URL, null);
    }
}
