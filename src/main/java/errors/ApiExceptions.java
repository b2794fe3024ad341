/*
 * Wraps a Status in a Play services ApiException and returns it without throwing.
 */
package errors;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/**
 * 把失败的 Status 变成异常
 */
public final class ApiExceptions {
    public static Exception fromStatus(Status status) {
        return new ApiException(status);
    }
}
