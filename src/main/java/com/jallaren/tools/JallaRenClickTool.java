/*
 * Debounces taps: a listener bound here runs its action only when more than 1.5 seconds have
 * passed since the last accepted click.
 */
package com.jallaren.tools;

import android.util.Log;
import android.view.View;

public class JallaRenClickTool {
    /**
     * One static timestamp is shared by every view bound through this class, so taps on different
     * buttons throttle each other. It starts at 0, so the first tap is always accepted.
     */
    private static long lastClickTime;
    // 点击间隔限制，毫秒
    private static final long THRESHOLD = 1500L;

    /**
     * 绑定控件点击监听
     *
     * @param view     监听控件
     * @param runnable 实际执行的操作
     */
    public static void bind(View view, Runnable runnable) {
        view.setOnClickListener(view1 -> {
            if (!isFastClick()) {
                runnable.run();
            }
        });
    }

    /**
     * 是否快速点击
     *
     * @return 如果两次点击间隔小于 THRESHOLD，则返回true
     */
    public static boolean isFastClick() {
        long nowTime = System.currentTimeMillis();
        // A rejected tap does not move lastClickTime, so the window counts from the last accepted
        // tap. For example, a tap at 0 ms is accepted, 1000 ms is rejected, 1500 ms is rejected
        // because of <=, and 1600 ms is accepted.
        if (nowTime - lastClickTime <= THRESHOLD) {
            Log.d("kxd","click too fast");
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }
}
