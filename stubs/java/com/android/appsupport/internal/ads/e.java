package com.android.appsupport.internal.ads;

/**
 * Stand-in for the ad SDK's "after the ad" callback, under the name the SDK gives it.
 */
public interface e {

    void a();
}
