/*
 * Plain stand-in for the mobile-ads SDK's AdListener, which is not served. The stand-in ad view
 * never loads, so neither method is ever called by it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
