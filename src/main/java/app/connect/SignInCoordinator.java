/*
 * Moves sign-in outcomes onto the handler's thread. onSignInRequired and onSignInComplete only
 * post a task to the handler and return at once. The static handleSignInResponse chooses the
 * outcome: error code 0 passes the stored account accessor and scopes to onConnected, and any
 * other code passes the response's result to onConnectionFailed. All four fields are set once in
 * the constructor and are final.
 */
package app.connect;

import android.os.Handler;

import com.google.android.gms.common.internal.AccountAccessor;
import com.google.android.gms.signin.internal.zak;

import java.util.Set;

/**
 * 登录协调器：登录的结果在 Handler 的线程上交给连接监听
 */
public class SignInCoordinator {
    private final Handler handler;
    private final ConnectionListener listener;
    private final AccountAccessor accountAccessor;
    private final Set scopes;

    public SignInCoordinator(Handler handler, ConnectionListener listener, AccountAccessor accountAccessor, Set scopes) {
        this.handler = handler;
        this.listener = listener;
        this.accountAccessor = accountAccessor;
        this.scopes = scopes;
    }

    /**
     * Package-visible static accessor, so code that holds only the coordinator can reach its
     * listener.
     */
    static ConnectionListener getListener(SignInCoordinator owner) {
        return owner.listener;
    }

    /**
     * 登录结果已到：成功时以协调器的账户和权限范围通知已连接，否则通知连接失败
     */
    static void handleSignInResponse(SignInCoordinator owner, zak response) {
        // Zero is the only code treated as success; any nonzero code reports failure with the same
        // result object.
        if (response.zaa().getErrorCode() == 0) {
            owner.listener.onConnected(owner.accountAccessor, owner.scopes);
        } else {
            owner.listener.onConnectionFailed(response.zaa());
        }
    }

    /**
     * 需要登录：通知连接失败
     */
    public void onSignInRequired() {
        handler.post(new ConnectionFailedNotifier(this));
    }

    /**
     * 登录完成：交出登录结果
     */
    public void onSignInComplete(zak response) {
        handler.post(new SignInResponseTask(this, response));
    }
}
