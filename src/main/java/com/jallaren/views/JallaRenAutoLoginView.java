/*
 * Auto-login bar that keeps all of the parent's behavior and only picks JallaRenDefaultLoginView
 * as its login screen.
 */
package com.jallaren.views;

import android.app.Activity;

/**
 * 自动登录条 (默认版): 与 JallaRenAutoGLLoginView 相同, 切换账号或失败时打开 JallaRenDefaultLoginView。
 */
public class JallaRenAutoLoginView extends JallaRenAutoGLLoginView {

    public JallaRenAutoLoginView(Activity ctx) {
        super(ctx);
    }

    @Override
    protected Class<?> loginScreen() {
        return JallaRenDefaultLoginView.class;
    }
}
