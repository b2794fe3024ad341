package a3;

/**
 * 监控启动参数，由 AppActivity.initBuglySDK 填写后交给 a_2.a
 */
public class b_2 {
    public final String a; // appId
    public final String b; // appKey
    public String i; // 上报服务器地址，由 c(String) 设置（字段 c 是版本号）
    public String c; // 版本名
    public String d; // 版本号
    public String e; // 设备 id
    public String f; // 用户 id
    public String g; // 机型
    public String k; // 渠道
    public c_2 j; // 版本模式
    public boolean h; // 调试模式
    public boolean l = true; // 页面与泄漏监控
    public boolean m = true; // 卡顿监控
    public boolean n = true; // 退出信息上报

    public b_2(String appId, String appKey) {
        this.a = appId;
        this.b = appKey;
    }

    public b_2 c(String serverUrl) {
        this.i = serverUrl;
        return this;
    }
}
