/*
 * Checks that each broadcast the app listens for ends in a start of DownloadService with the
 * matching action, or in no start at all. Broadcasts are sent through the real application and
 * delivered by idling the main looper. The second test arms the schedule from the Planning
 * settings screen and counts the alarms the stop alarm leaves behind.
 */
package com.evnevan.downloadacceleratormanager.bussiness.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.gui.activity.SettingsActivity;
import com.evnevan.downloadacceleratormanager.gui.fragment.PlanningPreferenceFragment;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The schedule alarms, the boot and the network-back broadcasts, delivered to the receivers the
 * manifest declares, start DownloadService with the action for each.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Every expected action is this prefix plus a suffix; for example, ACTION + "stop.service"
     * ends in "constant.stop.service".
     */
    private static final String ACTION = "com.evnevan.downloadacceleratormanager.utils.constant.";

    /**
     * Robolectric builds a fresh application for each test, so preferences and recorded starts do
     * not carry over between the two tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast and returns the action of the service start it led to, or null. */
    private String send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Receivers run on the main looper; without this idle, onReceive would not have run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes the start it returns, so every send sees only the start its own
        // broadcast caused, or null when there was none.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        // A start that targets any other component fails the test here.
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        return started.getAction();
    }

    private void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces whatever info was set before for this network type; the arguments are state,
        // type, subtype 0, available and connected.
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    @Test
    public void broadcastsStartTheService() {
        UserPreferences prefs = new UserPreferences(app);
        prefs.setScheduleCloseProgram(true);
        prefs.setAutoStartService(true);
        // These flags are written before any broadcast. With Wi-Fi only set, the mobile-only case
        // below must start nothing.
        prefs.setOnlyWifi(true);

        // The alarms the Planning screen arms.
        Intent alarm = new Intent(app, AlarmReceiver.class);
        assertEquals(ACTION + "start.planning", send(alarm.putExtra("data_time_schedule", "start_planning")));
        // The same Intent is reused; putExtra overwrites the extra, so this send carries
        // "stop_planning".
        assertEquals(ACTION + "stop.service", send(alarm.putExtra("data_time_schedule", "stop_planning")));

        assertEquals(ACTION + "start.service", send(new Intent(Intent.ACTION_BOOT_COMPLETED)));

        // Network back: mobile data alone does not count when Wi-Fi only is set; Wi-Fi does.
        network(ConnectivityManager.TYPE_MOBILE, true);
        // Wi-Fi is set down explicitly, so mobile is the only connected network.
        network(ConnectivityManager.TYPE_WIFI, false);
        assertNull(send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        network(ConnectivityManager.TYPE_WIFI, true);
        // Once Wi-Fi is connected, the same broadcast now leads to the resume action.
        assertEquals(ACTION + "resume.task.fail", send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    /** "Turn off the schedule" ticked: the stop alarm turns the schedule and both alarms off. */
    @Test
    public void stopAlarmTurnsTheScheduleOffWhenAsked() {
        UserPreferences prefs = new UserPreferences(app);
        // EXTRA_SHOW_FRAGMENT opens the settings directly on the Planning fragment, which becomes
        // the first fragment read below.
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra(
                PreferenceActivity.EXTRA_SHOW_FRAGMENT, PlanningPreferenceFragment.class.getName())).setup().get();
        PreferenceFragment planning = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        // Clicking the schedule switch arms two alarms, which the next lines count.
        planning.findPreference("pref_schedule_download").performClick(planning.getPreferenceScreen());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        Intent stop = new Intent(app, AlarmReceiver.class).putExtra("data_time_schedule", "stop_planning");
        send(stop);
        // While the turn-off option is unset, the stop alarm keeps the schedule on and both alarms
        // scheduled.
        assertTrue(prefs.isScheduleDownload());
        assertEquals(2, alarms.getScheduledAlarms().size());

        prefs.setScheduleTurnOffSchedule(true);
        send(stop);
        // With the option set, the same stop alarm clears the schedule flag and cancels both
        // alarms.
        assertFalse(prefs.isScheduleDownload());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
