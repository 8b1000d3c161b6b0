/*
 * Robolectric tests of the main flow against a local YouTubeDataApiServer that is started afresh
 * for each test, with its address written to the YOUTUBE_API_BASE preference. Helpers run the
 * splash into DrawerActivity, switch the ViewPager, find each page's fragment by its tag, wait for
 * lists to fill and count the row inserts and removals that adapters report. The tests check
 * paging with the blacklist, failed next pages, the sorted artist grid, search with saved-keyword
 * suggestions, and the back, rate and share actions.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldezo.singkaraoke.karaokevietnam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import standin.youtube.YouTubeDataApiServer;
import unnamed.ArtistAdapter;
import unnamed.SongAdapter;
import unnamed.SongItem;

import static com.veldezo.singkaraoke.karaokevietnam.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A test may reassign this when it restarts the server, so tearDown stops whichever server is
     * current.
     */
    private YouTubeDataApiServer server;

    @Before
    public void setUp() throws Exception {
        server = YouTubeDataApiServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("YOUTUBE_API_BASE", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DrawerActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds of main-looper time let the splash start the next screen; its Intent is
        // checked to target DrawerActivity and then reused to build it.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DrawerActivity.class, next).setup().get();
    }

    /**
     * A depth-first search that returns the first view of the type whether it is shown or not.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The list of a loaded page, found once it has rows. */
    private static RecyclerView loaded(View root) throws Exception {
        // find runs again on each poll because the RecyclerView may be replaced while loading; the
        // wait ends only once its adapter reports a row.
        waitFor(() -> find(root, RecyclerView.class) != null
                && find(root, RecyclerView.class).getAdapter().getItemCount() > 0);
        return find(root, RecyclerView.class);
    }

    /**
     * An immediate setCurrentItem followed by idling makes the pager create the page's fragment,
     * which is then found by its tag android:switcher:<pager id>:<position>.
     */
    private static RecyclerView page(DrawerActivity a, int pos) throws Exception {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(pos, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pos);
        return loaded(f.getView());
    }

    private static String titleAt(RecyclerView list, int pos) {
        // Scrolling and idling make sure a view holder is bound at pos before its title is read,
        // since findViewHolderForAdapterPosition gives null for rows that are not laid out.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void splashOpensTabsAndKeywordTabAppendsPageTwo() throws Exception {
        DrawerActivity a = startApp();
        TabLayout tabs = find(a.rootView, TabLayout.class);
        // Six tabs are expected, the first titled Bolero and the fourth Favourites; page 0 is the
        // one used below.
        assertEquals(6, tabs.getTabCount());
        assertEquals("Bolero", tabs.getTabAt(0).getText());
        assertEquals("Favourites", tabs.getTabAt(3).getText());

        RecyclerView list = page(a, 0);
        SongAdapter adapter = (SongAdapter) list.getAdapter();
        // The first page holds 20 rows, matching maxResults=20 in the search URL.
        assertEquals(20, adapter.getItemCount());
        int[] counts = notifications(list);
        // Scrolling to the last row loads the next page. The wait also requires no null item,
        // which means the loading row is gone.
        list.scrollToPosition(19);
        // 26 bolero songs: page two brings 6, one of them blacklisted ("Đắp Mộ").
        waitFor(() -> adapter.getItemCount() == 25 && !adapter.getItems().contains(null));
        HashSet<String> ids = new HashSet<>();
        // A set of ids shows that the appended page brought no duplicates.
        for (SongItem s : adapter.getItems()) ids.add(s.videoId);
        assertEquals(25, ids.size());
        // The list view is told of exactly the rows that were added and removed.
        assertEquals(25, 20 + counts[0] - counts[1]);
        // Row 24, the last one, must show the appended page's final song through a bound view
        // holder.
        assertEquals("Karaoke Bolero Ai Cho Tôi Tình Yêu", titleAt(list, 24));
    }

    /** Counts the rows that a list's adapter reports inserted [0] and removed [1]. */
    private static int[] notifications(RecyclerView list) {
        int[] counts = new int[2];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { counts[0] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { counts[1] += count; }
        });
        return counts;
    }

    @Test
    public void failedNextPageLeavesNoLoadingRowAndSearchAppendsPageTwo() throws Exception {
        DrawerActivity a = startApp();
        Intent intent = new Intent(a, DroidSearchActivity.class).putExtra(Intent.EXTRA_TEXT, "bolero");
        // Two lists are set up to fail: page 0 of the main screen and a search screen for bolero,
        // both loaded before the server stops.
        RecyclerView[] failing = {page(a, 0), loaded(Robolectric.buildActivity(DroidSearchActivity.class, intent).setup().get().rootView)};
        // With the server stopped, the next-page request fails for both lists.
        server.stop();
        for (RecyclerView list : failing) {
            int[] failed = notifications(list);
            list.scrollToPosition(19);
            // Exactly one removal means the loading row was added and then taken away again; the
            // list is back to its 20 rows with no null item.
            waitFor(() -> failed[1] == 1);
            assertEquals(20, list.getAdapter().getItemCount());
            assertFalse(((SongAdapter) list.getAdapter()).getItems().contains(null));
        }

        // The new server's address is written to the preference again before a new search screen
        // opens.
        server = YouTubeDataApiServer.start();
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("YOUTUBE_API_BASE", server.baseUrl()).commit();
        // The fresh search screen must now append page two just as the main screen did, ending at
        // 25 rows.
        RecyclerView found = loaded(Robolectric.buildActivity(DroidSearchActivity.class, intent).setup().get().rootView);
        SongAdapter adapter = (SongAdapter) found.getAdapter();
        int[] counts = notifications(found);
        found.scrollToPosition(19);
        waitFor(() -> adapter.getItemCount() == 25 && !adapter.getItems().contains(null));
        assertEquals(25, 20 + counts[0] - counts[1]);
    }

    @Test
    public void artistGridIsSortedAndTapSearchesTheArtist() throws Exception {
        DrawerActivity a = startApp();
        // Page 4 is the artist grid; its names are read in order from the adapter's item keys.
        RecyclerView grid = page(a, 4);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((ArtistAdapter) grid.getAdapter()).getItem(i).key);
        }
        // The expected list fixes the grid's order, including where the name starting with Đ
        // falls.
        assertEquals(Arrays.asList("Cẩm Ly", "Lam Trường", "Mỹ Tâm", "Như Quỳnh", "Đan Trường"), names);

        // Tapping row 1 must start DroidSearchActivity with that artist's name as EXTRA_TEXT.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(DroidSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Lam Trường", search.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchBoxSubmitsAndSuggestsSavedKeywords() throws Exception {
        DrawerActivity a = startApp();
        MenuItem item = a.getToolbar().getMenu().findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        // The action view is expanded first so that setQuery with submit set to true reaches the
        // submit handler, which starts the search screen.
        item.expandActionView();
        searchView.setQuery("nhạc trẻ", true);

        Intent intent = shadowOf(a).getNextStartedActivity();
        DroidSearchActivity s = Robolectric.buildActivity(DroidSearchActivity.class, intent).setup().get();
        assertEquals("nhạc trẻ", s.getSupportActionBar().getTitle());
        SongAdapter results = (SongAdapter) loaded(s.rootView).getAdapter();
        // 7 "nhạc trẻ" songs, 2 of them by a blacklisted artist.
        assertEquals(5, results.getItemCount());
        // No result title may contain the blacklisted artist's name.
        for (SongItem song : results.getItems()) assertFalse(song.title, song.title.contains("Sơn Tùng"));

        // Typing nh without submitting makes the box look up saved keywords, and 200 ms of looper
        // time lets its filter run and publish.
        item.expandActionView();
        searchView.setQuery("nh", false);
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        SearchView.SearchAutoComplete box = searchView.findViewById(R.id.search_src_text);
        // A single suggestion equal to the query submitted above shows that the keyword was saved
        // and matched by its prefix.
        assertTrue(box.isPopupShowing());
        assertEquals(1, box.getAdapter().getCount());
        assertEquals("nhạc trẻ", box.getAdapter().getItem(0));
    }

    @Test
    public void backClosesDrawerThenAsksToRateAndShareSendsStoreLink() {
        // DrawerActivity is built directly, with no splash, and visible() attaches its window so
        // that the drawer and the dialog can show.
        DrawerActivity a = Robolectric.buildActivity(DrawerActivity.class).setup().visible().get();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // The first back press only closes the open drawer, so no dialog may appear yet.
        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // The drawer slides shut on drawing, which the host does not do: close it at once.
        drawer.closeDrawer(Gravity.START, false);
        // With the drawer shut, back shows the rate dialog and leaves the activity running.
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());

        a.onOptionsItemSelected(a.getToolbar().getMenu().findItem(R.id.action_share));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the store query for the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.veldezo.singkaraoke.karaokevietnam"));
    }
}
