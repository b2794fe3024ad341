/*
 * Hosts the Cocos2d-x GL view and links its JavaScript layer to the JuHe channel SDK, ThinkingData
 * analytics (TDAnalytics), AppsFlyer, a crash and lag monitor, and the Play in-app review. Script
 * calls the public static methods. Each takes one int or a "key:value;..." string, returns a
 * string at once, and reaches the running instance through the static appActivity. That field is
 * set in onCreate only when the activity is the task root, so the static methods that use it throw
 * NullPointerException before then. Async SDK results come back in callbacks that post window.SDK*
 * calls to the GL thread through Cocos2dxHelper.runOnGLThread. Shared state includes the
 * sdkIniting/sdkInitSuccess pair guarding initSDK, the td* fields read by the dynamic
 * super-properties handler, and juheUserId, which login stores before initBuglySDK needs it.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDPresetProperties;
import cn.thinkingdata.analytics.model.TDFirstEventModel;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.status.JuHeShuShuData;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeXmlTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set true by initBuglySDK just before it starts the monitor, so later calls return at its
     * first check.
     */
    private boolean buglySDKInit;
    /**
     * Read by sdkIsBoxEnter, which reports it as "true" or "false".
     */
    private boolean isBoxEnter = false;
    /**
     * Gate for registerTouchEvent, startHeartBeat and unregisterTouchEvent, which return "false"
     * while it is false; netSdkLogOut reports it as is.
     */
    private boolean netSdkIniting = false;
    /**
     * sdkIniting is true while a doJuHeInit call is waiting for its callback, and sdkInitSuccess
     * becomes true only in the success callback; initSDK checks both before starting.
     */
    private boolean sdkIniting = false;
    private boolean sdkInitSuccess = false;
    /**
     * Set in onCreate of the task-root instance; every static bridge method that touches instance
     * state goes through it.
     */
    private static AppActivity appActivity;
    /**
     * Cached by initTDSDK and returned by sdkGetDistinctId, which gives null if initTDSDK has not
     * run.
     */
    private static String distinctId;
    /**
     * Last currency parsed from an IAP info reply; it keeps its previous value when a later reply
     * cannot be parsed, and that old value is what JS then receives.
     */
    private static String iapInfoStr = "";

    /**
     * The td* fields are written by reportTaDynamicSuperPublic and read each time the dynamic
     * super-properties handler runs, so events pick up the newest values; the ints start at 0 and
     * the strings at null.
     */
    private static String tdUid;
    private static String tdServerId;
    private static int tdTmpLevel;
    private static int tdVipLevel;
    private static String tdSect;
    private static String tdProfession;
    private static int tdPower;
    private static String tdEnv;
    /**
     * Stored on login success; initBuglySDK does nothing while it is null.
     */
    private static String juheUserId;

    /**
     * Rebuilt from "" on every call of GetDeviceAllInstalledPackageNames and also left holding the
     * last result.
     */
    public static String names = "";
    /**
     * Changed only by startHeartBeat and stopHeartBeat.
     */
    public static boolean isStartHeartBeat = false;
    public static String APP_VERSION = "1.0.0";

    /**
     * Lists packages with a launcher activity (ACTION_MAIN plus CATEGORY_LAUNCHER), drops any name
     * containing "huawei" or "android", and joins the rest with a trailing ';'. Example:
     * "com.a.game" and "com.android.chrome" give "com.a.game;". A package with two launcher
     * activities appears twice, and no match gives "".
     */
    public static String GetDeviceAllInstalledPackageNames(int params) {
        // Reset first so that the result of an earlier call is not appended to.
        names = "";
        PackageManager pManager = Cocos2dxActivity.getContext().getPackageManager();
        // 获取手机内所有应用
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pakages = pManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < pakages.size(); i++) {
            String pn = pakages.get(i).activityInfo.packageName;
            // This is a substring test, so "com.google.android.gm" is dropped as well as
            // "com.android.x".
            if (!(pn.contains("huawei") || pn.contains("android"))) {
                names += pn + ";";
            }
        }
        return names;
    }

    /**
     * Wraps one product id as {"ProductIds":[params]} and calls extension API 1020. On success it
     * reads the reply's object under that same id and takes its "currency" string. Either way JS
     * hears back through window.SDKGetIapInfoSuccess, with the currency as the argument on success
     * and with no argument on failure.
     */
    private void doJuHeExtendsApiGetIapInfo(String params) {
        Log.d("TAG", "doJuHeExtendsApiGetIapInfo1  params= " + params);
        JSONObject getIapInfoParams = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(params);
        try {
            getIapInfoParams.put("ProductIds", array);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("TAG", "doJuHeExtendsApiGetIapInfo2  params= " + params);

        JuHeSdk.getInstance().doJuHeExtendsApi(1020, getIapInfoParams, new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String result) {
                Log.d("kxd", "查询大区信息成功, " + result);

                try {
                    JSONObject reply = new JSONObject(result);
                    // The reply is keyed by the product id that was sent; a missing key or missing
                    // "currency" throws JSONException, which the catch below only logs.
                    JSONObject info = reply.getJSONObject(params);
                    // 读取到currency的值
                    iapInfoStr = info.getString("currency");
                    Log.d("TAG", "doJuHeExtendsApiGetIapInfo3  currency成功= " + iapInfoStr);
                } catch (Exception e) {
                    Log.d("TAG", "doJuHeExtendsApiGetIapInfo4  currency失败= " + e.getMessage());
                }

                // Runs whether or not the parse succeeded, so on this path JS always gets a value.
                // The value is taken now, before a later reply can overwrite iapInfoStr.
                final String currency = iapInfoStr;
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The currency is placed between double quotes as the single JS string
                        // argument.
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKGetIapInfoSuccess(\"" + currency + "\");");
                    }
                });
            }

            @Override
            public void onJuHeFail(String msg) {
                Log.d("kxd", "查询大区信息失败, " + msg);

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure calls the same success function with no argument, so the JS
                        // handler receives undefined.
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKGetIapInfoSuccess();");
                    }
                });
            }
        });
    }

    /**
     * Hands the exit request to the channel SDK. If the channel handles exit itself, only a log
     * line follows. If the game must handle it, a confirm dialog opens. This runs from the back
     * key in onKeyDown and from sdkExitGame.
     */
    private void exitGame() {
        JuHeSdk.getInstance().doJuHeAppExit(new OnJuHeAppExitCallBack() {
            @Override
            public void JuHeChannelSDKExit() {
                Log.d("kxd", "ChannelSDKExit");
            }

            @Override
            public void JuHeGameExit() {
                Log.d("kxd", "GameExit");
                AlertDialog.Builder dlg = new AlertDialog.Builder(AppActivity.this);
                dlg.setTitle("退出游戏");
                dlg.setMessage("确认现在退出游戏吗？");
                // The positive button ("再玩一会") has an empty handler, so pressing it just closes
                // the dialog and the game keeps running.
                dlg.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dlg.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity and then kills the whole process, so every SDK and
                        // the GL thread stop with it.
                        AppActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                // Cancelable: back or a tap outside closes the dialog without exiting.
                dlg.setCancelable(true);
                dlg.show();
            }
        });
    }

    /**
     * Sets four window globals to the same literal. It calls evalString directly rather than
     * posting to the GL thread as the callbacks do, so it relies on the caller's thread.
     */
    public static void gameLaunchExtendCallBack() {
        Cocos2dxJavascriptJavaBridge.evalString("window.ZipPackage = 'channel6';");
        Cocos2dxJavascriptJavaBridge.evalString("window.NativeWebEnabled = 'channel6';");
        Cocos2dxJavascriptJavaBridge.evalString("window.NativeWebReplaceParamEnabled = 'channel6';");
        Cocos2dxJavascriptJavaBridge.evalString("window.UseLanguage = 'channel6';");
    }


    /**
     * Returns the ThinkingData device id; the int argument here and in the other int-taking
     * getters only fits the bridge signature.
     */
    public static String getAppDeviceId(int params) {
        Log.d("ta" , " getAppDeviceId  1 ");
        return TDAnalytics.getDeviceId();
    }

    public static String getAppOS(int params) {
        Log.d("ta" , " getAppOS  1 ");
        return "Android";
    }

    public static String getAppOSVersion(int params) {
        Log.d("ta" , " getAppOSVersion  1 ");
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads versionName of this app's own package; "unknown" if the lookup throws. initBuglySDK
     * and taSuperPublicTrack use it too.
     */
    public static String getAppVersion(int params) {
        PackageManager pmg = appActivity.getPackageManager();
        try {
            PackageInfo info = pmg.getPackageInfo(appActivity.getPackageName(),0);
            Log.d("TAG","版本号：" + info.versionName);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * versionCode as a decimal string, e.g. 42 becomes "42"; "" if the lookup throws.
     */
    public static String getAppVersionCode(int params) {
        PackageManager pmg = appActivity.getPackageManager();
        try {
            PackageInfo info = pmg.getPackageInfo(appActivity.getPackageName(),0);
            Log.d("TAG","版本 versionCode ：" + info.versionCode);
            return info.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * AppsFlyer's id for this install, looked up with the Cocos activity context.
     */
    public static String getAppsFlyerUID(int params) {
        String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(Cocos2dxActivity.getContext());
        Log.d("ta" , " getAppsFlyerUID : " + appsFlyerId);
        return appsFlyerId;
    }

    /**
     * This app's own package name, or "unknown" if the lookup throws.
     */
    public static String getBundleName(int params) {
        PackageManager pmg = appActivity.getPackageManager();
        try {
            PackageInfo info = pmg.getPackageInfo(appActivity.getPackageName(),0);
            Log.d("TAG","自身包名为：" + info.packageName);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    public static String getCollectData(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        return "";
    }

    public static String getDeviceID(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        return "";
    }

    public static String getEmulatorName(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        return "emulator:Unknown";
    }

    public static String getEncHTPVersion(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        return "";
    }

    public static String getHTPVersion(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        return "";
    }

    public static String getIsRootDevice(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        return "";
    }

    /**
     * Always the literal "true".
     */
    public static String getSignInfo(int params) {
        return "true";
    }

    /**
     * Flattens ThinkingData preset properties into "name:value;..." in fixed order, e.g.
     * "bundleId:com.x;os:Android;systemLanguage:en;...". The lib and libVersion entries are
     * literals in this code, not read from the SDK.
     */
    public static String getTaPresetProperties(int params) {
        Log.d("ta" , " getTaPresetProperties  1: ");
        TDPresetProperties presetAnalysis = TDAnalytics.getPresetProperties();
        String taPresetText = "bundleId:"+presetAnalysis.bundleId
                + ";os:" + presetAnalysis.os
                + ";systemLanguage:" + presetAnalysis.systemLanguage
                + ";screenWidth:" + presetAnalysis.screenWidth
                + ";screenHeight:" + presetAnalysis.screenHeight
                + ";deviceModel:" + presetAnalysis.deviceModel
                + ";deviceType:" + presetAnalysis.deviceType
                + ";deviceId:" + presetAnalysis.deviceId
                + ";carrier:" + presetAnalysis.carrier
                + ";manufacture:" + presetAnalysis.manufacture
                + ";networkType:" + presetAnalysis.networkType
                + ";osVersion:" + presetAnalysis.osVersion
                + ";appVersion:" + presetAnalysis.appVersion
                + ";lib:Android"
                + ";libVersion:3.1.1"
                + ";zoneOffset:" + presetAnalysis.zoneOffset
                + ";ram:" + presetAnalysis.ram
                + ";disk:" + presetAnalysis.disk
                + ";fps:" + presetAnalysis.fps
                + ";installTime:" + presetAnalysis.installTime
                + ";isSimulator:" + presetAnalysis.isSimulator;
        Log.d("ta" , " getTaPresetProperties  2: " + taPresetText );
        return taPresetText;
    }

    /**
     * Always the literal "true".
     */
    public static String isNetSDKInitSuccess(int params) {
        return "true";
    }

    /**
     * "true" only after onJuHeInitSuccess; "false" before init, while it runs, and after a
     * failure.
     */
    public static String isSDKInitSuccess(int params) {
        if (appActivity.sdkInitSuccess) {
            return "true";
        }
        return "false";
    }

    /**
     * Reads three system properties through getprop and returns "true" or "false" as a string.
     */
    public static String isSimDevice(int params) {
        String abi = properties("ro.product.cpu.abi");
        String ppp = properties("ro.radio.use-ppp");
        String console = properties("init.svc.console");

        // Returns "false" only when abi is not "x86", ppp is not "yes", and at least one of ppp
        // and console is empty. For example, abi "arm64-v8a" with both empty gives "false". Abi
        // "x86" gives "true". Ppp "no" with console "running" gives "true" because neither is
        // empty.
        if (!"x86".equals(abi) && !"yes".equals(ppp) && (TextUtils.isEmpty(ppp) || TextUtils.isEmpty(console))) {
            return "false";
        }
        return "true";
    }

    /**
     * Asks the channel SDK to log out and forwards the result to SDKLogoutSuccess or
     * SDKLogoutFail; the analytics account id is cleared by sdkCleanAccountId, not here.
     */
    private void logout() {
        JuHeSdk.getInstance().doJuHeLogout(new OnJuHeLogoutCallBack() {
            @Override
            public void onJuHeLogoutSuccess(final String msg) {
                Log.d("kxd", "Demo logout success , msg = " + msg);

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKLogoutSuccess();");
                    }
                });
            }

            @Override
            public void onJuHeLogoutFailed(String errorMsg) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKLogoutFail();");
                    }
                });
            }
        });
    }

    /**
     * Reports the netSdkIniting flag as "true" or "false" and changes nothing.
     */
    public static String netSdkLogOut(int params) {
        if (appActivity.netSdkIniting) {
            return "true";
        }
        return "false";
    }

    /**
     * Builds a JuHePayInfo from the strings exactly as sdkPay parsed them and starts the channel
     * payment. Each outcome shows a short Toast and then tells JS through SDKRechargeSuccess or
     * SDKRechargeFail on the GL thread.
     */
    private void pay(
            String productName,
            String productId,
            String cpOrderId,
            String productDesc,
            String productPrice,
            String productNumber,
            String cpExpandParams,
            String roleId,
            String roleName,
            String roleLevel,
            String serverId,
            String serverName
    ) {
        JuHePayInfo payInfo = new JuHePayInfo();
        payInfo.setProductName(productName);
        payInfo.setProductId(productId);
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setProductDesc(productDesc);
        payInfo.setProductPrice(productPrice);
        payInfo.setProductNumber(productNumber);
        // The free-form "extra" value from sdkPay travels to the SDK as the pay info's extra
        // field.
        payInfo.setExtra(cpExpandParams);
        payInfo.setRoleId(roleId); // roleId
        payInfo.setRoleName(roleName); // 角色名称
        payInfo.setRoleLevel(roleLevel); // 角色等级
        payInfo.setServerId(serverId); // 服务器id
        payInfo.setServerName(serverName); // 服务器名称
        JuHeSdk.getInstance().doJuHePay(payInfo, new OnJuHePayCallBack() {
            @Override
            public void onJuHePaySuccess(String msg) {
                Log.d("kxd", "Demo pay success , msg = " + msg);
                Toast.makeText(AppActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKRechargeSuccess();");
                    }
                });
            }

            @Override
            public void onJuHePayFailed(String code, String msg, String ext) {
                Log.d("kxd", "Demo pay failed, errorcode = " + code + ", errorMsg = " + msg);
                Toast.makeText(AppActivity.this, "支付失敗", Toast.LENGTH_SHORT).show();

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKRechargeFail();");
                    }
                });
            }
        });
    }

    /**
     * Runs "getprop <key>" as a child process and concatenates its stdout lines with no separator.
     * The result is "" when the property is unset or when exec or reading throws IOException.
     */
    private static String properties(String key) {
        String ret = "";
        try {
            // The key is appended to the command text, and exec splits that text on whitespace, so
            // a key must be a single token.
            Process p = Runtime.getRuntime().exec("getprop " + key);
            InputStream is = p.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // Output is read to the end before destroy, so the full value is captured before the
            // child is stopped.
            br.close();
            p.destroy();
            ret = sb.toString();
            return ret;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns "true" only when netSdkIniting is set and params is exactly two ':'-separated
     * integers. "10:20" gives "true", while "10" or "1:2:3" gives "false". Integer.parseInt is not
     * caught, so "a:b" throws NumberFormatException instead of returning "false".
     */
    public static String registerTouchEvent(String params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        if (!netSdkIniting || params == null) {
            return "false";
        }
        if (params.length() <= 0) {
            return "false";
        }
        // split drops trailing empty strings, so "10:" yields one element and returns "false".
        String[] paramsArr = params.split(":");
        if (paramsArr.length !=2) {
            return "false";
        }
        Integer p0 = Integer.parseInt(paramsArr[0]);
        Integer p1 = Integer.parseInt(paramsArr[1]);
        return "true";
    }

    /**
     * params is "key:value" pairs joined by ';'. Unknown keys are ignored, missing ones are sent
     * as "", and a repeated key keeps its last value. Each pair is split at its first ':' only, so
     * "roleName:" gives "" and "roleName:A:B" gives "A:B"; a pair without ':' (or an empty params)
     * throws ArrayIndexOutOfBoundsException.
     */
    private void reportCreateRole(String params) {
        Log.d("kxd", "reportCreateRole");
        // Trailing empties are dropped, so "roleId:7;" parses like "roleId:7".
        String[] paramsArr = params.split(";");
        String roleCreateTime = "";
        String roleId = "";
        String roleLevel = "";
        String roleName = "";
        String serverId = "";
        String serverName = "";
        String roleVip = "";
        String rolePower = "";
        String roleParty = "";
        String roleBalance = "";
        JuHeGameData gameData = new JuHeGameData();
        // Key names map as: createTimestamp to roleCreateTime, vipLevel to roleVip, vitality to
        // rolePower, sectName to roleParty and yuanbaoCount to roleBalance; the other keys match
        // their variables.
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("createTimestamp")) {
                roleCreateTime = value;
            } else if (key.equals("roleId")) {
                roleId = value;
            } else if (key.equals("roleLevel")) {
                roleLevel = value;
            } else if (key.equals("roleName")) {
                roleName = value;
            } else if (key.equals("serverId")) {
                serverId = value;
            } else if (key.equals("serverName")) {
                serverName = value;
            } else if (key.equals("vipLevel")) {
                roleVip = value;
            } else if (key.equals("vitality")) {
                rolePower = value;
            } else if (key.equals("sectName")) {
                roleParty = value;
            } else if (key.equals("yuanbaoCount")) {
                roleBalance = value;
            }
        }
        gameData.setRoleCreateTime(roleCreateTime); // 角色创建时间
        gameData.setRoleId(roleId); // 角色ID
        gameData.setRoleLevel(roleLevel); // 角色等级
        gameData.setRoleName(roleName); // 角色名称
        gameData.setServerId(serverId); // 服务器ID
        gameData.setServerName(serverName); // 服务器名称

        gameData.setRoleVip(roleVip); // 角色Vip等级
        gameData.setRolePower(rolePower); // 角色体力
        gameData.setRoleParty(roleParty); // 角色公会
        gameData.setRoleBalance(roleBalance); // 当前角色拥有的元宝数
        // reportRoleLevelup and reportRoleLogin parse the same keys the same way and differ from
        // this only in the data-type constant passed here.
        JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_CREATE_ROLE);
    }

    /**
     * Uses the same "key:value;..." rules as reportCreateRole but keeps only event_name, sent as
     * {"event_name": value} through extension API 1010. A missing key sends "". Both callbacks are
     * empty, so JS gets no reply.
     */
    private void reportCustomEvent(String params) {
        Log.d("TAG", "reportCustomEvent  params= " + params);
        String[] paramsArr = params.split(";");
        String eventName = "";
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("event_name")) {
                eventName = value;
            }
        }

        JSONObject reportCustomEventParams = new JSONObject();
        try {
            Log.d("TAG", "reportCustomEvent  event_name= " + eventName);
            reportCustomEventParams.put("event_name", eventName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        JuHeSdk.getInstance().doJuHeExtendsApi(1010, reportCustomEventParams, new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String result) {
            }

            @Override
            public void onJuHeFail(String msg) {
            }
        });
    }

    /**
     * Same parsing and fields as reportCreateRole, submitted as a role level-up record.
     */
    private void reportRoleLevelup(String params) {
        Log.d("TAG", "reportRoleLevelup  params= " + params);
        String[] paramsArr = params.split(";");
        String roleCreateTime = "";
        String roleId = "";
        String roleLevel = "";
        String roleName = "";
        String serverId = "";
        String serverName = "";
        String roleVip = "";
        String rolePower = "";
        String roleParty = "";
        String roleBalance = "";
        JuHeGameData gameData = new JuHeGameData();
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("createTimestamp")) {
                roleCreateTime = value;
            } else if (key.equals("roleId")) {
                roleId = value;
            } else if (key.equals("roleLevel")) {
                roleLevel = value;
            } else if (key.equals("roleName")) {
                roleName = value;
            } else if (key.equals("serverId")) {
                serverId = value;
            } else if (key.equals("serverName")) {
                serverName = value;
            } else if (key.equals("vipLevel")) {
                roleVip = value;
            } else if (key.equals("vitality")) {
                rolePower = value;
            } else if (key.equals("sectName")) {
                roleParty = value;
            } else if (key.equals("yuanbaoCount")) {
                roleBalance = value;
            }
        }

        gameData.setRoleCreateTime(roleCreateTime); // 角色创建时间
        gameData.setRoleId(roleId); // 角色ID
        gameData.setRoleLevel(roleLevel); // 角色等级
        gameData.setRoleName(roleName); // 角色名称
        gameData.setServerId(serverId); // 服务器ID
        gameData.setServerName(serverName); // 服务器名称

        gameData.setRoleVip(roleVip); // 角色Vip等级
        gameData.setRolePower(rolePower); // 角色体力
        gameData.setRoleParty(roleParty); // 角色公会
        gameData.setRoleBalance(roleBalance); // 当前角色拥有的元宝数
        JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
    }

    /**
     * Same parsing and fields as reportCreateRole, submitted as a role login record.
     */
    private void reportRoleLogin(String params) {
        Log.d("kxd", "reportRoleLogin");
        String[] paramsArr = params.split(";");
        String roleCreateTime = "";
        String roleId = "";
        String roleLevel = "";
        String roleName = "";
        String serverId = "";
        String serverName = "";
        String roleVip = "";
        String rolePower = "";
        String roleParty = "";
        String roleBalance = "";
        JuHeGameData gameData = new JuHeGameData();
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("createTimestamp")) {
                roleCreateTime = value;
            } else if (key.equals("roleId")) {
                roleId = value;
            } else if (key.equals("roleLevel")) {
                roleLevel = value;
            } else if (key.equals("roleName")) {
                roleName = value;
            } else if (key.equals("serverId")) {
                serverId = value;
            } else if (key.equals("serverName")) {
                serverName = value;
            } else if (key.equals("vipLevel")) {
                roleVip = value;
            } else if (key.equals("vitality")) {
                rolePower = value;
            } else if (key.equals("sectName")) {
                roleParty = value;
            } else if (key.equals("yuanbaoCount")) {
                roleBalance = value;
            }
        }
        gameData.setRoleCreateTime(roleCreateTime); // 角色创建时间
        gameData.setRoleId(roleId); // 角色ID
        gameData.setRoleLevel(roleLevel); // 角色等级
        gameData.setRoleName(roleName); // 角色名称
        gameData.setServerId(serverId); // 服务器ID
        gameData.setServerName(serverName); // 服务器名称

        gameData.setRoleVip(roleVip); // 角色Vip等级
        gameData.setRolePower(rolePower); // 角色体力
        gameData.setRoleParty(roleParty); // 角色公会
        gameData.setRoleBalance(roleBalance); // 当前角色拥有的元宝数
        JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
    }

    /**
     * Copies "key:value;..." into the td* fields, where each key is the field's own name. For
     * example, "tdUid:42;tdPower:900" sets tdUid "42" and tdPower 900. Keys not given keep their
     * old values. tdTmpLevel, tdVipLevel and tdPower go through Integer.parseInt, so a non-integer
     * throws and stops the loop, keeping the pairs already applied.
     */
    private void reportTaDynamicSuperPublic(String params) {
        Log.d("ta", "taLog reportTaDynamicSuperPublic  params= " + params);

        String[] paramsArr = params.split(";");
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("tdUid")) {
                tdUid = value;
            } else if (key.equals("tdServerId")) {
                tdServerId = value;
            } else if (key.equals("tdTmpLevel")) {
                tdTmpLevel = Integer.parseInt(value);
            } else if (key.equals("tdVipLevel")) {
                tdVipLevel = Integer.parseInt(value);
            } else if (key.equals("tdSect")) {
                tdSect = value;
            } else if (key.equals("tdProfession")) {
                tdProfession = value;
            } else if (key.equals("tdPower")) {
                tdPower = Integer.parseInt(value);
            } else if (key.equals("tdEnv")) {
                tdEnv = value;
            }
        }
    }

    /**
     * Format is "eventName;key:value:type;...". The first segment is the event name and each later
     * segment is one typed property. Example: "level_up;lv:12:intValue;t:0:timeValue" tracks
     * "level_up" with {"lv":12,"t":"1970-01-01 00:00:00"} when the default zone is UTC. A type
     * outside the five cases is skipped without error.
     */
    private void reportTaTrack(String params) {
        Log.d("ta", "taLog reportTaTrack  params= " + params);

        String[] paramsArr = params.split(";");
        // "sdk_init;" splits to just ["sdk_init"], so initSDK's call sends the event with an empty
        // properties object.
        String eventName = paramsArr[0];
        JSONObject properties = new JSONObject();
        for (int i = 1; i < paramsArr.length; i++) {
            // This split has no limit, unlike the other parsers: "a:b:c:textValue" gives value "b"
            // and type "c", which matches no case, so the pair is skipped; fewer than three parts
            // throws ArrayIndexOutOfBoundsException.
            String[] parts = paramsArr[i].split(":");
            String key = parts[0];
            String value = parts[1];
            String valueType = parts[2];

            switch (valueType) {
                case "timeValue":
                    // 时间戳  yyyy-MM-dd HH:mm:ss
                    Instant instant = Instant.ofEpochMilli(Long.parseLong(value));
                    // Epoch milliseconds are rendered in the device's default time zone, so the
                    // same value gives different text on devices in different zones.
                    LocalDateTime ldt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
                    String dtStr = ldt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    try {
                        properties.put(key, dtStr);
                        Log.d("ta", "taLog reportTaTrack  properties key " + key);
                        Log.d("ta", "taLog reportTaTrack  properties valueStr " + dtStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
                case "textValue":
                    try {
                        properties.put(key, value);
                        Log.d("ta", "taLog reportTaTrack  properties key " + key);
                        Log.d("ta", "taLog reportTaTrack  properties valueStr " + value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "intValue":
                    int valueNumInt = Integer.parseInt(value);
                    try {
                        properties.put(key, valueNumInt);
                        Log.d("ta", "taLog reportTaTrack  properties key " + key);
                        Log.d("ta", "taLog reportTaTrack  properties valueNumInt " + valueNumInt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "doubleValue":
                    double valueNumDouble = Double.parseDouble(value);
                    try {
                        properties.put(key, valueNumDouble);
                        Log.d("ta", "taLog reportTaTrack  properties key " + key);
                        Log.d("ta", "taLog reportTaTrack  properties valueNumDouble " + valueNumDouble);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "boolValue":
                    // parseBoolean is true only for "true" in any letter case; every other text,
                    // including "1", gives false.
                    Boolean valueBool = Boolean.parseBoolean(value);
                    try {
                        properties.put(key, valueBool);
                        Log.d("ta", "taLog reportTaTrack  properties key " + key);
                        Log.d("ta", "taLog reportTaTrack  properties valueBool " + valueBool);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        TDAnalytics.track(eventName, properties);
    }

    /**
     * First sets the once-only channel and registration properties, then builds a single user
     * property from reportName, reportValue, valueType and reportType. Example:
     * "reportName:gold;reportValue:50;valueType:intValue;reportType:userSet" calls
     * userSet({"gold":50}). Unlike reportTaTrack there is no boolValue case.
     */
    private void reportTaUser(String params) {
        reportTaUserForSdk();

        Log.d("ta", "taLog reportTaUser  params= " + params);

        String[] paramsArr = params.split(";");
        String reportName = "";
        String reportValue = "";
        String valueType = "";
        String reportType = "";
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("reportName")) {
                reportName = value;
            } else if (key.equals("reportValue")) {
                reportValue = value;
            } else if (key.equals("valueType")) {
                valueType = value;
            } else if (key.equals("reportType")) {
                reportType = value;
            }
        }

        JSONObject properties = new JSONObject();

        // A missing or unknown valueType matches no case and leaves properties empty; numeric and
        // time types throw NumberFormatException on a non-numeric reportValue.
        switch (valueType) {
            case "timeValue":
                // 时间戳  yyyy-MM-dd HH:mm:ss
                Instant instant = Instant.ofEpochMilli(Long.parseLong(reportValue));
                LocalDateTime ldt = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
                String dtStr = ldt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                try {
                    properties.put(reportName, dtStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case "textValue":
                try {
                    properties.put(reportName, reportValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "intValue":
                int valueNumInt = Integer.parseInt(reportValue);
                try {
                    properties.put(reportName, valueNumInt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "doubleValue":
                double valueNumDouble = Double.parseDouble(reportValue);
                try {
                    properties.put(reportName, valueNumDouble);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

        // A reportType other than these two sends nothing, though reportTaUserForSdk has already
        // run.
        switch (reportType) {
            case "userSetOnce":
                // 用户属性首次赋值
                TDAnalytics.userSetOnce(properties);
                break;
            case "userSet":
                TDAnalytics.userSet(properties);
                break;
        }
    }

    /**
     * Sends channel, register time and zone once per user through userSetOnce, the
     * first-assignment call noted in reportTaUser, so repeating it on every reportTaUser does not
     * replace earlier values. The channel is read from juhe_config.xml and the register time from
     * the JuHe shared data instance.
     */
    private void reportTaUserForSdk() {
        Log.d("ta", "taLog reportTaUserForSdk ");
        JSONObject properties = new JSONObject();

        // 获取当前时区
        String timeZoneId = TimeZone.getDefault().getID();
        String channel = JuHeXmlTools.readJuHeXmlMsg(Cocos2dxActivity.getContext(), "juhe_config.xml", "JuHe_Package_Id");
        String registerTime = JuHeShuShuData.instance().sdk_register_time;
        try {
            properties.put("channel", channel);// 渠道
            properties.put("register_time", registerTime);// 注册时间
            // This holds a zone ID such as "Asia/Shanghai", not a numeric offset.
            properties.put("register_zone_offset", timeZoneId);// 注册时时区
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TDAnalytics.userSetOnce(properties);
    }

    /**
     * Returns "ok" before the check finishes; the outcome arrives later as
     * SDKCheckVipStatusSuccess or SDKCheckVipStatusFail.
     */
    public static String sdkCheckVipStatus(int params) {
        appActivity.checkVipStatus(params);
        return "ok";
    }

    /**
     * Clears the account id that sdkSetAccountId set in ThinkingData.
     */
    public static String sdkCleanAccountId(int params) {
        Log.d("ta", "taLog cleanAccountId  param ");
        TDAnalytics.logout();
        return "true";
    }

    /**
     * Returns "true" at once; the currency arrives later through window.SDKGetIapInfoSuccess.
     */
    public static String sdkDoJuHeExtendsApiGetIapInfo(String params) {
        Log.d("ta", "taLog sdkDoJuHeExtendsApiGetIapInfo  params= " + params);
        appActivity.doJuHeExtendsApiGetIapInfo(params);
        return "true";
    }

    public static String sdkExitGame(int params) {
        appActivity.exitGame();
        return "ok";
    }

    /**
     * Null until initTDSDK has run in onCreate.
     */
    public static String sdkGetDistinctId(int params) {
        Log.d("ta", "taLog sdkGetDistinctId  params");
        return distinctId;
    }

    /**
     * "ok" only means initSDK was called; JS polls isSDKInitSuccess for the outcome.
     */
    public static String sdkInit(int params) {
        appActivity.initSDK();
        return "ok";
    }

    /**
     * Logs the flag and reports it as "true" or "false".
     */
    public static String sdkIsBoxEnter(int params) {
        Log.d("kxd", "sdkIsBoxEnter = " + appActivity.isBoxEnter);
        if (appActivity.isBoxEnter) {
            return "true";
        }
        return "false";
    }

    /**
     * Returns "ok" at once; the result comes through SDKLoginSuccess or SDKLoginFail.
     */
    public static String sdkLogin(int params) {
        appActivity.login();
        return "ok";
    }

    public static String sdkLogout(int params) {
        appActivity.logout();
        return "ok";
    }

    public static String sdkOpenAppEvaluation(int params) {
        appActivity.openAppEvaluation();
        return "ok";
    }

    /**
     * Follows the "key:value;..." rules of reportCreateRole. Example: "id:gem_60;price:0.99;num:1"
     * sets productId "gem_60", productPrice "0.99" and productNumber "1". A value such as extra
     * keeps any ':' inside it.
     */
    public static String sdkPay(String params) {
        String[] paramsArr = params.split(";");
        String productName = "";
        String productId = "";
        String cpOrderId = "";
        String productDesc = "";
        String productPrice = "";
        String productNumber = "";
        String cpExpandParams = "";
        String roleId = "";
        String roleName = "";
        String roleLevel = "";
        String serverId = "";
        String serverName = "";

        // Recognised keys are name, id, orderId, desc, price, num, extra, roleId, roleName,
        // roleLevel, serverId and serverName; any other key is ignored.
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("name")) {
                productName = value;
            } else if (key.equals("id")) {
                productId = value;
            } else if (key.equals("orderId")) {
                cpOrderId = value;
            } else if (key.equals("desc")) {
                productDesc = value;
            } else if (key.equals("price")) {
                productPrice = value;
            } else if (key.equals("num")) {
                productNumber = value;
            } else if (key.equals("extra")) {
                cpExpandParams = value;
            } else if (key.equals("roleId")) {
                roleId = value;
            } else if (key.equals("roleName")) {
                roleName = value;
            } else if (key.equals("roleLevel")) {
                roleLevel = value;
            } else if (key.equals("serverId")) {
                serverId = value;
            } else if (key.equals("serverName")) {
                serverName = value;
            }
        }

        // All twelve values pass on as strings, "" when absent; none is checked or converted here.
        appActivity.pay(productName, productId, cpOrderId, productDesc, productPrice, productNumber, cpExpandParams, roleId, roleName, roleLevel, serverId, serverName);
        return "ok";
    }

    public static String sdkReportCreateRole(String params) {
        appActivity.reportCreateRole(params);
        return "ok";
    }

    public static String sdkReportCustomEvent(String params) {
        appActivity.reportCustomEvent(params);
        return "ok";
    }

    public static String sdkReportRoleLevelup(String params) {
        appActivity.reportRoleLevelup(params);
        return "ok";
    }

    public static String sdkReportRoleLogin(String params) {
        appActivity.reportRoleLogin(params);
        return "ok";
    }

    public static String sdkReportTaDynamicSuperPublic(String params) {
        appActivity.reportTaDynamicSuperPublic(params);
        return "ok";
    }

    public static String sdkReportTaTrack(String params) {
        appActivity.reportTaTrack(params);
        return "ok";
    }

    public static String sdkReportTaUser(String params) {
        appActivity.reportTaUser(params);
        return "ok";
    }

    /**
     * The string passed in becomes the ThinkingData account id for later events.
     */
    public static String sdkSetAccountId(String params) {
        Log.d("ta", "taLog sdkSetAccountId  params= " + params);
        TDAnalytics.login(params);
        return "true";
    }

    /**
     * The string passed in is the URL to share; the result comes back as SDKFaceBookShareSuccess
     * or SDKFaceBookShareFail.
     */
    public static String sdkShareToFaceBook(String params) {
        appActivity.shareToFaceBook(params);
        return "ok";
    }

    public static String sdkShowGameCenter(int params) {
        appActivity.showGameCenter();
        return "ok";
    }

    /**
     * Clears the static super properties; see taClearSuperProperties.
     */
    public static String sdkTaClearSuperProperties(int params) {
        appActivity.taClearSuperProperties();
        return "ok";
    }

    /**
     * Registering once is enough, since the handler reads the td* fields anew each time it runs.
     */
    public static String sdkTaDynamicSuperPublicTrack(int params) {
        appActivity.taDynamicSuperPublicTrack();
        return "ok";
    }

    public static String sdkVipInfoReport(String params) {
        appActivity.vipInfoReport(params);
        return "ok";
    }

    /**
     * "false" while netSdkIniting is unset; otherwise it sets isStartHeartBeat and returns "true",
     * also when it was already set.
     */
    public static String startHeartBeat(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        if (!netSdkIniting) {
            return "false";
        }
        if (isStartHeartBeat) {
            return "true";
        }
        isStartHeartBeat = true;
        return "true";
    }

    /**
     * Clears the flag whether or not netSdkIniting is set.
     */
    public static String stopHeartBeat(int params) {
        isStartHeartBeat = false;
        return "true";
    }

    public static String unregisterTouchEvent(int params) {
        boolean netSdkIniting = appActivity.netSdkIniting;
        if (!netSdkIniting) {
            return "false";
        }
        return "true";
    }


    /**
     * Calls extension API 1013 with null parameters; the int argument is only logged. Success and
     * failure are forwarded to JS on the GL thread.
     */
    public void checkVipStatus(int params) {
        Log.d("TAG", "checkVipStatus  params= " + params);
        JuHeSdk.getInstance().doJuHeExtendsApi(1013, null, new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String result) {
                Log.d("kxd", "VIP信息已提交");

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKCheckVipStatusSuccess();");
                    }
                });
            }

            @Override
            public void onJuHeFail(String msg) {
                Log.d("kxd", "VIP信息未提交");

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKCheckVipStatusFail();");
                    }
                });
            }
        });
    }

    /**
     * Starts the crash and lag monitor once per process, and only after juheUserId is known. It is
     * called from login success, so the first successful login starts it and later logins return
     * at the first check. The monitor gets the TD device id, the user id, the device model, the
     * version name and code, and the channel from juhe_config.xml.
     */
    public void initBuglySDK() {
        Log.d("ta", "taLog initBuglySDK  1 ");
        if (appActivity.buglySDKInit) {
            return;
        }
        Log.d("ta", "taLog initBuglySDK  2 ");
        if (juheUserId != null) {
            Log.d("ta", "taLog initBuglySDK  3 ");
            // The flag is set before the builder is filled, so any call made after this point
            // returns early.
            appActivity.buglySDKInit = true;
            com.tencent.bugly.proguard.MonitorBuilder monitorBuilder = new com.tencent.bugly.proguard.MonitorBuilder("YOUR_BUGLY_APP_ID", "YOUR_BUGLY_APP_KEY");
            monitorBuilder.setServerUrl("https://android.bugly.tencent.com");
            String deviceId = TDAnalytics.getDeviceId();
            System.out.println("initBuglySDK deviceId : "+deviceId);
            monitorBuilder.deviceId = deviceId;
            System.out.println("initBuglySDK juheUserId : "+ juheUserId);
            monitorBuilder.userId = juheUserId;
            monitorBuilder.deviceModel = Build.MODEL;
            System.out.println("initBuglySDK AppVersion : "+ AppActivity.getAppVersion(1));
            monitorBuilder.appVersion = AppActivity.getAppVersion(1);
            System.out.println("initBuglySDK AppVersionCode : "+ AppActivity.getAppVersionCode(1));
            monitorBuilder.buildNumber = AppActivity.getAppVersionCode(1);
            String curChannel = JuHeXmlTools.readJuHeXmlMsg(Cocos2dxActivity.getContext(), "juhe_config.xml", "JuHe_Package_Id");
            System.out.println("initBuglySDK curChannel : "+ curChannel);
            monitorBuilder.channel = curChannel;
            monitorBuilder.appVersionMode = com.tencent.bugly.proguard.AppVersionMode.e;
            // Enables leak, lag and exit-info monitoring and turns debug mode off.
            monitorBuilder.enableLeakMonitor = true;
            monitorBuilder.enableLagMonitor = true;
            monitorBuilder.enableExitInfo = true;
            monitorBuilder.debugMode = false;
            com.tencent.bugly.proguard.MonitorStarter.start(Cocos2dxActivity.getContext(), monitorBuilder);
        }
    }

    public void initNetSdk() {
        boolean netSdkIniting = appActivity.netSdkIniting;
    }

    /**
     * Guarded so that only one init runs at a time and none runs after a success. Each attempt
     * tracks "sdk_init". The callbacks clear sdkIniting again, so after a failure the retry button
     * can call initSDK, pass both checks and start a new attempt.
     */
    public void initSDK() {
        if (sdkIniting) {
            return;
        }

        if (sdkInitSuccess) {
            return;
        }

        sdkIniting = true;
        // sdkInitSuccess is already false after the guard above; setting it keeps the pair
        // consistent at the start of an attempt.
        sdkInitSuccess = false;

        appActivity.reportTaTrack("sdk_init;");

        JuHeSdk.getInstance().doJuHeInit(this, new OnJuHeInitCallBack() {
            @Override
            public void onJuHeInitSuccess(final JSONObject jsonObj) {
                Log.d("kxd", "Demo init result = " + jsonObj.toString());

                sdkIniting = false;
                sdkInitSuccess = true;
            }

            @Override
            public void onJuHeInitFailed(final String errorCode, final String errorMsg, final String ext) {
                Log.d("kxd", "Demo init failed, errorCode= " + errorCode + ", errorMsg = " + errorMsg + ", errorExt = " + ext);

                // sdkIniting is cleared before the dialog is shown, so the retry handler's initSDK
                // call is not blocked.
                sdkIniting = false;
                sdkInitSuccess = false;

                // The error text may hold ':' or ';', so it goes into the property as it is, not
                // through the "key:value:type" format of reportTaTrack.
                TDAnalytics.track("sdk_init_error", new JSONObject(Collections.singletonMap("sdk_init_error_msg",
                        "errorCode-" + errorCode + " errorMsg-" + errorMsg + " errorExt-" + ext)));

                // An AlertDialog has to be created and shown on the UI thread, so the dialog is
                // posted there from the callback.
                AppActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(AppActivity.this);
                        dlg.setTitle("初始化失敗");
                        dlg.setMessage(errorMsg);
                        // The "取消" button only closes the dialog; sdkInitSuccess stays false and
                        // JS can call sdkInit again.
                        dlg.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        dlg.setNegativeButton("重試", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initSDK();
                            }
                        });
                        dlg.setCancelable(true);
                        dlg.show();
                    }
                });
            }
        });
    }

    /**
     * Runs from onCreate on the task-root instance. It turns on auto-tracking with the mask shown,
     * caches the distinct id, asks the SDK to calibrate its clock against an NTP server, and then
     * sends the first-device event and the static super properties.
     */
    public void initTDSDK() {
        TDAnalytics.enableAutoTrack(35);
        distinctId = TDAnalytics.getDistinctId();
        Log.d("ta ", "taLog initTDSDK  distinctId : " + distinctId);

        TDAnalytics.calibrateTimeWithNtp("time.apple.com");

        // ta 首次事件上报
        taSendFirstEventTrack();

        // ta 公共属性上报
        taSuperPublicTrack();
    }

    // 登录
    public void login() {
        // Reads the package id, app id and app secret from juhe_config.xml and passes them to
        // doJuHeSetNewParams before doJuHeLogin. On success JS receives a "key:value;..." user
        // string, juheUserId is stored and the monitor is started. A logout reported through this
        // callback tells JS, starts login again and clears the analytics account.
        String channelId = JuHeXmlTools.readJuHeXmlMsg(JuHeSdk.getInstance().getJuHeCurrentActivity(), "juhe_config.xml",
                "JuHe_Package_Id");
        String appId = JuHeXmlTools.readJuHeXmlMsg(JuHeSdk.getInstance().getJuHeCurrentActivity(), "juhe_config.xml",
                "JuHe_AppId");
        String appKey = JuHeXmlTools.readJuHeXmlMsg(JuHeSdk.getInstance().getJuHeCurrentActivity(), "juhe_config.xml",
                "JuHe_AppSecret");

        JuHeSdk.getInstance().doJuHeSetNewParams(channelId, appId, appKey);
        JuHeSdk.getInstance().doJuHeLogin(new OnJuHeLoginCallBack() {
            @Override
            public void onJuHeLoginSuccess(JuHeUserInfo userInfo) {
                Toast.makeText(AppActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                // Built with the same "key:value;" format that the inbound bridge strings use,
                // e.g. "channel_id:1;channel_name:x;...;juhe_username:y".
                String userInfoText =
                        "channel_id:" + userInfo.getChannel_id() + ";" +
                        "channel_name:" + userInfo.getChannel_name() + ";" +
                        "channel_userid:" + userInfo.getChannel_userid() + ";" +
                        "code:" + userInfo.getCode() + ";" +
                        "msg:" + userInfo.getMsg() + ";" +
                        "juhe_nickname:" + userInfo.getJuHe_nickname() + ";" +
                        "juhe_token:" + userInfo.getJuHe_token() + ";" +
                        "juhe_userid:" + userInfo.getJuHe_userid() + ";" +
                        "juhe_username:" + userInfo.getJuHe_username();

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Escape for the JS string literal
                        String escapedText = userInfoText.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKLoginSuccess(\"" + escapedText + "\");");
                    }
                });

                // Stored after the JS call is posted but before initBuglySDK, which returns at
                // once while juheUserId is null.
                juheUserId = userInfo.getJuHe_userid();
                appActivity.initBuglySDK();
            }

            @Override
            public void onJuHeLoginFailed(String errorCode, String errorMsg, String ext) {
                Log.d("kxd", "onLoginFailed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKLoginFail();");
                    }
                });
            }

            @Override
            public void onJuHeLogoutSuccess(final String msg) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKLogoutSuccess();");
                    }
                });

                Log.d("kxd", "onLogoutSuccess, msg = " + msg);
                // login() runs again at once, so a channel-side logout leads straight into a new
                // login flow.
                AppActivity.this.login();

                TDAnalytics.logout();
            }
        });
    }

    /**
     * Results go to super first, then to the SDKWrapper, then to the channel SDK, which may have
     * started the activity that returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back event goes to the SDKWrapper before super and to the channel SDK after it.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * SDK setup is tied to the task-root instance. A second instance created in the same task
     * finishes super.onCreate and stops, leaving appActivity and the SDKs as they were.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            // Not the task root: skip SDK setup
            return;
        }
        // Assigned before any SDK setup, so initTDSDK and every static bridge method reach this
        // instance through it.
        appActivity = this;
        SDKWrapper.getInstance().init(this);
        JuHeSdk.getInstance().onCreate(this);
        initTDSDK();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same task-root check as onCreate, so only the instance that set the SDKs up tears
        // them down.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
        JuHeSdk.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown, keyCode = " + keyCode);

        // The back key goes to exitGame and never reaches super.onKeyDown; returning false reports
        // it as not handled here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown, KEYCODE_BACK = " + keyCode);
            exitGame();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        JuHeSdk.getInstance().onPause(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        JuHeSdk.getInstance().onRestart(this);
    }

    /**
     * The wrapper sees the saved state before super restores it, mirroring onSaveInstanceState
     * below.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        JuHeSdk.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * The SDKWrapper runs before super.onStart and the channel SDK after it, the same split
     * onBackPressed uses.
     */
    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
        JuHeSdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        JuHeSdk.getInstance().onStop(this);
    }

    /**
     * Requests review info from the Play review manager. On success it launches the review flow on
     * the Cocos activity and attaches listeners for failure, success and cancel. If the info
     * request itself fails, nothing is logged and JS is not told.
     */
    public void openAppEvaluation() {
        com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(this);
        Log.d("kxd", "openAppEvaluation 1");
        AppActivity self = this;

        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                ReviewInfo reviewInfo = request.getResult();
                Log.d("kxd", "inAppReviews Connection success ");
                // Cocos2dxActivity.getContext() returns the running Cocos activity, which
                // launchReviewFlow needs as an Activity.
                Task<Void> flow = manager.launchReviewFlow((Activity) Cocos2dxActivity.getContext(), reviewInfo);
                flow.addOnFailureListener(new AppActivityEvaluationFailListener(self));
                flow.addOnSuccessListener(new AppActivityEvaluationSuccessListener(self));
                flow.addOnCanceledListener(new AppActivityEvaluationCancelListener(self));
            }
        });
    }

    /**
     * Puts the string passed in under "fb_share_url" and sends it through extension API 1001. The
     * outcome is forwarded to JS on the GL thread as a share success or failure.
     */
    public void shareToFaceBook(String params) {
        Log.d("TAG", "shareToFaceBook  params= " + params);

        JSONObject fbParams = new JSONObject();
        try {
            Log.d("TAG", "shareToFaceBook  fbShareUrl= " + params);
            fbParams.put("fb_share_url", params);
        } catch (JSONException e) {
            // put with a non-null literal key does not throw, so this rethrow is reached only if
            // org.json reports an error.
            throw new RuntimeException(e);
        }

        JuHeSdk.getInstance().doJuHeExtendsApi(1001, fbParams, new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String result) {
                // fb分享成功
                Log.d("kxd", "fb分享成功");

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKFaceBookShareSuccess();");
                    }
                });
            }

            @Override
            public void onJuHeFail(String msg) {
                Log.d("kxd", "fb分享失败");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKFaceBookShareFail();");
                    }
                });
            }
        });
    }

    public void showGameCenter() {
        JuHeSdk.getInstance().doJuHeShowGameCenter();
    }

    /**
     * Clears the super properties that setSuperProperties stored in taSuperPublicTrack.
     */
    public void taClearSuperProperties() {
        Log.d("ta", "taLog taClearSuperProperties");
        TDAnalytics.clearSuperProperties();
    }

    /**
     * Registers a handler the analytics SDK calls for dynamic super properties, and it reads the
     * td* fields at that moment. Under org.json, put with a null value removes the key, so "uid",
     * "server_id", "sect", "profession" and "env" are left out until reportTaDynamicSuperPublic
     * sets them; the int fields are sent as 0 until set.
     */
    public void taDynamicSuperPublicTrack() {
        // FOR ta
        Log.d("ta " , "taLog taDynamicSuperPublicTrack " );
        TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
            @Override
            public JSONObject getDynamicSuperProperties() {

                JSONObject properties = new JSONObject();
                Log.d("ta " , "taLog getDynamicSuperProperties " );
                try {
                    properties.put("uid", tdUid); //角色ID
                    properties.put("server_id", tdServerId); // 服务器ID
                    properties.put("tmp_level", tdTmpLevel); // 角色等级
                    properties.put("vip_level", tdVipLevel); // VIP等级
                    properties.put("sect", tdSect); // 仙宗name
                    properties.put("profession", tdProfession); // 角色职业
                    properties.put("power", tdPower); // 角色战力
                    properties.put("env", tdEnv); // 环境
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return properties;
            }
        });
    }

    /**
     * Tracks "ta_new_device" through the first-event model; it runs from initTDSDK on every
     * task-root onCreate.
     */
    public void taSendFirstEventTrack() {
        Log.d("ta " , "taLog taSendFirstEventTrack " );
        // 首次事件
        TDAnalytics.track(new TDFirstEventModel("ta_new_device", null));
    }

    /**
     * Sets static super properties carried by later events: the TD device id, the OS, the OS
     * version, the app version and the time zone ID, which holds a zone ID rather than a numeric
     * offset.
     */
    public void taSuperPublicTrack() {
        // 设置公共事件属性
        Log.d("ta " , "taLog taSuperPublicTrack " );
        String timeZoneId = TimeZone.getDefault().getID();
        try {
            JSONObject properties = new JSONObject();
            properties.put("#device_id", TDAnalytics.getDeviceId());
            properties.put("#os", "Android");
            properties.put("#os_version", Build.VERSION.RELEASE);
            properties.put("#app_version", AppActivity.getAppVersion(1));
            properties.put("#zone_offset", timeZoneId);
            TDAnalytics.setSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only vipLevel and score from "key:value;..." and sends them as strings through
     * extension API 1012. Example: "vipLevel:3;score:120" sends {"vip_level":"3","score":"120"},
     * and a missing key is sent as "". A segment without ':' throws
     * ArrayIndexOutOfBoundsException.
     */
    public void vipInfoReport(String params) {
        Log.d("TAG", "vipInfoReport  params= " + params);

        String[] paramsArr = params.split(";");
        String vipLevel = "";
        String score = "";
        for (int i = 0; i < paramsArr.length; i++) {
            String[] parts = paramsArr[i].split(":", 2);
            String key = parts[0];
            String value = parts[1];
            if (key.equals("vipLevel")) {
                vipLevel = value;
            } else if (key.equals("score")) {
                score = value;
            }
        }

        JSONObject vipInfoParams = new JSONObject();
        try {
            vipInfoParams.put("vip_level", vipLevel);
            vipInfoParams.put("score", score);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        JuHeSdk.getInstance().doJuHeExtendsApi(1012, vipInfoParams, new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String result) {
                // vip数据上报成功
                Log.d("kxd", "vip数据上报成功");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKVipInfoReportSuccess();");
                    }
                });
            }

            @Override
            public void onJuHeFail(String msg) {
                Log.d("kxd", "vip数据上报失败");
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.SDKVipInfoReportFail();");
                    }
                });
            }
        });
    }
}
