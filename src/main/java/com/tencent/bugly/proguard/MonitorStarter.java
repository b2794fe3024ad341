/*
 * Starts monitoring in one synchronized call. It first resolves the upload URL and fills the
 * shared app info and report metadata. It then hooks activity lifecycle callbacks, registers
 * config factories and applies the crash config. Last, as the builder's flags allow, it turns on
 * the leak watcher, the frame lag monitor and a background scan of past process exits. The static
 * callbacks feed the current-page tracker and pass foreground changes to the lag monitor. The exit
 * scan stores a timestamp watermark in shared preferences so each recorded exit is reported once.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.rmonitor.base.config.ConfigCenter;
import com.tencent.rmonitor.base.db.DBHelper;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.common.lifecycle.LifecycleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 监控启动：登录后由 AppActivity.initBuglySDK 调用一次
 */
public class MonitorStarter {
    /** manifest meta-data：上报服务器地址，有值时代替 MonitorBuilder.setServerUrl(String) 给的地址 */
    public static final String SERVER_URL_KEY = "Bugly_SERVER_URL";
    /**
     * Handed to MonitorConfig as the lag threshold: a frame taking 200 ms or more counts as lag.
     */
    public static final long LAG_THRESHOLD_MS = 200;
    private static final String TAG = "RMonitor_start";

    /**
     * Replaced on each start. foregroundCallback reads this field when an event arrives, so it
     * always talks to the latest monitor.
     */
    public static FrameLagMonitor frameLagMonitor;
    public static ActivityLeakWatcher activityLeakMonitor;

    /** 当前页面：每个 resume 的 Activity */
    private static final ActivityLifecycleBase pageCallback = new ActivityLifecycleBase() {
        @Override
        public void onResume(Activity activity) {
            CurrentPageTracker.getInstance().setCurrentActivity(activity);
        }
    };

    /** 前后台切换交给卡顿监控 */
    private static final ActivityLifecycleBase foregroundCallback = new ActivityLifecycleBase() {
        @Override
        public void onForeground() {
            // This callback is registered only after frameLagMonitor has been assigned, so the
            // field is set when this runs.
            frameLagMonitor.onForeground();
        }

        @Override
        public void onBackground() {
            frameLagMonitor.onBackground();
        }
    };

    /** Fragment 进入页面记录 */
    private static final ActivityRecord fragmentRecord = new ActivityRecord() {
        @Override
        public void onFragmentPreAttached(Object fragment) {
        }

        @Override
        public void onFragmentResumed(Object fragment) {
            // Records the fragment's class name as the page; the other three fragment events do
            // nothing.
            CurrentPageTracker.getInstance().recordPageName(fragment.getClass().getName());
        }

        @Override
        public void onFragmentViewDestroyed(View view) {
        }

        @Override
        public void onFragmentDestroyed(Object fragment) {
        }
    };

