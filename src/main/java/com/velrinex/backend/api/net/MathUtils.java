package com.velrinex.backend.api.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class MathUtils {

    private static final String PREFS = "blue_id";
    private static final String KEY = "id";

    /**
     * The device id the backend knows this install by: the system ANDROID_ID, or where the system
     * has none, a random UUID made once and kept in the app's preferences.
     */
    public static String getBlueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // isEmpty counts both null and "" as having no id.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The fallback id lives only in this app's private prefs, so clearing app data makes a new
        // one.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory prefs hold the id at once, so
            // later calls in this process get the same id.
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
