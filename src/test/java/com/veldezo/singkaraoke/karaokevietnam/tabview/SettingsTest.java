package com.veldezo.singkaraoke.karaokevietnam.tabview;

import android.app.Application;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.veldezo.singkaraoke.karaokevietnam.activity.DroidPreferenceActivity;
import com.veldezo.singkaraoke.karaokevietnam.utils.SearchSuggestCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void searchSettingsReachTheTabs() {
        PreferenceActivity settings = Robolectric.buildActivity(DroidPreferenceActivity.class).setup().get();
        DroidRecordView tab = new DroidRecordView(settings);
        assertEquals("relevance", tab.searchOrder);
        assertTrue(tab.loadStatistics);

        ((ListPreference) settings.findPreference("pref_search_order")).setValue("viewCount");
        ((CheckBoxPreference) settings.findPreference("pref_load_statistics")).setChecked(false);
        tab = new DroidRecordView(settings);
        assertEquals("viewCount", tab.searchOrder);
        assertFalse(tab.loadStatistics);
    }

    @Test
    public void clearingHistoryEmptiesTheSuggestions() {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getCacheDir(), "searchsuggest.dat");
        SearchSuggestCache.getInstance().addAndSave(app, "karaoke bolero");
        assertTrue(saved.exists());

        PreferenceActivity settings = Robolectric.buildActivity(DroidPreferenceActivity.class).setup().get();
        settings.findPreference("pref_clear_history").performClick(settings.getPreferenceScreen());
        assertTrue(SearchSuggestCache.getInstance().getSuggestions("kara").isEmpty());
        assertFalse(saved.exists());
        assertEquals("Search history cleared", ShadowToast.getTextOfLatestToast());
    }
}
