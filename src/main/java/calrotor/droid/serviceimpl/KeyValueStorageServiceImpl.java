/*
 * Maps each typed get and put onto one key of a private SharedPreferences file. Every call looks
 * the file up again by its fixed name. Writes are made through an editor and finished with apply,
 * which updates the in-memory values at once and saves them to disk in the background.
 */
package calrotor.droid.serviceimpl;

import android.content.Context;
import android.content.SharedPreferences;

import calrotor.droid.AvantDroid;
import calrotor.shared.service.KeyValueStorageService;

/**
 * Stores values in the app's private SharedPreferences, so they survive restarts.
 */
public class KeyValueStorageServiceImpl implements KeyValueStorageService {

    /**
     * Values are stored under this file name, so renaming it would leave the values already stored
     * in the old file unreachable.
     */
    private static final String PREFERENCES_NAME = "calrotor_key_value_storage";

    private SharedPreferences getPreferences() {
        return AvantDroid.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putInteger(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        // Reading a key that holds a value of another type, for example one written with putFloat,
        // throws ClassCastException instead of returning the default.
        return getPreferences().getInt(key, defaultValue);
    }

    @Override
    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    /**
     * A null value removes the key, so getString then returns its default.
     */
    @Override
    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        // Removing a key that is not stored changes nothing.
        getPreferences().edit().remove(key).apply();
    }
}
