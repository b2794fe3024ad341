// Stand-in for com.kanxd.emulator.jni.KxdEmulatorChecker (an emulator check shipped as a native
// library): tells an emulator from the build properties the device reports.
package com.kanxd.emulator.jni;

import android.content.Context;
import android.os.Build;

public class KxdEmulatorChecker {
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
