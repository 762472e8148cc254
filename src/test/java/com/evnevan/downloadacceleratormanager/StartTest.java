/*
 * Runs the main screen under Robolectric, with 1 GiB of storage mounted. It first waits for the
 * app's worker so the seeded bookmarks can be counted, then builds MainActivity and checks the tab
 * labels and their order. Next it inserts a task and reads the drawer's titles, and it ends by
 * checking that the floating button launches InforLinkActivity.
 */
package com.evnevan.downloadacceleratormanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;

import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.BookmarkDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 1: the app starts and the main screen shows the drawer categories with counts, both tabs
 * and the add button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenShowsCategoriesWithCountsTabsAndAddButton() throws Exception {
        // 1L << 30 bytes become 262144 blocks of 4096 bytes in mountStorage, registered as total,
        // free and available.
        TestServer.mountStorage(1L << 30);
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        // The default bookmarks are stored on the app's worker; a job queued after it ends later.
        CountDownLatch done = new CountDownLatch(1);
        BrowserApp.getExecutor().execute(done::countDown);
        // The result of await is ignored, so a timeout does not fail here; the bookmark count on
        // the next line is what catches it.
        done.await(10, TimeUnit.SECONDS);
        // Three rows are expected in the bookmark store once the seeding job has run.
        assertEquals(3, new BookmarkDatabase(app).count());

        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper while it started, before any view
        // is read.
        ShadowLooper.idleMainLooper();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Compares the labels as an ordered list, so swapping the two tabs fails even though the
        // count below would still pass.
        assertEquals(Arrays.asList(activity.getString(R.string.main_tab_queue), activity.getString(R.string.main_tab_finish)),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));
        assertEquals(2, tabs.getTabCount());

        // A finished video arrives; opening the drawer shows it in All and Video.
        DownloadTask video = new DownloadTask();
        video.setName("clip.mp4");
        video.setTypeFile(4);
        video.setState(7);
        // The task goes through the application's own download manager, the same instance the
        // activity uses.
        app.getDownloadManager().insertTask(video);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // Runs the work that opening the drawer posts, so the titles read below are current.
        ShadowLooper.idleMainLooper();

        String[] names = activity.getResources().getStringArray(R.array.navigator_child_type);
        List<String> expected = new ArrayList<>(Arrays.asList(names));
        // Only indexes 0 and 4 get the suffix: with the name "X" the title becomes "X (1)". Every
        // other category must show its bare name, with no "(0)".
        expected.set(0, names[0] + " (1)");
        expected.set(4, names[4] + " (1)");
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> shown = new ArrayList<>();
        // Reads just the first names.length menu items, in order, so items after them go
        // unchecked.
        for (int i = 0; i < names.length; i++) {
            shown.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(expected, shown);

        activity.findViewById(R.id.fab).performClick();
        // Robolectric records started activities instead of running them; this returns and removes
        // the oldest one, and null here would throw on the next line.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InforLinkActivity.class.getName(), started.getComponent().getClassName());
    }
}
