/*
 * Exercises the settings activity and the category activities as a user would. open builds a
 * settings activity and taps a header, click performs a preference's click and drains the main
 * looper, and pickFolder answers the document-tree request that a folder preference starts. Each
 * test reads the stored values back through a UserPreferences built on the same application
 * context, and checks alarms and started activities through Robolectric shadows. The activity
 * field ties the helpers together: pickFolder and the started-activity checks read whichever
 * activity open or category set last.
 */
package com.evnevan.downloadacceleratormanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiver;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.SettingsActivity;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentApplication;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentCompress;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentDocument;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentMusic;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentOther;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentPhoto;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentVideo;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The settings screens, opened and changed as a user does: what a screen stores is what the
 * classes that read the setting, under their own names, then see.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built once on the application context, so its getters read the same stored preferences the
     * screens write.
     */
    private final UserPreferences prefs = new UserPreferences(app);
    /**
     * Set by open and category; pickFolder and the shadow checks use it, so one of those must run
     * first.
     */
    private Activity activity;

    /** Opens the settings, taps the header with the given title and returns the screen shown. */
    private PreferenceFragment open(String title) {
        // Each call builds a fresh settings activity, while stored preferences still carry over
        // within a test.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView headers = ((PreferenceActivity) activity).getListView();
        for (int i = 0; i < headers.getCount(); i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItemAtPosition(i);
            // Titles are resolved through the resources because a header may hold its title as a
            // resource id rather than text.
            if (title.equals(header.getTitle(activity.getResources()))) {
                headers.performItemClick(null, i, i);
            }
        }
        // The header click commits the fragment through the main looper, and without idling the
        // fragment list could still be empty.
        idle();
        return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dialogs, fragment commits and listeners
        // posted by a click have run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(PreferenceScreen screen, String key) {
        // Preference.performClick(PreferenceScreen) runs the preference's own click handling: a
        // checkbox flips, and a list or dialog preference opens its dialog.
        screen.findPreference(key).performClick(screen);
        idle();
    }

    /**
     * Walks the tree depth first, parent before children, so found lists matches in layout order;
     * the list is passed in and returned so that the recursion fills one list.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** Answers the folder picker the last tap opened with the tree of primary:folder. */
    private void pickFolder(String folder) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes and removes the most recent start-for-result record; with none recorded this is
        // null and the test fails here.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The catalog checks expect the tree id primary:folder to be stored as storage(folder),
        // the primary volume's path joined with folder.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:" + folder)));
        idle();
    }

    private static String storage(String folder) {
        // For example, storage("Download") is the external storage path followed by /Download,
        // with no trailing slash.
        return Environment.getExternalStorageDirectory().getPath() + "/" + folder;
    }

    @Test
    public void generalScreen() {
        PreferenceScreen general = open("General").getPreferenceScreen();
        // Each click flips a checkbox once, and the asserts below expect both to end on, so both
        // start off in a fresh store.
        click(general, "pref_general_only_wifi");
        click(general, "pref_general_vibrate");
        assertTrue(prefs.isWifiOnlyEnabled());
        assertTrue(prefs.isVibrationEnabled());

        // The task bar opens on 2 and the thread bar on 8; one key press down and one up.
        List<SeekBar> bars = find(activity.getWindow().getDecorView(), SeekBar.class, new ArrayList<SeekBar>());
        // find walks the decor view depth first, so index 0 is the bar that comes first in the
        // layout.
        bars.get(0).onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        bars.get(1).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, prefs.getMaxConcurrentDownloads());
        assertEquals(9, prefs.getThreadCount());

        // Picking Deutsch stores its index and restarts the main screen.
        click(general, "pref_general_language_list");
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 is also passed as the id, and the stored language id is expected to equal
        // that row index.
        languages.getListView().performItemClick(null, 3, 3);
        idle();
        assertEquals(3, prefs.getLanguageId());
        // getNextStartedActivity takes the restart request off the shadow's list, so a later call
        // would not see it again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoScreen() {
        click(open("Auto").getPreferenceScreen(), "pref_auto_start_service");
        assertTrue(prefs.isStartOnBootEnabled());
    }

    @Test
    public void planningScreen() {
        PreferenceScreen planning = open("Planning").getPreferenceScreen();
        // Each of the four switches is clicked once, so each ends opposite to its default.
        for (String key : new String[]{"pref_schedule_on_wifi", "pref_schedule_on_mobile",
                "pref_schedule_close_program", "pref_schedule_turn_off_schedule"}) {
            click(planning, key);
        }
        assertTrue(prefs.isWifiPlanningEnabled() && prefs.isMobilePlanningEnabled());
        assertTrue(prefs.isStopServiceEnabled() && prefs.isPlanningPaused());

        // Picking 07:05 as the start time arms the start alarm for the next 07:05.
        click(planning, "pref_schedule_on");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        // updateTime only moves the dialog's picker; pressing the positive button is what delivers
        // 07:05 to the time-set listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:05", planning.findPreference("pref_schedule_on").getSummary());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Setting the start time alone arms exactly one alarm, the start one checked below.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // Ahead, by at most a day (and a clock-change hour).
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // The bound is 90,000,000 ms, and the L suffix makes the product a long.
        assertTrue(ahead > 0 && ahead <= 25 * 3600 * 1000L);
        // The shadow PendingIntent keeps the intent it wraps, so the broadcast the alarm will send
        // can be read without firing it.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("start_planning", fired.getStringExtra("data_time_schedule"));

        // The schedule switch arms the start and the stop alarm, and turned off cancels both.
        click(planning, "pref_schedule_download");
        // Two alarms rather than three means switching on replaces the start alarm set above
        // instead of adding a second one.
        assertEquals(2, alarms.getScheduledAlarms().size());
        click(planning, "pref_schedule_download");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Switched off and on again, the schedule arms alarms that still name start and stop. */
    @Test
    public void planningSwitchOffAndOnKeepsTheAlarmKinds() {
        PreferenceScreen planning = open("Planning").getPreferenceScreen();
        // Three clicks leave the switch on after an on, off, on cycle.
        for (int i = 0; i < 3; i++) {
            click(planning, "pref_schedule_download");
        }
        Set<String> kinds = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            kinds.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("data_time_schedule"));
        }
        // Comparing sets checks which kinds are armed, not how many alarms carry each.
        assertEquals(new HashSet<>(Arrays.asList("start_planning", "stop_planning")), kinds);
    }

    @Test
    public void catalogScreen() {
        PreferenceScreen catalog = open("Catalog").getPreferenceScreen();
        click(catalog, "pref_general_folder");
        // The folder click is expected to start an open-document-tree request, which pickFolder
        // asserts and answers with Download.
        pickFolder("Download");
        assertEquals(storage("Download"), prefs.getDownloadDirectory());
        assertEquals(storage("Download"), catalog.findPreference("pref_general_folder").getSummary());

        // Category folders on: the general folder can no longer be picked.
        click(catalog, "pref_auto_enable_folder");
        assertTrue(prefs.useCategoryDirectories());
        // Only the preference's enabled state is checked here; the stored download folder is not
        // asserted again.
        assertFalse(catalog.findPreference("pref_general_folder").isEnabled());

        click(catalog, "pref_auto_enable_folderVideo");
        // The video row starts its own activity instead of opening a screen inside this one.
        assertEquals(CatalogPreferenceFragmentVideo.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each category screen: its folder picked with the tree picker, its extension list edited. */
    @Test
    public void categoryScreens() throws Exception {
        // Getter method references serve as Callable<String>, so one helper checks each category's
        // stored folder and extensions.
        category(CatalogPreferenceFragmentCompress.class, "compress", prefs::getArchiveDirectory, prefs::getArchiveExtensions);
        category(CatalogPreferenceFragmentVideo.class, "video", prefs::getVideoDirectory, prefs::getVideoExtensions);
        category(CatalogPreferenceFragmentMusic.class, "music", prefs::getAudioDirectory, prefs::getAudioExtensions);
        category(CatalogPreferenceFragmentPhoto.class, "photo", prefs::getImageDirectory, prefs::getImageExtensions);
        category(CatalogPreferenceFragmentDocument.class, "document", prefs::getDocumentDirectory, prefs::getDocumentExtensions);
        category(CatalogPreferenceFragmentApplication.class, "application", prefs::getProgramDirectory, prefs::getProgramExtensions);
        // Null skips the extension step, so this category is checked for its folder only.
        category(CatalogPreferenceFragmentOther.class, "other", prefs::getOtherDirectory, null);
    }

    private void category(Class<? extends PreferenceActivity> screenClass, String name,
                          Callable<String> folder, Callable<String> extensions) throws Exception {
        // The category activity is built directly and assigned to activity, so that pickFolder
        // reads this screen's start request.
        PreferenceActivity screen = Robolectric.buildActivity(screenClass).setup().get();
        activity = screen;
        // For name video the keys become pref_auto_enable_folder_video_folder and
        // pref_auto_enable_folder_video_extension.
        String key = "pref_auto_enable_folder_" + name;
        click(screen.getPreferenceScreen(), key + "_folder");
        pickFolder(name);
        // The category name is the assertion message, so a failure says which category broke.
        assertEquals(name, storage(name), folder.call());
        assertEquals(name, storage(name), screen.findPreference(key + "_folder").getSummary());
        if (extensions != null) {
            click(screen.getPreferenceScreen(), key + "_extension");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The first EditText under the dialog's decor view is taken as the extension field.
            find(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("abc,xyz");
            // android.R.id.button1 is the dialog's positive button, and idling after it lets the
            // saved value reach the store.
            dialog.findViewById(android.R.id.button1).performClick();
            idle();
            assertEquals(name, "abc,xyz", extensions.call());
        }
    }
}
