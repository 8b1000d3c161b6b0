/*
 * Reads and writes three values in the app's default shared preferences, one key per getter and
 * setter pair. A null context makes each getter return false or 0 and each setter do nothing.
 * Setters use apply(), which updates the in-memory value at once and writes to disk
 * asynchronously.
 */
package com.veldezo.singkaraoke.karaokevietnam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    public static boolean isFirstApp(Context con){
        if(null == con) {
            return false;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con);
        return sp.getBoolean("pref_first_app", false);
    }

    public static void setFirstApp(Context con, boolean val){
        if(null == con) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(con).edit().putBoolean("pref_first_app", val).apply();
    }

    public static long getFirstLaunch(Context con) {
        // 0 comes back both for a null context and when nothing was stored, so callers cannot tell
        // these apart.
        return null == con ? 0 : PreferenceManager.getDefaultSharedPreferences(con).getLong("pref_first_launch", 0);
    }

    public static void setFirstLaunch(Context con, long val) {
        if (null == con) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(con).edit().putLong("pref_first_launch", val).apply();
    }

    public static boolean isSplashAdShown(Context con){
        if(null == con) {
            return false;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(con); //default shared preferences
        return sp.getBoolean("key_splash_interstitial_ad2", false);
    }

    public static void setSplashAdShown(Context con, boolean val){
        if(null == con) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(con).edit().putBoolean("key_splash_interstitial_ad2", val).apply();
    }
}
