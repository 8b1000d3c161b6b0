/*
 * Builds the main screen by inflating a tab layout into the base activity's rootView and filling a
 * ViewPager with one TabFragment per page. The two string arrays read in onCreate decide how many
 * keyword pages there are. The adapter maps each position either to a keyword list or to one of
 * three fixed pages after them, and it also gives the tab strip its titles. The back key closes an
 * open drawer first and otherwise goes to the rate-or-exit prompt.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.veldezo.singkaraoke.karaokevietnam.R;

/**
 * Main screen: tabs over a pager whose pages are the keyword lists, then favourites and the two
 * artist grids.
 */
public class DrawerActivity extends SuperAppCompatActivity {

    private String[] titles;
    private String[] keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arrays must be read before the adapter is set, since getCount and getItem index into
        // them on the first layout.
        titles = getResources().getStringArray(R.array.tab_titles);
        keywords = getResources().getStringArray(R.array.tab_keywords);

        getLayoutInflater().inflate(R.layout.layout_tabs, rootView, true);
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager.setAdapter(new TabPagerAdapter());
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the pager
        // needs its adapter first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) closeDrawerIfOpen();
        else showRateOrExit();
    }

    /**
     * Positions below keywords.length are keyword lists (type 1); after them come favourites
     * (type 0), Vietnamese artists (type 2) and US-UK artists (type 3).
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (position < keywords.length) {
                return TabFragment.newInstance(1, keywords[position]);
            }
            // With 4 keywords, position 4 gives offset 0 (favourites), 5 gives offset 1, and 6
            // falls to default.
            switch (position - keywords.length) {
                case 0:
                    return TabFragment.newInstance(0, null);
                case 1:
                    return TabFragment.newInstance(2, null);
                default:
                    return TabFragment.newInstance(3, null);
            }
        }

        @Override
        public int getCount() {
            // Adds the three fixed pages that follow the keyword lists.
            return keywords.length + 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < titles.length) {
                return titles[position];
            }
            switch (position - titles.length) {
                case 0:
                    return getString(R.string.tab_favorites);
                case 1:
                    return getString(R.string.tab_artists_vi);
                default:
                    return getString(R.string.tab_artists_aumy);
            }
        }
    }
}
