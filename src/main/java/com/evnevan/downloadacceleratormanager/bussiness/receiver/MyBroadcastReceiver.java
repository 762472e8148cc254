/*
 * Reacts to two system broadcasts. On boot-completed, it starts DownloadService with the
 * start-service action if start-on-boot is enabled. On a connectivity change, it checks the Wi-Fi
 * and mobile links and, when one of them is usable, sends the service the action that resumes
 * failed tasks. The settings field is injected at the start of each onReceive, before either
 * branch reads it.
 */
package com.evnevan.downloadacceleratormanager.bussiness.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

public class MyBroadcastReceiver extends BroadcastReceiver {


    private static String TAG = MyBroadcastReceiver.class.getSimpleName();

    /**
     * Public so the generated injector can assign it; it is filled on each broadcast.
     */
    public UserPreferences settings;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before the boot branch or the connectivity branch reads settings.
        BrowserApp.getAppComponent().inject(this);
        this.context = context;
            // check boot is complete
        if (intent != null && intent.getAction() != null && (Intent.ACTION_BOOT_COMPLETED).equals(intent.getAction())) {
            // check enabled start boot system
            if (settings.isStartOnBootEnabled()) {
                Intent startIntent = new Intent(context, DownloadService.class);
                startIntent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.start.service");
                context.startService(startIntent);
            }
        } else if (intent != null && intent.getAction() != null && (ConnectivityManager.CONNECTIVITY_ACTION).equals(intent.getAction())) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Looks up the mobile and Wi-Fi links separately instead of the active network, and a
            // link that is still connecting counts as up.
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isMobile = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWiFi = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            // no wifi, and mobile data is down or restricted
            if (!isWiFi && (!isMobile || settings.isMobileDataRestricted())) {
                // Reached only when Wi-Fi is down and mobile is down or restricted; for example,
                // mobile only with the restriction on just logs.
                LogUtils.logDebug(TAG, "disconnect" + isMobile);
            } // if connected
            else {
                // Any usable link triggers a retry of failed tasks; for example, Wi-Fi up resumes
                // whatever the mobile state is.
                startDownloadService("com.evnevan.downloadacceleratormanager.utils.constant.resume.task.fail");
                LogUtils.logDebug(TAG, "connect");
            }

        }

    }

    private void startDownloadService(String action) {
        // Uses the application context and the context saved from the current broadcast.
        Intent startIntent = new Intent(context.getApplicationContext(), DownloadService.class);
        startIntent.setAction(action);
        context.startService(startIntent);
    }


}
