package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API: a plain activity, no player service behind it.
 */
public class YouTubeBaseActivity extends Activity {
}
