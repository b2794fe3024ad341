/*
 * Process-wide SDK entry point. initImp stores the host activity and listener, resets the register
 * and float switches to their defaults, and posts InitRunnable to the UI thread. The config reply
 * handled by ConfigRunnable sets loginTypes and starts the three image downloads; each download
 * raises the downloads counter before its thread starts and lowers it when the thread ends.
 * loginImp and geleiloginImp poll that state on a background thread, then build the login UI on
 * the main thread. Most other methods forward to controllers or the extension API, and the ones
 * that touch views are wrapped in runOnUiThread.
 */
package com.jallaren.imp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jallaren.controller.JallaRenAiHelperCtrl;
import com.jallaren.controller.JallaRenAppsFlyerCtrl;
import com.jallaren.controller.JallaRenFaceCtrl;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenFbEventCtrl;
import com.jallaren.controller.JallaRenFirebaseCtrl;
import com.jallaren.controller.JallaRenGooglePayCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenNoticeCtrl;
import com.jallaren.controller.JallaRenPayManager;
import com.jallaren.controller.JallaRenPermissionCtrl;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenAutoGLLoginView;
import com.jallaren.views.JallaRenAutoLoginView;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenFloatDialog;
import com.jallaren.views.JallaRenGeLeiLoginView;
import com.jallaren.views.JallaRenNoticeLandscape;
import com.jallaren.views.JallaRenNoticePortrait;
import com.jallaren.views.JallaRenUserCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * State shared by all calls: activity, listener, isInitSuccess, loginTypes, the downloads counter,
 * isSwitchUserClick and floatDialog. Several fields are read from polling and download threads as
 * well as from the UI thread.
 */
public class JallaRenSDKImp {
    /**
     * Created lazily by instance(); every caller shares this single object.
     */
    public static JallaRenSDKImp imp;
    /**
     * Null until initImp. The download methods, the UI-thread wrappers and the role uploads all
     * use it, so they must be called after initImp.
     */
    Activity activity;
    /**
     * Set to true at the start of initImp, before any config arrives, so it means only that
     * initImp has been called.
     */
    private boolean isInitSuccess;
    private JallaRenSDKListener listener;
    /**
     * Stays null until a successful config reply. ConfigRunnable stores it with "" as the default,
     * so any successful reply makes it non-null, and the login loops treat that as "config has
     * arrived".
     */
    String loginTypes;
    // Image downloads still running; once the config is in, login waits until none is, whether they
    // succeeded or failed.
    private final AtomicInteger downloads = new AtomicInteger();

    /**
     * Built lazily by showUserCenterImp and used only inside UI-thread runnables.
     * hideUserCenterImp sets it back to null, so the next show builds a new dialog.
     */
    private JallaRenFloatDialog floatDialog;

    public static JallaRenSDKImp instance() {
        if (imp == null) {
            imp = new JallaRenSDKImp();
        }
        return imp;
    }

