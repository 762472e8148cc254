/*
 * Declares one inject overload for each class that receives dependencies from the application-wide
 * object graph: the download scheduler, two broadcast receivers, several activities, the seven
 * catalog preference fragments, the settings fragment and BrowserApp itself. BrowserApp.onCreate
 * builds the implementation with an AppModule wrapping the application, stores it in a static
 * field and calls inject(this). Other classes reach it through BrowserApp.getAppComponent(), which
 * passes the stored field through Preconditions.checkNonNull. Such a lookup therefore comes after
 * that onCreate has run.
 */
package com.evnevan.downloadacceleratormanager.lightning.app;

import com.evnevan.downloadacceleratormanager.bussiness.download.DownloadScheduler;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.AlarmReceiver;
import com.evnevan.downloadacceleratormanager.bussiness.receiver.MyBroadcastReceiver;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentApplication;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentCompress;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentDocument;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentMusic;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentOther;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentPhoto;
import com.evnevan.downloadacceleratormanager.gui.fragment.catalog.CatalogPreferenceFragmentVideo;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseSettingsActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BaseThemedActivity;
import com.evnevan.downloadacceleratormanager.lightning.activity.BrowserActivity;
import com.evnevan.downloadacceleratormanager.lightning.fragment.SettingsFragment;

/**
 * A component whose lifetime is the life of the application.
 */
public interface AppComponent {

    void inject(DownloadScheduler downloadScheduler);

    void inject(AlarmReceiver alarmReceiver);

    void inject(MyBroadcastReceiver myBroadcastReceiver);

    void inject(InforLinkActivity inforLinkActivity);

    void inject(MainActivity mainActivity);

    void inject(CatalogPreferenceFragmentApplication catalogPreferenceFragmentApplication);

    void inject(CatalogPreferenceFragmentCompress catalogPreferenceFragmentCompress);

    void inject(CatalogPreferenceFragmentDocument catalogPreferenceFragmentDocument);

    void inject(CatalogPreferenceFragmentMusic catalogPreferenceFragmentMusic);

    void inject(CatalogPreferenceFragmentOther catalogPreferenceFragmentOther);

    void inject(CatalogPreferenceFragmentPhoto catalogPreferenceFragmentPhoto);

    void inject(CatalogPreferenceFragmentVideo catalogPreferenceFragmentVideo);

    void inject(BrowserActivity browserActivity);

    /**
     * Java picks an overload by the argument's compile-time type, so a caller whose static type is
     * a subclass selects the most specific declaration that matches it.
     */
    void inject(BaseThemedActivity baseThemedActivity);

    void inject(BaseSettingsActivity baseSettingsActivity);

    /**
     * BrowserApp.onCreate calls this before it queues the bookmark import, and that background
     * task reads bookmarkModel, so the field must be set by this call.
     */
    void inject(BrowserApp browserApp);

    void inject(SettingsFragment settingsFragment);
}
