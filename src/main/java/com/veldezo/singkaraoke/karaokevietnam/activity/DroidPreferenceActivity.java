/*
 * Shows the settings screen from the preferences XML and wires its clear-history entry to wipe the
 * saved search suggestions. Two static readers let other code get the stored search order and
 * statistics flag from the default shared preferences. Both fall back to defaults when the user
 * never changed the setting.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.utils.SearchSuggestCache;

/**
 * Settings: the order of search results, whether song statistics are fetched, and clearing the
 * search history.
 */
public class DroidPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("pref_clear_history").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SearchSuggestCache.getInstance().clearSaved(DroidPreferenceActivity.this);
                Toast.makeText(DroidPreferenceActivity.this, R.string.toast_history_cleared, Toast.LENGTH_SHORT).show();
                // Returning true tells the framework the click was handled.
                return true;
            }
        });
    }

    /**
     * The order parameter sent with every search: relevance, date, viewCount or rating.
     */
    public static String getSearchOrder(Context context) {
        // Falls back to "relevance" when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_search_order", "relevance");
    }

    /**
     * Whether views, likes and durations are fetched for the songs found.
     */
    public static boolean shouldLoadStatistics(Context context) {
        // Stays true until the user turns the setting off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_load_statistics", true);
    }
}
