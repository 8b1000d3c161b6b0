/*
 * Robolectric tests of the player screen. Helpers start it with a two-song list and a start
 * position passed as Intent extras, read the playing video id from the player view's first child,
 * wait for lists to fill and look for live AudioRelay threads. The tests cover opening from the
 * favourites tab, playlist taps, the favourite toggle as the favourites tab sees it, the
 * microphone relay's lifetime and cleanup, the record permission request and the error toast when
 * the player fails to start.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.tabview.DroidFavTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.ArrayList;

import unnamed.AudioRelay;
import unnamed.FavoriteCacheDatabase;
import unnamed.SongAdapter;
import unnamed.SongItem;

import static com.veldezo.singkaraoke.karaokevietnam.TestSupport.song;
import static com.veldezo.singkaraoke.karaokevietnam.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Droid2PlayerActivityTest {

    /**
     * EXTRA_STREAM carries the song list and EXTRA_UID the index to play, so pos 1 starts on b2.
     */
    private static ActivityController<Droid2PlayerActivity> open(int pos) {
        ArrayList<SongItem> list = new ArrayList<>();
        list.add(song("a1"));
        list.add(song("b2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Droid2PlayerActivity.class);
        intent.putExtra(Intent.EXTRA_STREAM, list);
        intent.putExtra(Intent.EXTRA_UID, pos);
        return Robolectric.buildActivity(Droid2PlayerActivity.class, intent).setup();
    }

    /**
     * The player view's first child is a TextView holding the current video id, which these tests
     * read as the playing song.
     */
    private static String playing(Activity player) {
        ViewGroup view = (ViewGroup) player.findViewById(R.id.player_view);
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    /**
     * The RecyclerView is looked up again on each poll, since the tab may swap its child views
     * while loading; the wait ends when at least one row is laid out.
     */
    private static RecyclerView shownList(ViewGroup parent) throws Exception {
        waitFor(() -> {
            RecyclerView list = (RecyclerView) parent.findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() > 0;
        });
        return (RecyclerView) parent.findViewById(R.id.recyclerView);
    }

    /**
     * Scans every live thread for an AudioRelay, so the test can see the relay without reaching
     * into the activity's fields.
     */
    private static boolean relayRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AudioRelay && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensOnTheTappedSong() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Both favourites are stored through the shared database before the tab is built, so its
        // first load shows both songs.
        FavoriteCacheDatabase.getInstance(host).addFavorite(song("a1"));
        FavoriteCacheDatabase.getInstance(host).addFavorite(song("b2"));
        DroidFavTabView favs = new DroidFavTabView(host);
        host.setContentView(favs);
        RecyclerView list = shownList(favs);
        // Tapping the second row must start the player on that row's song; the expected id is read
        // from the adapter, so the tab's sort order does not matter.
        list.getChildAt(1).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        Droid2PlayerActivity player = Robolectric.buildActivity(Droid2PlayerActivity.class, intent).setup().get();
        assertEquals(((SongAdapter) list.getAdapter()).getItem(1).videoId, playing(player));
    }

    /**
     * The h1000dp qualifier gives a screen tall enough for both playlist rows to be laid out as
     * children.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void playlistTapPlaysThatSong() throws Exception {
        Droid2PlayerActivity player = open(1).get();
        assertEquals("b2", playing(player));
        RecyclerView playlist = (RecyclerView) player.findViewById(R.id.playlist);
        waitFor(() -> playlist.getChildCount() == 2);
        playlist.getChildAt(0).performClick();
        assertEquals("a1", playing(player));
    }

    @Test
    public void favouriteButtonAddsAndRemovesInFavouritesTab() throws Exception {
        Droid2PlayerActivity player = open(1).get();
        Activity host = Robolectric.setupActivity(Activity.class);
        DroidFavTabView favs = new DroidFavTabView(host);
        host.setContentView(favs);
        Button favourite = (Button) player.findViewById(R.id.button_favorite);

        // The favourites tab lives in another activity yet shows b2 after this click, so the
        // database is the state the two share; the button label flips to the remove text.
        favourite.performClick();
        assertEquals(player.getString(R.string.label_favorite_remove), favourite.getText().toString());
        RecyclerView list = shownList(favs);
        assertEquals("b2", ((SongAdapter) list.getAdapter()).getItem(0).videoId);

        favourite.performClick();
        assertEquals(player.getString(R.string.label_favorite_add), favourite.getText().toString());
        // After the song is removed, the tab replaces its list with a single TextView holding the
        // no-data label.
        waitFor(() -> favs.getChildAt(0) instanceof TextView
                && player.getString(R.string.label_no_data).equals(((TextView) favs.getChildAt(0)).getText().toString()));
    }

    @Test
    public void microphoneStartsANewRelayEachTimeAndStopsOnDestroy() throws Exception {
        // The permission is granted first so that the mic button starts a relay instead of asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<Droid2PlayerActivity> controller = open(0);
        Button mic = (Button) controller.get().findViewById(R.id.button_mic);

        mic.performClick();
        // Each click toggles the relay on, off, then on again; the second start needs a new
        // thread, since a finished Java thread cannot be restarted.
        waitFor(Droid2PlayerActivityTest::relayRunning);
        mic.performClick();
        waitFor(() -> !relayRunning());
        mic.performClick();
        waitFor(Droid2PlayerActivityTest::relayRunning);
        // Destroying the activity while the relay runs must end that thread as well.
        controller.destroy();
        waitFor(() -> !relayRunning());
    }

    @Test
    public void relayFreesTheMicrophoneWhenReadingOrSetupFails() throws Exception {
        // The provider keeps the AudioRecord the relay opens and makes every read throw, so run()
        // takes its failure path.
        AudioRecord[] opened = new AudioRecord[1];
        ShadowAudioRecord.setSourceProvider(record -> {
            opened[0] = record;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    throw new IllegalStateException("microphone lost");
                }
            };
        });
        // run() is called directly on this thread, so the assertion sees it fully finished; the
        // recorder must have been released, which leaves it uninitialized.
        new AudioRelay().run();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, opened[0].getState());

        // No track can be built at any rate, after each recorder has started.
        int usual = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // A min buffer size of ERROR makes track setup fail. The usual value is saved first and
        // restored in finally so that later tests are unaffected.
        ShadowAudioTrack.setMinBufferSize(AudioTrack.ERROR);
        try {
            AudioRelay relay = new AudioRelay();
            relay.run();
            // The private recorder field is read by reflection; null shows that run() released and
            // cleared the recorder even though setup failed after it had started.
            Field recorder = AudioRelay.class.getDeclaredField("recorder");
            recorder.setAccessible(true);
            assertNull(recorder.get(relay));
        } finally {
            ShadowAudioTrack.setMinBufferSize(usual);
        }
    }

    @Test
    public void recordWithoutPermissionOnlyAsksForIt() {
        Droid2PlayerActivity player = open(0).get();
        Button record = (Button) player.findViewById(R.id.button_record);
        // Without RECORD_AUDIO granted, the click only requests the permission, and the button
        // keeps its start label.
        record.performClick();

        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(player.getString(R.string.label_record_start), record.getText().toString());
    }

    @Test
    public void nonRecoverableInitFailureShowsErrorToast() {
        Droid2PlayerActivity player = open(0).get();
        // The toast text must be error_player formatted with the result's enum name.
        player.onInitializationFailure(null, YouTubeInitializationResult.NETWORK_ERROR);
        assertEquals(player.getString(R.string.error_player, "NETWORK_ERROR"), ShadowToast.getTextOfLatestToast());
    }
}
