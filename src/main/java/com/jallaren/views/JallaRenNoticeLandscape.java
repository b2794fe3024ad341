/*
 * Loads the notice page in the inherited web view, ignoring the "page" extra and building the
 * address from the token extra and the current language.
 */
package com.jallaren.views;

import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.utils.JallaRenSDKConstants;

/**
 * 登录后的公告页 (横屏), 用户中心网页的 notice 页面。
 */
public class JallaRenNoticeLandscape extends JallaRenUserCenter {

    @Override
    protected String pageUrl() {
        return JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/notice?access_token=" + getIntent().getStringExtra("accessToken")
                + "&language=" + JallaRenLanguage.getLanguage(this);
    }
}
