/*
 * Robolectric tests for the connection layer: a connectionless client delegating to its
 * ApiInstance, status callbacks settling a TaskCompletion, a sign-in coordinator posting results
 * through its handler, and AES-CMAC construction gated by the FIPS flag. The tests share no
 * fixtures; the FIPS test changes a static flag and restores it.
 */
package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiRequest;
import com.google.android.gms.common.internal.AccountAccessor;
import com.google.android.gms.signin.internal.zak;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiInstance;
import app.crypto.AesCmac;
import fips.FipsUtil;
import mac.CmacKey;
import tasks.TaskCompletion;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void connectionlessClientHandsRequestsAndLooperToItsInstance() {
        final List<ApiRequest> queued = new ArrayList<>();
        // The stub records each enqueued request and returns it unchanged, so the assertions can
        // tell whether the client passes back the instance's answer.
        ConnectionlessClient client = new ConnectionlessClient(new ApiInstance() {
            @Override
            public ApiRequest enqueue(ApiRequest request) {
                queued.add(request);
                return request;
            }

            @Override
            public Looper getLooper() {
                return Looper.getMainLooper();
            }
        });
        ApiRequest request = new ApiRequest();

        // applyRequest must return exactly what enqueue returned, after a single enqueue call.
        assertSame(request, client.applyRequest(request));
        assertEquals(1, queued.size());
        assertSame(Looper.getMainLooper(), client.getLooper());
    }

    @Test
    public void statusCallbacksSettleTheCompletionWithResultOrApiException() {
        TaskCompletion<Object> ok = new TaskCompletion<>();
        // A status with code 0 settles the task with the given result; code 8 below settles it
        // with an ApiException carrying that code.
        StatusCallbacks.reportResult(new Status(0), "data", ok);
        assertEquals("data", ok.getTask().getResult());

        TaskCompletion<Object> failed = new TaskCompletion<>();
        StatusCallbacks.reportWithoutResult(new Status(8, "internal"), failed);
        assertEquals(8, ((ApiException) failed.getTask().getException()).getStatusCode());
    }

    @Test
    public void signInNotifierAndResponseReachTheCoordinatorsListener() {
        final List<String> calls = new ArrayList<>();
        // Each callback is recorded as a string so the order and the arguments can be checked.
        SignInCoordinator coordinator = new SignInCoordinator(new Handler(Looper.getMainLooper()), new ConnectionListener() {
            @Override
            public void onConnected(AccountAccessor info, Set scopes) {
                calls.add("connected " + scopes);
            }

            @Override
            public void onConnectionSuspended(int reason) {
                calls.add("suspended");
            }

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                calls.add("failed " + result.getErrorCode());
            }
        }, null, Collections.singleton("email"));

        // All three calls only post to the main-looper handler, which is why nothing is recorded
        // until the looper runs.
        coordinator.onSignInRequired();
        coordinator.onSignInComplete(new zak(new ConnectionResult(0)));
        coordinator.onSignInComplete(new zak(new ConnectionResult(13)));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs, the calls arrive in posting order: the sign-in requirement as
        // failure 4, the code 0 result as connected with the requested email scope, and code 13 as
        // failure 13.
        assertEquals(Arrays.asList("failed 4", "connected [email]", "failed 13"), calls);
    }

    @Test
    public void aesCmacIsBuiltOnlyWhereFipsAllowsIt() throws Exception {
        // Outside FIPS mode, construction must succeed without throwing.
        FipsUtil.fipsOnly = false;
        new AesCmac(new CmacKey());

        FipsUtil.fipsOnly = true;
        try {
            new AesCmac(new CmacKey());
            fail("AES-CMAC built in FIPS mode");
        } catch (GeneralSecurityException expected) {
            assertEquals("Can not use AES-CMAC in FIPS-mode.", expected.getMessage());
        } finally {
            // Restored so later tests in the same JVM see FIPS mode off.
            FipsUtil.fipsOnly = false;
        }
    }
}
