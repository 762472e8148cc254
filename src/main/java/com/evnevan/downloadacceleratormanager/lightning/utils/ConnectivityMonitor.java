/*
 * Pushes the device's network state into one WebView while monitoring is on. start keeps the view
 * and registers a receiver for connectivity broadcasts, each broadcast sets the view's
 * network-available flag from GeneralUtils.isNetworkAvailable, and stop unregisters the receiver
 * and drops the view. Calling stop without an earlier start throws, because the receiver is not
 * registered.
 */
package com.evnevan.downloadacceleratormanager.lightning.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;

/**
 * Tells a WebView when the network goes and comes back, between start and stop.
 */
public class ConnectivityMonitor {

    private final Context context;
    private WebView webView;

    /**
     * Reads webView on each broadcast, so it relies on start having set the view and on stop
     * unregistering before clearing it.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            webView.setNetworkAvailable(GeneralUtils.isNetworkAvailable(context));
        }
    };

    public ConnectivityMonitor(Context context) {
        this.context = context;
    }

    public void start(WebView webView) {
        this.webView = webView;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        context.unregisterReceiver(receiver);
        webView = null;
    }
}
