/*
 * Plain stand-in for the mobile-ads SDK's AdRequest, which is not served. A request carries
 * nothing, since no ad is ever loaded.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
