/*
 * Wraps the default SharedPreferences for string and boolean settings. The put and clear methods
 * use apply(), which updates the in-memory values at once and writes them to disk in the
 * background.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in the default SharedPreferences.
 */
public class PreferenceHelper {

    public static String getString(Context context, String key, String defaultValue) {
        // defaultValue is returned when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key.
     */
    public static void clear(Context context) {
        // Every key is removed, not only those written through this helper.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }
}
