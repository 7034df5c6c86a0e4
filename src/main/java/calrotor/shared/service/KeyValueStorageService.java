/*
 * Typed key-value storage for ints, floats, strings and booleans; each getter takes a
 * caller-supplied default, and remove deletes a key.
 */
package calrotor.shared.service;

public interface KeyValueStorageService {

    void putInteger(String key, int value);
    int getInteger(String key, int defaultValue);

    void putFloat(String key, float value);
    float getFloat(String key, float defaultValue);

    void putString(String key, String value);
    String getString(String key, String defaultValue);

    void putBoolean(String key, boolean value);
    boolean getBoolean(String key, boolean defaultValue);

    void remove(String key);
}
