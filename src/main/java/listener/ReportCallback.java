/*
 * Single-method interface, so a lambda can be passed for it.
 */
package listener;

/**
 * 上报结果回调：服务器返回内容，失败时为 null
 */
public interface ReportCallback {
    void result(String result);
}
