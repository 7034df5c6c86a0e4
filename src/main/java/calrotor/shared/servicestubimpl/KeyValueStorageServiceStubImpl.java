/*
 * Keeps typed values in one in-memory map with no persistence; since the map is static, all
 * instances share the same entries. A put replaces any earlier value of any type under that key,
 * and a get returns the stored value or the supplied default.
 */
package calrotor.shared.servicestubimpl;

import calrotor.shared.service.KeyValueStorageService;

import java.util.HashMap;
import java.util.Map;

public class KeyValueStorageServiceStubImpl implements KeyValueStorageService {

    private static Map<String, Object> sMap = new HashMap<>();

    @Override
    public void putString(String key, String value) {
        sMap.put(key, value);
    }

    @Override
    public void putInteger(String key, int value) {
        sMap.put(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        sMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        sMap.put(key, value);
    }

    @Override
    public void remove(String key) {
        sMap.remove(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // The default applies only when the key is absent; a key stored with another type makes
        // the cast throw ClassCastException.
        return sMap.containsKey(key) ? (String)sMap.get(key) : defaultValue;
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        return sMap.containsKey(key) ? (int)sMap.get(key) : defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return sMap.containsKey(key) ? (float)sMap.get(key) : defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sMap.containsKey(key) ? (boolean)sMap.get(key) : defaultValue;
    }

}
