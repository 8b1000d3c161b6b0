/*
 * Fills the base activity's rootView with a single DroidRecordView, then sets up the navigation
 * button through the base class.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.os.Bundle;

import com.veldezo.singkaraoke.karaokevietnam.tabview.DroidRecordView;

/**
 * Lists the recordings made in the player.
 */
public class RecordActivity extends SuperAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView.addView(new DroidRecordView(this));
        bindNavigationButton();
    }
}
