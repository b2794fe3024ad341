/*
 * Sends form-encoded POST requests to the SDK server for login, registration, password, payment,
 * role-data, notice and config calls, and hands each response body to a JallaRenHttpsResult
 * callback. Each public request method builds a parameter map, turns it into a body with
 * paramEncode, and starts a new HYGameAcyncTask on the shared single-thread executor. The task can
 * show a loading dialog before sending and posts to the URL off the main thread. It then returns
 * the body on HTTP 200 and null otherwise, and afterwards dismisses the dialog and calls the
 * callback on the UI thread. All tasks share the singleton's sessionId cookie, and getInstance
 * must run before any request because it is what creates the executor.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.jallaren.controller.JallaRenAppsFlyerCtrl;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton client whose request methods differ only in endpoint path, parameter keys and loading
 * text; none returns a value, and results arrive later through the callback passed in.
 */
public class JallaRenHttpsApi {
	private static final String LOG_TAG = "JallaRenHttpsApi";

	/**
	 * The one shared instance, created lazily by getInstance; the private constructor leaves no
	 * other way to obtain one.
	 */
	public static JallaRenHttpsApi mWebAPI;
	/**
	 * Every task is queued on this executor, and because it has one thread, requests go to the
	 * server one at a time in the order they were submitted. A slow call therefore delays every
	 * request queued after it.
	 */
	public static ExecutorService threadExecutor;
	/**
	 * Session cookie taken from the first response that carries set-cookie and sent on every later
	 * request. It is stored on the singleton, so it lasts for the life of the process and is
	 * shared by all tasks; it is only written from doInBackground, which always runs on the single
	 * executor thread.
	 */
	private String sessionId = null;

	/**
	 * Private so that getInstance is the only way to get an instance, and with it the executor.
	 */
	private JallaRenHttpsApi() {

	}

	/**
	 * Lazily creates the instance and, separately, the executor, so the executor is recreated if
	 * that public field has been set to null while the instance is kept.
	 */
	public static JallaRenHttpsApi getInstance() {
		if (mWebAPI == null){
			mWebAPI = new JallaRenHttpsApi();
		}
		if (threadExecutor == null){
			threadExecutor = Executors.newSingleThreadExecutor(); // 单线程线程池
		}
		return mWebAPI;
	}

	/**
	 * Builds an application/x-www-form-urlencoded body: each entry becomes key=value joined by
	 * '&', with values URL-encoded as UTF-8 and keys appended as they are. For example,
	 * {app_id=12, language=en US} gives app_id=12&language=en+US, though the pair order may
	 * differ.
	 */
	private String paramEncode(final Map<String, String> map){
		StringBuffer paramBuffer = new StringBuffer();
		try {

			// HashMap iteration order is unspecified, so the order of pairs in the body is not the
			// order of the put calls; the server must not depend on it.
			for(Map.Entry<String, String> entry : map.entrySet()){

				String value = entry.getValue();

				// A null or empty value is still sent as "key=" rather than dropped. To leave a
				// key out, it must not be put in the map at all, as jallarenEmailRegister does.
				if(value == null || value.equals("")){
					paramBuffer.append(entry.getKey());
					paramBuffer.append("=");
					paramBuffer.append("");
					paramBuffer.append("&");
					continue;
				}

				paramBuffer.append(entry.getKey());
				paramBuffer.append("=");
				// URLEncoder turns spaces into '+', and '&' or '=' inside a value into %26 and
				// %3D, so a value cannot break the pair structure. Keys get no such encoding and
				// must be plain.
				paramBuffer.append(URLEncoder.encode(entry.getValue(), "utf-8"));
				paramBuffer.append("&");
			}

			// Drops the trailing '&'. On an empty map the buffer is empty, so this throws, the
			// catch below swallows it and the method returns "". No caller here passes an empty
			// map, since each puts at least one key.
			paramBuffer.deleteCharAt(paramBuffer.length() - 1);

		}catch (Exception e){
			e.printStackTrace();
		}
		return paramBuffer.toString();
	}

