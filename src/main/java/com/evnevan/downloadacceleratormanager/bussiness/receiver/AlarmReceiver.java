/*
 * Handles the alarm broadcasts of the download schedule, choosing what to do from the
 * "data_time_schedule" extra. A start alarm switches Wi-Fi and mobile data on, as the preferences
 * allow, and sends DownloadService the start-planning action. A stop alarm switches them off, can
 * clear the schedule and cancel both alarms, and can send the stop-service action. The settings
 * field must be injected at the start of each onReceive, before any preference is read, and the
 * saved context is what the helper methods use.
 */
package com.evnevan.downloadacceleratormanager.bussiness.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.widget.Toast;

import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.gui.fragment.PlanningPreferenceFragment;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();


   
    /**
     * Public so the generated injector can assign it; it is null until onReceive injects it.
     */
    public UserPreferences settings;
    /**
     * Saved from each broadcast for the helper methods below.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Must come first, because every branch below reads settings.
        BrowserApp.getAppComponent().inject(this);
        this.context=context;
        LogUtils.logDebug(TAG, "AlarmReceiver AlarmReceiver AlarmReceiver");
        String scheduleData = null;
        // The toast is shown for every broadcast, including ones with no schedule extra.
        Toast.makeText(context, "Alarm received!", Toast.LENGTH_LONG).show();
        if (intent != null) {
            scheduleData = intent.getStringExtra("data_time_schedule");
        }
        // check data time schedule for start and turn on wifi
        if (scheduleData != null && scheduleData.equals("start_planning")) {
            LogUtils.logDebug(TAG, "SCHEDULE_DATA_START");

            if (settings.isWifiPlanningEnabled()) {
                setWifiEnabled(true);

            }
            // Mobile data is switched on only when its planning is enabled and it is not
            // restricted; the stop branch switches it off without the restriction check.
            if (settings.isMobilePlanningEnabled()&&!settings.isMobileDataRestricted()) {

                setMobileDataEnabled(true);

            }
            startDownloadService("com.evnevan.downloadacceleratormanager.utils.constant.start.planning");


        }
        //check data time schedule for stop  and turn off wifi
        else if (scheduleData != null && scheduleData.equals("stop_planning")) {
            LogUtils.logDebug(TAG, "SCHEDULE_DATA_STOP");
            if (settings.isWifiPlanningEnabled()) {

                setWifiEnabled(false);

            }

            if (settings.isMobilePlanningEnabled()) {

                setMobileDataEnabled(false);

            }
            // "Turn off the schedule" does what unticking the Planning screen's switch does.
            if (settings.isPlanningPaused()) {
                // Clears the schedule preference and cancels both the start alarm and the stop
                // alarm, so neither fires again until planning is set up anew.
                settings.setScheduleDownload(false);
                PlanningPreferenceFragment.cancelStartAlarm(context);
                PlanningPreferenceFragment.cancelStopAlarm(context);
            }
            // The stop-service action is sent only when that preference is on; otherwise the
            // service keeps running.
            if (settings.isStopServiceEnabled()) {
                startDownloadService("com.evnevan.downloadacceleratormanager.utils.constant.stop.service");
            }

        }
    }

    private void startDownloadService(String action) {
        // Built on the application context and sent through the broadcast's context; the action
        // string tells DownloadService what to do.
        Intent startIntent = new Intent(context.getApplicationContext(), DownloadService.class);
        startIntent.setAction(action);
        context.startService(startIntent);
    }


    private void setWifiEnabled(boolean isEnable) {
        // Uses the application context's WifiManager.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(isEnable);

    }


    // toggles mobile data through the hidden setMobileDataEnabled method
    private void setMobileDataEnabled(boolean isEnable) {
        // Reads ConnectivityManager's private mService field and invokes its
        // setMobileDataEnabled(boolean) by reflection. Any failure, such as a missing field or
        // method or denied access, is printed and ignored, so the rest of onReceive still runs.
        try {
            ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> conmanClass = Class.forName(conman.getClass().getName());
            Field ifaceField = conmanClass.getDeclaredField("mService");
            ifaceField.setAccessible(true);
            Object iConnectivityManager = ifaceField.get(conman);
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
