/*
 * Shows a YouTube player over a scrollable list of songs received in the launching intent,
 * starting at the given position. Buttons switch the favourite state, the live microphone relay
 * and recording to a file. The current position is shared state: a row tap and the player becoming
 * ready both route through playSong, which moves the position, loads the video, scrolls the list
 * and refreshes the favourite label. The relay and the recorder are each either null or running,
 * and every toggle tests that field first; onDestroy stops whichever is still running.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.design.v2.widget.SmoothLayoutManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.veldezo.singkaraoke.karaokevietnam.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AudioRelay;
import unnamed.FavoriteCacheDatabase;
import unnamed.ItemListAdapter;
import unnamed.SongAdapter;
import unnamed.SongItem;
import unnamed.StorageUtils;
import unnamed.YoutubeApiUrls;

/**
 * Plays the song at the given position of the list AbstractTabView sends, with the list below
 * the player, a favourite toggle, the microphone relay and recording.
 */
public class Droid2PlayerActivity extends YouTubeFailureRecoveryActivity
        implements ItemListAdapter.OnItemClickListener {

    /**
     * Request code sent with the RECORD_AUDIO permission request.
     */
    private static final int REQUEST_RECORD_AUDIO = 2;

    private YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess hands over the player.
     */
    private YouTubePlayer player;
    private RecyclerView playlist;
    private Button favoriteButton;
    private Button micButton;
    private Button recordButton;
    private ArrayList<SongItem> songs;
    /**
     * Index into songs of the current song; the favourite button and recording both act on it.
     */
    private int position;
    /**
     * Whether an ad came before this screen (AbstractTabView's hasAds); the ad stand-in shows
     * none, so nothing here depends on it.
     */
    private boolean hasAds;
    /**
     * Non-null only while a relay started by toggleMic is running.
     */
    private AudioRelay audioRelay;
    /**
     * Non-null from a started recording until stopRecording releases it; the failure path in
     * startRecording sets it back to null.
     */
    private MediaRecorder recorder;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        Intent intent = getIntent();
        // The list arrives serialized under EXTRA_STREAM, the start index under EXTRA_UID (0 when
        // absent) and the ads flag under EXTRA_TEMPLATE. The unchecked cast relies on the sender
        // having put an ArrayList of SongItem there.
        songs = (ArrayList<SongItem>) intent.getSerializableExtra(Intent.EXTRA_STREAM);
        position = intent.getIntExtra(Intent.EXTRA_UID, 0);
        hasAds = intent.getBooleanExtra(Intent.EXTRA_TEMPLATE, false);

        playlist = findViewById(R.id.playlist);
        playlist.setLayoutManager(new SmoothLayoutManager(this));
        // The adapter shares the songs list and reports row taps to onItemClick.
        SongAdapter adapter = new SongAdapter(this, R.layout.recycle_item_list, songs);
        adapter.setOnItemClickListener(this);
        playlist.setAdapter(adapter);

        favoriteButton = findViewById(R.id.button_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });
        micButton = findViewById(R.id.button_mic);
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMic();
            }
        });
        recordButton = findViewById(R.id.button_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRecord();
            }
        });
        // Runs before the player exists, so the label matches the starting song right away.
        updateFavoriteLabel();

        playerView = findViewById(R.id.player_view);
        // Initialization is asynchronous; this activity is the listener, and
        // onInitializationSuccess starts playback.
        playerView.initialize(YoutubeApiUrls.getDeveloperKey(this), this);
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        return playerView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // Plays the position from the intent, or the one a row tap chose before the player was
        // ready.
        playSong(position);
    }

    @Override
    public void onItemClick(View view, int pos) {
        playSong(pos);
    }

    /**
     * Before the player is ready only the position moves; onInitializationSuccess then plays it.
     */
    private void playSong(int pos) {
        position = pos;
        if (player != null) {
            // loadVideo loads the song and starts playing it.
            player.loadVideo(songs.get(pos).videoId);
        }
        // Keeps the playing row on screen.
        playlist.smoothScrollToPosition(pos);
        updateFavoriteLabel();
    }

    private void toggleFavorite() {
        FavoriteCacheDatabase db = FavoriteCacheDatabase.getInstance(this);
        SongItem song = songs.get(position);
        // Each tap flips the stored state: a stored song is removed, and any other song is added
        // with the current time.
        if (db.isFavorite(song.videoId)) {
            db.removeFavorite(song.videoId);
        } else {
            db.addFavorite(song);
        }
        // Announces the change with a broadcast of this action, then refreshes this screen's
        // label.
        sendBroadcast(new Intent("com.android.intent.action_changed_data"));
        updateFavoriteLabel();
    }

    private void updateFavoriteLabel() {
        boolean favorite = FavoriteCacheDatabase.getInstance(this).isFavorite(songs.get(position).videoId);
        favoriteButton.setText(favorite ? R.string.label_favorite_remove : R.string.label_favorite_add);
    }

    /**
     * Without RECORD_AUDIO this only asks for it; the user taps again once it is granted.
     */
    private boolean hasMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        return false;
    }

    private void toggleMic() {
        // A tap while the relay runs always stops it; starting a relay requires the permission.
        if (audioRelay != null) {
            stopMic();
        } else if (hasMicPermission()) {
            audioRelay = new AudioRelay();
            audioRelay.start();
            micButton.setText(R.string.label_mic_off);
        }
    }

    private void stopMic() {
        audioRelay.stopRelay();
        audioRelay = null;
        micButton.setText(R.string.label_mic_on);
    }

    private void toggleRecord() {
        if (recorder != null) {
            stopRecording();
        } else if (hasMicPermission()) {
            startRecording();
        }
    }

    /**
     * The file is the song title with characters that file systems reject replaced, plus the
     * time, so a second recording of the same song does not overwrite the first.
     */
    private void startRecording() {
        // Each run of path-unsafe characters or whitespace collapses into one underscore. For
        // example, "Em / Anh?" becomes "Em_Anh_", followed by an underscore, the yyyyMMdd_HHmmss
        // time and ".3gp". Locale.US keeps the digits ASCII.
        String name = songs.get(position).title.replaceAll("[\\\\/:*?\"<>|\\s]+", "_")
                + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".3gp";
        File file = new File(StorageUtils.getStorageDir(this, "SingKaraokeByVeldezo/record"), name);
        recorder = new MediaRecorder();
        // The setters run in the order MediaRecorder requires: audio source, output format,
        // encoder and output file, then prepare and start.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.label_record_stop);
        } catch (Exception e) {
            // On any failure the recorder is released and cleared, so the next tap starts fresh
            // and the button keeps its start label.
            recorder.release();
            recorder = null;
            Toast.makeText(this, R.string.error_record, Toast.LENGTH_LONG).show();
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            e.printStackTrace();
        }
        // The release runs even when stop threw, so the recorder is always freed and the field
        // cleared.
        recorder.release();
        recorder = null;
        recordButton.setText(R.string.label_record_start);
    }

    @Override
    protected void onDestroy() {
        // Stops whatever is still running so the microphone is not held after the screen is gone.
        if (audioRelay != null) {
            stopMic();
        }
        if (recorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }
}
