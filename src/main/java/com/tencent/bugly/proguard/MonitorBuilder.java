package com.tencent.bugly.proguard;

/**
 * 监控启动参数，由 AppActivity.initBuglySDK 填写后交给 MonitorStarter.a
 */
public class MonitorBuilder {
    public final String a; // appId
    public final String b; // appKey
    public String i; // 上报服务器地址，由 c(String) 设置（字段 c 是版本号）
    public String c; // 版本名
    public String d; // 版本号
    public String e; // 设备 id
    public String f; // 用户 id
    public String g; // 机型
    public String k; // 渠道
    public AppVersionMode j; // 版本模式
    public boolean h; // 调试模式
    public boolean l = true; // 页面与泄漏监控
    public boolean m = true; // 卡顿监控
    public boolean n = true; // 退出信息上报

    public MonitorBuilder(String appId, String appKey) {
        this.a = appId;
        this.b = appKey;
    }

    public MonitorBuilder c(String serverUrl) {
        this.i = serverUrl;
        return this;
    }
}
