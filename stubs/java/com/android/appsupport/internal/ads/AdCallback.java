package com.android.appsupport.internal.ads;

/**
 * Stand-in for the ad SDK's ad listener.
 */
public interface AdCallback {

    void onAdFinished();

    void onAdShown();
}
