/*
 * Wraps the app's default SharedPreferences with typed static getters and setters for String,
 * float, long, int and boolean values. Each call fetches the default preferences again from the
 * given Context, so the class keeps no state of its own. Getters fall back to the caller's
 * default, or to null for strings. Setters write synchronously with commit() and return whether
 * the write succeeded. These default preferences are a separate store from the private "settings"
 * file opened by Prefs, so a key saved here is not visible through Prefs.get.
 */
package comm.scrn.blulightfilter.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefUtil {

    /**
     * The private constructor stops instantiation, since the class only offers static helpers.
     */
    private PrefUtil(){

    }

    /**
     * Returns null both when the key is absent and when no preferences object is obtained.
     */
    public static String getStringPreference(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            return pref.getString(key, null);
        }
        return null;
    }

    /**
     * A null or empty key is rejected with false before anything is written. Passing a null value
     * to putString removes the key rather than storing a value.
     */
    public static boolean setStringPreference(Context context, String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (pref != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            // commit() blocks until the change is written to disk and reports failure as false, so
            // callers can check the result.
            return editor.commit();
        }
        return false;
    }

    /**
     * The same default is returned for a missing key. A key stored under another type, such as an
     * int, makes getFloat throw ClassCastException.
     */
    public static float getFloatPreference(Context context, String key, float defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        float result = defaultValue;
        if (pref != null) {
            result = pref.getFloat(key, defaultValue);
        }
        return result;
    }

    /**
     * Unlike the string setter, this one does no key check: any key, empty included, is written.
     */
    public static boolean setFloatPreference(Context context, String key, float value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat(key, value);
            return editor.commit();
        }
        return false;
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long result = defaultValue;
        if (pref != null) {
            result = pref.getLong(key, defaultValue);
        }
        return result;
    }

    public static boolean setLongPreference(Context context, String key, long value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
        return false;
    }

    public static int getIntegerPreference(Context context, String key, int defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int result = defaultValue;
        if (pref != null) {
            result = pref.getInt(key, defaultValue);
        }
        return result;
    }

    public static boolean setIntegerPreference(Context context, String key, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
        return false;
    }

    /**
     * Same fallback rule as the other getters: defaultValue when the key is missing.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = defaultValue;
        if(pref != null) {
            result = pref.getBoolean(key, defaultValue);
        }
        return result;
    }

    public static boolean setBooleanPreference(Context context,String key, boolean predicate) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key,predicate);
            return editor.commit();
        }

        return false;
    }
}