	/**
	 * 通用化执行web请求
	 */
	public void jallarenDoPostAction(Activity activity, String url, Map<String, String> map, boolean bShowLoading, String loadingMsg, final JallaRenHttpsResult res) {
		try {
			// Generic entry point: the caller supplies the full URL, the parameters and whether to
			// show a dialog with loadingMsg. Failures while starting the task are only logged, so
			// res is not called in that case.
			new HYGameAcyncTask(activity, loadingMsg, bShowLoading,res).executeOnExecutor(threadExecutor, url, paramEncode( map));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 获取初始化配置
	 * @param activity
	 * @param res
	 */
	public void jallarenGetInitConfig(Activity activity, final JallaRenHttpsResult res) {
		try {
			// Fetches the app configuration for this app ID and language, showing the generic web
			// loading text while the request runs.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_web"),
					true,res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/getConfig",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 获取图片验证码
	 * @param activity
	 * @param appid
	 * @param uuid
	 * @param res
	 */
	public void jallarenGetCodeImage(Activity activity, final String appid, final String uuid, final JallaRenHttpsResult res) {
		try {
			// Requests a captcha image. The caller supplies both app_id and uuid, and the same
			// uuid is sent again as "uuid" by jallarenEmailRegister.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_web"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/getCodeImage", paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", appid);
									put("uuid", uuid);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 游客登录
	 */
	public void jallarenQuickLogin(Activity activity, String sign, final JallaRenHttpsResult res) {
		try {
			// Guest login keyed on the device ID. Channel, app ID, bundle ID, OS version and model
			// are read from device and app info, so only sign comes from the caller.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_getcode"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/DeviceIdLogin",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("version", JallaRenDeviceInfo.getSystemVersion());
									put("device_name", JallaRenDeviceInfo.getDeviceModel());
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 获取token
	 */
	public void getTokenByCode(Activity activity, String code, String version, String appId, String appSecret, final JallaRenHttpsResult res) {
		try {
			// Exchanges a login code for a token in an OAuth2 authorization-code style. grant_type
			// and redirect_uri are fixed values here, and the caller passes client_id and
			// client_secret explicitly.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_gettoken"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/token",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("grant_type", "authorization_code");
									put("client_id", appId);
									put("client_secret", appSecret);
									put("redirect_uri", "obb");
									put("code", code);
									put("version", version);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 验证华为登录
	 */
	public void jallarenVerifyHuaWeiLoginToken(Activity activity, String appId, String token, String deviceId, String bundleId, String sign,final JallaRenHttpsResult res) {
		try {
			// Sends a HuaWei access token together with the same device and app fields as the
			// other third-party logins. Only the token key and path differ from the Facebook and
			// Naver variants.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_huaweilogin"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/HuaWeiLoginForClient",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", token);
									put("deviceid", deviceId);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appId);
									put("bundleId", bundleId);
									put("version", JallaRenDeviceInfo.getSystemVersion());
									put("device_name", JallaRenDeviceInfo.getDeviceModel());
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 验证google登录
	 */
	public void jallarenVerifyGoogleLoginToken(Activity activity, String appId, String token, String deviceId, String bundleId, String sign, final JallaRenHttpsResult res) {
		try {
			// Google login sends the token under id_token rather than access_token; the other
			// fields match the HuaWei call.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_googlelogin"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/GoogleLogin",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("id_token", token);
									put("deviceid", deviceId);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appId);
									put("bundleId", bundleId);
									put("version", JallaRenDeviceInfo.getSystemVersion());
									put("device_name", JallaRenDeviceInfo.getDeviceModel());
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}
	public void jallarenVerifyAppleLoginToken(Activity activity, String appId, String code, String idToken, String deviceId, String bundleId, String sign, final JallaRenHttpsResult res) {
		try {
			// Apple login is the only login that sends both an authorization code and an id_token
			// in one request.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_applelogin"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/AppStoreLogin",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("code", code);
									put("id_token", idToken);
									put("deviceid", deviceId);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appId);
									put("bundleId", bundleId);
									put("version", JallaRenDeviceInfo.getSystemVersion());
									put("device_name", JallaRenDeviceInfo.getDeviceModel());
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}
	
	/*
	 * 获取用户信息
	 */
	public void getUserInfoByToken(Activity activity, String token, final JallaRenHttpsResult res) {
		try {
			// Looks up the user profile for an access token and shows a dialog while doing so.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_getuserinfo"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/me",

					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", token);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 账号密码登录
	 */
	public void jallarenGetLoginCode(Activity activity, String userName, String userPassWord, String deviceId, String appId, String bundleId, String sign, final JallaRenHttpsResult res) {
		try {
			// Username and password login. The password is sent as a form value in the body, and
			// the dialog text reuses the guest-login string.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_getcode"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/login",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("username", userName);
									put("password", userPassWord);
									put("deviceid", deviceId);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appId);
									put("bundleId", bundleId);
									put("version", JallaRenDeviceInfo.getSystemVersion());
									put("device_name", JallaRenDeviceInfo.getDeviceModel());
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 请求产品信息
	 */
	public void jallarenGetProductInfo(Activity activity, String product_id, String sign, final JallaRenHttpsResult res) {
		try {
			// Product lookup; unlike most calls it sends no language key, and it reads app ID,
			// device ID and bundle ID itself instead of taking them from the caller.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_createorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/getProduct",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("product_id", product_id);
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("sign", sign);
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 新增账号，生成一个游客账号
	 */
	public void getRandomAccount(Activity activity, final JallaRenHttpsResult res) {
		try {
			// Asks the server to generate a random guest account; language is the only parameter
			// sent.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_getrandom"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/randomMember",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	 * 注册账号
	 */
	public void jallarenRegister(Activity activity, String userName, String userPassWord, String deviceId, String appId, String bundleId, String sign, final JallaRenHttpsResult res) {
		try {
			// Account registration; unlike the login call it sends no OS version or device model.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_register"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/register",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("username", userName);
									put("password", userPassWord);
									put("deviceid", deviceId);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appId);
									put("bundleId", bundleId);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}


	/*
		 * 注册账号
		 */
	public void jallarenEmailRegister(Activity activity, String email, String emailCode, String captcha, String passwd,String deviceid, String appid, String busId,String uuid,String sign, final JallaRenHttpsResult res) {
		try {
			// Email registration, whose captcha uuid must match the one used for
			// jallarenGetCodeImage so the server can pair them.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_register"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/registerForEmail",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("email", email);
									// emailCode and captcha are checked with equals, so both must be
									// non-null. A null throws inside the initializer, no request
									// is sent and res is not called. An empty string leaves the
									// key out entirely instead of sending "code=" or "captcha=".
									if(!emailCode.equals("")){
										put("code", emailCode);
									}
									if(!captcha.equals("")){
										put("captcha", captcha);
									}

									put("password", passwd);
									put("deviceid", deviceid);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appid);
									put("bundleId", busId);
									put("uuid", uuid);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 修改用户密码
	 * @param activity
	 * @param username
	 * @param oldpass
	 * @param newpass
	 * @param newpass2
	 * @param deviceid
	 * @param appid
	 * @param sign
	 * @param res
	 */
	public void jallarenChangePwd(Activity activity, String username, String oldpass, String newpass, String newpass2,String deviceid, String appid, String sign, final JallaRenHttpsResult res) {
		try {
			// Password change that sends the old password plus the new one twice, under newpwd and
			// newpwd2; this class does not compare the two.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_changepwd"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/changePassWord",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("username", username);
									put("oldpwd", oldpass);
									put("newpwd", newpass);
									put("newpwd2", newpass2);
									put("deviceid", deviceid);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appid);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
	* 获取用户充值数据
	*/
	public void jallarenGetUserPayData(Activity activity, String accessToken, final JallaRenHttpsResult res) {
		try {
			// Silent request: an empty message and bShowLoading false mean no dialog appears. The
			// callback still runs only if the activity is alive when the response arrives.
			new HYGameAcyncTask(activity,"",false, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/User/getStatData",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", accessToken);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		* 获取用户指定角色充值数据
		*/
	public void jallarenGetRoleTotalAmount(Activity activity, String userId,String serverId, String roleId, String sign, final JallaRenHttpsResult res) {
		try {
			// Silent query for one role's recharge total; app_id comes from app info, and the
			// user, server and role IDs come from the caller.
			new HYGameAcyncTask(activity,"",false, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/User/getTotalRechargeByRole",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("user_id", userId);
									put("server_id", serverId);
									put("role_id", roleId);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		* 获取用户退款记录
		*/
	public void getRefundOrderList(Activity activity, String userId, String accessToken,String sign, final JallaRenHttpsResult res) {

		try {
			// Silent refund-list request; it sends no language key.
			new HYGameAcyncTask(activity,"",false, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/getRefundOrderList",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", accessToken);
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("user_id", userId);
									put("sign", sign);
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}

	}

	/**
	 * 修改用户密码 邮箱验证
	 * @param activity
	 * @param email
	 * @param code
	 * @param newpass
	 * @param appid
	 * @param sign
	 * @param res
	 */
	public void jallarenChangePwdByEmail(Activity activity, String email, String code,String newpass, String appid, String sign, final JallaRenHttpsResult res) {
		try {
			// Resets the password with an emailed code instead of the old password, so no username
			// or old password is sent.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_changepwd"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/changePwdForEmail",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("email", email);
									put("code", code);
									put("newpwd", newpass);
									put("app_id", appid);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 发送邮箱验证码
	 * @param activity
	 * @param email
	 * @param codeType
	 * @param sign
	 * @param res
	 */
	public void jallarenSendCode(Activity activity, String email, String codeType, String sign, final JallaRenHttpsResult res) {
		try {
			// Asks the server to email a verification code; codeType is passed through unchanged
			// under "type".
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_getemailcode"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/sendEmail",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("email", email);
									put("type", codeType);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 获取充值信息
		 */
	public void jallarenGetMyCardAuthCode(Activity activity, String android_id, String appid, String busid,String orderid, String sign, final JallaRenHttpsResult res) {
		try {
			// Fetches a MyCard auth code for an existing order; the body keys match
			// jallarenGetPayermaxToken, only the path differs.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_createorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Mycard/getAuthcode",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("order_id", orderid);
									put("bundleId", busid);
									put("deviceid", android_id);
									put("app_id", appid);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 获取充值信息
		 */
	public void jallarenGetPayermaxToken(Activity activity, String android_id, String appid, String busid,String orderid, String sign, final JallaRenHttpsResult res) {
		try {
			// Same parameter set as the MyCard call above, posted to the PayerMax parameter
			// endpoint.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_createorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/getPayerMaxParam",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("order_id", orderid);
									put("bundleId", busid);
									put("deviceid", android_id);
									put("app_id", appid);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}


	/**
	 * 验证google订单
	 * @param activity
	 * @param userId
	 * @param orderId
	 * @param clientId
	 * @param clientPackage
	 * @param clientVersion
	 * @param originalJson
	 * @param sign
	 * @param res
	 */
	public void jallarenVerifyGoogleOrder(Activity activity, String userId, String orderId, String clientId, String clientPackage, String clientVersion, String originalJson, String sign, final JallaRenHttpsResult res) {
		try {
			// Reports a Google purchase for server verification, passing the purchase JSON string
			// unchanged as originalJson.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_verifyorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/notifyGoogle",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("orderid", orderId);
									put("client_id", clientId);
									put("client_package", clientPackage);
									put("client_version", clientVersion);
									put("originalJson", originalJson);
									put("user_id", userId);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 验证华为订单
	 * @param activity
	 * @param orderId
	 * @param clientId
	 * @param clientPackage
	 * @param clientVersion
	 * @param inAppPurchaseData
	 * @param sign
	 * @param res
	 */
	public void jallarenVerifyHuaWeiOrder(Activity activity, String orderId, String clientId, String clientPackage, String clientVersion, String inAppPurchaseData, String sign, final JallaRenHttpsResult res) {
		try {
			// HuaWei counterpart of the Google order check; it sends the purchase data under
			// InAppPurchaseData and, unlike the Google call, no user_id.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_verifyorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/notifyHuaWei",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("orderid", orderId);
									put("client_id", clientId);
									put("client_package", clientPackage);
									put("client_version", clientVersion);
									put("InAppPurchaseData", inAppPurchaseData);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 验证facebook登录
	 * @param activity
	 * @param appid
	 * @param token
	 * @param android_id
	 * @param bundleId
	 * @param sign
	 * @param res
	 */
	public void jallarenVerifyFbLoginToken(Activity activity, String appid, String token, String android_id, String bundleId,String sign, final JallaRenHttpsResult res) {
		try {
			// Facebook login; same field set as the HuaWei and Naver token checks.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_fblogin"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/FaceBookLogin",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", token);
									put("deviceid", android_id);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("app_id", appid);
									put("bundleId", bundleId);
									put("version", JallaRenDeviceInfo.getSystemVersion());
									put("device_name", JallaRenDeviceInfo.getDeviceModel());
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 验证naver登录
	 * @param activity
	 * @param appid
	 * @param token
	 * @param android_id
	 * @param bundleId
	 * @param sign
	 * @param res
	 */
	public void jallarenVerifyNaverLoginToken(Activity activity, String appid, String token, String android_id, String bundleId,String sign, final JallaRenHttpsResult res) {
		try {
			// Naver login; only the path and loading text differ from the Facebook call.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_naverlogin"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/NaverLogin",
					paramEncode(
				new HashMap<String, String>() {
					{
						put("access_token", token);
						put("deviceid", android_id);
						put("channel", JallaRenAppInfo.getAppChannel(activity));
						put("app_id", appid);
						put("bundleId", bundleId);
						put("version", JallaRenDeviceInfo.getSystemVersion());
						put("device_name", JallaRenDeviceInfo.getDeviceModel());
						put("sign", sign);
						put("language", JallaRenLanguage.getLanguage(activity));
					}
				}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}



	/**
	 * 验证tiktok登录
	 * @param activity
	 * @param code
	 * @param code_verifier
	 * @param redirect_uri
	 * @param sign
	 * @param res
	 */
	public void jallarenVerifyTiktokLoginToken(Activity activity, String  code, String code_verifier, String redirect_uri, String sign, final JallaRenHttpsResult res) {
		try {
			// TikTok login exchanges code, code_verifier and redirect_uri; device and app fields
			// are read here rather than passed in.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_gettoken"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/TiktokLogin",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("code", code);
									put("code_verifier", code_verifier);
									put("redirect_uri", redirect_uri);
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("version", JallaRenDeviceInfo.getSystemVersion());
									put("device_name", JallaRenDeviceInfo.getDeviceModel());
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}
	/**
	 * 绑定tiktokId
	 * @param activity
	 * @param accessToken
	 * @param code
	 * @param code_verifier
	 * @param redirect_uri
	 * @param res
	 */
	public void bindTikTokId(Activity activity, String accessToken, String  code, String code_verifier, String redirect_uri, final JallaRenHttpsResult res) {
		try {
			// Binds a TikTok account to the logged-in user identified by accessToken. It sends
			// only these four keys, with no sign or language.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_gettoken"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/personal/bindTikTokId",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", accessToken);
									put("code_verifier", code_verifier);
									put("redirect_uri", redirect_uri);
									put("code", code);
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}
	/*
	 * 上传角色登录数据
	 */
	public void jallarenUploadRoleLogin(Activity activity, String user_id, String role_id, String role_name,String role_level, String server_id, String server_name,String role_create_time, String sign,String vip_level, String score) {
		try {
			// Fire-and-forget report: the callback is empty and no dialog is shown, so the caller
			// never learns whether it succeeded.
			new HYGameAcyncTask(activity,"",false,
					new JallaRenHttpsResult() {
						@Override
						public void result(String result) {
						}
					}).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/gameLogin",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("user_id", user_id);
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("server_id", server_id);
									put("server_name", server_name);
									put("role_id", role_id);
									put("role_name", role_name);
									put("role_level", role_level);
									put("role_create_time", role_create_time);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

									// vip_level and score are sent only by this role report, not
									// by the create or level-up reports.
									put("vip_level", vip_level);
									put("score", score);

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 创建订单
		 */
	public void jallarenCreateOrder(Activity activity, String user_id, String token, String platform, String orderid, String product_name,String product_id, String money_amount, String extendInfo, String gateway, String type, String extra, String roleId, String roleName, String sign, final JallaRenHttpsResult res) {
		try {
			// Creates a payment order and shows the create-order loading text while it runs.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_createorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/create_order_new",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", token);
									put("user_id", user_id);
									put("product_name", product_name);
									put("product_id", product_id);
									// Several body keys differ from the argument names:
									// money_amount is sent as account, orderid as app_order_id,
									// extendInfo as extend, and the device ID as imei.
									put("account", money_amount);
									put("app_order_id", orderid);
									put("app_name", JallaRenAppInfo.getAppName(activity));
									put("gamename", JallaRenAppInfo.getBundleId(activity));
									put("client_id", JallaRenAppInfo.getAppId(activity));
									put("gateway", gateway);
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("platform", platform);
									put("order_type", type);
									put("extra", extra);
									put("extend",extendInfo);
									// Here version is the app's version code, whereas the login
									// calls send the device's system version under the same key.
									put("version", JallaRenAppInfo.getAppVersionCode(activity));
									put("imei", JallaRenDeviceInfo.getDeviceID(activity));
									// server_id is filled from the gateway argument, so both keys
									// carry the same value; the order's server comes from whatever
									// the caller passes as gateway.
									put("server_id", gateway);
									put("role_id", roleId);
									put("role_name", roleName);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 上传推送token
	 * @param activity
	 * @param type
	 * @param fireBaseToken
	 * @param appid
	 * @param android_id
	 * @param sign
	 * @param res
	 */
	public void uploadFirebasePushToken(Activity activity, String type, String fireBaseToken, String appid, String android_id, String sign, final JallaRenHttpsResult res) {
		try {
			// Silent push-token upload. The device ID goes under device_id rather than deviceid,
			// and platform is fixed to "android".
			new HYGameAcyncTask(activity, "",false,res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/submitFireBaseToken",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("token", fireBaseToken);
									put("app_id", appid);
									put("device_id", android_id);
									put("platform","android");
									put("type",type);
									put("sign", sign);
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 上传创建角色数据
		 */
	public void jallarenUploadRoleCreate(Activity activity, String userid,String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, String sign) {
		try {
			// Fire-and-forget role creation report with the same fields as the level-up report.
			new HYGameAcyncTask(activity,"",false,
					new JallaRenHttpsResult() {
						@Override
						public void result(String result) {
						}
					}).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/create",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("user_id", userid);
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("server_id", server_id);
									put("server_name", server_name);
									put("role_id", role_id);
									put("role_name", role_name);
									put("role_level", role_level);
									put("role_create_time", role_create_time);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 上传升级数据
		 */
	public void jallarenUploadRoleLevelUp(Activity activity, String user_id,String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, String sign) {
		try {
			// Fire-and-forget level-up report; its body matches jallarenUploadRoleCreate and only
			// the path differs.
			new HYGameAcyncTask(activity,"",false,
					new JallaRenHttpsResult() {
						@Override
						public void result(String result) {
						}
					}).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/level",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("user_id", user_id);
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("server_id", server_id);
									put("server_name", server_name);
									put("role_id", role_id);
									put("role_name", role_name);
									put("role_level", role_level);
									put("role_create_time", role_create_time);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 请求激活
		 */
	public void jallarenUploadActive(Activity activity,final JallaRenHttpsResult res) {
		try {
			// Silent install/activation report.
			new HYGameAcyncTask(activity,"",false,res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/install",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("imei", JallaRenDeviceInfo.getDeviceID(activity));
									// paramEncode still writes an empty value as "idfa=", so the
									// key reaches the server with no value.
									put("idfa", "");
									put("channel", JallaRenAppInfo.getAppChannel(activity));
									put("model", JallaRenDeviceInfo.getDeviceModel());
									put("os", JallaRenDeviceInfo.getSystemVersion());
									put("platform", "android");
									// The AppsFlyer ID is read when the map is built, so it must
									// already be available at call time or this request carries
									// whatever that controller returns then.
									put("appsflyer_id",JallaRenAppsFlyerCtrl.instance().getAppsFlyerId(activity));
									put("gamename",JallaRenAppInfo.getBundleId(activity));
									put("language", JallaRenLanguage.getLanguage(activity));
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 获取公告列表
		 */
	public void getVFiveNoticeList(Activity activity, String sign, final JallaRenHttpsResult res) {
		try {
			// Silent fetch of the notice list; there is no language key, so the list is not chosen
			// by locale from this request.
			new HYGameAcyncTask(activity,"",false,res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/getNotice",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("app_id", JallaRenAppInfo.getAppId(activity));
									put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
									put("bundleId", JallaRenAppInfo.getBundleId(activity));
									put("sign", sign);
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	public void checkVipStatus(Activity activity, String token, String server_id, String role_id, final JallaRenHttpsResult res) {
		try {
			// A loading message is supplied, but bShowLoading is false, so no dialog is shown and
			// the text is unused.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_web"),
					false, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/queryVipService",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("access_token", token);
									put("server_id", server_id);
									put("role_id", role_id);
								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/*
		 * 校验订单状态
		 */
	public void jallarenCheckOrderStatus(Activity activity, String android_id, String appid, String busid, String orderid, String sign, final JallaRenHttpsResult res) {
		try {
			// Queries payment status for an order; its body keys match the MyCard and PayerMax
			// requests.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_verifyorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/tradeQuery",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("order_id", orderid);
									put("bundleId", busid);
									put("deviceid", android_id);
									put("app_id", appid);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}


	/**
	 * 验证mycard订单
	 *
	 * @param activity
	 * @param android_id
	 * @param appid
	 * @param busid
	 * @param orderid
	 * @param description
	 * @param sign
	 * @param res
	 */
	public void jallarenVerifyMyCardOrder(Activity activity, String android_id, String appid, String busid, String orderid, String description, String sign, final JallaRenHttpsResult res) {
		try {
			// Verifies a MyCard order; it adds a free-text description to the usual order keys.
			new HYGameAcyncTask(activity,
					JallaRenRes.getString(activity, "jallaren_loading_verifyorder"),
					true, res).executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/mycard/tradeQuery",
					paramEncode(
							new HashMap<String, String>() {
								{
									put("order_id", orderid);
									put("bundleId", busid);
									put("deviceid", android_id);
									put("app_id", appid);
									put("description", description);
									put("sign", sign);
									put("language", JallaRenLanguage.getLanguage(activity));

								}
							}));
		}catch (Exception e){
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * One request per instance, since an AsyncTask runs only once. It is an inner class, so it
	 * reads and writes the outer singleton's sessionId. Parameters are the URL and the encoded
	 * body, and the result is the body on HTTP 200, otherwise null.
	 */
	class HYGameAcyncTask extends AsyncTask<String, Integer, String> {
		private JallaRenHttpsResult mRes ;
		private boolean bShowLoading;
		private Activity activity;
		private String  loadingMsg;
		private JallaRenLoadingDialog loadingDialog;

		/**
		 * Keeps the activity so that the dialog and callback can be tied to its lifecycle; res
		 * must be non-null, because onPostExecute calls it without a check.
		 */
		public HYGameAcyncTask(Activity activity,String loadingMsg, boolean bShowLoading,JallaRenHttpsResult res) {
			this.mRes = res;
			this.bShowLoading = bShowLoading;
			this.activity = activity;
			this.loadingMsg = loadingMsg;
		}

		@Override
		protected void onPreExecute() {
			Log.d(LOG_TAG, "onPreExecute >>>>>>>>>>>>>>>>>>");
			super.onPreExecute();
			// The dialog is skipped when no dialog was asked for or the activity is null,
			// finishing or destroyed; the request is still sent in all of these cases.
			if (bShowLoading && activity != null && !activity.isFinishing() && !activity.isDestroyed()){
				// onPreExecute already runs on the main thread, so this Runnable runs at once and
				// the dialog exists before doInBackground starts.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each task builds its own dialog, so two queued tasks with dialogs can
						// each show one.
						loadingDialog = new JallaRenLoadingDialog(activity, loadingMsg);
						if (!loadingDialog.isShowing()) {
							loadingDialog.show();
						}
					}
				});

			}
		}

		@Override
		protected String doInBackground(String... strings) {

			Log.d(LOG_TAG, "doInBackground >>>>>>>>>>>>>>>>>>  url = " + strings[0]);
			// A null body is replaced by "0". paramEncode never returns null, so the callers here
			// do not reach this case.
			if (strings[1] == null){
				strings[1] = "0";
			}

			HttpURLConnection urlConn = null;
			InputStream is = null;
			try {
				// Configures a POST with a body and an Accept header for JSON. No Content-Type is
				// set here, so HttpURLConnection's default for a written body applies.
				urlConn = (HttpURLConnection) new URL(strings[0]).openConnection();
				urlConn.setRequestProperty("Accept", "application/json;charset=UTF-8");
				urlConn.setRequestMethod("POST");
				urlConn.setDoOutput(true);
				// 30 s to connect and 30 s per read. Because the executor has one thread, a
				// stalled request holds back every queued request for up to these limits.
				urlConn.setConnectTimeout(30000);
				urlConn.setReadTimeout(30000);

				// Attaches the saved session cookie, in name=value form, to every request once one
				// has been captured.
				if (sessionId != null){
					urlConn.setRequestProperty("cookie", sessionId);
				}

				// Writes the body with the platform default charset; after paramEncode the values
				// are ASCII, since they are URL-encoded.
				DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
				out.write(strings[1].getBytes());
				out.flush();
				out.close();

				// The cookie is only taken once: later set-cookie headers are ignored while
				// sessionId is non-null, so a renewed session from the server is not picked up.
				if (sessionId == null){
					String setCookie = urlConn.getHeaderField("set-cookie");
					if (setCookie != null){
						// 取cookie中第一个";"之前的部分，没有属性时取整个值
						int end = setCookie.indexOf(";");
						// For "SID=abc; Path=/" this keeps "SID=abc"; for "SID=abc" with no
						// attributes, indexOf gives -1 and the whole value is kept.
						sessionId = end >= 0 ? setCookie.substring(0, end) : setCookie;
					}
				}
				Log.d(LOG_TAG, "sessionId >>>>>>>>>>>>>>>> set = " + (sessionId != null));

				// Any status other than 200, including other 2xx codes and redirects that were not
				// followed, skips the body and ends in a null result.
				int statusCode = urlConn.getResponseCode();
				Log.e(LOG_TAG,"statusCode = "+ statusCode);
				if (statusCode == HttpURLConnection.HTTP_OK) {
					is = urlConn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Reads the stream in 1 KB chunks into memory until end of stream, so the
					// whole response is held before it is turned into a String.
					byte[] buff = new byte[1024];
					int len = 0;
					while ((len = is.read(buff)) != -1) {
						bos.write(buff, 0, len);
					}
					is.close();
					bos.close();
					// Decodes with the platform default charset; the Accept header requests UTF-8,
					// which is Android's default.
					return new String(bos.toByteArray());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early return of the body, so the connection is
				// always released.
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// If the activity is gone by the time the response arrives, nothing in the Runnable
			// runs: the callback is not called and any dialog is not dismissed here.
			if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clears the field after dismissing, so the dialog is dismissed no more
						// than once.
						if (bShowLoading && loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}

						Log.e(LOG_TAG, "onPostExecute >>>>>>>>>>>>>>>>>result received = " + (result != null));
						// Called on the UI thread with the body, or with null after a non-200
						// status or I/O error, so every callback must handle null.
						mRes.result(result);
					}
				});
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			Log.d(LOG_TAG, "onProgressUpdate >>>>>>>>>>>>>>>>>>");
		}
	}

}
