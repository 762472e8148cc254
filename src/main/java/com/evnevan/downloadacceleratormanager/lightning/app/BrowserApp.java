package com.evnevan.downloadacceleratormanager.lightning.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.evnevan.downloadacceleratormanager.link.LinkInfo;
import com.evnevan.downloadacceleratormanager.link.LinkInfoFetcher;
import com.evnevan.downloadacceleratormanager.lightning.activity.DownloadCallback;
import com.evnevan.downloadacceleratormanager.lightning.database.BookmarkEntry;
import com.evnevan.downloadacceleratormanager.lightning.database.DownloadItem;
import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.AppDatabase;
import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.BookmarkExporter;
import com.evnevan.downloadacceleratormanager.lightning.database.bookmark.importer.BookmarkImporter;
import com.evnevan.downloadacceleratormanager.lightning.utils.ActivityLifecycleUtils;
import com.evnevan.downloadacceleratormanager.lightning.utils.Preconditions;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;
import com.evnevan.downloadacceleratormanager.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.fabric.sdk.android.Fabric;

/**
 * Application subclass holding process-wide statics (context, component, executor), which are set
 * in onCreate before any activity starts.
 */
public class BrowserApp extends Application {

    // Debug
    private final static String logTag = BrowserApp.class.getSimpleName();
    /**
     * One worker thread, so tasks passed in through getExecutor run one at a time in submission
     * order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private DownloadDatabase downloadManager = null;

    /**
     * getDownloadItems hands out this same list object, so callers see items the fetch listener
     * appends and can change it directly.
     */
    private ArrayList<DownloadItem> downloadItems = new ArrayList<>();
    /**
     * Null until onCreate builds it; getAppComponent checks it before returning.
     */
    private static AppComponent appComponent;

    AppDatabase bookmarkModel;
    static private Context appContext;
    
    
    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return BrowserApp.appContext;


    }

    /**
     * Sets the content of the clipboard.
     *
     * @param context The context to use.
     * @param string  The string to copy to the clipboard.
     */
    public static void copyToClipboard(Context context, String string) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // "URL" is only the clip label; the copied text is string itself.
        ClipData clip = ClipData.newPlainText("URL", string);
        clipboard.setPrimaryClip(clip);
    }

    public static AppComponent getAppComponent() {
        Preconditions.checkNonNull(appComponent);
        return appComponent;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * Always true.
     */
    public static boolean isDebugMode() {
        return true;
    }

    /**
     * Add Download Item
     *
     * @param cookie   String cookie
     * @param callBack callback added list  {@link DownloadCallback}
     */
    public void addDownloadItem(String url, String cookie, final DownloadCallback callBack) {
        // An exact, case-sensitive match on the requested url skips the fetch, and callBack is
        // told at once. The listener later checks again, ignoring case, against the url the
        // fetcher reports.
        for (int i = 0; i < this.downloadItems.size(); i++) {
            if (this.downloadItems.get(i).getUrl().equals(url)) {
                callBack.onFinished();
                return;
            }
        }
        LinkInfo.FetchListener listener = new LinkInfo.FetchListener() {
            @Override
            public void onInfo(LinkInfo info) {
                // An item is added only when info and its url are non-null and
                // getSupportsMultiPart() is not 5. Otherwise a log line is written; callBack is
                // called either way.
                if (info != null && info.getUrl() != null &&
                        info.getSupportsMultiPart() != 5) {
                    for (int i = 0; i < downloadItems.size(); i++) {
                        // An item with a null url ends the scan with nothing added.
                        if (downloadItems.get(i).getUrl() == null) {
                            callBack.onFinished();
                            return;
                        }
                        if (downloadItems.get(i).getUrl().equalsIgnoreCase(info.getUrl())) {
                            callBack.onFinished();
                            return;
                        }
                    }

                    String name = "";
                    // The content length is stored as its decimal string, for example 1048576
                    // becomes "1048576"; the name is always empty.
                    DownloadItem item = new DownloadItem(name, info.getUrl(), info.getFileName(),
                            String.valueOf(info.getContentLength()), 0);
                    downloadItems.add(item);

                    LogUtils.logDebug(logTag,"addItem success");
                    callBack.onFinished();
                } else
                {
                    LogUtils.logDebug(logTag,"addItem error");
                    callBack.onFinished();
                }

            }

            @Override
            public void onError(String error) {
                // Errors also report finished, so callBack alone cannot tell success from error.
                callBack.onFinished();

                LogUtils.logDebug(logTag,"addItem fail");

            }
        };
        // The same fixed desktop browser user agent is sent on every device.
        String userAgent = "Mozilla/5.0 (Windows NT 6.1) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) " +
                "Chrome/41.0.2228.0 Safari/537.36";
        LinkInfoFetcher fetcher = new LinkInfoFetcher(url, cookie, userAgent, listener);
        // The method returns once the fetcher is started; the outcome arrives only through
        // listener.
        fetcher.start();
    }

    @Override
    protected void attachBaseContext(Context base) {


        super.attachBaseContext(base);

    }

    public ArrayList<DownloadItem> getDownloadItems() {
        return downloadItems;
    }

    public DownloadDatabase getDownloadManager() {
        // Created on first call and reused after that.
        if (downloadManager == null)
            downloadManager = new DownloadDatabase(getApplicationContext());

        return downloadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Crashlytics.
        Fabric.with(this, new Crashlytics());

        appContext = getApplicationContext();
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Must run after appComponent is assigned and before the bookmark task below, because it
        // sets bookmarkModel, which that task reads.
        appComponent.inject(this);

        // Add the bookmarks in the background
        getExecutor().execute(new Runnable() {
            // Imported bookmarks are added whenever any exist. Defaults are added only when
            // nothing was imported and the database is empty, so they never land on top of
            // existing entries.
            @Override
            public void run() {
                // Get all the imported bookmarks
                List<BookmarkEntry> bookmarks = BookmarkImporter.importBookmarks(BrowserApp.this);

                // Check the list
                if (!bookmarks.isEmpty()) {
                    // Add all the imported bookmarks
                    bookmarkModel.addBookmarkList(bookmarks);

                } else {
                    // There are no imported bookmarks,
                    if (bookmarkModel.count() == 0) {
                        // so we check whether the database is still empty

                        bookmarks = BookmarkExporter.createDefaultBookmarks(BrowserApp.this);

                        // Add the bookmarks to the database
                        bookmarkModel.addBookmarkList(bookmarks);

                    }
                }

            }
        });

        // We need to make sure that Activities are not leaked
        // by the Android framework. This line of code will clean
        // up all the references to the destroyed Activities
        // by the implicit callbacks.
        registerActivityLifecycleCallbacks(new ActivityLifecycleUtils.ActivityCleanupCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.logDebug(logTag, "Cleaning up after the Android framework");

                // The app is passed along with the destroyed activity so cleanup can reach
                // app-level references.
                ActivityLifecycleUtils.cleanUp(activity, BrowserApp.this);
            }
        });


    }

}
