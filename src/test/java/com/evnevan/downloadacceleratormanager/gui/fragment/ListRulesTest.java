/*
 * Checks the list rules of both tabs through the main activity. Tasks are stored with Tabs.add,
 * and some get their date column rewritten in SQL. choose switches the pager page, clicks a
 * toolbar menu item and, when given, a row of the dialog it opens. Each rule is judged by the
 * names Tabs.names reads from the laid-out list: the queue tab on page 0 and the finished tab on
 * page 1.
 */
package com.evnevan.downloadacceleratormanager.gui.fragment;

import android.content.ContentValues;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the two tabs apply to their lists: sorting, date filters, categories, search, delete all. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * Rewrites the date column straight in the tasks table, since Tabs.add sets no date.
     */
    private static void setDate(int id, String date) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        Tabs.store().getWritableDatabase().update("tasks", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Opens the tab's page, picks the menu item and, when given, the dialog row. */
    private static void choose(MainActivity activity, int page, int menuItem, int row) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        // The shadow delivers the click to the activity's menu handling as a toolbar tap would.
        shadowOf(activity).clickMenuItem(menuItem);
        // Zero means there is no dialog row to click, because generated resource ids are never 0.
        if (row != 0) {
            ShadowDialog.getLatestDialog().findViewById(row).performClick();
        }
    }

    /** Each row of the sort dialog orders both tabs as its label says. */
    @Test
    public void sortDialogOrdersBothTabsAsLabelled() {
        String[][] tasks = {{"b.bin", "300", "2021-05-01 10:00:00"}, {"C.bin", "100", "2023-05-01 10:00:00"},
                {"a.bin", "200", "2022-05-01 10:00:00"}};
        // Each task is stored twice, in state 5 and state 7, so the queue and finished tabs hold
        // the same three names.
        for (int state : new int[]{5, 7}) {
            for (String[] t : tasks) {
                setDate(Tabs.add(t[0], Long.parseLong(t[1]), 6, state, "/sdcard"), t[2]);
            }
        }
        MainActivity activity = Tabs.start();
        Fragment[] tabs = {Tabs.tab(activity, DownloadListFragment2.class), Tabs.tab(activity, DownloadListFragment.class)};
        // Worked orders: by date descending, C.bin (2023), a.bin (2022), b.bin (2021); by size
        // ascending, C.bin (100), a.bin (200), b.bin (300); by name ascending, a, b, C, which
        // needs case-insensitive order because plain String order puts C first.
        Object[][] rows = {{R.id.sort_date_de, "C.bin,a.bin,b.bin"}, {R.id.sort_date_in, "b.bin,a.bin,C.bin"},
                {R.id.sort_name_in, "a.bin,b.bin,C.bin"}, {R.id.sort_name_de, "C.bin,b.bin,a.bin"},
                {R.id.sort_size_in, "C.bin,a.bin,b.bin"}, {R.id.sort_size_de, "b.bin,a.bin,C.bin"}};
        for (int page = 0; page < 2; page++) {
            for (Object[] row : rows) {
                // Rows run one after another on the same activity, so each sort must hold whatever
                // order the previous one left.
                choose(activity, page, R.id.action_sort, (Integer) row[0]);
                assertEquals("page " + page + " row " + row[1], Arrays.asList(((String) row[1]).split(",")), Tabs.names(tabs[page]));
            }
        }
    }

    /** Today, this week (from Sunday) and this month keep the tasks dated from that day's midnight on. */
    @Test
    public void historyKeepsTasksFromThePeriodStart() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDate today = LocalDate.now();
        // getDayOfWeek().getValue() runs from Monday 1 to Sunday 7, so % 7 makes Sunday 0. On a
        // Wednesday (3) the week starts three days back, and on a Sunday it starts today.
        LocalDate[] starts = {today, today.minusDays(today.getDayOfWeek().getValue() % 7), today.withDayOfMonth(1)};
        List<String> all = new ArrayList<>();
        for (LocalDate start : starts) {
            // For each period start there is one task at exactly midnight, which is kept, and one
            // a second before, which belongs to the period before.
            for (int second : new int[]{0, -1}) {
                LocalDateTime time = start.atStartOfDay().plusSeconds(second);
                String name = time.format(format);
                // Starts can coincide, as today and the week start do on a Sunday, so a time
                // already stored is skipped rather than added twice.
                if (!all.contains(name)) {
                    all.add(name);
                    // The task is named after its own date, so the expected list can be built from
                    // the names alone.
                    setDate(Tabs.add(name, 1, 6, 7, "/sdcard"), name);
                }
            }
        }
        MainActivity activity = Tabs.start();
        DownloadListFragment finished = Tabs.tab(activity, DownloadListFragment.class);
        int[] rows = {R.id.history_today, R.id.history_this_week, R.id.history_this_month};
        for (int i = 0; i < 3; i++) {
            choose(activity, 1, R.id.action_history, rows[i]);
            List<String> expected = new ArrayList<>();
            for (String name : all) {
                // The yyyy-MM-dd HH:mm:ss text is fixed width and zero padded, so comparing the
                // strings orders the times correctly.
                if (name.compareTo(starts[i].atStartOfDay().format(format)) >= 0) {
                    expected.add(name);
                }
            }
            List<String> shown = Tabs.names(finished);
            // Both lists are sorted because the tab's order depends on the current sort, not on
            // the filter.
            Collections.sort(shown);
            Collections.sort(expected);
            assertEquals(expected, shown);
        }
        choose(activity, 1, R.id.action_history, R.id.history_all_time);
        // All time must show every stored task again, including those a second before a period
        // start.
        assertEquals(all.size(), Tabs.names(finished).size());
    }

    /** A drawer category shows only its type in both tabs; All shows everything again. */
    @Test
    public void drawerCategoryFiltersBothTabs() {
        // Types 3 and 4 go to the queue (state 5) and types 4 and 5 to the finished tab (state 7);
        // the video item keeps type 4 in each.
        Tabs.add("song.mp3", 1, 3, 5, "/sdcard");
        Tabs.add("film.mp4", 1, 4, 5, "/sdcard");
        Tabs.add("done.mp4", 1, 4, 7, "/sdcard");
        Tabs.add("pic.png", 1, 5, 7, "/sdcard");
        MainActivity activity = Tabs.start();
        DownloadListFragment2 queue = Tabs.tab(activity, DownloadListFragment2.class);
        DownloadListFragment finished = Tabs.tab(activity, DownloadListFragment.class);
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_video));
        assertEquals(Collections.singletonList("film.mp4"), Tabs.names(queue));
        assertEquals(Collections.singletonList("done.mp4"), Tabs.names(finished));

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_all));
        // All restores both tasks in each tab.
        assertEquals(2, Tabs.names(queue).size());
        assertEquals(2, Tabs.names(finished).size());
    }

    /** After a rotation the drawer's category still filters the tabs the pager shows. */
    @Test
    public void drawerCategoryFiltersAfterRotation() {
        Tabs.add("song.mp3", 1, 3, 5, "/sdcard");
        Tabs.add("film.mp4", 1, 4, 5, "/sdcard");
        // recreate destroys the activity and builds it again as a configuration change would, so
        // the tabs checked are the ones present after the rebuild.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_video));
        assertEquals(Collections.singletonList("film.mp4"), Tabs.names(Tabs.tab(activity, DownloadListFragment2.class)));
    }

    /** Text typed in the toolbar's search box keeps only the names that contain it. */
    @Test
    public void searchKeepsMatchingNames() {
        Tabs.add("report.pdf", 1, 2, 5, "/sdcard");
        Tabs.add("photo.png", 1, 5, 5, "/sdcard");
        MainActivity activity = Tabs.start();
        DownloadListFragment2 queue = Tabs.tab(activity, DownloadListFragment2.class);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));

        // With submit false only the text-change listener fires, so filtering happens as text is
        // typed.
        search.setQuery("port", false);
        assertEquals(Collections.singletonList("report.pdf"), Tabs.names(queue));
        search.setQuery("", false);
        assertEquals(2, Tabs.names(queue).size());
    }

    /** Delete all, keeping the files, empties the tab's list and the store. */
    @Test
    public void deleteAllEmptiesListAndStore() {
        Tabs.add("one.bin", 1, 7, 5, "/sdcard");
        Tabs.add("two.bin", 1, 7, 7, "/sdcard");
        MainActivity activity = Tabs.start();
        DownloadListFragment2 queue = Tabs.tab(activity, DownloadListFragment2.class);
        DownloadListFragment finished = Tabs.tab(activity, DownloadListFragment.class);

        // Each tab's delete all runs on its own page, and button3 is the dialog's neutral button.
        choose(activity, 0, R.id.action_delete_all, android.R.id.button3);
        choose(activity, 1, R.id.action_delete_all, android.R.id.button3);

        assertEquals(Collections.emptyList(), Tabs.names(queue));
        assertEquals(Collections.emptyList(), Tabs.names(finished));
        assertEquals(0, Tabs.store().getTasksByState(8).size());
    }
}
