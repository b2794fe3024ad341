/*
 * Builds and uploads application-exit reports through a lazily created singleton. init must run
 * before any report: it fills the user metadata from AppInfo, creates the UploadProxy and derives
 * the two upload endpoints from rootDir and the app id; until then uploadProxy is null and both
 * endpoint strings are empty. reportNormalExit sends a JSON-only record carrying an exit count.
 * reportExceptionExit records process details and, when given an attachment path and an output
 * directory, zips the attachment, deletes the original and sends the zip as a file upload instead.
 * init and both report methods catch Throwable and only log it.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;
import com.tencent.bugly.common.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ExitInfoReporter {
    /**
     * Server base address, read once in the static initializer and shared by every instance; init
     * joins it with "v1", the app id and an upload suffix.
     */
    public static final String rootDir;
    public static ExitInfoReporter instance = null;
    public Context context;
    public UserMeta userMeta;
    public AppInfo appInfo;

    public UploadProxy uploadProxy = null;
    public String uploadFileDir = "";
    public String uploadJsonDir = "";

    /**
     * The first call creates the instance under the class lock, but nothing is initialised here,
     * so callers must invoke init before reporting.
     */
    public static ExitInfoReporter getInstance() {
        if (instance == null) {
            synchronized (ExitInfoReporter.class) {
                if (instance == null) {
                    instance = new ExitInfoReporter();
                }
            }
        }
        return instance;
    }

    static {
        rootDir = StorageHelper.getServerUrl();
    }

    // 压缩文件并删除源文件
    public final File zipAndDeleteFile(String filePath, String outDir) {
        File file = new File(filePath);
        if (!file.exists()) {
            ReportLogger.debug("Exit file do not exist.");
            return null;
        }
        String fileName = file.getName();

        File zipFile = null;
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(filePath);
        // The zip takes the source file's name plus ".zip" inside outDir; for example, source
        // /data/trace.txt with outDir /out gives /out/trace.txt.zip.
        if (FileUtil.zipFiles(filePathList, outDir + File.separator + fileName + ".zip", false)) {
            zipFile = new File(outDir + File.separator + fileName + ".zip");
        }
        // 无论压缩是否成功，都清除掉源文件
        FileUtil.deleteFile(file);
        // Null means either the source was missing or zipping failed, and in both cases the caller
        // falls back to a JSON-only report.
        return zipFile;
    }

    // 正常退出信息上报
    public void reportNormalExit(int count) {
        try {
            // 1.构建Attributes
            JSONObject jsonAttributes = ReportJsonBuilder.buildAttributes(ReportJsonBuilder.defaultAttributes);
            jsonAttributes.put("type", "normal");
            jsonAttributes.put("count", count);

            // 2.构建Common
            JSONObject jsonCommon = ReportJsonBuilder.buildCommon(this.context, "exception", "application_exit",
                    userMeta);
            // If buildCommon yields null, nothing is sent and no error is logged.
            if (jsonCommon != null) {
                // 3.完整版json
                jsonCommon.put("Attributes", jsonAttributes);
                ReportData reportData = new ReportData(userMeta.uin, 1, "ExitInfo", jsonCommon);
                String extraMD5 = uploadProxy.getMD5Params(reportData);
                // The MD5 parameter string is appended directly to the JSON endpoint, with no
                // separator added here.
                String uploadStrategy = uploadJsonDir + extraMD5;
                uploadProxy.reportJson(reportData, uploadStrategy, null);
            }
        } catch (Throwable t) {
            ReportLogger.error(t);
        }
    }

    // 退出信息上报
    public void reportExceptionExit(int processId, String processName, long exitTime, int reason,
            String description, String extPath, String error,
            String uploadDir, int importance) {
        try {
            File zipFile = null;
            // 压缩附带的文件
            if (!TextUtils.isEmpty(extPath) && !TextUtils.isEmpty(uploadDir)) {
                zipFile = zipAndDeleteFile(extPath, uploadDir);
            }

            // 1.构建data
            JSONObject jsonData = new JSONObject();
            // 2.构建Attributes
            JSONObject jsonAttributes = ReportJsonBuilder.buildAttributes(ReportJsonBuilder.defaultAttributes);

            jsonData.put("process_id", processId);
            jsonData.put("process_name", processName);
            jsonData.put("exit_time", exitTime);
            jsonData.put("reason", reason);
            jsonData.put("description", description);
            jsonData.put("crash_identify", error);
            jsonData.put("importance", importance);

            jsonAttributes.put("type", "exception");
            jsonAttributes.put("data", jsonData);

            // 3.构建Common
            JSONObject jsonCommon = ReportJsonBuilder.buildCommon(this.context, "exception", "application_exit",
                    userMeta);
            if (jsonCommon != null) {
                // 4.完整版json
                jsonCommon.put("Attributes", jsonAttributes);
                ReportData reportData = new ReportData(userMeta.uin, 1, "ExitInfo", jsonCommon);
                // 5.是否有附带的压缩文件
                if(zipFile != null) {
                    reportData.addFile(zipFile.getCanonicalPath(), true, true);

                    // 6-1.上报Stategy
                    String extraMD5 = uploadProxy.getMD5Params(reportData);
                    String uploadStrategy = uploadFileDir + extraMD5;
                    // Returning here keeps the same report from also being sent through the JSON
                    // endpoint below.
                    uploadProxy.reportFile(reportData, uploadStrategy, null);
                    return;
                }
                // 6-2.上报Stategy
                String extraMD5 = uploadProxy.getMD5Params(reportData);
                String uploadStrategy = uploadJsonDir + extraMD5;
                uploadProxy.reportJson(reportData, uploadStrategy, null);
            }
        } catch (Throwable t) {
            ReportLogger.error(t);
        }
    }

    /**
     * If any step throws, the later fields keep their previous values (null or empty on first use)
     * and the error is only logged, so reports made afterwards may fail inside their own catch.
     */
    public void init(Context context) {
        try {
            this.context = context;

            this.userMeta = new UserMeta();
            this.appInfo = AppInfo.getInstance(this.context);
            this.userMeta.uin = appInfo.getUin();
            this.userMeta.buildNumber = appInfo.buildNumber;
            this.userMeta.appKey = appInfo.appKey;

            this.userMeta.appId = appInfo.getAppId();
            this.userMeta.appVersion = appInfo.appVersion;
            this.userMeta.sharePreference = PreferenceProvider.getInstance()
                    .getSharedPreferences(this.context, "RMonitor_SP", true);
            this.userMeta.crashSharedPreferences = PreferenceProvider.getInstance()
                    .getSharedPreferences(this.context, "BUGLY_COMMON_VALUES", true);
            userMeta.sdkVersion = appInfo.sdkVersion;
            this.userMeta.setModel(this.appInfo.getModel());
            this.userMeta.setUniqueID(this.appInfo.getUniqueId());
            userMeta.setAppVersionMode(AppConfig.getInstance().getAppVersionMode());

            this.uploadProxy = new UploadProxy(this.context, this.appInfo.getAppId());
            // For example, rootDir R and app id A give R/v1/A/upload-file, using File.separator,
            // which is "/" on Android.
            this.uploadFileDir = rootDir + File.separator + "v1" + File.separator +
                    AppInfo.getInstance(this.context).getAppId() + File.separator + "upload-file";
            this.uploadJsonDir = rootDir + File.separator + "v1" + File.separator +
                    AppInfo.getInstance(this.context).getAppId() + File.separator + "upload-json";
        } catch (Throwable t) {
            ReportLogger.error(t);
        }
    }
}
