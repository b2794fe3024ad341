package com.tencent.bugly.proguard;

/**
 * 监控启动参数，由 AppActivity.initBuglySDK 填写后交给 MonitorStarter.start
 */
public class MonitorBuilder {
    public final String appId;
    public final String appKey;
    public String serverUrl; // 上报服务器地址，由 setServerUrl(String) 设置
    public String appVersion; // 版本名
    public String buildNumber; // 版本号
    public String deviceId; // 设备 id
    public String userId; // 用户 id
    public String deviceModel; // 机型
    public String channel; // 渠道
    public AppVersionMode appVersionMode; // 版本模式
    public boolean debugMode; // 调试模式
    public boolean enableLeakMonitor = true; // 页面与泄漏监控
    public boolean enableLagMonitor = true; // 卡顿监控
    public boolean enableExitInfo = true; // 退出信息上报

    public MonitorBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public MonitorBuilder setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }
}
