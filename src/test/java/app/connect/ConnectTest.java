package app.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.android.gms.common.api.internal.b_2;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiInstance;
import app.crypto.AesCmac;
import fips.FipsUtil;
import mac.CmacKey;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void connectionlessClientHandsRequestsAndLooperToItsInstance() {
        final List<b_2> queued = new ArrayList<>();
        ConnectionlessClient client = new ConnectionlessClient(new ApiInstance() {
            @Override
            public b_2 enqueue(b_2 request) {
                queued.add(request);
                return request;
            }

            @Override
            public Looper getLooper() {
                return Looper.getMainLooper();
            }
        });
        b_2 request = new b_2();

        assertSame(request, client.applyRequest(request));
        assertEquals(1, queued.size());
        assertSame(Looper.getMainLooper(), client.getLooper());
    }

    @Test
    public void aesCmacIsBuiltOnlyWhereFipsAllowsIt() throws Exception {
        FipsUtil.fipsOnly = false;
        new AesCmac(new CmacKey());

        FipsUtil.fipsOnly = true;
        try {
            new AesCmac(new CmacKey());
            fail("AES-CMAC built in FIPS mode");
        } catch (GeneralSecurityException expected) {
            assertEquals("Can not use AES-CMAC in FIPS-mode.", expected.getMessage());
        } finally {
            FipsUtil.fipsOnly = false;
        }
    }
}
