package com.android.appsupport.internal.ads.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.ads.AdNetwork;

import java.util.List;

/**
 * Stand-in for the ad SDK's splash screen: no ad ever loads, so showSplashAd reports the ad
 * finished at once.
 */
public class SplashAdActivity extends AppCompatActivity {

    protected View contentView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentView = findViewById(android.R.id.content);
    }

    protected void showSplashAd(AdCallback callback, List<AdNetwork> networks) {
        callback.onAdFinished();
    }

    protected void initAds() {
    }

    protected List<AdNetwork> getPrimaryNetworks() {
        return null;
    }

    protected List<AdNetwork> getSecondaryNetworks() {
        return null;
    }
}
