package com.evnevan.downloadacceleratormanager;

import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP server inside the test JVM on 127.0.0.1 that serves files, honouring Range requests or
 * not, and redirects. It records the Range header of every request it gets.
 */
final class TestServer implements Closeable {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /** Milliseconds each file answer waits before its headers. */
    volatile int delay;

    TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves body at path; with ranges false the Range header is ignored and all of it is sent. */
    TestServer file(String path, final byte[] body, final boolean ranges) {
        server.createContext(path, exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            this.ranges.add(String.valueOf(range));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (ranges && m != null && m.matches()) {
                int from = Integer.parseInt(m.group(1));
                int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                send(exchange, 206, body, from, to + 1 - from);
            } else {
                send(exchange, 200, body, 0, body.length);
            }
        });
        return this;
    }

    /** Answers path with a 302 to location. */
    TestServer redirect(String path, final String location) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        return this;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, int offset, int length) throws IOException {
        exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, offset, length);
        } catch (IOException e) {
            // the client stopped reading
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Bytes 0, 1, 2 ... of the given length, so a misplaced range shows in the result. */
    static byte[] bytes(int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (i * 31 + i / 251);
        }
        return b;
    }

    /** Describes the device's storage as the app sees it: mounted, with the given free bytes. */
    static void mountStorage(long freeBytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = (int) (freeBytes / 4096);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }
}
