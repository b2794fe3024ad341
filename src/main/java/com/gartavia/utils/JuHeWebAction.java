/*
 * Posts form bodies to the JuHe server. A single worker thread runs requests one at a time in the
 * order they are submitted. doGetJuHeOrderInfo builds its URL from JuHeConstants.SJJH_SERVER_URL,
 * which JuHeSdk.onCreate must fill first. Callers pass an already encoded body, for example one
 * from JuHeWebParamsTools.
 */
package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JuHe 服务器请求: 表单 POST 在后台线程执行, 结果回到主线程; 非 200 或网络错误时结果为 null。
 */
public class JuHeWebAction {

    private static JuHeWebAction webAction;

    /**
     * With a single worker, one slow request delays every later one. Each request waits up to 30 s
     * to connect and up to 30 s for each read.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JuHeWebAction getInstance() {
        if (webAction == null) {
            webAction = new JuHeWebAction();
        }
        return webAction;
    }

    public void doJuHePostAction(final String url, final String params, final JuHeWebResult cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking network call; it runs on the executor, off the main thread.
                final String result = post(url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.resultJuHe(result);
                    }
                });
            }
        });
    }

    // 订单信息查询
    public void doGetJuHeOrderInfo(String params, JuHeWebResult cb) {
        // The base must have no trailing slash, or the URL gets a double slash. With an empty base
        // the URL has no scheme, new URL throws, and the callback receives null.
        doJuHePostAction(JuHeConstants.SJJH_SERVER_URL + "/Api/Query/queryOrder", params, cb);
    }

    private String post(String url, String params) {
        Log.d("kxd", "juhe post url = " + url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                // The body is sent as UTF-8, matching the encoding JuHeWebParamsTools uses for
                // values. A null params throws inside the try and yields null.
                out.write(params.getBytes("utf-8"));
            }
            // Any status other than 200, including other 2xx codes, yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("kxd", "juhe post code = " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) != -1; ) {
                    bos.write(buf, 0, n);
                }
                return bos.toString("utf-8");
            }
        } catch (Exception e) {
            Log.d("kxd", "juhe post failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null returns.
                conn.disconnect();
            }
        }
    }
}