    /**
     * Class-level synchronization keeps two concurrent starts from interleaving their
     * stop-and-replace steps on the static monitors.
     */
    public static synchronized void start(Context context, MonitorBuilder builder) {
        final Context appContext = context.getApplicationContext();
        AppContextHolder.setContext(appContext);
        // ExitInfoReporter 加载时读取地址，必须先设置
        StorageHelper.setServerUrl(serverUrl(appContext, builder.serverUrl));

        // Copies the builder's identity fields into the shared AppInfo; any builder field left
        // unset is copied as null.
        AppInfo appInfo = AppInfo.getInstance(appContext);
        appInfo.appId = builder.appId;
        appInfo.appKey = builder.appKey;
        appInfo.appVersion = builder.appVersion;
        appInfo.buildNumber = builder.buildNumber;
        appInfo.uniqueId = builder.deviceId;
        appInfo.uin = builder.userId;
        appInfo.model = builder.deviceModel;
        // String.valueOf turns an unset mode into the text null, not a null reference.
        AppConfig.getInstance().appVersionMode = String.valueOf(builder.appVersionMode);

        ExitInfoReporter.getInstance().init(appContext);
        BaseInfo.userMeta = ExitInfoReporter.getInstance().userMeta;
        BaseInfo.dbHelper = new DBHelper(appContext);

        // The cast requires the application context to be an Application; any other type throws
        // ClassCastException.
        LifecycleCallback.init((Application) appContext);
        LifecycleCallback.register(pageCallback);
        // 登录结束时游戏 Activity 已经 resume
        if (context instanceof Activity) {
            // pageCallback sees only resumes that happen after it is registered, so the already
            // resumed activity is recorded here by hand.
            CurrentPageTracker.getInstance().setCurrentActivity((Activity) context);
        }

        ConfigCenter configCenter = ConfigCenter.Holder.get();
        configCenter.addFactory(new DefaultMonitorFactory());
        configCenter.addFactory(new MemoryCheckerFactory());
        configCenter.addFactory(new MetricConfigRegistry());
        CrashConfigUtil.applyCrashConfig(appContext);

        if (builder.enableLeakMonitor) {
            // On a repeated start, the earlier watcher stops listening before it is replaced.
            if (activityLeakMonitor != null) {
                activityLeakMonitor.stopListening();
            }
            activityLeakMonitor = new ActivityLeakWatcher(new PluginContext(appContext));
            // On an unsupported device the watcher is built but never started; the fragment record
            // is registered either way.
            if (activityLeakMonitor.isSupported()) {
                activityLeakMonitor.startListening();
            }
            FragmentCallbackManager.SingletonHolder.instance.register(fragmentRecord);
        }
        if (builder.enableLagMonitor) {
            // Same replace pattern: the old lag monitor stops before a new one with the 200 ms
            // threshold starts.
            if (frameLagMonitor != null) {
                frameLagMonitor.stop();
            }
            frameLagMonitor = new FrameLagMonitor(new MonitorConfig(LAG_THRESHOLD_MS));
            frameLagMonitor.start();
            LifecycleCallback.register(foregroundCallback);
        }
        if (builder.enableExitInfo) {
            // The exit scan runs off the caller's thread because it queries a system service and
            // writes trace files.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reportExitReasons(appContext);
                }
            }, "RMonitor_exit_info").start();
        }
        Log.d(TAG, "started, upload to " + StorageHelper.getServerUrl());
    }

    /**
     * A non-empty meta-data value wins. No bundle, a null or empty value, or an unknown package
     * falls back to builderUrl, which may itself be null.
     */
    static String serverUrl(Context context, String builderUrl) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String url = metaData == null ? null : metaData.getString(SERVER_URL_KEY);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        return builderUrl;
    }

    /**
     * 上报上次启动以来系统记录的进程退出（Android 11+）：主动退出合计一条，其余每条一报并附带 trace
     */
    static void reportExitReasons(Context context) {
        // ApplicationExitInfo exists only from Android 11 (API 30), so older devices report
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        SharedPreferences sp = PreferenceProvider.getInstance().getSharedPreferences(context, "RMonitor_SP", true);
        // Watermark of the newest exit already handled; 0 on the first run makes every recorded
        // exit new.
        long lastReported = sp.getLong("last_exit_time", 0);
        long newest = lastReported;
        int normalCount = 0;
        File uploadDir = new File(context.getCacheDir(), "rmonitor_exit");
        // A null package, pid 0 and max 0 ask for all of this app's recorded exits. With watermark
        // 1000 and exits at 900, 1500 and 2000, the exit at 900 is skipped, the other two are
        // handled, and 2000 becomes the new watermark.
        for (ApplicationExitInfo info : am.getHistoricalProcessExitReasons(null, 0, 0)) {
            if (info.getTimestamp() <= lastReported) {
                continue;
            }
            newest = Math.max(newest, info.getTimestamp());
            int reason = info.getReason();
            if (reason == ApplicationExitInfo.REASON_EXIT_SELF || reason == ApplicationExitInfo.REASON_USER_REQUESTED) {
                normalCount++;
                continue;
            }
            // Each abnormal exit is reported with its trace path or null, and with an id made of
            // pid and timestamp; pid 4321 at 1500 gives 4321_1500.
            ExitInfoReporter.getInstance().reportExceptionExit(info.getPid(), info.getProcessName(),
                    info.getTimestamp(), reason, info.getDescription(), saveTrace(info, uploadDir),
                    info.getPid() + "_" + info.getTimestamp(), uploadDir.getPath(), info.getImportance());
        }
        // All normal exits found in this pass go out together as one report with their count.
        if (normalCount > 0) {
            ExitInfoReporter.getInstance().reportNormalExit(normalCount);
        }
        // Written even when nothing new was found, in which case the value is unchanged.
        sp.edit().putLong("last_exit_time", newest).apply();
    }

    /**
     * Copies the exit's trace into dir as trace_pid_timestamp.txt and returns its path. If there
     * is no trace or the copy fails, it returns null, and the report is still sent without a file.
     */
    private static String saveTrace(ApplicationExitInfo info, File dir) {
        try (InputStream in = info.getTraceInputStream()) {
            if (in == null) {
                return null;
            }
            dir.mkdirs();
            File file = new File(dir, "trace_" + info.getPid() + "_" + info.getTimestamp() + ".txt");
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return file.getPath();
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }
}
