/*
 * Holds the SDK's server addresses, user-centre page paths, result markers and request codes. The
 * two URL fields start empty and are filled only when initUrl runs with an Activity, which also
 * keeps that Activity in a static field. Code that reads them earlier sees empty strings. instance
 * creates one object on the first call and returns that same object afterwards.
 */
package com.jallaren.utils;

import android.app.Activity;

import com.jallaren.tools.JallaRenAppInfo;

public class JallaRenSDKConstants {


    public static JallaRenSDKConstants sdkConstants = null;

    public static String JallaRenSDK_SERVER_URL = "";

    public static String JallaRenSDK_USERCENTER_URL = "";
    

    
    // usercenter的路径定义 begin
    public static final String JallaRenSDK_UserCenter_CustomService = "contactUs/customerServiceIssues";

    //帐号绑定
    public static final String JallaRenSDK_UserCenter_Bind = "social-binding";
    // usercenter的路径定义 end
    public static final String JallaRenSDK_UserCenter_Main = "tabs";

    

    
    public static final String JallaRenSDK_RESULT_TYPE_REGISTER = "REGISTER"; // 注册成功后调用h5返回该标识
    public static final String JallaRenSDK_RESULT_TYPE_CHANGEPWD = "CHANGEPWD"; //修改密码成功后调用h5返回该标识
    // 权限申请的requestcode 
	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_FB=30;
	// 权限申请的requestcode 
	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_GOOGLE=31;
	
	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_DEFAULTLOGIN_VIEW=33;//默认登录界面（邮箱，游客，自动登录）

	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_REGISTER_VIEW=32;//注册界面

	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_HuaWei=34;//华为

	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_Naver=35;//Naver

	/**
	 * The permission and login request codes in this class are all distinct (30–37, 42, 51–53 and
	 * 0xface), so each returned code maps back to one flow. Any new code needs a value outside
	 * this set.
	 */
	public static final int JallaRenSDK_FB_LOGIN_REQUEST_CODE=0xface;//fb第三方登录

	public static final int  JallaRenSDK_GOOGLE_LOGIN_REQUEST_CODE=51;//google第三方登录

	public static final int JallaRenSDK_GOOGLE_LOGIN_IN_USERCENTER_REQUEST_CODE=52;//google第三方在用户中心绑定、取消绑定登录

	public static final int JallaRenSDK_HUAWEI_GOOGLE_LOGIN_REQUEST_CODE=53;//华为谷歌登录

	public static final int JallaRenSDK_FB_SHARE_REQUEST_CODE=42;//fb分享请求code

	public static final int JallaRenSDK_Face_Login = 1;//登录角色
	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_Tiktok = 36;//tiktok登录
	public static final int JallaRenSDK_Face_RoleLogin = 2;//进入游戏角色
    /**
     * The role event values 0–2 and the face values 1–2 form separate groups whose numbers
     * overlap, so a value from one group cannot be compared with the other.
     */
    public static final int JallaRenSDK_ROLE_CREATE = 0;
    public static final int JallaRenSDK_ROLE_LOGIN = 1;
    public static final int JallaRenSDK_ROLE_LEVELUP = 2;
	// 权限申请的requestcode 
	public static final int JallaRenSDK_PERMISSION_REQUEST_CODE_BlueStack=37;
	
    

    public static JallaRenSDKConstants instance() {
        if (sdkConstants == null) {
            sdkConstants = new JallaRenSDKConstants();
        }

        return sdkConstants;
    }
    private static Activity activity;

	/**
	 * This is an instance method, but it writes only static fields, so calling it through
	 * instance() updates the values that every class reads.
	 */
	public void initUrl(Activity activity){
    	JallaRenSDKConstants.activity = activity;
		JallaRenSDK_SERVER_URL = JallaRenAppInfo.getServerUrl(activity);
    	JallaRenSDK_USERCENTER_URL = JallaRenAppInfo.getUsercenterUrl(activity);
    }

}
