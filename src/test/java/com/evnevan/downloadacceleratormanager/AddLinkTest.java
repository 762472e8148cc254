/*
 * Robolectric tests for the add-link screen opened by a VIEW intent. Each test gets fake storage,
 * a fresh DamStorage.rootDir and a local HTTP server. The screen fills its name, size and folder
 * fields asynchronously, so tests poll with waitFor. Start is checked through the next started
 * service intent, whose id extra looks up the stored task in the app's download manager.
 */
package com.evnevan.downloadacceleratormanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evnevan.downloadacceleratormanager.bussiness.DownloadService;
import com.evnevan.downloadacceleratormanager.database.DownloadTask;
import com.evnevan.downloadacceleratormanager.gui.activity.InforLinkActivity;
import com.evnevan.downloadacceleratormanager.lightning.app.BrowserApp;
import com.evnevan.downloadacceleratormanager.lightning.preference.UserPreferences;
import com.evnevan.downloadacceleratormanager.util.DamStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: a link handed in by a VIEW intent is looked up on a local server, and Start stores the
 * task and hands its id to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLinkTest {
    private TestServer server;
    private BrowserApp app;

    @Before
    public void setUp() throws Exception {
        // 1L << 31 is 2147483648; the long literal keeps the shift from overflowing int.
        TestServer.mountStorage(1L << 31);
        // A nanoTime-suffixed folder gives each test its own download root, so files left by one
        // test cannot make a name taken in another.
        DamStorage.rootDir = new File(Environment.getExternalStorageDirectory(), "dam" + System.nanoTime()).getPath();
        server = new TestServer();
        app = (BrowserApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void addLinkAndStart() throws Exception {
        // 1572864 bytes is 1.5 * 1024 * 1024, which formatSize shows as "1.5 MB", the text the
        // size field is checked against.
        byte[] body = TestServer.bytes(1572864);
        server.file("/a.bin", body, true);
        InforLinkActivity activity = open(server.url("/a.bin"));
        TextView name = (TextView) activity.findViewById(R.id.edName);
        // The name is filled only after the lookup completes, so poll rather than assert at once.
        waitFor(() -> name.length() > 0);
        assertEquals("a.bin", name.getText().toString());
        assertEquals("1.5 MB", ((TextView) activity.findViewById(R.id.edSize)).getText().toString());

        activity.findViewById(R.id.btnStart).performClick();
        DownloadTask task = startedTask();
        assertEquals(server.url("/a.bin"), task.getUrl());
        assertEquals("a.bin", task.getName());
        assertEquals(body.length, task.getSizeFormat());
        // Category folders are not enabled here, so the task is saved straight into the root.
        assertEquals(DamStorage.rootDir, task.getSaveAddress());
    }

    @Test
    public void badLinkShowsError() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a port that is most likely unused, so the
        // request is refused and the screen shows the invalid-link message.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        InforLinkActivity activity = open("http://127.0.0.1:" + port + "/a.bin");
        TextView error = (TextView) activity.findViewById(R.id.tv_message_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.msg_invalide_url), error.getText().toString());
    }

    /** Category folder on: a video goes to the video folder as category 4; a taken name gets (1). */
    @Test
    public void videoFolderAndDuplicateName() throws Exception {
        // TestServer calls everything application/octet-stream, which renames a .mp4 to .bin.
        HttpServer videoServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        videoServer.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            // 1000 is both the declared length and the bytes written, so the length header matches
            // the body.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(new byte[1000]);
            exchange.close();
        });
        videoServer.start();
        new UserPreferences(app).setAutoEnableFolder(true);
        File video = new File(DamStorage.rootDir, "Video");
        // Pre-creating clip.mp4 in Video makes the name taken, which brings up the duplicate-name
        // dialog after Start.
        assertTrue(video.mkdirs() && new File(video, "clip.mp4").createNewFile());
        InforLinkActivity activity = open("http://127.0.0.1:" + videoServer.getAddress().getPort() + "/clip.mp4");
        TextView name = (TextView) activity.findViewById(R.id.edName);
        waitFor(() -> name.length() > 0);
        videoServer.stop(0);
        assertEquals("clip.mp4", name.getText().toString());
        assertEquals(video.getPath(), ((TextView) activity.findViewById(R.id.edt_folder)).getText().toString());

        activity.findViewById(R.id.btnStart).performClick();
        // Lets the dialog show before it is read.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        DownloadTask task = startedTask();
        // After the neutral button the stored name gains (1) before the extension.
        assertEquals("clip(1).mp4", task.getName());
        assertEquals(video.getPath(), task.getSaveAddress());
        assertEquals(4, task.getTypeFile());
    }

    /** Wi-Fi only without Wi-Fi: the warning's settings choice queues the task for the service. */
    @Test
    public void wifiWarningSettingsChoiceQueuesTheTask() throws Exception {
        server.file("/w.bin", TestServer.bytes(1000), true);
        new UserPreferences(app).setOnlyWifi(true);
        InforLinkActivity activity = open(server.url("/w.bin"));
        TextView name = (TextView) activity.findViewById(R.id.edName);
        waitFor(() -> name.length() > 0);

        activity.findViewById(R.id.btnStart).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button queues rather than starts: the intent carries the queue action, not
        // the add action that startedTask checks.
        Intent queue = shadowOf(app).getNextStartedService();
        assertEquals("com.evnevan.downloadacceleratormanager.utils.constant.queue", queue.getAction());
        // Robolectric only records started services, so the service's onStartCommand is run
        // directly with that intent.
        Robolectric.buildService(DownloadService.class, queue).create().startCommand(0, 1);
        assertEquals(1, app.getDownloadManager().getTaskById(queue.getIntExtra("id", -1)).getState());
    }

    private static InforLinkActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() drives the activity through create, start, resume and visible, so the intent's
        // link is read as on a real launch.
        return Robolectric.buildActivity(InforLinkActivity.class, intent).setup().get();
    }

    /** The task whose id the service was started with, by the action that starts it at once. */
    private DownloadTask startedTask() {
        // Idles the main looper first so work the click posted to the main thread has run before
        // the started services are read.
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.evnevan.downloadacceleratormanager.utils.constant.add", service.getAction());
        return app.getDownloadManager().getTaskById(service.getIntExtra("id", -1));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for up to 15 seconds, idling the main looper each round so results
        // posted back to it get delivered; past the deadline it fails with "timed out".
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
