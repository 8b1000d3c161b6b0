/*
 * Robolectric tests of the recordings screen. Files are written into the folder that StorageUtils
 * resolves before the activity starts, and the tab is read once its progress bar is gone. The
 * tests cover listing, sizes, renaming and deleting through each row's action menu, the empty
 * state, and the drawer's rate and more-apps entries with and without a network.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.StorageUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private RecordActivity activity;
    private File dir;

    /**
     * Writes size zero bytes and then sets the modified time, which the list orders by.
     */
    private void record(String name, int size, long modified) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(new byte[size]);
        out.close();
        new File(dir, name).setLastModified(modified);
    }

    private ViewGroup open(String... files) throws Exception {
        dir = StorageUtils.getStorageDir(RuntimeEnvironment.getApplication(), "SingKaraokeByVeldezo/record");
        for (int i = 0; i < files.length; i++) {
            // File i gets 100 + 1000 * i bytes and a time one minute after the file before it, so
            // later arguments are newer and larger; the third file has 2100 bytes.
            record(files[i], 100 + 1000 * i, 1700000000000L + 60000 * i);
        }
        activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        final ViewGroup tab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.root_view)).getChildAt(0);
        TestSupport.waitFor(() -> !(tab.getChildAt(0) instanceof android.widget.ProgressBar));
        return tab;
    }

    /** Opens the action menu of a row and picks an entry; returns the dialog it leads to. */
    private AlertDialog pick(ListView list, int row, int action) {
        // Each row view is built fresh from the adapter with a null convertView, so the click
        // reaches that row's listener without the list being laid out.
        list.getAdapter().getView(row, null, list).findViewById(R.id.record_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, action, action);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.record_name)).getText().toString();
    }

    @Test
    public void listsNewestFirstWithSizesAndRenames() throws Exception {
        ListView list = (ListView) open("old.3gp", "notes.txt", "new.3gp").findViewById(R.id.listview);
        // notes.txt is left out of the list, and newest first puts new.3gp above old.3gp.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("new.3gp", name(list, 0));
        assertEquals("old.3gp", name(list, 1));
        // new.3gp has 2100 bytes, and 2100 / 1024 = 2.0508, shown with two decimals as 2.05 KB.
        assertEquals("2.05 KB", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.record_size)).getText().toString());

        AlertDialog rename = pick(list, 1, 1);
        ((EditText) rename.findViewById(R.id.edit_text)).setText("duet.3gp ");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the list refresh before it is read; the renamed file stays at row 1, behind
        // the newer new.3gp.
        ShadowLooper.idleMainLooper();
        assertTrue(new File(dir, "duet.3gp").exists());
        assertFalse(new File(dir, "old.3gp").exists());
        assertEquals("duet.3gp", name(list, 1));
    }

    @Test
    public void deletingTheLastRecordingShowsNoData() throws Exception {
        ViewGroup tab = open("song.3gp");
        // Confirming action 2 deletes the only file and leaves the folder empty.
        pick((ListView) tab.findViewById(R.id.listview), 0, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, dir.list().length);
        // The tab then swaps its list for the No data text.
        assertEquals("No data", ((TextView) tab.getChildAt(0)).getText().toString());
    }

    @Test
    public void emptyFolderShowsNoData() throws Exception {
        assertEquals("No data", ((TextView) open().getChildAt(0)).getText().toString());
    }

    @Test
    public void drawerRateOpensStoreAndMoreAppsNeedsAConnection() throws Exception {
        open("song.3gp");
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        // The rate entry opens the store page for the app and shows a thank-you toast.
        activity.onNavigationItemSelected(menu.findItem(R.id.drawer_favorite));
        assertEquals("market://details?id=com.veldezo.singkaraoke.karaokevietnam", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Thank you for rating!", ShadowToast.getTextOfLatestToast());

        activity.onNavigationItemSelected(menu.findItem(R.id.drawer_moreapp));
        assertEquals("market://search?q=pub:GO+Studio", shadowOf(activity).getNextStartedActivity().getDataString());

        // With both Wi-Fi and mobile marked disconnected, the more-apps entry must start nothing.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        activity.onNavigationItemSelected(menu.findItem(R.id.drawer_moreapp));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
