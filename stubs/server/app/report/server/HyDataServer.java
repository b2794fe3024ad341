package app.report.server;

/*
 * Stand-in for the HyData report server, which can't be had. A plain HTTP server on 127.0.0.1 that
 * takes POST /sync_json/{appId}/{appKey}/{routeId}/{crc32}, checks the path's CRC32 against the body,
 * decodes the Base64 body (a JSON array of events) and keeps each event in memory. An app id and key
 * other than the app's it was given are refused with 403; a body whose CRC32 does not match, or that
 * does not decode, with 400. Tests and the start run it on the port
 * of the manifest's HyData_SERVER_URL.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

public class HyDataServer {

    /** One event received, with the path segments it came under. */
    public static class Event {
        public String appId, appKey, routeId;
        public JSONObject data;
    }

    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private final String appId, appKey;
    private HttpServer server;

    public HyDataServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Starts on 127.0.0.1 at the port (0: any free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sync_json/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(body.getBytes(StandardCharsets.UTF_8));
        int code = 400;
        String answer = "{\"code\":400,\"msg\":\"bad report\"}";
        if (parts.length == 6 && !(parts[2].equals(appId) && parts[3].equals(appKey))) {
            code = 403;
            answer = "{\"code\":403,\"msg\":\"unknown app\"}";
        } else if (parts.length == 6 && parts[5].equals(String.valueOf(crc.getValue()))) {
            try {
                JSONArray array = new JSONArray(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    Event e = new Event();
                    e.appId = parts[2];
                    e.appKey = parts[3];
                    e.routeId = parts[4];
                    e.data = array.getJSONObject(i);
                    events.add(e);
                }
                code = 200;
                answer = "{\"code\":0,\"received\":" + array.length() + "}";
            } catch (Exception e) {
                // not a Base64 JSON array: refused
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
