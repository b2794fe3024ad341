/*
 * Robolectric tests for DeviceInfo. The device id prefers the advertising id fetched from a faked
 * Play services binder, then falls back to the Android ID, then to a stored UUID. The profile
 * getters read time zone, screen size, carrier, ROM brand and language. setUp clears the static
 * advertisingId so each test's asynchronous fetch starts fresh.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DeviceInfo.advertisingId = null;
    }

    /** The Play services ad id service, answering one id. */
    private void playServicesAnswers(final String adId) {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Any bind with this intent connects to the Binder below, which answers every transaction
        // with the given id after checking the interface token.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        // Writes the reply in AIDL form: a no-exception header, then the id
                        // string.
                        reply.writeNoException();
                        reply.writeString(adId);
                        return true;
                    }
                });
    }

    private void waitForAdId() throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 seconds), running main-looper tasks each
        // round until the asynchronous fetch sets advertisingId.
        for (int i = 0; i < 200 && DeviceInfo.advertisingId == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void deviceIdIsTheAdIdAndStays() throws Exception {
        playServicesAnswers("38400000-8cf0-11bd-b23e-10b96e40000d");
        DeviceInfo.initAdvertisingId(app);
        waitForAdId();

        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", DeviceInfo.getDeviceId(app));
        // Changing the static afterwards must not change the answer, so the first id returned is
        // expected to stick.
        DeviceInfo.advertisingId = "another";
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", DeviceInfo.getDeviceId(app));
    }

    @Test
    public void zeroedAdIdFallsBackToAndroidIdThenToAStoredUuid() throws Exception {
        // Serves the zeroed id named in the test, which getDeviceId is expected to pass over in
        // favour of the Android ID.
        playServicesAnswers("00000000-0000-0000-0000-000000000000");
        DeviceInfo.initAdvertisingId(app);
        waitForAdId();
        // Android answers System's android_id from Secure; Robolectric keeps the two tables apart.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        assertEquals("a1b2c3d4e5f6", DeviceInfo.getDeviceId(app));

        // Clearing the preferences and the Android ID forces the last fallback, a 36-character
        // UUID string.
        app.getSharedPreferences("hydatadevice", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        String uuid = DeviceInfo.getDeviceId(app);
        assertEquals(36, uuid.length());
        // Removing only this key must still yield the same UUID, so the UUID is expected to be
        // kept somewhere besides this entry.
        app.getSharedPreferences("hydatadevice", Context.MODE_PRIVATE).edit().remove("hydatadeviceid").commit();
        assertEquals(uuid, DeviceInfo.getDeviceId(app));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void deviceProfileComesFromTheDevice() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            // A +5:30 zone yields 5, so the offset is whole hours with the half hour dropped.
            assertEquals(5, DeviceInfo.getTimezoneOffset());
        } finally {
            // The JVM default zone is restored so other tests keep their time zone.
            TimeZone.setDefault(zone);
        }
        assertEquals("tablet", DeviceInfo.getDeviceType(app));
        // The SIM operator code set above must map to the carrier name in this assertion.
        assertEquals("中国联通", DeviceInfo.getCarrierName(app));
        assertEquals("Android", DeviceInfo.getRomBrand());
        // Robolectric's default locale makes the language en.
        assertEquals("en", DeviceInfo.getLanguage(app));
    }
}
