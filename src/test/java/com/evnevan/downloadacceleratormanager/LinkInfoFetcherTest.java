package com.evnevan.downloadacceleratormanager;

import com.evnevan.downloadacceleratormanager.link.LinkInfo;
import com.evnevan.downloadacceleratormanager.link.LinkInfoFetcher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The link lookup's rules: redirects it follows itself, the range probe, and links that give no
 * usable answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkInfoFetcherTest {
    private TestServer server;
    /** Answers the TestServer cannot give: a 308, a 302 without Location, a body without
     * Content-Length and one without Content-Type. */
    private HttpServer raw;

    @Before
    public void setUp() throws IOException {
        server = new TestServer().file("/a.bin", TestServer.bytes(5000), true).file("/plain.bin", TestServer.bytes(5000), false);
        raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpURLConnection does not follow a 308 itself, so the fetcher's own redirect step runs:
        // /here sends it host-less to /moved, which sends it to the file on the other server.
        raw.createContext("/here", exchange -> redirect(exchange, "/moved"));
        raw.createContext("/moved", exchange -> redirect(exchange, server.url("/a.bin")));
        raw.createContext("/chunked", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        raw.createContext("/untyped.zip", exchange -> {
            exchange.sendResponseHeaders(200, 10);
            exchange.getResponseBody().write(new byte[10]);
            exchange.close();
        });
        raw.createContext("/nowhere", exchange -> {
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        raw.start();
    }

    @After
    public void tearDown() {
        server.close();
        raw.stop(0);
    }

    @Test
    public void redirectAsksTheDestination() throws Exception {
        LinkInfo info = info(rawUrl("/here"));
        assertEquals(5000, info.getContentLength());
        assertEquals(1, info.getSupportsMultiPart());
    }

    /** Without any cookie the probe is still sent; a server that ignores ranges gives 0. */
    @Test
    public void rangeProbe() throws Exception {
        assertEquals(1, info(server.url("/a.bin")).getSupportsMultiPart());
        assertTrue(server.ranges.contains("bytes=0-1"));
        assertEquals(0, info(server.url("/plain.bin")).getSupportsMultiPart());
    }

    /** A file sent without a Content-Type is still reported, named from its link. */
    @Test
    public void untypedFileIsReported() throws Exception {
        LinkInfo info = info(rawUrl("/untyped.zip"));
        assertEquals(10, info.getContentLength());
        assertEquals("untyped.zip", info.getFileName());
    }

    @Test
    public void noUsableAnswerIsAnError() throws Exception {
        assertTrue(fetch(server.url("/missing.bin")) instanceof String);
        assertTrue(fetch(rawUrl("/chunked")) instanceof String);
        assertEquals("response code =302", fetch(rawUrl("/nowhere")));
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(308, -1);
        exchange.close();
    }

    private String rawUrl(String path) {
        return "http://127.0.0.1:" + raw.getAddress().getPort() + path;
    }

    private static LinkInfo info(String url) throws InterruptedException {
        Object answer = fetch(url);
        assertTrue("onError: " + answer, answer instanceof LinkInfo);
        return (LinkInfo) answer;
    }

    /** The LinkInfo given to onInfo, or the message given to onError. */
    private static Object fetch(String url) throws InterruptedException {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        new LinkInfoFetcher(url, null, "test", new LinkInfo.FetchListener() {
            @Override
            public void onInfo(LinkInfo info) {
                result.add(info);
            }

            @Override
            public void onError(String msg) {
                result.add(msg);
            }
        }).start();
        Object answer = result.poll(20, TimeUnit.SECONDS);
        assertTrue("no answer", answer != null);
        return answer;
    }
}
