package com.android.appsupport.internal.ads;

/**
 * Stand-in for the ad SDK's list of ad networks.
 */
public enum AdNetwork {
    FAN, ADM, MAD
}
