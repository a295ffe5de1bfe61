/*
 * Provides typed read and write helpers over one private SharedPreferences file, reached mostly
 * through the lazily created shared instance from getInstance. Every put opens an editor and calls
 * apply, so reads see the value at once while the disk write happens in the background. Doubles
 * are stored as their raw long bits because SharedPreferences has no double type.
 */
package com.evveto.currencyexchange.currencyconverter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

@SuppressWarnings("ALL")
public
class CC_SharedPreference {

    /**
     * Renaming this file name or any key constant leaves values saved under the old name unread.
     */
    private static final String PREFERENCE_NAME = "Emi_Cal_Fin_Loan_Preference";

    public static final String All_Currency_json_ArrayList = "All_Currency_json_ArrayList";
    public static final String Selected_json_ArrayList = "Selected_json_ArrayList";
    public static final String Currency_API_Data = "Currency_API_Data";

    public static final String Currency_Update_Time = "Currency_Last_Update_Time";

    /**
     * Because this is static, each constructor call, whether through getInstance or direct,
     * replaces the preferences object that every instance reads and writes.
     */
    private static SharedPreferences preferences;
    private static CC_SharedPreference cc_sharedPreference;

    public CC_SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first Context passed decides the instance, and later calls ignore their argument.
     */
    public static CC_SharedPreference getInstance(Context context) {
        if (cc_sharedPreference == null) {
            cc_sharedPreference = new CC_SharedPreference(context);
        }
        return cc_sharedPreference;
    }

    /**
     * With default 2.5 and the key absent, getLong returns doubleToLongBits(2.5) and
     * longBitsToDouble turns it back into exactly 2.5. A key written by plain putLong would be
     * read as a bit pattern, not as its number, so the two must not share keys.
     */
    public double getDouble_to_Long(String key, double defaultValue) {
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public void putDouble_to_Long(String key, double value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, Double.doubleToLongBits(value));
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }


    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * The Integer is unboxed, so a null value throws NullPointerException before anything is
     * written; putBoolean behaves the same way.
     */
    public void putInt(String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putStringSet(String key, Set<String> hashSet) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, hashSet);
        editor.apply();
    }

    /**
     * Returns null for an absent key, so callers must check before using the value.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Defaults to true for a missing key, where getBoolean(String) defaults to false.
     */
    public boolean getBoolean_(String key) {
        return preferences.getBoolean(key, true);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }


    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }
}
