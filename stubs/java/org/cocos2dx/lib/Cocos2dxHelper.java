// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: there is no GL thread, so runOnGLThread posts to the
// main thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
