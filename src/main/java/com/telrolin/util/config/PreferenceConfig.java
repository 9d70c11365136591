/*
 * Holds one process-wide instance over a private SharedPreferences file. getPreferenceConfig
 * creates it for the application context, and it replaces the instance when given a different
 * context. The getters read straight from the store. The setters and clear commit synchronously,
 * so a value can be read back as soon as the call returns.
 */
package com.telrolin.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in one SharedPreferences file. Every instance reads and writes the same store.
 */
public class PreferenceConfig {

    private static final String PREFERENCE_NAME = "telrolin_config";

    private static PreferenceConfig instance;

    private final Context context;
    private SharedPreferences preferences;

    private PreferenceConfig(Context context) {
        this.context = context;
        loadConfig();
    }

    public static synchronized PreferenceConfig getPreferenceConfig(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A replaced instance reopens the same named file, so values stay visible through the new
        // instance.
        if (instance == null || instance.context != appContext) {
            instance = new PreferenceConfig(appContext);
        }
        return instance;
    }

    /**
     * (Re)opens the store.
     */
    public void loadConfig() {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setString(String key, String value) {
        // commit writes to disk on the calling thread and returns only when the write is done.
        preferences.edit().putString(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Removes every stored value.
     */
    public void clear() {
        // Empties the shared file, so every holder of an instance sees only defaults afterwards.
        preferences.edit().clear().commit();
    }
}
