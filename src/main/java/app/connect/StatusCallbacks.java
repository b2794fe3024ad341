/*
 * Turns a Status into the outcome of a TaskCompletion: the data on success, otherwise an exception
 * built from that status.
 */
package app.connect;

import com.google.android.gms.common.api.Status;

import errors.ApiExceptions;
import tasks.TaskCompletion;

/**
 * 回调封装
 */
public abstract class StatusCallbacks {
    
    /**
     * 处理异步回调结果，成功时返回数据，失败时返回错误信息
     */
    public static void reportResult(Status status, Object data, TaskCompletion callback) {
        if (status.isSuccess()) {
            callback.setResult(data);
        } else {
            callback.setException(ApiExceptions.fromStatus(status));
        }
    }
    
    /**
     * 处理异步回调结果，成功时不返回数据，失败时返回错误信息
     */
    public static void reportWithoutResult(Status status, TaskCompletion callback) {
        // Passing null as data means a successful status completes the task with a null result.
        reportResult(status, null, callback);
    }
}