    /**
     * Fetches the logo only when logo.png is not already on disk, so a later change of the URL is
     * not picked up while that file exists.
     */
    final void downLoadJallaRenLogo(final String logoUrl) {
        // Uses the files dir of the activity given to initImp. The getter reads the same path
        // through mainActivity, which initImp sets to the same activity.
        String fileName = activity.getFilesDir() + "/lulinimages/" + "logo.png";
        File file = new File(fileName);
        if (file.exists()) {
            Log.d("kxd", "/lulinimages/logo.png exist");
            return;
        }
        Log.d("kxd", "/lulinimages/logo.png not exist");
        // Incremented on the caller's thread before the worker starts, so the count is already
        // non-zero when this method returns and a login loop cannot see zero in between.
        downloads.incrementAndGet();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or malformed URL makes new URL throw MalformedURLException, which
                    // is an IOException, so it lands in the catch below and the counter is still
                    // lowered.
                    URL url = new URL(logoUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // Connect timeout of 10 000 ms, that is 10 s.
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.connect();

                    int returnCode = urlConnection.getResponseCode();
                    Log.d("kxd", "--------------- logo code = " + returnCode);
                    // Only HTTP 200 writes a file. Any other status leaves nothing on disk, and login
                    // goes on without the image.
                    if (returnCode == HttpURLConnection.HTTP_OK) {
                        //获取数据
                        InputStream inputStream = urlConnection.getInputStream();
                        //以文件流方式下载
                        File dirFile = new File(activity.getFilesDir() + "/lulinimages");
                        if (!dirFile.exists()) {
                            // mkdir creates only the last directory level; the files dir above it
                            // already exists on Android.
                            dirFile.mkdir();
                        }
                        File file = new File(dirFile, "logo.png");
                        // Written under a temporary name and renamed once complete, so a dropped
                        // connection leaves no partial file under the final name.
                        File part = new File(dirFile, "logo.png.part");
                        FileOutputStream fileOutputStream = new FileOutputStream(part);
                        // Copies at most 1024 bytes per read until read returns -1. For example, a
                        // 3000-byte body takes at least three reads, such as 1024, 1024 and 952.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            Log.d("kxd", "logo len = " + len);
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.close();
                        inputStream.close();
                        part.renameTo(file);
                    } else {
                        Log.d("kxd", "logo 服务启发生错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "logo 网络连接错误");
                } finally {
                    // The finally block pairs this decrement with the increment above on every
                    // outcome: HTTP 200, another status, or an exception.
                    downloads.decrementAndGet();
                }
            }
        }).start();
    }

    /**
     * Returns null before initImp (mainActivity unset) or while logo.png is absent. The file is
     * decoded again on every call, and the login loops call this every 100 ms.
     */
    public Bitmap getJallaRenLogoBitmap() {
        if (JallaRenStatus.instance().mainActivity == null) {
            return null;
        }

        String fileName = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/" + "logo.png";
        File file = new File(fileName);
        if (file.exists()) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode. Such a file counts
            // as not ready.
            return BitmapFactory.decodeFile(fileName);
        }
        return null;
    }

    /**
     * Same flow as downLoadJallaRenLogo, but for normal.png, the float icon URL taken from the
     * config's "ball" field.
     */
    final void downLoadJallaRenNormalFloat(final String normalFloatUrl) {
        String fileName = activity.getFilesDir() + "/lulinimages/" + "normal.png";
        File file = new File(fileName);
        if (file.exists()) {
            Log.d("kxd", "/lulinimages/normal.png exist");
            return;
        }
        Log.d("kxd", "/lulinimages/normal.png not exist");
        // Same reason as in the logo download: the counter goes up before the thread starts.
        downloads.incrementAndGet();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(normalFloatUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.connect();

                    int returnCode = urlConnection.getResponseCode();
                    Log.d("kxd", "--------------- normal code = " + returnCode);
                    // As with the logo, only HTTP 200 writes normal.png, and it is written through
                    // a .part file.
                    if (returnCode == HttpURLConnection.HTTP_OK) {
                        //获取数据
                        InputStream inputStream = urlConnection.getInputStream();
                        //以文件流方式下载
                        File dirFile = new File(activity.getFilesDir() + "/lulinimages");
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        File file = new File(dirFile, "normal.png");
                        File part = new File(dirFile, "normal.png.part");
                        FileOutputStream fileOutputStream = new FileOutputStream(part);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            Log.d("kxd", "normal len = " + len);
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.close();
                        inputStream.close();
                        part.renameTo(file);
                    } else {
                        Log.d("kxd", "normal 服务启发生错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "normal 网络连接错误");
                } finally {
                    // Lowers the counter on every outcome, as in the logo download.
                    downloads.decrementAndGet();
                }
            }
        }).start();
    }

    /**
     * Null before initImp, while normal.png is absent, or when the file cannot be decoded. It
     * decodes fresh on each call.
     */
    public Bitmap getJallaRenNormalFloat() {
        if (JallaRenStatus.instance().mainActivity == null) {
            return null;
        }

        String fileName = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/" + "normal.png";
        File file = new File(fileName);
        if (file.exists()) {
            return BitmapFactory.decodeFile(fileName);
        }
        return null;
    }

    /**
     * Same flow as downLoadJallaRenLogo, but for notbind.png, taken from the config's "ball2"
     * field.
     */
    final void downLoadJallaRenNotBindFloat(final String notBindFloatUrl) {
        String fileName = activity.getFilesDir() + "/lulinimages/" + "notbind.png";
        File file = new File(fileName);
        if (file.exists()) {
            Log.d("kxd", "/lulinimages/notbind.png exist");
            return;
        }
        Log.d("kxd", "/lulinimages/notbind.png not exist");
        // The counter goes up before the thread starts, as in the other two downloads.
        downloads.incrementAndGet();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(notBindFloatUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.connect();

                    int returnCode = urlConnection.getResponseCode();
                    Log.d("kxd", "--------------- notbind code = " + returnCode);
                    if (returnCode == HttpURLConnection.HTTP_OK) {
                        //获取数据
                        InputStream inputStream = urlConnection.getInputStream();
                        //以文件流方式下载
                        File dirFile = new File(activity.getFilesDir() + "/lulinimages");
                        if (!dirFile.exists()) {
                            dirFile.mkdir();
                        }
                        File file = new File(dirFile, "notbind.png");
                        File part = new File(dirFile, "notbind.png.part");
                        FileOutputStream fileOutputStream = new FileOutputStream(part);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            Log.d("kxd", "notbind len = " + len);
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.close();
                        inputStream.close();
                        part.renameTo(file);
                    } else {
                        Log.d("kxd", "notbind 服务启发生错误");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("kxd", "notbind 网络连接错误");
                } finally {
                    // Lowers the counter on every outcome, as in the logo download.
                    downloads.decrementAndGet();
                }
            }
        }).start();
    }

    /**
     * Null before initImp, while notbind.png is absent, or when the file cannot be decoded. It
     * decodes fresh on each call.
     */
    public Bitmap getJallaRenNotBindFloat() {
        if (JallaRenStatus.instance().mainActivity == null) {
            return null;
        }

        String fileName = JallaRenStatus.instance().mainActivity.getFilesDir() + "/lulinimages/" + "notbind.png";
        File file = new File(fileName);
        if (file.exists()) {
            return BitmapFactory.decodeFile(fileName);
        }
        return null;
    }

    /**
     * Null until initImp stores the listener.
     */
    public JallaRenSDKListener getJallaRenSDKListener() {
        return listener;
    }

    /**
     * Null until a successful config reply, and "" when the reply has no login_type.
     */
    public String getLoginTypes() {
        return loginTypes;
    }

    /**
     * Does nothing before initImp. Afterwards it waits for the config and until the image downloads
     * have ended, and then opens the GeLei login UI.
     */
    public void geleiloginImp() {
        // Returns without notifying the listener, so a call made before initImp is simply dropped.
        if (!isInitSuccess) {
            return;
        }
        // Polls on its own thread so the UI thread is not blocked while the config and images are
        // pending.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checks every 100 ms. The loop ends once logo, normal and notbind images all decode,
                // or the config has arrived and no download is running any more (a failed one leaves
                // its image missing).
                while (true) {
                    // && binds tighter than ||. With loginTypes "" and downloads at 0, it proceeds
                    // even if an image is missing. With all three files already cached from an
                    // earlier run, it proceeds even before the config arrives.
                    if (loginTypes != null && downloads.get() == 0 || getJallaRenLogoBitmap() != null && getJallaRenNormalFloat() != null && getJallaRenNotBindFloat() != null) {
                        //UI操作一定要放在主线程
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After a logout (isSwitchUserClick true), the full GeLei login
                                // activity opens with no transition animation instead of the
                                // auto-login dialog.
                                if (isSwitchUserClick == false) {
                                    JallaRenAutoGLLoginView glLoginView = new JallaRenAutoGLLoginView(activity);
                                    glLoginView.show();
                                } else {
                                    Intent i = new Intent();
                                    i.setClass(activity, JallaRenGeLeiLoginView.class);
                                    activity.startActivity(i);
                                    activity.overridePendingTransition(0, 0);
                                }
                            }
                        });
                        // Ends the polling thread once the UI work has been posted, so one call
                        // shows the login at most once.
                        return;
                    }
                    try {
                        // On interrupt the RuntimeException ends this thread, and no login UI is
                        // shown.
                        Thread.currentThread().sleep(100);
                        Log.d("kxd", "sleep ---->");
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Set to true by logoutImp. Only setSwitchUserClick sets it back to false.
     */
    private boolean isSwitchUserClick = false;

    /**
     * Read by callers to learn whether the next login shows the full login screen.
     */
    public boolean isSwitchUserClick() {
        return isSwitchUserClick;
    }

    /**
     * The only way to clear the flag that logoutImp sets.
     */
    public void setSwitchUserClick(boolean switchUserClick) {
        isSwitchUserClick = switchUserClick;
    }

    /**
     * Does nothing before initImp. Waits for the same image downloads as geleiloginImp, then picks
     * guest, auto or full login.
     */
    public void loginImp() {
        // A call made before initImp is dropped silently, as in geleiloginImp.
        if (!isInitSuccess) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Same wait condition as geleiloginImp: the config has arrived with no
                    // download running, or all three images decode.
                    if (loginTypes != null && downloads.get() == 0 || getJallaRenLogoBitmap() != null && getJallaRenNormalFloat() != null && getJallaRenNotBindFloat() != null) {
                        //UI操作一定要放在主线程
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both types start with the same default label. The guest branch
                                // below then overwrites only the login type.
                                JallaRenStatus.instance().sdkUserLoginType = "邮箱";
                                JallaRenStatus.instance().sdkUserRegType = "邮箱";
                                //判断是否有账号登陆， 如果本地没有账号，并且不允许注册，取隐藏的游客登录
                                if (JallaRenUserDBManager.getInstance().getAllUserInfo() == null && JallaRenStatus.instance().is_register == false) {
                                    Log.d("kxd", "本地没有账号，并且关闭注册，那么直接使用游客登录");
                                    JallaRenStatus.instance().sdkUserLoginType = "游客";
                                    // Success needs no action here. A failure shows its message as
                                    // a toast on the host activity.
                                    JallaRenLoginController.instance().startQuickLogin(activity, new JallaRenCommonCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {

                                        }

                                        @Override
                                        public void onFailed(String code, String msg, String type) {
                                            JallaRenToast.showMsg(activity, msg);
                                        }
                                    });
                                } else {
                                    Log.d("kxd", "本地有账号或者开启注册，那么按正常登录流程");
                                    // Same switch as in geleiloginImp: the auto-login dialog
                                    // normally, or the default login activity after a logout.
                                    if (isSwitchUserClick == false) {
                                        JallaRenAutoLoginView glLoginView = new JallaRenAutoLoginView(activity);
                                        glLoginView.show();
                                    } else {
                                        Intent i = new Intent();
                                        i.setClass(activity, JallaRenDefaultLoginView.class);
                                        activity.startActivity(i);
                                        activity.overridePendingTransition(0, 0);
                                    }
                                }
                            }
                        });
                        return;
                    }
                    try {
                        Thread.currentThread().sleep(100);
                        Log.d("kxd", "sleep ---->");
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Does nothing when the notice switch from the config is off, and then finishCb is not called
     * by this method.
     */
    public void showVFiveNoticeImp(String token, JallaRenCallBack finishCb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JallaRenStatus.instance().isOpenNotice == true) {
                    JallaRenNoticeCtrl.instance().getVFiveNoticeList(activity, finishCb);
                }
            }
        });
    }

    /**
     * Chooses the landscape or portrait notice activity from the current orientation, and passes
     * the token as "accessToken".
     */
    public void showNoticeImp(String token) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JallaRenStatus.instance().isOpenNotice == true) {
                    if (JallaRenAppInfo.isLandscape(activity)) {
                        Intent intent = new Intent(activity, JallaRenNoticeLandscape.class);
                        intent.putExtra("accessToken", token);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, JallaRenNoticePortrait.class);
                        intent.putExtra("accessToken", token);
                        activity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Results for the Facebook share request code go to the Facebook controller, and all other
     * codes go to the pay manager. The extension API receives every result either way.
     */
    public void onActivityResultImp(int requestCode, int resultCode, Intent data) {
        Log.d("kxd", "onActivityResultImp, requestCode = " + requestCode + ", resultCode = " + resultCode);
        //Facebook特殊处理
        if (requestCode == JallaRenSDKConstants.JallaRenSDK_FB_SHARE_REQUEST_CODE) {
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        } else {
            JallaRenPayManager.instance().onActivityResult(requestCode, resultCode, data);
        }

        JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The permission controller and the extension API receive every result. The login controller
     * receives it only when registration is off and the code is the default-login-view request.
     */
    public void onRequestPermissionsResultImp(int requestCode, String[] permissions, int[] grantResults) {
        JallaRenPermissionCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 无账号，不达标注册，静默登录权限申请
        if (JallaRenStatus.instance().is_register == false && requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_DEFAULTLOGIN_VIEW) {
            JallaRenLoginController.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Ignored before initImp. Otherwise, on the UI thread, it sets isSwitchUserClick so the next
     * login shows the full login screen, notifies the listener, hides the float dialog and logs
     * out of the AI helper.
     */
    public void logoutImp() {
        if (!isInitSuccess) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSwitchUserClick = true;
                listener.onLogoutSuccess();
                hideUserCenterImp();

                JallaRenAiHelperCtrl.instance().logoutAiHelper();
            }
        });
    }

    /**
     * Returns at once when the float switch is off. Otherwise it dismisses the dialog if it is
     * showing and drops the reference.
     */
    public void hideUserCenterImp() {
        if(JallaRenStatus.instance().is_ball == false){
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatDialog != null) {
                    if (floatDialog.isShowing()) {
                        floatDialog.dismiss();
                    }
                    floatDialog = null;
                }
            }
        });
    }

    /**
     * Posts through the activity stored by initImp, but starts the user center from the activity
     * passed in, on the "tabs" page.
     */
    public void openUserCenterImp(Activity activity, final String token) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", token);
                intent.putExtra("page", "tabs");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * All arguments pass unchanged to createOrder on the UI thread.
     */
    public void payImp(String userid, String token, String orderId, String productName,
                       String productId, String price, String extendInfo, String serverId,
                       String serverName, String roleId, String roleName,
                       String roleLevel) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenPayManager.instance().createOrder(activity, userid, token, orderId, productName, productId, price, extendInfo, serverId,
                        serverName, roleId, roleName, roleLevel);
            }
        });
    }

    /**
     * The same JSON goes to AppsFlyer, Firebase and Facebook events, in that order.
     */
    public void customEvent(Activity activity, JSONObject jsonObject) {
        JallaRenAppsFlyerCtrl.instance().afZdyEvent(activity, jsonObject);
        JallaRenFirebaseCtrl.instance().firebaseZdyEvent(activity, jsonObject);
        JallaRenFbEventCtrl.instance().fbZdyEvent(activity, jsonObject);
    }

    /**
     * The role fields in JallaRenStatus are updated before the upload and the AI helper update.
     */
    public void uploadRoleCreateImp(String userId, String roleId, String roleName, String roleLevel, String serverId, String serverName,
                                    String role_create_time, JSONObject jsonObject) {
        JallaRenStatus.instance().roleId = roleId;
        JallaRenStatus.instance().roleName = roleName;
        JallaRenStatus.instance().roleLevel = roleLevel;
        JallaRenStatus.instance().serverId = serverId;
        JallaRenStatus.instance().serverName = serverName;

        // Upper-case MD5 of the app secret followed by each key and its value, with no separators,
        // with the keys in alphabetical order. For example, roleId "7" adds "role_id7". Changing
        // the order or adding a field changes the hash.
        String sign = JallaRenMD5.upperCaseMd5(
                JallaRenAppInfo.getAppSecret(activity) +
                        "app_id" + JallaRenAppInfo.getAppId(activity) +
                        "bundleId" + JallaRenAppInfo.getBundleId(activity) +
                        "channel" + JallaRenAppInfo.getAppChannel(activity) +
                        "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) +
                        "role_create_time" + role_create_time +
                        "role_id" + roleId +
                        "role_level" + roleLevel +
                        "role_name" + roleName +
                        "server_id" + serverId +
                        "server_name" + serverName +
                        "user_id" + userId);
        JallaRenHttpsApi.getInstance().jallarenUploadRoleCreate(activity, userId, roleId, roleName, roleLevel, serverId, serverName, role_create_time, sign);
        // Each upload method passes its own event kind here: 0 from role create, 1 from role login
        // and 2 from level-up.
        JallaRenExtendsApi.instance().doExtendsUploadRoleInfo(0, userId, roleId, roleName, roleLevel, serverId, serverName, role_create_time);
        JallaRenAiHelperCtrl.instance().updateUserInfo();
    }

    /**
     * Same signing as uploadRoleCreateImp. The VIP level and score go only to the HTTP upload and
     * are not signed.
     */
    public void uploadRoleLoginImp(String userId, String roleId, String roleName, String roleLevel, String serverId, String serverName,
                                   String role_create_time, String vipLevel, String score, JSONObject jsonObject) {
        JallaRenStatus.instance().roleId = roleId;
        JallaRenStatus.instance().roleName = roleName;
        JallaRenStatus.instance().roleLevel = roleLevel;
        JallaRenStatus.instance().serverId = serverId;
        JallaRenStatus.instance().serverName = serverName;

        // Same key order as in uploadRoleCreateImp, so both produce the same hash for the same
        // role data.
        String sign = JallaRenMD5.upperCaseMd5(
                JallaRenAppInfo.getAppSecret(activity) +
                        "app_id" + JallaRenAppInfo.getAppId(activity) +
                        "bundleId" + JallaRenAppInfo.getBundleId(activity) +
                        "channel" + JallaRenAppInfo.getAppChannel(activity) +
                        "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) +
                        "role_create_time" + role_create_time +
                        "role_id" + roleId +
                        "role_level" + roleLevel +
                        "role_name" + roleName +
                        "server_id" + serverId +
                        "server_name" + serverName +
                        "user_id" + userId);
        JallaRenHttpsApi.getInstance().jallarenUploadRoleLogin(activity, userId, roleId, roleName, roleLevel, serverId, serverName, role_create_time, sign, vipLevel, score);
        JallaRenExtendsApi.instance().doExtendsUploadRoleInfo(1, userId, roleId, roleName, roleLevel, serverId, serverName, role_create_time);
        JallaRenAiHelperCtrl.instance().updateUserInfo();

        //角色登录时，打开拍脸图
        JallaRenFaceCtrl.instance().showFaceView(activity, 2, new JallaRenCallBack() {
            @Override
            public void finish(String result) {
                //拍脸图结束
                Log.d("kxd", "角色登录成功,拍脸图结束");
            }
        });
    }

    public void uploadRoleLevelUpImp(String userId, String roleId, String roleName, String roleLevel, String serverId, String serverName,
                                     String role_create_time, JSONObject jsonObject) {
        JallaRenStatus.instance().roleId = roleId;
        JallaRenStatus.instance().roleName = roleName;
        JallaRenStatus.instance().roleLevel = roleLevel;
        JallaRenStatus.instance().serverId = serverId;
        JallaRenStatus.instance().serverName = serverName;

        // Same signature string as in the create and login uploads.
        String sign = JallaRenMD5.upperCaseMd5(
                JallaRenAppInfo.getAppSecret(activity) +
                        "app_id" + JallaRenAppInfo.getAppId(activity) +
                        "bundleId" + JallaRenAppInfo.getBundleId(activity) +
                        "channel" + JallaRenAppInfo.getAppChannel(activity) +
                        "deviceid" + JallaRenDeviceInfo.getDeviceID(activity) +
                        "role_create_time" + role_create_time +
                        "role_id" + roleId +
                        "role_level" + roleLevel +
                        "role_name" + roleName +
                        "server_id" + serverId +
                        "server_name" + serverName +
                        "user_id" + userId);
        JallaRenHttpsApi.getInstance().jallarenUploadRoleLevelUp(activity, userId, roleId, roleName, roleLevel, serverId, serverName, role_create_time, sign);
        JallaRenExtendsApi.instance().doExtendsUploadRoleInfo(2, userId, roleId, roleName, roleLevel, serverId, serverName, role_create_time);
        JallaRenAiHelperCtrl.instance().updateUserInfo();
    }

    /**
     * Static, and uses only the activity passed in, so it does not depend on initImp.
     */
    public static void fbShareImp(final Activity activity, final String link, final JallaRenShareCallBack cb) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JallaRenFbCtrl.instance().fbShare(activity, link, cb);
            }
        });
    }

    /**
     * When the repayment switch is off, callBack.finish("0") is called synchronously. Otherwise
     * the check runs against mainActivity, which is set by initImp.
     */
    public static void checkRefundImp(String user_id, String token, JallaRenCallBack callBack) {
        if (JallaRenStatus.instance().is_repayment) {
            JallaRenPayManager.instance().checkRefundOrderList(JallaRenStatus.instance().mainActivity, user_id, token, callBack);
        } else {
            callBack.finish("0");
        }
    }

    public void getGoogleIapInfoImp(Activity activity, List<String> productIds, JallaRenCommonCallBack cb) {
        JallaRenGooglePayCtrl.instance().getGoogleIapInfo(activity, productIds, cb);
    }

    /**
     * No-op when the float switch is off, or when there is no dialog or it is not showing.
     */
    public void setFloatNormalImp() {
        if(JallaRenStatus.instance().is_ball == false){
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatDialog != null) {
                    if (floatDialog.isShowing()) {
                        floatDialog.setFloatNormal();
                    }
                }
            }
        });
    }

    /**
     * Same guards as setFloatNormalImp.
     */
    public void setFloatRedPointImp() {
        if(JallaRenStatus.instance().is_ball == false){
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatDialog != null) {
                    if (floatDialog.isShowing()) {
                        floatDialog.setFloatRedPoint();
                    }
                }
            }
        });
    }

    /**
     * The activity, listener and mainActivity are stored before InitRunnable is posted, because
     * that chain reads them. is_register and is_ball are set back to true until the config
     * replaces them. A second call replaces the activity and listener and runs init again.
     */
    public void initImp(Activity activity, final JallaRenSDKListener listener) {
        this.activity = activity;
        isInitSuccess = true;
        this.listener = listener;
        JallaRenStatus.instance().mainActivity = this.activity;
        JallaRenStatus.instance().is_register = true;
        JallaRenStatus.instance().is_ball = true;
        this.activity.runOnUiThread(new InitRunnable(this, activity, listener));
    }

    /**
     * Reuses one dialog, builds it only when it is missing, and updates the token on every call,
     * even when the dialog is already showing.
     */
    public void showUserCenterImp(final String accessToken) {
        if(JallaRenStatus.instance().is_ball == false){
            Log.d("kxd", "浮标开关：关闭");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatDialog == null) {
                    floatDialog = new JallaRenFloatDialog(activity, 0, 0.5f);
                }
                floatDialog.setAccessToken(accessToken);
                if (!floatDialog.isShowing()) {
                    floatDialog.show();
                }
            }
        });
    }

    /**
     * Forwards unchanged, with no check of the float switch or of init.
     */
    public void showFaceView(Activity activity, int type, JallaRenCallBack callBack){
        JallaRenFaceCtrl.instance().showFaceView(activity, type, callBack);
    }

    /**
     * Same pattern as openUserCenterImp, but opens the customer-service page.
     */
    public void jumpToCustomServiceImp(Activity activity, final String token) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", token);
                intent.putExtra("page", "contactUs/customerServiceIssues");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Same pattern as openUserCenterImp, but opens the social-binding page.
     */
    public void jumpToBindPageImp(Activity activity, final String token) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, JallaRenUserCenter.class);
                intent.putExtra("accessToken", token);
                intent.putExtra("page", "social-binding");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * This method and the ones below forward host lifecycle events to the extension API; they
     * reach it only if the host calls them from its own lifecycle.
     */
    public void onStart(Activity activity) {
        JallaRenExtendsApi.instance().onStart(activity);
    }

    public void onStop(Activity activity) {
        JallaRenExtendsApi.instance().onStop(activity);
    }

    public void onResume(Activity activity) {
        JallaRenExtendsApi.instance().onResume(activity);
    }

    public void onPause(Activity activity) {
        JallaRenExtendsApi.instance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        JallaRenExtendsApi.instance().onDestroy(activity);
    }

    public void onCreate(Activity activity) {
        JallaRenExtendsApi.instance().onCreate(activity);
    }

    public void onRestart(Activity activity) {
        JallaRenExtendsApi.instance().onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        JallaRenExtendsApi.instance().onNewIntent(intent);
    }
}
