package com.android.appsupport.internal.ads;

import android.app.Application;

/**
 * Stand-in for the ad SDK's application class: the real SDK is not available here, so no ad
 * network is ever set up.
 */
public class AdApplication extends Application {
}
