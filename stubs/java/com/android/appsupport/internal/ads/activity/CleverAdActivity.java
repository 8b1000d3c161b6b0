package com.android.appsupport.internal.ads.activity;

import android.support.v7.app.AppCompatActivity;

import com.android.appsupport.internal.ads.e;

/**
 * Stand-in for the ad SDK's screen with interstitial and exit ads: no ad ever loads, so the
 * callback runs at once and no exit ad is ever ready.
 */
public class CleverAdActivity extends AppCompatActivity {

    public void showAdThen(e callback) {
        callback.a();
    }

    protected boolean isExitAdReady() {
        return false;
    }

    protected void showExitAd() {
    }

    protected boolean hasBannerAd() {
        return false;
    }
}
