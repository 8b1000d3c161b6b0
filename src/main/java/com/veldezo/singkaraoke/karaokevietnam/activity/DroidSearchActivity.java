/*
 * Opens a results screen for one keyword. It records the keyword in the suggestion cache, uses it
 * as the action bar title, and adds a DroidSearchView built for it to the base activity's
 * rootView.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.content.Intent;
import android.os.Bundle;

import com.veldezo.singkaraoke.karaokevietnam.tabview.DroidSearchView;
import com.veldezo.singkaraoke.karaokevietnam.utils.SearchSuggestCache;

/**
 * Results for the keyword in Intent.EXTRA_TEXT; the keyword is saved as a search suggestion and
 * shown as the title.
 */
public class DroidSearchActivity extends SuperAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String keyword = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        SearchSuggestCache.getInstance().addAndSave(this, keyword);
        getSupportActionBar().setTitle(keyword);
        rootView.addView(new DroidSearchView(this, keyword));
        bindNavigationButton();
    }
}
