/*
 * Gives the tab tests one way to seed and read the main screen. add writes a task into the
 * application's download database, start builds MainActivity and drains the main looper, and tab
 * finds a tab's fragment. names and row lay out the tab's RecyclerView so its rows can be read.
 * longPress and findText stand in for a held gesture and a lookup by visible text. The tests call
 * add before start, so the tabs load tasks that are already stored.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared steps of the tab tests: store tasks, start the main screen, read a tab's rows. */
final class Tabs {
    private Tabs() {
    }

    static DownloadDatabase store() {
        // The database is reached through the application object, so tasks stored here are what
        // any activity of the same test reads.
        return ((BrowserApp) RuntimeEnvironment.getApplication()).getDownloadManager();
    }

    /** Stores a task as the add-link screen would and returns its id. */
    static int add(String name, long size, int typeFile, int state, String folder) {
        DownloadTask task = new DownloadTask();
        task.setName(name);
        task.setUrl("http://127.0.0.1/" + name);
        task.setSizeFormat(size);
        task.setTypeFile(typeFile);
        task.setState(state);
        task.setSaveAddress(folder);
        task.setResumable(true);
        // insertTask returns a long row id, and the cast assumes it fits an int.
        return (int) store().insertTask(task);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work the activity has posted to the main looper runs before the activity is handed back.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Failing with the fragment's name makes a missing tab obvious in the test output.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The task names the tab's list shows, top to bottom, after laying it out. */
    static List<String> names(Fragment tab) {
        // Pending updates run first, then the list is measured and laid out at 1080 by 5000
        // pixels. Without layout the RecyclerView has no child views to read, and rows below 5000
        // pixels would not be read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.list_item_fragment);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txt_title);
            // Children with no title view are skipped.
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    /** The row of the tab's list that shows the name. */
    static View row(Fragment tab, String name) {
        // Called for its side effect: it idles and lays the list out so that the children exist.
        names(tab);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.list_item_fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.txt_title);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The down and up events share one down time. Advancing the looper by the long-press
        // timeout plus 500 ms lets the pending long-press callback run before the finger lifts.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the up event posted before the caller checks dialogs.
        ShadowLooper.idleMainLooper();
    }

    /** The first visible view under root whose text is text. */
    static View findText(View root, CharSequence text) {
        // Only the view's own visibility is checked, so a visible child inside a hidden parent can
        // still match; the search is depth first and returns the first hit.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view under root matches.
        return null;
    }
}
