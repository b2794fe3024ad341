/*
 * Bridges a user center page in a WebView to the SDK: the page calls these annotated methods to
 * save a newly bound email or phone, react to a password change or third-party binding, close
 * itself, open links, and start Facebook, Google or TikTok authorization. Auth results go back to
 * the page by loading javascript: URLs that call its functions. WebView calls such interface
 * methods on a background thread, so every UI or WebView action is posted through runOnUiThread.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenUserCenterJs {
    /**
     * Used to post UI work, to close the user center and to launch intents.
     */
    private Activity activity;
    /**
     * Target for the javascript: URLs that return results to the page.
     */
    private WebView webView;

    public JallaRenUserCenterJs(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void bindEmail(String data) throws JSONException {
        Log.d("kxd", "bindEmail 1 = " + data);
        JSONObject responseobj = new JSONObject(data);
        String email = responseobj.optString("email", "0");
        List<JallaRenUserInfo> users = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (users != null) {
            Collections.sort(users);
            JallaRenUserInfo userInfo = users.get(0);
            JallaRenUserDBManager.getInstance().addUserInfo(userInfo.getUserName(), userInfo.getPassword(), userInfo.getPhone(), email);
        }
    }

    @JavascriptInterface
    public void bindPhone(String data) throws JSONException {
        Log.d("kxd", "bindPhone 1 = " + data);
        JSONObject responseobj = new JSONObject(data);
        String phone = responseobj.optString("phone", "0");
        List<JallaRenUserInfo> users = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (users != null) {
            Collections.sort(users);
            JallaRenUserInfo userInfo = users.get(0);
            JallaRenUserDBManager.getInstance().addUserInfo(userInfo.getUserName(), userInfo.getPassword(), phone, userInfo.getEmail());
        }
    }

    @JavascriptInterface
    public void bindThirdAccountSuccess(String data) {
        Log.d("kxd", "bindThirdAccountSuccess = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenSDKImp.instance().logoutImp();
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void changePwdSuccess(String data) {
        Log.d("kxd", "changePwdSuccess 1 = " + data);
        List<JallaRenUserInfo> users = JallaRenUserDBManager.getInstance().getAllUserInfo();
        if (users != null) {
            Collections.sort(users);
            JallaRenUserInfo userInfo = users.get(0);
            String pwd = "0";
            JallaRenUserDBManager.getInstance().addUserInfo(userInfo.getUserName(), pwd, userInfo.getPhone(), userInfo.getEmail());
            Log.d("kxd", "changePwdSuccess 2 ");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JallaRenSDKImp.instance().logoutImp();
                    activity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void checkAiHelperRedPoint(String data) {
        Log.d("kxd", "checkAiHelperRedPoint = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!JallaRenStatus.instance().hasUnreadTask && !JallaRenStatus.instance().hasUnreadMsg) {
                    return;
                }
                Log.d("kxd", "javascript:showAiHelperRedPoint('xxxx') ------- ");
                webView.loadUrl("javascript:showAiHelperRedPoint('xxxx')");
            }
        });
    }

    @JavascriptInterface
    public void closeUserCenter(String data) {
        Log.d("kxd", "closeUserCenter 1 = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String data) {
        Log.d("kxd", "openBrowser 1 = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(data);
                String scheme = uri.getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    Log.d("kxd", "openBrowser unsupported scheme = " + scheme);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void showAiHelper(String data) {
        Log.d("kxd", "showAiHelper = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                JallaRenAiHelperCtrl.instance().showAiHelper();
            }
        });
    }

    @JavascriptInterface
    public void startFacebookLogin(String data) {
        Log.d("kxd", "startFacebookLogin = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenFbCtrl.instance().initFb(activity);
                JallaRenFbCtrl.instance().startFbLoginInUserCenter(new JallaRenStrCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("kxd", "javascript:facebookUserInfo('" + msg + "')");
                                // pass msg as a quoted JS string literal so quotes in it cannot break the script
                                webView.loadUrl("javascript:facebookUserInfo(" + JSONObject.quote(msg) + ")");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg, String msgType, String error) {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void startGoogleLogin(String data) {
        Log.d("kxd", "startGoogleLogin = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
                JallaRenGoogleLoginCtrl.instance().startGoogleLoginInUserCenter(new JallaRenStrCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("kxd", "javascript:googleUserInfo('" + msg + "')");
                                webView.loadUrl("javascript:googleUserInfo(" + JSONObject.quote(msg) + ")");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg, String msgType, String error) {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void startTiktokLogin(String data) {
        Log.d("kxd", "startTiktokLogin = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenTiktokApi.instance().startTiktokAuthInUserCenter(activity, new JallaRenStrCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:tiktokUserInfo(" + JSONObject.quote(msg) + ")");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg, String msgType, String error) {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void switchUser(String data) {
        Log.d("kxd", "switchUser 1 = " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenSDKImp.instance().logoutImp();
                activity.finish();
            }
        });
    }
}
