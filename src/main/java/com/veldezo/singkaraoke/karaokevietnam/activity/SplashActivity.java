/*
 * Shows a one-time full-screen ad before the main screen. If the shown flag is unset and
 * DeviceUtils does not say to skip ads, it shows the splash layout and, 5000 ms later, requests an
 * ad from the FAN network only. Otherwise it goes straight to DrawerActivity. The callback opens
 * DrawerActivity when the ad finishes and records in preferences that an ad was shown.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.ads.AdNetwork;
import com.android.appsupport.internal.ads.activity.SplashAdActivity;
import com.veldezo.singkaraoke.karaokevietnam.R;
import com.veldezo.singkaraoke.karaokevietnam.utils.AppPreferences;

import java.util.Arrays;
import java.util.List;

import unnamed.DeviceUtils;

public class SplashActivity extends SplashAdActivity {

    private final AdCallback adListener = new AdCallback() {
        @Override
        public void onAdFinished() {
            startMainActivity();
        }

        @Override
        public void onAdShown() {
            // This sets the flag that onCreate checks, so later launches skip the ad.
            AppPreferences.setSplashAdShown(SplashActivity.this, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!AppPreferences.isSplashAdShown(this) && !DeviceUtils.shouldSkipAds(this)){
            setContentView(R.layout.activity_splash);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSplashAd(adListener, Arrays.asList(AdNetwork.FAN));
                }
            }, 5000);
        }else startMainActivity();
    }

    /**
     * Finishing the splash first keeps it off the back stack, so pressing back in DrawerActivity
     * does not return here.
     */
    private void startMainActivity(){
        finish();
        startActivity(new Intent(SplashActivity.this, DrawerActivity.class));
    }

    @Override
    protected void initAds(){
        super.initAds();
    }

    @Override
    protected List<AdNetwork> getPrimaryNetworks() {
        return Arrays.asList(AdNetwork.FAN, AdNetwork.ADM, AdNetwork.MAD);
    }

    @Override
    protected List<AdNetwork> getSecondaryNetworks() {
        return Arrays.asList(AdNetwork.FAN, AdNetwork.ADM, AdNetwork.MAD);
    }
}
