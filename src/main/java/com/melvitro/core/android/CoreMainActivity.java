/*
 * Base libGDX Android activity that implements the device preference calls by forwarding to static
 * helpers on the app's default SharedPreferences; the helpers also work with any Context.
 * Subclasses still supply the Samsung purchase methods, and resuming the activity also resumes the
 * billing manager.
 */
package com.melvitro.core.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.melvitro.billing.IBillingManager;
import com.melvitro.core.CoreDeviceApplication;

public abstract class CoreMainActivity extends AndroidApplication implements CoreDeviceApplication {


    /**
     * Stores the value under the item name; only Integer, Float, String and Boolean are saved.
     */
    public static <T> void setGenericPreference(String item, T value, Context activityContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
        SharedPreferences.Editor editor = prefs.edit();

        // A null value or another type, such as Long or Double, matches no branch, so apply
        // commits an empty edit.
        if (value instanceof Integer) {
            editor.putInt(item, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(item, (Float) value);
        } else if (value instanceof String) {
            editor.putString(item, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(item, (Boolean) value);
        }

        // apply writes to disk asynchronously but makes the value readable at once.
        editor.apply();
    }

    @Override
    public <T> void setGenericPreference(String item, T value, boolean... isSnack) {
        setGenericPreference(item, value, this);
    }

    /**
     * get the preference value based on the item name.
     */
    public static <T> T getGenericPreference(String item, T value, Context activityContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);

        // The default's runtime type picks the getter; a stored value of a different type makes
        // that getter throw ClassCastException.
        if (value instanceof Integer) {
            Integer Output = prefs.getInt(item, (Integer) value);
            return (T) Output;
        } else if (value instanceof Float) {
            Float Output = prefs.getFloat(item, (Float) value);
            return (T) Output;
        } else if (value instanceof String) {
            String Output = prefs.getString(item, (String) value);
            return (T) Output;
        } else if (value instanceof Boolean) {
            Boolean Output = prefs.getBoolean(item, (Boolean) value);
            return (T) Output;
        }

        // A null default or an unsupported type returns null.
        return null;
    }

    @Override
    public <T> T getGenericPreference(String item, T value) {
        return getGenericPreference(item, value, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Billing resumes after the activity's own resume.
        IBillingManager.resume();
    }
}
