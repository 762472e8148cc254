/*
 * One Robolectric test of the built-in browser. The main screen's menu starts the browser
 * activity, a typed address loads in its WebView, and links offered through the WebView's download
 * listener end up in the app's download list with a count badge on the toolbar icon. Picking a
 * listed item starts the add-link screen. The local server's ranges list counts requests made for
 * the offered files.
 */
package com.evnevan.downloadacceleratormanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.gui.activity.MainActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.widgets.BadgeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 9: the browser opens from the main menu, loads a page, takes a download link from it into
 * the app's list with a count badge, and a picked link opens the add-link screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void downloadLinkInPageReachesListBadgeAndAddLinkScreen() throws Exception {
        TestServer.mountStorage(1L << 30);
        try (TestServer server = new TestServer()) {
            // file returns the server, so calls chain; a.bin is 3000 bytes and b.bin is 10.
            server.file("/a.bin", TestServer.bytes(3000), true).file("/b.bin", TestServer.bytes(10), true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_open_browser, 0);
            // The menu action only starts an activity, which Robolectric records rather than
            // launches, so the browser is built from that recorded intent.
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(com.evnevan.downloadacceleratormanager.lightning.activity.MainActivity.class.getName(),
                    open.getComponent().getClassName());

            com.evnevan.downloadacceleratormanager.lightning.activity.MainActivity browser = Robolectric.buildActivity(
                    com.evnevan.downloadacceleratormanager.lightning.activity.MainActivity.class, open).setup().get();
            ShadowLooper.idleMainLooper();
            EditText address = (EditText) browser.findViewById(R.id.browser_address);
            address.setText("127.0.0.1/page");
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
            WebView webView = (WebView) browser.findViewById(R.id.browser_web_view);
            assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());

            // The page offers a.bin; offered again it stays one item; then b.bin.
            BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
            // Calling the shadow's recorded listener directly acts as the page starting a
            // download; the badge then updates asynchronously.
            shadowOf(webView).getDownloadListener().onDownloadStart(server.url("/a.bin"), "", "", "application/octet-stream", 3000);
            assertEquals("1", waitForBadge(browser, "1"));
            assertEquals(1, app.getDownloadItems().size());
            shadowOf(webView).getDownloadListener().onDownloadStart(server.url("/a.bin"), "", "", "application/octet-stream", 3000);
            shadowOf(webView).getDownloadListener().onDownloadStart(server.url("/b.bin"), "", "", "application/octet-stream", 10);
            assertEquals("2", waitForBadge(browser, "2"));
            assertEquals(2, app.getDownloadItems().size());
            assertEquals(4, server.ranges.size()); // two requests per fetch, none for the repeat
            // A repeat, asked as listed or in other case, is still reported as finished.
            CountDownLatch told = new CountDownLatch(2);
            // The latch reaches zero only if both callbacks run, and await allows 20 seconds for
            // that.
            app.addDownloadItem(server.url("/a.bin"), null, told::countDown);
            app.addDownloadItem(server.url("/a.bin").replace("http:", "HTTP:"), null, told::countDown);
            assertTrue(told.await(20, TimeUnit.SECONDS));
            assertEquals(2, app.getDownloadItems().size());

            ((Toolbar) browser.findViewById(R.id.browser_toolbar)).getMenu().performIdentifierAction(R.id.browser_action_downloads, 0);
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // 3000 bytes is 2.93 KB, shown to one decimal as 2.9 KB.
            assertEquals("a.bin (2.9 KB)", list.getAdapter().getItem(0).toString());
            shadowOf(list).performItemClick(0);
            Intent add = shadowOf(browser).getNextStartedActivity();
            assertEquals(InforLinkActivity.class.getName(), add.getComponent().getClassName());
            // The add-link screen is reached with the browser-start action and the link in the
            // intent_url extra.
            assertEquals("com.evnevan.downloadacceleratormanager.utils.constant.start.from.browser", add.getAction());
            assertEquals(server.url("/a.bin"), add.getStringExtra("intent_url"));
        }
    }

    /**
     * Polls until the badge draws the wanted text or 15 seconds pass, then returns what it last
     * drew. On a timeout, the caller's assertEquals then reports the actual text rather than a
     * bare failure.
     */
    private static String waitForBadge(Activity browser, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        String shown;
        while (!(shown = badgeText(browser)).equals(text) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shown;
    }

    /** The text the downloads icon's badge layer draws. */
    private static String badgeText(Activity browser) {
        // The menu icon is a LayerDrawable, and the badge is its layer with id ic_badge.
        LayerDrawable icon = (LayerDrawable) ((Toolbar) browser.findViewById(R.id.browser_toolbar)).getMenu()
                .findItem(R.id.browser_action_downloads).getIcon();
        BadgeDrawable badge = (BadgeDrawable) icon.findDrawableByLayerId(R.id.ic_badge);
        final StringBuilder drawn = new StringBuilder();
        // A Canvas subclass that records the text passed to drawText instead of rendering it. A
        // badge with empty or "0" text calls nothing, so the result is then empty.
        badge.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }
}
