/*
 * Base for YouTube player screens that turns a failed player setup into a recovery path.
 * Subclasses supply the player view through getPlayerProvider. A recoverable error shows the
 * platform dialog under request code 1, and when that dialog returns, onActivityResult initializes
 * the same provider again with the developer key. Any other error shows a long toast that puts the
 * error text into the error_player string.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.veldezo.singkaraoke.karaokevietnam.R;

import unnamed.YoutubeApiUrls;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
                    implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set, so it runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The provider is reinitialized whatever the result code, so backing out of the dialog
        // also triggers a retry.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getPlayerProvider().initialize(YoutubeApiUrls.getDeveloperKey(this), this);
        }
    }

    protected abstract YouTubePlayer.Provider getPlayerProvider();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
