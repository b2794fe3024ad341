/*
 * Uploads one report object to the report server. sendReport wraps the report in a JSON array,
 * Base64-encodes it, takes a CRC32 checksum of the encoded text, builds the URL from manifest
 * settings, and hands URL and body to an UploadTask. The task posts the body on the shared
 * single-thread executor, so uploads run one at a time in submission order, and it delivers the
 * response text, or null, to the ReportCallback on the UI thread.
 */
package app.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import config.SdkConfig;
import listener.ReportCallback;

public class HyDataReporter {
  public static ExecutorService executor;
  public static HyDataReporter instance;

  private HyDataReporter() {
  }

  /**
   * Lazily creates the instance and the executor; each is created only while its static field is
   * still null.
   */
  public static HyDataReporter getInstance() {
    if (instance == null) {
      instance = new HyDataReporter();
    }
    if (executor == null) {
      executor = Executors.newSingleThreadExecutor();
    }
    return instance;
  }

  private String checksum(String content) {
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update(content.getBytes());
    // The CRC32 value is returned as an unsigned decimal string of up to ten digits.
    return "" + crc.getValue();
  }

  private String buildUrl(Activity activity, String chksum) {
    // String concatenation turns a null report URL, app id or key into the text null; a null
    // report URL yields a URL with no protocol, which fails in the task and gives a null result.
    return AppInfo.getReportUrl(activity) + "/sync_json/" + AppInfo.getAppId(activity) + "/" + AppInfo.getAppKey(activity) + "/" + SdkConfig.getInstance().routeId + "/" + chksum;
  }

  @SuppressLint("StaticFieldLeak")
  public void sendReport(Activity activity, JSONObject report, ReportCallback callback) {
    try {
      UploadTask uploadTask = new UploadTask(callback);
      JSONArray array = new JSONArray();
      array.put(report);
      Log.d("HyData", "array = " + array.toString());
      // Base64.DEFAULT inserts line breaks every 76 characters, and the checksum is computed over
      // exactly this encoded text, line breaks included.
      String param = Base64.encodeToString(array.toString().getBytes(), Base64.DEFAULT);
      // The first parameter is the URL and the second the body, matching params[0] and params[1]
      // in doInBackground.
      uploadTask.executeOnExecutor(executor, buildUrl(activity, checksum(param)), param);
    } catch (Exception e) {
      // Any exception while building or enqueueing is logged, and the callback is not called.
      e.printStackTrace();
      Log.d("HyData", String.valueOf(e.getMessage()));
    }
  }

  // 自定义任务类,这里只处理 post 请求
  class UploadTask extends AsyncTask<String, Integer, String> {

    private ReportCallback callback;

    public UploadTask(ReportCallback callback) {
      this.callback = callback;
    }

    /**
     * 如果需要UI线程处理异步任务启动和完成时的显示，则需要实现此方法
     */
    @Override
    protected void onPreExecute() {
      Log.d("HyData", "onPreExecute >>>>>>>>>>>>>>>>>>");
      super.onPreExecute();
    }

    /**
     * 以 post 请求向第一个参数的地址写出第二个参数进行通信
     * 第二个参数为null时写出 "0"
     *
     * @param params
     * @return
     */
    @Override
    protected String doInBackground(String... params) {
      Log.d("HyData", "doInBackground >>>>>>>>>>>>>>>>>>  url = " + params[0] + "  param = " + params[1]);
      if (params[1] == null) {
        params[1] = "0";
      }

      HttpURLConnection connection = null;
      try {
        connection = (HttpURLConnection) new URL(params[0]).openConnection();

        connection.setRequestProperty("Accept", "*/*");
        /** 设置文件字符集: */
        connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");

        //设置请求方法
        connection.setRequestMethod("POST");
        //允许写出请求体
        connection.setDoOutput(true);
        //设置连接主机超时
        connection.setConnectTimeout(5000);
        //设置从主机读取数据超时
        connection.setReadTimeout(5000);

        // The body bytes use the platform default charset; Base64 text is ASCII, so the bytes
        // match UTF-8.
        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
        dos.write(params[1].getBytes());
        dos.flush();
        dos.close();

        //获取相应码
        int responseCode = connection.getResponseCode();
        Log.e("HyData", "statusCode = " + responseCode);
        // Only a 200 response returns a body; other status codes and IO failures fall through to
        // null.
        if (responseCode == HttpURLConnection.HTTP_OK) {
          InputStream is = connection.getInputStream();
          //用于获取结果流
          ByteArrayOutputStream result = new ByteArrayOutputStream();
          byte[] buffer = new byte[1024];
          int len;
          while ((len = is.read(buffer)) != -1) {
            result.write(buffer, 0, len);
          }
          is.close();
          result.close();
          return new String(result.toByteArray());
        }
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (connection != null) {
          // disconnect runs on every path, including after the body has been returned.
          connection.disconnect();
        }
      }
      return null;
    }


    /**
     * 运行在UI线程中，所以可以直接操作UI
     *
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      Log.e("HyData", "onPostExecute >>>>>>>>>>>>>>>>>result = " + result);
      // result is null on any failure, so the callback has to handle null.
      callback.result(result);
    }

    /**
     * 在调用publishProgress之后被调用，运行在UI线程中
     *
     * @param values
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      Log.d("HyData", "onProgressUpdate >>>>>>>>>>>>>>>>>>");
    }

  }
}
