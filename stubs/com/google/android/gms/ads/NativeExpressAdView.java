/*
 * Plain stand-in for the mobile-ads SDK's NativeExpressAdView, which is not served. It takes the
 * asked size and shows as an empty view of that size; no ad is ever requested or loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {

    private AdSize adSize;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /**
     * Nothing is served under an ad unit, so the id is not kept.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad is ever loaded, so the listener is never called.
     */
    public void setAdListener(AdListener adListener) {
    }

    /**
     * Requests nothing: the slot stays empty.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * The asked size in dp, converted to pixels; 0 x 0 before setAdSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : Math.round(adSize.getWidth() * density);
        int height = adSize == null ? 0 : Math.round(adSize.getHeight() * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
