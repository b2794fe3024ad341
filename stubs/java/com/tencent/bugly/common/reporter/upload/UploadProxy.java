// Stand-in for the monitor SDK's com.tencent.bugly.common.reporter.upload.UploadProxy (not served as a jar).
package com.tencent.bugly.common.reporter.upload;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.common.reporter.data.ReportData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * POSTs reports over HTTP, on the caller's thread: a JSON report as the request body, a report with
 * files as multipart/form-data (part "json", then one part "file" per file).
 */
public class UploadProxy {
    private static final String TAG = "RMonitor_upload";
    private final String appId;

    public interface Callback {
        void onResult(int httpCode);
    }

    public UploadProxy(Context context, String appId) {
        this.appId = appId;
    }

    /** The query the upload URL ends with: the app id and the MD5 of the report's JSON. */
    public String getMD5Params(ReportData reportData) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(body(reportData));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return "?appid=" + appId + "&md5=" + hex;
        } catch (Exception e) {
            return "?appid=" + appId;
        }
    }

    public void reportJson(ReportData reportData, String url, Callback callback) {
        finish(post(url, "application/json; charset=utf-8", body(reportData)), callback);
    }

    public void reportFile(ReportData reportData, String url, Callback callback) {
        String boundary = "----rmonitor" + System.nanoTime();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            part(out, boundary, "json", null, "application/json", body(reportData));
            for (ReportData.FileEntry f : reportData.files) {
                File file = new File(f.path);
                part(out, boundary, "file", file.getName(),
                        f.zipped ? "application/zip" : "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "read file failed", e);
            finish(-1, callback);
            return;
        }
        int code = post(url, "multipart/form-data; boundary=" + boundary, out.toByteArray());
        if (code == HttpURLConnection.HTTP_OK) {
            for (ReportData.FileEntry f : reportData.files) {
                if (f.deleteAfterUpload) new File(f.path).delete();
            }
        }
        finish(code, callback);
    }

    private static byte[] body(ReportData reportData) {
        return String.valueOf(reportData.params).getBytes(StandardCharsets.UTF_8);
    }

    private static void part(OutputStream out, String boundary, String name, String fileName, String type, byte[] data)
            throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\nContent-Type: " + type + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static int post(String url, String contentType, byte[] data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(data);
            }
            int code = conn.getResponseCode();
            Log.d(TAG, "POST " + url + " -> " + code);
            return code;
        } catch (IOException e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return -1;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static void finish(int code, Callback callback) {
        if (callback != null) callback.onResult(code);
    }
}
