// Stand-in for the crash monitor's report upload server (the manifest's Bugly_SERVER_URL points here):
// a com.sun.net.httpserver server on 127.0.0.1 that accepts POSTs to /v1/{appId}/upload-json and
// /v1/{appId}/upload-file (any query), keeps each request in memory and answers 200 with an empty JSON.
package com.tencent.bugly.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class CrashUploadServer {
    private static final Pattern PATH = Pattern.compile("/v1/[^/]+/upload-(json|file)");

    /** One request as it was received. */
    public static class Upload {
        public final String path;
        public final String query;
        public final byte[] body;

        Upload(String path, String query, byte[] body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public CrashUploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = 404;
            if ("POST".equals(exchange.getRequestMethod()) && PATH.matcher(path).matches()) {
                uploads.add(new Upload(path, exchange.getRequestURI().getRawQuery(), exchange.getRequestBody().readAllBytes()));
                code = 200;
            }
            byte[] reply = (code == 200 ? "{}" : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** Waits until at least count uploads arrived or timeoutMs passed; answers the uploads so far. */
    public List<Upload> await(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (uploads.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }
}
