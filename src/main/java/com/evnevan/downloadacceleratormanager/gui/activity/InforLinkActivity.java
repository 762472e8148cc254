/*
 * Collects a download link, asks a background fetcher for its name, size and multi-part support,
 * and turns the result into a queued or started download task. fetchLinkInfo fills the shared
 * fields (linkUrl, fileName, contentLength, extension, category, numberThread, supportsMultiPart),
 * which the start and queue buttons later hand to startDownload. The save folder comes from
 * preferences, from the category folder after a fetch, or from the directory pickers through
 * onActivityResult. startDownload checks storage and then lets DownloadTaskCreator make the task.
 * Its callback broadcasts the new id, starts DownloadService with the add or queue action and
 * closes the screen.
 */
package com.evnevan.downloadacceleratormanager.gui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.link.LinkInfo;
import com.evnevan.downloadacceleratormanager.link.LinkInfoFetcher;
import com.evnevan.downloadacceleratormanager.link.MessageCallback;
import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.directory.DirectoryChooserActivity;
import com.evnevan.downloadacceleratormanager.storage.DownloadDatabase;
import com.evnevan.downloadacceleratormanager.storage.DownloadTaskCreator;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.evnevan.downloadacceleratormanager.util.DocumentPathResolver;
import com.evnevan.downloadacceleratormanager.util.LogUtils;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.lightning.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class InforLinkActivity extends AppCompatActivity {
    private static final String TAG = InforLinkActivity.class.getSimpleName();

    /**
     * onCreate reads this right after the inject call with no null check, so it must be set once
     * that call has returned.
     */
    UserPreferences userPreferences;

    /**
     * Replaced by every fetchLinkInfo call, so only the newest fetcher can be cancelled by the
     * cancel button or onDestroy.
     */
    private LinkInfoFetcher fetcher;


    private EditText linkEditText;
    private EditText nameEditText;
    private EditText sizeEditText;
    private ProgressBar progressBar;
    private TextView errorTextView;
    private TextView startButton;
    private TextView queueButton;
    private TextView getInfoButton;
    private EditText folderEditText;
    private DownloadDatabase downloadDatabase;

    /**
     * The URL as reported by the fetcher, which may differ from the text typed in the link box.
     */
    private String linkUrl;
    /**
     * Set by a fetch, then overwritten from the name box on every start or queue click, so the
     * user's edits win.
     */
    private String fileName;

    /**
     * Shown through DamStorage.formatSize and compared with DamStorage.getAvailableBytes in
     * hasEnoughStorage.
     */
    private long contentLength;
    /**
     * Text after the last dot of the fetched name; a name with no dot gives the whole name,
     * because lastIndexOf returns -1 and substring starts at 0.
     */
    private String extension;
    private int numberThread;
    /**
     * Category code from getCategory (1 archive, 2 document, 3 audio, 4 video, 5 image, 6 program,
     * 7 other); 7 until a fetch succeeds.
     */
    private int category = 7;
    /**
     * Only a starting value; onCreate replaces it with the preferred download folder before any
     * click can read it.
     */
    private String saveDir = DamStorage.rootDir;
    /**
     * Set only when the tree picker returns a folder, and null otherwise; passed as is to
     * DownloadTaskCreator next to saveDir.
     */
    private String documentUri;
    /**
     * Becomes true once startDownload passes its checks, after which the start and queue clicks
     * return early; only onCreate sets it back to false.
     */
    private boolean isStarted = false;
    private boolean supportsMultiPart;

    //used for storage permission
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Maps an extension to a category code using the six comma-separated extension lists from the
     * preferences. A null ext matches nothing, since equalsIgnoreCase(null) is false, and falls
     * through to 7.
     */
    private int getCategory(String ext) {
        String imagesExt = userPreferences.getImageExtensions();
        String audiosExt = userPreferences.getAudioExtensions();
        String videosExt = userPreferences.getVideoExtensions();
        String archivesExt = userPreferences.getArchiveExtensions();
        String documentsExt = userPreferences.getDocumentExtensions();
        String programExt = userPreferences.getProgramExtensions();

        String[] imageSplit = imagesExt.split(",");
        String[] audioSplit = audiosExt.split(",");
        String[] videoSplit = videosExt.split(",");
        String[] archivSplit = archivesExt.split(",");
        String[] documSplit = documentsExt.split(",");
        String[] programSplit = programExt.split(",");

        // Lists are checked in a fixed order (image 5, audio 3, video 4, archive 1, program 6,
        // document 2), so an extension listed in more than one preference goes to the first list
        // that holds it. For example, "mp4" in both the audio and video lists returns 3. Entries
        // are trimmed and compared ignoring case, but ext itself is not trimmed.
        for (String anImageSplit : imageSplit) {
            if (anImageSplit.trim().equalsIgnoreCase(ext)) {
                return 5;
            }
        }

        for (String anAudioSplit : audioSplit) {
            if (anAudioSplit.trim().equalsIgnoreCase(ext)) {
                return 3;
            }
        }

        for (String aVideoSplit : videoSplit) {
            if (aVideoSplit.trim().equalsIgnoreCase(ext)) {
                return 4;
            }
        }

        for (String anArchivSplit : archivSplit) {
            if (anArchivSplit.trim().equalsIgnoreCase(ext)) {
                return 1;
            }
        }

        for (String aProgramSplit : programSplit) {
            if (aProgramSplit.trim().equalsIgnoreCase(ext)) {
                return 6;
            }
        }

        for (String aDocumSplit : documSplit) {
            if (aDocumSplit.trim().equalsIgnoreCase(ext)) {
                return 2;
            }
        }

        // No list matched, so the file gets the "other" code, which applyCategoryDir maps to the
        // other folder.
        return 7;
    }

    /**
     * Type 3 sends the add action and any other value sends the queue action; callers pass 1 or 3,
     * and the task id travels as the "id" extra.
     */
    private void startDownloadService(int taskId, int type) {
        Intent service = new Intent(InforLinkActivity.this, DownloadService.class);
        if (type == 3)
            service.setAction("com.evnevan.downloadacceleratormanager.utils.constant.add");
        else
            service.setAction("com.evnevan.downloadacceleratormanager.utils.constant.queue");
        service.putExtra("id", taskId);
        startService(service);
    }

    /**
     * Requests the storage permissions if writing to external storage is not granted yet.
     */
    public static void requestStoragePermission(final Activity activity) {
        // Asks only when write access is missing, with request code 1. The call returns at once
        // and the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request the permission. The result will be received in onRequestPermissionsResult
            ActivityCompat.requestPermissions(activity, storagePermissions,
                    1);
        }
    }

    /**
     * Type 1 comes from the queue button and 0 from the start button. If the mount or space check
     * fails, a toast is shown and isStarted stays false, so the user can click again.
     */
    private void startDownload(final int type) {
        //check storage permission
        requestStoragePermission(this);
        // The permission request above does not wait for the user's answer, so these checks run
        // right away whatever the user picks.
        if (!DamStorage.isExternalStorageMounted()) {
            ToastUtils.showToast(this, R.string.toast_sd_card_not_written);
            return;
        }
        if (!hasEnoughStorage(contentLength)) {
            ToastUtils.showToast(this, R.string.msg_low_storage_capacity);
            return;
        }

        // Set only after both checks pass, so a failed check never locks the buttons.
        isStarted = true;

        MessageCallback callback = new MessageCallback() {
            @Override
            public void onMessage(String message) {
                // parseInt needs the creator to report the new task id as a decimal string; any
                // other text throws NumberFormatException here.
                final int taskId = Integer.parseInt(message);

                // Queued tasks skip the Wi-Fi check and always go to the service with the queue
                // action.
                if (type == 1) {
                    LogUtils.logDebug(TAG, "add queue");
                    sendAddBroadcast(taskId);
                    startDownloadService(taskId, 1);
                    finish();
                } else {
                    LogUtils.logDebug(TAG, "add downloading");
                    // When Wi-Fi-only is enabled and Wi-Fi is down, the user chooses between
                    // starting anyway (action add), opening wireless settings, or queueing. The
                    // settings choice queues the task too, so it starts with resume-all once a
                    // network is back.
                    if (!GeneralUtils.isWifiConnected(InforLinkActivity.this) && userPreferences != null && userPreferences.isWifiOnlyEnabled()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(InforLinkActivity.this);
                        builder.setTitle(R.string.dialog_title_warning)
                                .setMessage(R.string.dialog_network_title)
                                .setPositiveButton(R.string.dialog_conti_btn,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                sendAddBroadcast(taskId);
                                                startDownloadService(taskId, 3);
                                                finish();
                                            }
                                        })
                                .setNegativeButton(R.string.dialog_setting_btn,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                sendAddBroadcast(taskId);
                                                startDownloadService(taskId, 1);
                                                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                                finish();
                                            }
                                        }).setNeutralButton(R.string.dialog_queue_btn
                                , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendAddBroadcast(taskId);
                                startDownloadService(taskId, 1);
                                finish();
                            }
                        }).show();
                    } else {
                        sendAddBroadcast(taskId);
                        startDownloadService(taskId, 3);
                        finish();
                    }
                }

            }
        };

        // The instance is not kept; the new task id comes back only through callback, which then
        // finishes the activity.
        new DownloadTaskCreator(this, linkUrl, contentLength, saveDir, fileName,
                category, extension, numberThread, supportsMultiPart, 1, type, callback, documentUri);
    }

    /**
     * Codes outside 1 to 7 match no case and leave saveDir unchanged.
     */
    private void applyCategoryDir(int category) {
        switch (category) {
            case 1:
                saveDir = userPreferences.getArchiveDirectory();
                break;
            case 2:
                saveDir = userPreferences.getDocumentDirectory();
                break;
            case 3:
                saveDir = userPreferences.getAudioDirectory();
                break;
            case 4:
                saveDir = userPreferences.getVideoDirectory();
                break;
            case 5:
                saveDir = userPreferences.getImageDirectory();
                break;
            case 6:
                saveDir = userPreferences.getProgramDirectory();
                break;
            case 7:
                saveDir = userPreferences.getOtherDirectory();
                break;
        }
    }

    /**
     * Sent with the same add action string for queued and started tasks alike, carrying the task
     * id as "id".
     */
    private void sendAddBroadcast(int id) {
        Intent intent = new Intent("com.evnevan.downloadacceleratormanager.utils.constant.add");
        intent.putExtra("id", id);
        sendBroadcast(intent);
    }

    /**
     * Shows the spinner, hides the error text and both action buttons, then starts a fetcher for
     * the URL in the link box. It sends the WebView cookies stored for that URL and a fixed
     * desktop user agent. The listener updates fields directly but touches views only through
     * runOnUiThread.
     */
    private void fetchLinkInfo() {
        progressBar.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        queueButton.setVisibility(View.GONE);

        String url = linkEditText.getText().toString();
        // Reset before every fetch so a flag or thread count from an earlier link does not carry
        // over to this one.
        supportsMultiPart = false;
        numberThread = userPreferences.getThreadCount();
        LinkInfo.FetchListener listener = new LinkInfo.FetchListener() {
            @Override
            public void onInfo(LinkInfo info) {
                linkUrl = info.getUrl();
                fileName = info.getFileName();
                contentLength = info.getContentLength();
                // Example: "video.tar.gz" gives "gz", and "README" gives "README".
                extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                category = getCategory(extension);
                // Only a value of 1 keeps the preferred thread count with multi-part on. Otherwise
                // the download is forced to one thread, so a preference of 8 becomes 1.
                if (info.supportsMultiPart == 1) {
                    supportsMultiPart = true;
                } else {
                    numberThread = 1;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nameEditText.setText(fileName);
                        sizeEditText.setText(DamStorage.formatSize(contentLength));

                        progressBar.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the button's space in the layout while
                        // start and queue take its place.
                        getInfoButton.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.VISIBLE);
                        queueButton.setVisibility(View.VISIBLE);

                        // With the preference off, the folder shown stays whatever saveDir already
                        // held, such as a picked folder.
                        if (userPreferences.useCategoryDirectories()) {
                            applyCategoryDir(category);
                            folderEditText.setText(saveDir);
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        errorTextView.setVisibility(View.VISIBLE);
                        // The fetcher's message is not shown; every failure shows the same
                        // invalid-URL text.
                        errorTextView.setText(R.string.msg_invalide_url);
                    }
                });
            }
        };

        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager returns null when it has no cookies for the URL, and that null is passed
        // on unchanged.
        String cookie = cookieManager.getCookie(url);

        String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";

        fetcher = new LinkInfoFetcher(url, cookie, userAgent, listener);
        fetcher.start();
    }

    /**
     * Sets a fixed "editor" title only when the activity has an action bar.
     */
    private void setEditorTitle() {
        if (getSupportActionBar() != null) {
            setTitle("editor");
        }
    }

    /**
     * Adds the getSizeFormat values of all unfinished tasks to fileSize and stops with false as
     * soon as the sum passes the free bytes. Example: 1000 bytes free, tasks of 300 and 500, and a
     * new file of 300: after the first task the sum is 600, and after the second it is 1100, which
     * is over 1000, so the result is false.
     */
    public boolean hasEnoughStorage(long fileSize) {
        long sdCardSpace = DamStorage.getAvailableBytes();
        long totalSize = 0;
        List<DownloadTask> downloadTaskList = downloadDatabase.getUnfinishedTasks();
        for (int i = 0; i < downloadTaskList.size(); i++) {
            totalSize += downloadTaskList.get(i).getSizeFormat();
            if (totalSize + fileSize > sdCardSpace)
                return false;
        }
        // With no unfinished tasks the loop never runs, and only this check compares fileSize with
        // the free space.
        if (totalSize + fileSize > sdCardSpace)
            return false;
        return true;
    }

    /**
     * Request 1 is the legacy chooser, which returns a path in the "selected_dir" extra with
     * result code 1. Any other RESULT_OK result is treated as a tree URI from the document picker:
     * the URI string goes to documentUri and a resolved path goes to saveDir and the folder box.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            saveDir = data.getStringExtra("selected_dir");
            folderEditText.setText(saveDir);
        } else if (resultCode == Activity.RESULT_OK) {
            // Get Uri from Storage Access Framework.
            Uri treeUri = data.getData();           //Dir selected

            documentUri = treeUri.toString();

            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);

            saveDir = DocumentPathResolver.getFullPath(treeUri, this);
            folderEditText.setText(saveDir);

            // List all existing files inside picked directory
            for (DocumentFile file : pickedDir.listFiles()) {
                LogUtils.logDebug(TAG, "Found file " + file.getName() + " with size " + file.length());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before any use of userPreferences, which is read a few lines below for the thread
        // count.
        BrowserApp.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infor_input_link_activity);
        setEditorTitle();

        // Get application/context
        if (getApplicationContext() instanceof BrowserApp) {
            // downloadDatabase stays null if the application context is not a BrowserApp.
            downloadDatabase = ((BrowserApp) getApplicationContext()).getDownloadManager();
        }

        linkEditText = (EditText) findViewById(R.id.edLink);
        nameEditText = (EditText) findViewById(R.id.edName);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_editor);
        errorTextView = (TextView) findViewById(R.id.tv_message_error);
        getInfoButton = (TextView) findViewById(R.id.btnGetInfor);
        TextView cancelButton = (TextView) findViewById(R.id.btnCancel);
        queueButton = (TextView) findViewById(R.id.btnQueue);
        startButton = (TextView) findViewById(R.id.btnStart);
        // Starting value only; each fetchLinkInfo resets it from the same preference before
        // applying the multi-part rule.
        numberThread = userPreferences.getThreadCount();
        folderEditText = (EditText) findViewById(R.id.edt_folder);
        sizeEditText = (EditText) findViewById(R.id.edSize);


        // The preferred download folder replaces the rootDir default as soon as the screen is
        // created.
        saveDir = userPreferences.getDownloadDirectory();
        folderEditText.setText(saveDir);

        //add folderEditText to open directory chooser
        folderEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lollipop and later use the document tree picker with request code 42; older
                // systems use DirectoryChooserActivity with request code 1. onActivityResult tells
                // the two apart.
                if (DocumentPathResolver.isLollipopOrLater()) {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(i, 42);
                } else {
                    Intent i = new Intent(InforLinkActivity.this, DirectoryChooserActivity.class);
                    i.putExtra("directory_name", "DirChooserSample");
                    startActivityForResult(i, 1);
                }
            }
        });

        //add imv_folder to open directory chooser
        findViewById(R.id.imv_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DocumentPathResolver.isLollipopOrLater()) {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(i, 42);
                } else {
                    Intent i = new Intent(InforLinkActivity.this, DirectoryChooserActivity.class);
                    i.putExtra("directory_name", "DirChooserSample");
                    startActivityForResult(i, 1);
                }
            }
        });

        isStarted = false;


        queueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebug(TAG, "click queue ");

                // The name box is read before the isStarted check, so the typed name is saved even
                // when the click is ignored.
                fileName = nameEditText.getText().toString();
                if (isStarted) return;
                // The duplicate check looks at saveDir as a plain file path, which after the
                // document picker is the resolved path.
                File file = new File(saveDir, fileName);

                if (file.exists()) {
                    ToastUtils.showToast(InforLinkActivity.this, R.string.dialog_duplicate_title);
                    AlertDialog.Builder builder = new AlertDialog.Builder(InforLinkActivity.this);
                    builder.setTitle(R.string.dialog_duplicate_title)
                            .setNeutralButton(R.string.list_duplicate_add_num,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Builds a free name from the typed name without its
                                            // extension plus the extension of the last fetch,
                                            // checked against saveDir, then queues it.
                                            fileName = GeneralUtils.uniqueFileName(GeneralUtils.stripExtension(fileName), extension, saveDir);
                                            startDownload(1);
                                        }
                                    }).setPositiveButton(R.string.list_duplicate_rename,
                            new DialogInterface.OnClickListener() {
                                // This choice only closes the dialog, so the user can change the
                                // name box and click again.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNegativeButton(R.string.list_duplicate_overwrite,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keeps the existing name and queues the download over the
                                    // existing file.
                                    startDownload(1);
                                }
                            }).show();
                } else {
                    startDownload(1);
                }


            }
        });
        // Stops a running fetch before closing, so its listener does not try to update this screen
        // afterwards.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fetcher != null) {
                    fetcher.cancel();
                }
                finish();
            }
        });

        // Same duplicate-name flow as the queue button, but each path calls startDownload(0),
        // which leads to the Wi-Fi check and the add action.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fileName = nameEditText.getText().toString();
                if (isStarted) return;
                File file = new File(saveDir, fileName);

                if (file.exists()) {
                    ToastUtils.showToast(InforLinkActivity.this, R.string.dialog_duplicate_title);
                    AlertDialog.Builder builder = new AlertDialog.Builder(InforLinkActivity.this);
                    builder.setTitle(R.string.dialog_duplicate_title)
                            .setNeutralButton(R.string.list_duplicate_add_num,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            fileName = GeneralUtils.uniqueFileName(GeneralUtils.stripExtension(fileName), extension, saveDir);
                                            startDownload(0);
                                        }
                                    }).setPositiveButton(R.string.list_duplicate_rename,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setNegativeButton(R.string.list_duplicate_overwrite,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startDownload(0);
                                }
                            }).show();
                } else {
                    startDownload(0);
                }

            }
        });

        Intent intent = getIntent();
        // A browser launch sends the URL in the "intent_url" extra. Any other intent is checked
        // for a data string, and only a non-empty one fills the link box and starts a fetch;
        // otherwise the form waits for manual entry.
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.start.from.browser")) {
            linkUrl = intent.getStringExtra("intent_url");
            linkEditText.setText(linkUrl);
            fetchLinkInfo();
        } else if (intent != null) {
            String intentString = intent.getDataString();

            if (intentString != null && !intentString.equals("")) {
                linkEditText.setText(intentString);
                fetchLinkInfo();
            }
        }

        // The button just repeats fetchLinkInfo with whatever is in the link box at that moment.
        getInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchLinkInfo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any running fetch so its callbacks stop once the screen is gone.
        super.onDestroy();
        if (fetcher != null) {
            fetcher.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.evnevan.downloadacceleratormanager.utils.constant.start.from.browser")) {
            linkUrl = intent.getStringExtra("intent_url");
            linkEditText.setText(linkUrl);
            fetchLinkInfo();
        } else if (intent != null && intent.getDataString() != null) {
            String intentString = intent.getDataString();
            if (!intentString.equals("")) {
                linkEditText.setText(intentString);
                fetchLinkInfo();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked, and only for logging.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            LogUtils.logDebug(TAG, "Permission: "
                    + permissions[0] + "was " + grantResults[0]);


        }
        // Directory creation runs whether or not permission was granted; an IOException is printed
        // and otherwise ignored.
        try {
            DamStorage.createDirectories();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
