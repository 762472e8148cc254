/*
 * Runs the download schedule screen: a master switch, several schedule options and two entries
 * holding start and stop times as zero-padded "HH:mm" strings. Picking a time through a
 * TimePickerDialog saves the string, updates the summary and arms an AlarmManager alarm for the
 * next occurrence of that time, broadcast to AlarmReceiver under a fixed request code per alarm.
 * Turning the master switch on rebuilds both alarms from the stored times, and turning it off
 * cancels both through static helpers that need only a Context. The activity captured in onCreate
 * is the context every alarm is set with.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.TimePicker;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiver;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

import java.util.Calendar;

public class PlanningPreferenceFragment extends SettingsFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    //constants
    private static final String TAG = PlanningPreferenceFragment.class.getSimpleName();

    //views
    private Preference startTimePref;
    /**
     * Both time entries are kept as fields so the picker callbacks can rewrite their summaries
     * after a new time is chosen.
     */
    private Preference stopTimePref;

    //vars
    private Activity activity;

    private void setUpPreferences() {
        startTimePref = findPreference("pref_schedule_on");
        stopTimePref = findPreference("pref_schedule_off");

        CheckBoxPreference scheduleButtonPref = (CheckBoxPreference) findPreference("pref_schedule_download");
        CheckBoxPreference mobilePref = (CheckBoxPreference) findPreference("pref_schedule_on_mobile");
        CheckBoxPreference wifiPref = (CheckBoxPreference) findPreference("pref_schedule_on_wifi");
        CheckBoxPreference closePref = (CheckBoxPreference) findPreference("pref_schedule_close_program");
        CheckBoxPreference turnOffPref = (CheckBoxPreference) findPreference("pref_schedule_turn_off_schedule");

        startTimePref.setOnPreferenceClickListener(this);
        stopTimePref.setOnPreferenceClickListener(this);

        mobilePref.setOnPreferenceChangeListener(this);
        scheduleButtonPref.setOnPreferenceChangeListener(this);
        wifiPref.setOnPreferenceChangeListener(this);
        closePref.setOnPreferenceChangeListener(this);
        turnOffPref.setOnPreferenceChangeListener(this);

        // Summaries show the stored strings as they are; the same strings are parsed back to hour
        // and minute by the pickers and restore helpers.
        startTimePref.setSummary(preferences.getScheduleStartTime());
        stopTimePref.setSummary(preferences.getScheduleStopTime());

        // Each checkbox is ticked from the store, so the screen mirrors the saved schedule
        // settings each time it is built.
        final boolean isEnabled = preferences.isScheduleDownload();
        final boolean isMobileOn = preferences.isScheduleOnMobile();
        final boolean isWifiOn = preferences.isScheduleOnWifi();
        final boolean isCloseOn = preferences.isScheduleCloseProgram();
        final boolean isOffOn = preferences.isScheduleTurnOffSchedule();
        scheduleButtonPref.setChecked(isEnabled);
        mobilePref.setChecked(isMobileOn);
        wifiPref.setChecked(isWifiOn);
        closePref.setChecked(isCloseOn);
        turnOffPref.setChecked(isOffOn);


    }

    //ovveride methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.w_pref_planning);
        // activity must be set before any alarm work, since setAlarm and the master switch's
        // cancel calls use it instead of calling getActivity each time.
        activity = getActivity();
        setUpPreferences();
    }


    //interface implementation
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final boolean enable = newValue instanceof Boolean && Boolean.TRUE.equals(newValue);
        // Starts false, so any key not listed below is refused and its checkbox keeps the old
        // tick.
        boolean filter = false;
        switch (preference.getKey()){
            case"pref_schedule_download"://this is starter for turn off and on all schedule in our program
                preferences.setScheduleDownload(enable);
                // Enabling rebuilds both alarms from the stored times, each at its next
                // occurrence; disabling cancels both, even if one was never set.
                if (enable) {
                    LogUtils.logDebug(TAG, "start Schedule");
                    restoreStartAlarm();
                    restoreStopAlarm();
                } else {
                    LogUtils.logDebug(TAG,"stop Schedule");
                    cancelStartAlarm(activity);
                    cancelStopAlarm(activity);
                }
                 filter = true;
                break;
            case"pref_schedule_on_mobile":
                preferences.setScheduleOnMobile(enable);
                filter = true;
                break;
            case"pref_schedule_on_wifi":
                preferences.setScheduleOnWifi(enable);
                filter = true;
                break;
            case"pref_schedule_close_program":
                preferences.setScheduleCloseProgram(enable);
                filter = true;
                break;
            case"pref_schedule_turn_off_schedule":
                preferences.setScheduleTurnOffSchedule(enable);
                filter = true;
                break;

        }
        return filter;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the two time entries are handled; true marks the click as consumed.
        boolean filter = true;
        switch (preference.getKey()) {
            case "pref_schedule_on":
                showStartTimePicker();
                break;
            case "pref_schedule_off":
                showStopTimePicker();
                break;
            default:
                filter = false;
        }
        return filter;
    }

    /**
     * The code identifies the alarm: 124935715 for start, 134826586 for stop. Setting again with
     * the same code and an AlarmReceiver Intent replaces the earlier alarm, and the cancel helpers
     * match on the same pair. FLAG_UPDATE_CURRENT puts this extra on a PendingIntent that already
     * exists for the code, such as the extra-less one the cancel helpers leave behind.
     */
    private void setAlarm(Calendar targetCal, int code, String data) {
        LogUtils.logDebug(TAG, "\n\n***\n" + "Alarm is set " + targetCal.getTime()
                + "\n***\n");
        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.putExtra("data_time_schedule", data);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                activity, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity
                .getSystemService(Context.ALARM_SERVICE);
        // The same PendingIntent is handed to AlarmManager twice; the second call below replaces
        // the first alarm rather than adding one, so one alarm per code remains.
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(),
                pendingIntent);
        // Below API 23, setExact (API 19 and up) or plain set is used; from API 23
        // setExactAndAllowWhileIdle lets the alarm fire at the set time even while the device is
        // idle.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
            }
        }else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
        }




    }
    private void showStartTimePicker(){
        String startTime = preferences.getScheduleStartTime();

        // Parsing expects exactly the "HH:mm" shape written by onTimeSet: characters 0 and 1 are
        // the hour and everything from index 3, past the colon, is the minute, so "07:45" gives 7
        // and 45.
        String hours = startTime.substring(0, 2);
        String min = startTime.substring(3);

        int hour = Integer.parseInt(hours);
        int minute = Integer.parseInt(min);
        LogUtils.logDebug(TAG, hours + ":" + min + "----" + hour  + ":" + minute );

        // The dialog opens on the stored time, and the final true argument selects the 24-hour
        // view, matching the 0 to 23 hours that get saved.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(
                getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {


                String time = null;
                // Zero padding keeps the fixed width the parsers depend on: hour 9, minute 5
                // becomes "09:05", not "9:5".
                if (hourOfDay < 10) {
                    time = "0" + hourOfDay;
                } else {
                    time = "" + hourOfDay;
                }
                if (minute < 10) {
                    time += ":0" + minute;
                } else {
                    time += ":" + minute;
                }
                // Summary and store are updated before the alarm is armed, so a later restore
                // builds the same time.
                startTimePref.setSummary(time);
                preferences.setScheduleStartTime(time);

                //..................start alarm
                scheduleStartAlarm(hourOfDay, minute);
            }

        }, hour, minute, true);
        timePickerDialog.show();


    }
    //..........................................this is for first time press button
    private void scheduleStartAlarm(int hour,int minute){
        LogUtils.logDebug(TAG, "onSchedulex" + hour + ":" + minute);
        // now is cloned so the target keeps today's date and only hour, minute and second change;
        // at 14:30, picking 09:00 gives 09:00 today, which is not after now and moves to 09:00
        // tomorrow.
        Calendar now = Calendar.getInstance();
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // A time in the current minute also counts as passed: c has zero seconds but keeps now's
        // milliseconds, so within that minute it is never after now.
        if (c.compareTo(now) <= 0) {
            // Today Set time passed, count to tomorrow
            c.add(Calendar.DATE, 1);
        }
        setAlarm(c, 124935715, "start_planning");

    }
    /**
     * Mirror of showStartTimePicker for the stop time: same "HH:mm" parse and padding, but it
     * writes the stop entry and arms the stop alarm.
     */
    private void showStopTimePicker(){
        String stopTime = preferences.getScheduleStopTime();

        String hour_s = stopTime.substring(0, 2);
        String min_s = stopTime.substring(3);

        int hour = Integer.parseInt(hour_s);
        int minute = Integer.parseInt(min_s);
        LogUtils.logDebug(TAG, hour_s + ":" + min_s + "----" + hour  + ":" + minute );

        final TimePickerDialog timePickerDialog = new TimePickerDialog(
                getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                String time = null;
                if (hourOfDay < 10) {
                    time = "0" + hourOfDay;
                } else {
                    time = "" + hourOfDay;
                }
                if (minute < 10) {
                    time += ":0" + minute;
                } else {
                    time += ":" + minute;
                }
                stopTimePref.setSummary(time);
                preferences.setScheduleStopTime(time);
                //..................
                scheduleStopAlarm(hourOfDay, minute);



            }

        }, hour, minute, true);
        timePickerDialog.show();
    }
    /**
     * Same next-occurrence rule as scheduleStartAlarm, under the stop alarm's request code and
     * data string.
     */
    private void scheduleStopAlarm(int hour,int minute){
        LogUtils.logDebug(TAG, "offSchedulex" + hour + ":" + minute);
        Calendar now = Calendar.getInstance();
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        if (c.compareTo(now) <= 0) {
            // Today Set time passed, count to tomorrow
            c.add(Calendar.DATE, 1);
        }
        setAlarm(c, 134826586, "stop_planning");

    }
    /**
     * Rebuilds the start alarm from the stored time without a dialog, used when the master switch
     * is turned on; the next-occurrence rule matches scheduleStartAlarm.
     */
    private void restoreStartAlarm() {
       String startTime =preferences.getScheduleStartTime();

        String hour_s = startTime.substring(0, 2);
        String min_s = startTime.substring(3);

        int hour = Integer.parseInt(hour_s);
        int minute = Integer.parseInt(min_s);

        Calendar now = Calendar.getInstance();
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);


        if (c.compareTo(now) <= 0) {
            // Today Set time passed, count to tomorrow
            c.add(Calendar.DATE, 1);
        }

        setAlarm(c, 124935715, "start_planning");
    }
    /**
     * Stored-time counterpart for the stop alarm, with the same parse and roll-over to tomorrow.
     */
    private void restoreStopAlarm() {

        String stopTime = preferences.getScheduleStopTime();

        String hour_s = stopTime.substring(0, 2);
        String min_s = stopTime.substring(3);

        int hour = Integer.parseInt(hour_s);
        int minute = Integer.parseInt(min_s);

        Calendar now = Calendar.getInstance();
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);


        if (c.compareTo(now) <= 0) {
            // Today Set time passed, count to tomorrow
            c.add(Calendar.DATE, 1);
        }

        setAlarm(c, 134826586, "stop_planning");

    }
    /**
     * Matching uses the AlarmReceiver target and the request code, not extras, so
     * "data_time_schedule" is not needed here. FLAG_CANCEL_CURRENT also cancels the previously
     * issued PendingIntent. AlarmReceiver calls both helpers too, when the schedule turns itself
     * off.
     */
    public static void cancelStartAlarm(Context context){
        LogUtils.logDebug(TAG, "stopOnSchedule2222");
        Intent intent = new Intent(context, AlarmReceiver.class);

        PendingIntent pendingIntent = (PendingIntent.getBroadcast(context,
                124935715, intent,
                PendingIntent.FLAG_CANCEL_CURRENT));
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling when no start alarm is pending does nothing, so this can be called whenever
        // the schedule is switched off.
        alarmManager.cancel(pendingIntent);

    }
    public static void cancelStopAlarm(Context context) {
        // Same as cancelStartAlarm, but for the stop alarm's request code; being static, it too
        // needs only a Context, not this fragment.
        LogUtils.logDebug(TAG, "stopOnSchedule1111");
        Intent intent = new Intent(context, AlarmReceiver.class);

        PendingIntent pendingIntent = (PendingIntent.getBroadcast(context,
                134826586, intent,
                PendingIntent.FLAG_CANCEL_CURRENT));
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

}
