/*
 * Base activity for the drawer screens, building the toolbar, navigation drawer and search box
 * that its subclasses share. onCreate inflates the drawer layout, makes the toolbar the action
 * bar, hooks up the drawer toggle and loads SearchSuggestCache, which the search box later reads.
 * Drawer items and menu actions open rating, the developer page, settings, recordings or sharing.
 * Typed text fills a dropdown from the cache, and submitting or picking a suggestion starts
 * DroidSearchActivity with request code 10. Subclasses reach the toolbar and drawer through
 * protected helpers and hook into the navigation button through onNavigateBack.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.appsupport.internal.ads.activity.CleverAdActivity;
import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.utils.SearchSuggestCache;

import java.util.ArrayList;

import unnamed.AppRater;
import unnamed.ColorOptions;
import unnamed.DeviceUtils;
import unnamed.PrefUtils;
import unnamed.StringArrayAdapter;

public class SuperAppCompatActivity extends CleverAdActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate; protected so subclasses can place their own content in it.
     */
    protected LinearLayout rootView;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * One ColorOptions set to black, shared by every instance and visible to subclasses.
     */
    protected static final ColorOptions defaultOptions =
        new ColorOptions().setColor(Color.BLACK);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before the findViewById calls below, which look up views in this
        // layout; without it they would return null.
        setContentView(R.layout.activity_drawer);

        rootView = findViewById(R.id.root_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle puts the drawer icon on the toolbar and follows opening and closing. Calling
        // syncState after the listener is added matches the icon to the drawer's current state.
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(this,drawerLayout,
                        toolbar,R.string.drawer_open,R.string.drawer_close){
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }
                };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Fills the cache that the search dropdown in onCreateOptionsMenu reads.
        SearchSuggestCache.getInstance().load(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if(drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawers close before any action runs, so returning from a started activity shows the
        // content rather than the menu.
        drawerLayout.closeDrawers();
        switch (menuItem.getItemId()){
            case R.id.drawer_favorite:
                AppRater.rateApp(this,getPackageName());
                Toast.makeText(this,R.string.toast_vote, Toast.LENGTH_SHORT).show();
                break;

            case R.id.drawer_moreapp:
                // The developer page opens only over Wi-Fi or mobile data; with no connection the
                // tap does nothing.
                if(DeviceUtils.isWifiConnected(this) ||
                        DeviceUtils.isMobileConnected(this)) AppRater.openDeveloperPage(this, "GO+Studio");
                break;

            case R.id.drawer_settings:
                startActivity(new Intent(this, DroidPreferenceActivity.class));
                break;
            case R.id.drawer_record:
                startActivity(new Intent(this, RecordActivity.class));
                break;
        }
        // Returning false leaves the tapped item unselected in the drawer.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search item is shown unless the SEARCH_CONTENT preference is false; a missing value
        // counts as true.
        searchItem.setVisible(PrefUtils.getBoolean(this, "SEARCH_CONTENT", true));
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        final SearchView.SearchAutoComplete autoComplete = searchView.findViewById(R.id.search_src_text);
        // This list mirrors the adapter's contents, and the click listener reads the chosen text
        // from it by position, so both are always filled together.
        final ArrayList<String> items = new ArrayList<String>();
        final StringArrayAdapter suggestionAdapter = new StringArrayAdapter(this, R.layout.suggest_item, items);

        autoComplete.setAdapter(suggestionAdapter);
        autoComplete.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
        searchView.setQueryHint(getString(R.string.title_hint_query));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // Empty or blank text returns true and leaves the current dropdown unchanged; for
                // example "  " trims to length 0.
                if (!TextUtils.isEmpty(query) && query.trim().length()!= 0) {
                    // The refresh runs 100 ms later, using the query text from this call. Each
                    // keystroke posts its own refresh, and each refresh clears and refills the
                    // list and adapter.
                    autoComplete.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            suggestionAdapter.clear();
                            items.clear();
                            for (String value : SearchSuggestCache.getInstance().getSuggestions(query)) {
                                items.add(value);
                                suggestionAdapter.add(value);
                            }
                            suggestionAdapter.notifyDataSetChanged();
                            autoComplete.showDropDown();
                        }
                    }, 100);
                } else return true;
                // Returning false lets SearchView apply its default handling of the change.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Empty submissions are ignored. Collapsing the search item before starting the
                // search closes the search box.
                if (!TextUtils.isEmpty(query)) {
                    MenuItemCompat.collapseActionView(searchItem);
                    Intent i = new Intent(SuperAppCompatActivity.this, DroidSearchActivity.class);
                    i.putExtra(Intent.EXTRA_TEXT, query);
                    startActivityForResult(i, 10);
                }
                return false;
            }
        });
        autoComplete.setOnItemSelectedListener(null);
        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes items, which holds the same strings in the same order as the
                // dropdown adapter.
                if(!TextUtils.isEmpty(items.get(i))) {
                    MenuItemCompat.collapseActionView(searchItem);
                    Intent intent = new Intent(SuperAppCompatActivity.this, DroidSearchActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT, items.get(i));
                    startActivityForResult(intent, 10);
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Shares this package's store link, with the app name as the subject.
                shareText(this, getString(R.string.app_name), AppRater.getStoreUrl(getPackageName()));
                break;
            case R.id.action_moreapp:
                if(DeviceUtils.isWifiConnected(this) ||
                        DeviceUtils.isMobileConnected(this)) AppRater.openDeveloperPage(this, "GO+Studio");
                // This case returns true and marks the item handled here, while share breaks out
                // to the superclass call.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a plain-text ACTION_SEND directly, without a chooser. Any exception, such as no app
     * handling the intent, is printed and dropped, so callers never see a failure.
     */
    public static void shareText(Context context, String popupTitle, String text) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, popupTitle);
            context.startActivity(sharingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the toolbar's navigation click. With the drawer open it only closes it; otherwise
     * it runs onNavigateBack, sets RESULT_OK and finishes.
     */
    protected void bindNavigationButton(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    // Clearing the listener first means a second tap before the activity finishes
                    // does nothing, so onNavigateBack and finish run only once.
                    toolbar.setNavigationOnClickListener(null);
                    onNavigateBack();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    protected void closeDrawerIfOpen(){
        if(drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
    }

    protected boolean isDrawerOpen(){
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    protected NavigationView getNavigationView(){
        return navigationView;
    }

    protected Toolbar getToolbar(){
        return toolbar;
    }

    /**
     * Hook for subclasses, run from the navigation button just before the result is set and the
     * activity finishes; empty here.
     */
    protected void onNavigateBack(){

    }

    /**
     * Shows the exit ad when one is ready, otherwise a rating dialog in which both buttons finish
     * the activity.
     */
    protected void showRateOrExit(){
        if(isExitAdReady())showExitAd();
        else showRateDialog();
    }

    private void showRateDialog(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_rate)
                .setMessage(R.string.dialog_message_rate)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The screen closes first, then the rating page is opened using this
                        // activity as the context.
                        finish();
                        AppRater.rateApp(SuperAppCompatActivity.this, getPackageName());
                    }
                })
                .setNegativeButton(R.string.dialog_button_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * These screens show no banner ad.
     */
    @Override
    protected boolean hasBannerAd() {
        return false;
    }
}
