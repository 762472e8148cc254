/*
 * Ties a WebView to the app's link collection. A download the page starts goes through
 * downloadHelper to BrowserApp with the shared downloadCallback, which moves back to the UI thread
 * to refresh the badge on the downloads menu item. The badge only shows once onCreateOptionsMenu
 * has stored that item, and it then catches up from BrowserApp's list. The injected downloadHelper
 * and connectivityMonitor exist only after super.onCreate, and the monitor runs between onResume
 * and onPause.
 */
package com.evnevan.downloadacceleratormanager.lightning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.evnevan.downloadacceleratormanager.R;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.database.DownloadItem;
import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.evnevan.downloadacceleratormanager.util2.GeneralUtils;

import java.util.ArrayList;

/**
 * A single-page browser: an address field, a WebView, and a downloads icon whose badge counts the
 * links BrowserApp has collected. Picking a link opens the add-link screen with it.
 */
public class MainActivity extends BrowserActivity {

    private EditText addressView;
    private WebView webView;
    private MenuItem downloadsItem;

    /**
     * One instance serves every download, so each finished link, added or not, recounts the whole
     * list rather than adding one.
     */
    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onFinished() {
            // Called from the fetcher's thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBadge();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.browser_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        webView = (WebView) findViewById(R.id.browser_web_view);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Only the url is passed on; the user agent, content disposition, mime type and
                // length are dropped here.
                downloadHelper.handleDownload(url, downloadCallback);
            }
        });

        addressView = (EditText) findViewById(R.id.browser_address);
        addressView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The enter key reports both its down and up; load once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    loadAddress();
                // Returning true for every call, including the skipped up event, marks the action
                // handled so the editor does nothing more with it.
                return true;
            }
        });
    }

    private void loadAddress() {
        String url = addressView.getText().toString().trim();
        if (!url.contains("://"))
            url = "http://" + url;
        webView.loadUrl(url);
    }

    private void updateBadge() {
        // Download callbacks can arrive before the menu exists; they are dropped here, and the
        // call in onCreateOptionsMenu then shows the current count.
        if (downloadsItem == null)
            return;
        int count = ((BrowserApp) getApplication()).getDownloadItems().size();
        // The cast requires the downloads icon in the menu resource to be a layer list.
        LayerDrawable icon = (LayerDrawable) downloadsItem.getIcon();
        GeneralUtils.setBadgeText(this, icon, String.valueOf(count));
        // Setting the icon again makes the toolbar redraw it.
        downloadsItem.setIcon(icon);
    }

    private void showDownloads() {
        // Labels and clicks index this same captured list, so position which picks the item whose
        // label was tapped.
        final ArrayList<DownloadItem> items = ((BrowserApp) getApplication()).getDownloadItems();
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            DownloadItem item = items.get(i);
            // Each size must be a decimal string; one that is not makes Long.parseLong throw, and
            // the dialog is not shown.
            labels[i] = item.getFileName() + " ("
                    + DamStorage.formatSize(Long.parseLong(item.getSize())) + ")";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.browser_downloads)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, InforLinkActivity.class);
                        // The add-link screen gets only this action and the url extra; the cookie
                        // the helper read is not part of this intent.
                        intent.setAction("com.evnevan.downloadacceleratormanager.utils.constant.start.from.browser");
                        intent.putExtra("intent_url", items.get(which).getUrl());
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser, menu);
        downloadsItem = menu.findItem(R.id.browser_action_downloads);
        updateBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.browser_action_downloads) {
            showDownloads();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and only leaves the activity from its
        // first page.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityMonitor.start(webView);
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, mirroring the start after super.onResume, so the monitor
        // only runs while the activity is in the foreground.
        connectivityMonitor.stop();
        super.onPause();
    }
}
