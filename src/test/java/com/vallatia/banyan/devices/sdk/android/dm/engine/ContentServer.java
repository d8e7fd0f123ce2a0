/*
 * Runs a JDK HttpServer on a free loopback port. It answers each path from the given map, in full
 * with 200 or from a Range with 206, and answers 404 for an unknown path. The handler threads
 * share the caller's lists: each request appends to requests, and each chunk checks slow, so
 * callers pass thread-safe lists.
 */
package com.vallatia.banyan.devices.sdk.android.dm.engine;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A content server on 127.0.0.1 for the tests: serves the byte arrays of files by path, honours
 * Range, sends the paths in slow in small timed chunks, and records each request as "path",
 * "path Range" and "path Authorization".
 */
public final class ContentServer {

    private final HttpServer server;

    public ContentServer(Map<String, byte[]> files, List<String> slow, List<String> requests) throws IOException {
        // Port 0 lets the system pick a free port, and port() reads back the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(range == null ? path : path + " " + range);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null) {
                requests.add(path + " " + authorization);
            }
            byte[] body = files.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int from = 0;
            int to = body.length - 1;
            if (range != null) {
                // The limit -1 keeps a trailing empty field. "bytes=1000-" splits into "1000" and
                // "", so an open range runs to the last byte. For a 3000-byte body that gives
                // 1000-2999/3000, which is 2000 bytes sent with status 206.
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                to = bounds[1].isEmpty() ? to : Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                // Writes in 8192-byte chunks and the last chunk is shorter. A slow path sleeps 50
                // ms after each chunk, so 640 KiB (80 chunks) takes about 4 s.
                for (int i = from; i <= to; i += 8192) {
                    out.write(body, i, Math.min(8192, to + 1 - i));
                    out.flush();
                    if (slow.contains(path)) {
                        Thread.sleep(50);
                    }
                }
            } catch (Exception clientLeft) {
                // a paused or cancelled download closes its connection
            }
            exchange.close();
        });
        // A cached pool runs each exchange on its own thread, so a slow transfer does not hold up
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
