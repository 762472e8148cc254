/*
 * Runs the main screen: a drawer of file categories, a toolbar, a view pager with a queue tab and
 * a finished tab, and a button that opens InforLinkActivity. Picking a category sets the toolbar
 * title and gives the same index to both tab fragments as their filter mode. onCreate wires the
 * views in a fixed order, starts DownloadService, prepares the storage directories and, when
 * launched with the check-sdcard-permission action, starts the service's resume action once
 * write-storage permission is held. If permission is granted later, onRequestPermissionsResult
 * starts the resume instead.
 */
package com.evnevan.downloadacceleratormanager.gui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.gui.fragment.DownloadListFragment;
import com.evnevan.downloadacceleratormanager.gui.fragment.DownloadListFragment2;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ToastUtils;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;
import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    // Views
    private NavigationView navigationView;
    private ActionBar actionBar;
    /**
     * Loaded from R.array.navigator_child_type; index i is both the i-th drawer menu item and
     * filter type i.
     */
    private String[] drawerTitles;

    // Badge
    private DownloadDatabase downloadCounter;

    /**
     * Created once with the activity, or after a rotation the ones the fragment manager restored,
     * which the pager shows. refreshFragments updates these same instances.
     */
    private DownloadListFragment2 queueFragment = new DownloadListFragment2();
    private DownloadListFragment finishedFragment = new DownloadListFragment();

    /**
     * Package-private so MainActivityMembersInjector, in the same package, can assign it; it is
     * read right after injection in onCreate.
     */
    UserPreferences preferences;

    /**
     * Becomes true when the activity receives the check-sdcard-permission action, through onCreate
     * or onNewIntent; nothing in this class sets it back to false.
     */
    private boolean checkSdPermission = false;

    /**
     * This method is used for initializing view pager with related fragment and add these fragment to the
     * view pager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Tab order follows the addFragment calls: queue at position 0 and finished at position 1,
        // with the matching string resources as tab titles.
        TabPagerAdapter adapter = new TabPagerAdapter(
                getSupportFragmentManager());

        adapter.addFragment(queueFragment, this.getString(R.string.main_tab_queue));
        adapter.addFragment(finishedFragment, this.getString(R.string.main_tab_finish));
        viewPager.setAdapter(adapter);
    }

    /**
     * A simple tab pager that supply fragment for view pager
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * These are parallel lists: the fragment and the title at the same index belong to the
         * same tab, so addFragment adds to both.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Check SD card Permission
     */
    private static boolean checkStoragePermission(Activity aMainActivity) {
        LogUtils.logDebug(TAG, "Permission is checkPermissionSDCard");
        if (ActivityCompat.checkSelfPermission(aMainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            LogUtils.logDebug(TAG, "Permission is granted");
            return true;
        } else {
            LogUtils.logDebug(TAG, "Permission is revoked");
            // Shows the system prompt with request code 1 and returns false at once; the answer
            // arrives later in onRequestPermissionsResult, which does not check the request code.
            ActivityCompat.requestPermissions(aMainActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    /**
     * This method will refresh tabs content base on the category
     */
    private void refreshFragments(int pFilterType) {
        // Both tabs get the same filter, so a category change updates the queued and finished
        // lists together.
        finishedFragment.setFilterMode(pFilterType);
        queueFragment.setFilterMode(pFilterType);
    }

    private void startResumeService() {
        LogUtils.logDebug(TAG, "startServiceAfterCheckPermission");
        Intent downloadIntent = new Intent(MainActivity.this, DownloadService.class);
        // The action string picks what DownloadService does with this intent; startDownloadService
        // sends a different action.
        downloadIntent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.resume.planning");
        startService(downloadIntent);
    }

    /**
     * Init download storage
     */
    private void initDownloadStorage() {
        // If creating the directories fails, the exception is only printed and the caller goes on
        // as normal.
        try {
            DamStorage.createDirectories();
        } catch (IOException pE) {
            pE.printStackTrace();
        }
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Update menu titles
     */
    private void updateMenuTitles() {
        // Loops over every menu item except the last, pairing item i with drawerTitles[i] and task
        // type i. Example: 3 tasks of type 3 give drawerTitles[3] + " (3)", and a count of 0 puts
        // back the bare title.
        for (int i = 0; i < navigationView.getMenu().size() - 1; i++) {
            // Get download count of the category
            int taskCount = downloadCounter.countTasksByType(i);
            String countTitle = " (" + taskCount + ")";

            // Set the title
            if (taskCount > 0)
                navigationView.getMenu().getItem(i).setTitle(drawerTitles[i] + countTitle);
            else
                navigationView.getMenu().getItem(i).setTitle(drawerTitles[i]);
        }
    }

    /**
     * Start downloading service
     */
    private void startDownloadService() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.start.service");
        startService(intent);
    }

    /**
     * This method is used to manage click event of navigator menu items
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each category branch uses the same index for the title and the filter; for example,
        // nav_music gives drawerTitles[3] and filter type 3. Settings, help and exit leave the
        // title and the filter unchanged.
        if (id == R.id.nav_all) {
            actionBar.setTitle(drawerTitles[0]);
            refreshFragments(0);
        } else if (id == R.id.nav_compressed) {
            actionBar.setTitle(drawerTitles[1]);
            refreshFragments(1);
        } else if (id == R.id.nav_document) {
            actionBar.setTitle(drawerTitles[2]);
            refreshFragments(2);
        } else if (id == R.id.nav_music) {
            actionBar.setTitle(drawerTitles[3]);
            refreshFragments(3);
        } else if (id == R.id.nav_video) {
            actionBar.setTitle(drawerTitles[4]);
            refreshFragments(4);
        } else if (id == R.id.nav_photo) {
            actionBar.setTitle(drawerTitles[5]);
            refreshFragments(5);
        } else if (id == R.id.nav_program) {
            actionBar.setTitle(drawerTitles[6]);
            refreshFragments(6);
        } else if (id == R.id.nav_other) {
            actionBar.setTitle(drawerTitles[7]);
            refreshFragments(7);
        } else if (id == R.id.nav_setting) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_help) {
            // Opens a mail chooser addressed to the support mailbox, with the subject from
            // R.string.title_email.
            Intent send = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "support@mail.example", null));
            send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_email));
            startActivity(Intent.createChooser(send, "Send email..."));

        }
        else if (id == R.id.nav_exit){
            finish();
        }

        // The drawer closes after every choice, exit included, and returning true shows the item
        // as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the next line, which reads preferences; without it
        // preferences would still be null.
        BrowserApp.getAppComponent().inject(this);

        int languageId = preferences.getLanguageId();
        // Only language IDs below 12 are applied, and this runs before setContentView, so the
        // layout is inflated after any locale change.
        if (languageId < 12)
            GeneralUtils.applyLocale(MainActivity.this, languageId);

        setContentView(R.layout.m_main_activity);

        // Init tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setupActionBar();

        if (getApplicationContext() instanceof BrowserApp)
            downloadCounter = ((BrowserApp) getApplicationContext()).getDownloadManager();

        drawerTitles = getResources().getStringArray(R.array.navigator_child_type);

        // After the activity is recreated, the fragment manager has already restored the tab
        // fragments. Reusing them keeps the pager and refreshFragments on the fragments that are
        // shown, not on the new ones made when the fields were initialised.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DownloadListFragment2) queueFragment = (DownloadListFragment2) fragment;
                if (fragment instanceof DownloadListFragment) finishedFragment = (DownloadListFragment) fragment;
            }
        }

        // Init view pager
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer; each time the drawer opens,
        // the per-category counts are recounted.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Drawer callback; refreshes the category titles. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateMenuTitles();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, InforLinkActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // A null tint list keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);

        // Marks the first category as checked and uses its title; no filter mode is passed to the
        // fragments here.
        navigationView.getMenu().getItem(0).setChecked(true);
        actionBar.setTitle(drawerTitles[0]);

        updateMenuTitles();

        // Init download service
        startDownloadService();

        // Check the SD card
        if (!DamStorage.isExternalStorageMounted()) {
            // When external storage is not mounted, only a toast is shown and the download
            // directories are not created.
            ToastUtils.showToast(MainActivity.this, R.string.toast_sd_card_not_written);
        } else {
            initDownloadStorage();
        }

        Intent pIntent = this.getIntent();
        // Only this action turns the resume check on; any other action, or none, leaves
        // checkSdPermission as it was.
        if (pIntent != null && pIntent.getAction() != null && pIntent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.check.sdcard.permission")) {
            checkSdPermission = true;
            LogUtils.logDebug(TAG, "ACTION_CHECK_SD_PERMISSION true");
        } else {
            LogUtils.logDebug(TAG, "ACTION_CHECK_SD_PERMISSION false");
        }

        // checkStoragePermission runs first and can show the prompt even when checkSdPermission is
        // false. The resume starts here only if permission is already granted; otherwise it starts
        // from onRequestPermissionsResult.
        if (checkStoragePermission(this) && checkSdPermission) {
            startResumeService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent pIntent) {
        // Same check as in onCreate, for intents delivered to an instance that already exists and
        // does not go through onCreate again.
        if (pIntent != null && pIntent.getAction() != null && pIntent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.check.sdcard.permission")) {
            checkSdPermission = true;
            LogUtils.logDebug(TAG, "ACTION_CHECK_SD_PERMISSION true");
        } else {
            LogUtils.logDebug(TAG, "ACTION_CHECK_SD_PERMISSION false");
        }

        if (checkStoragePermission(this) && checkSdPermission) {
            startResumeService();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_browser) {
            startActivity(new Intent(this, com.evnevan.downloadacceleratormanager.lightning.activity.MainActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since the one request asks for a single permission; an
        // empty array, as on a cancelled request, skips the resume.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtils.logDebug(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            if (checkSdPermission)
                startResumeService();
        }

        // Runs whatever the result, so directory creation is tried again even when permission was
        // denied.
        initDownloadStorage();
    }
}
