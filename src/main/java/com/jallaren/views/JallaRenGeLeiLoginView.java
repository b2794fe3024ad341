/*
 * Shows a login screen whose buttons come from the comma-separated login-type codes in
 * JallaRenSDKImp, and starts the matching provider login when one is tapped. onCreate builds the
 * button list with getLoginTypes, which also sets the Huawei flag that later decides how a Google
 * tap is handled, then lays the buttons out in one row. Each provider login reports back through a
 * JallaRenCommonCallBack: success closes the screen, and failure mostly shows a toast and leaves
 * it open. Activity results, permission results and new intents are passed by request code to the
 * provider controllers, and the back key is swallowed so the user must pick a login.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.adapters.GridSpaceItemDecoration;
import com.jallaren.adapters.JallaRenLoginTypeAdapter;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenNaverLoginCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.utils.JallaRenSDKConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class JallaRenGeLeiLoginView extends JallaRenBaseActivity {

    /**
     * Always this same screen; the anonymous callbacks use it to finish the screen or show toasts.
     */
    private Activity activity;
    private ImageView gelei_login_view_logo;
    private RecyclerView gelei_login_recyclerview;

    /**
     * Set only by getLoginTypes when code 5 is present, and read only in the Google click branch.
     * onCreate builds the list before setting the click listener, so the flag is final before any
     * tap.
     */
    private boolean loginTypesContainHuaWei = false;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = JallaRenGeLeiLoginView.this;
        // Registered before the views and controllers are set up, so code reading JallaRenStatus
        // sees this screen as the current activity.
        JallaRenStatus.instance().currentActivity = activity;

        setContentView(JallaRenRes.getLayoutId(this, "jallaren_gelei_login_view"));
        gelei_login_view_logo = findViewById(JallaRenRes.getId(this, "gelei_login_view_logo"));
        // The logo bitmap supplied to the SDK takes priority over the bundled jallaren_logo
        // drawable.
        if( JallaRenSDKImp.instance().getJallaRenLogoBitmap() != null ) {
            gelei_login_view_logo.setImageBitmap(JallaRenSDKImp.instance().getJallaRenLogoBitmap());
        }else {
            gelei_login_view_logo.setImageResource(JallaRenRes.getDrawableId(activity,"jallaren_logo"));
        }

        gelei_login_recyclerview = findViewById(JallaRenRes.getId(this, "gelei_login_recyclerview"));
        // Final so the click listener can read it; the listener looks up the tapped item by
        // adapter position, so it relies on the adapter showing items in this list's order.
        final List<JallaRenLoginTypeItem> mList = getLoginTypes();
        //设置适配器对象
        JallaRenLoginTypeAdapter adapter=new JallaRenLoginTypeAdapter(this,mList);
        gelei_login_recyclerview.setAdapter(adapter);
        gelei_login_recyclerview.addItemDecoration(new GridSpaceItemDecoration(15,0, this));
        //设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, Math.max(1, mList.size()));
        gelei_login_recyclerview.setLayoutManager(gridLayoutManager);

        adapter.setOnItemClickListener(new JallaRenOnItemClickListener() { //点击事件
            @Override
            public void onClicked(int position) {
                Log.d("kxd", "position = " + position + ", type = " + mList.get(position).type);
                // Branches match the type strings that getLoginTypes writes. Each branch returns,
                // so only one provider starts per tap.
                if( mList.get(position).type.equals("google") ) { //谷歌登录
                    // Without Huawei in the configured codes, Google login runs through the Google
                    // controller directly. With Huawei present, it first runs a Huawei extension
                    // action and then hands its token to the Google controller.
                    if(!loginTypesContainHuaWei) {
                        Log.d("kxd", "使用谷歌api进行谷歌登录 -------");
                        JallaRenStatus.instance().sdkUserLoginType = "google";
                        // The Google controller is initialised again on every tap, just before
                        // startGoogleLogin; the Huawei path below skips this step.
                        JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
                        JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity,
                                new JallaRenCommonCallBack() {
                                    @Override
                                    public void onFailed(String errorCode, String errorMsg, String description) {
                                        JallaRenToast.showMsg(activity, errorMsg);
                                    }

                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        activity.finish();
                                    }
                                }, false, "", "");
                    }else {
                        Log.d("kxd", "使用华为api进行谷歌登录 -------");
                        JallaRenExtendsApi.instance().doExtendsAction(
                                "ACTION_HUAWEI_GOOGLE_LOGIN", null, new JallaRenCommonCallBack() {
                            @Override
                            public void onFailed(String errorCode, String errorMsg, String description) {
                                // On this path a failure is only logged, so no toast appears and
                                // the screen stays open.
                                Log.d("kxd", "使用华为api进行谷歌登录 onFailed ------- errorCode = " + errorCode);
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                Log.d("kxd", "使用华为api进行谷歌登录 onSuccess ------- info = " + jsonObject.toString());
                                // The second Google call runs only after the Huawei action
                                // succeeds, so it is chained inside that success callback.
                                JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
                                    @Override
                                    public void onFailed(String errorCode, String errorMsg, String description) {
                                        JallaRenToast.showMsg(activity, errorMsg);
                                    }

                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        activity.finish();
                                    }
                                }, true, "", jsonObject.optString("idToken"));
                            }
                        });
                    }
                    return;
                }
                else if( mList.get(position).type.equals("fb") ) { //fb登录
                    // The stored label is "facebook", not the item type "fb".
                    JallaRenStatus.instance().sdkUserLoginType = "facebook";
                    JallaRenFbCtrl.instance().startFbLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errorCode, String errorMsg, String description) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            activity.finish();
                        }
                    });

                    return;
                }
                else if( mList.get(position).type.equals("quick") ) { //游客登录
                    JallaRenStatus.instance().sdkUserLoginType = "游客";
                    // The guest-login toast goes to the mainActivity held in JallaRenStatus, not
                    // to this screen, and appears before quick login starts.
                    JallaRenToast.showMsg(JallaRenStatus.instance().mainActivity, JallaRenRes.getString(activity, "jallaren_visitor_login_toast"));
                    JallaRenLoginController.instance().startQuickLogin(activity, new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errorCode, String errorMsg, String description) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            activity.finish();
                        }
                    });

                    return;
                }
                else if( mList.get(position).type.equals("huawei") ) { //华为登录
                    JallaRenStatus.instance().sdkUserLoginType = "huawei";
                    // Huawei and BlueStack taps make the same doExtendsLogin call with identical
                    // callbacks. Any difference between them is decided inside JallaRenExtendsApi,
                    // not here.
                    JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errorCode, String errorMsg, String description) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            activity.finish();
                        }
                    });
                    return;
                }
                else if( mList.get(position).type.equals("naver") ) { //naver登录
                    // The Naver controller is initialised with this screen on every tap, just
                    // before login starts.
                    JallaRenNaverLoginCtrl.instance().initNaverLogin(activity);
                    JallaRenNaverLoginCtrl.instance().startNaverLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errorCode, String errorMsg, String description) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            activity.finish();
                        }
                    });
                    return;
                }
                else if( mList.get(position).type.equals("tiktok") ) { //tiktok登录
                    JallaRenStatus.instance().sdkUserLoginType = "tiktok";
                    // This screen is passed in so the TikTok flow can use it. Its authorization
                    // data returns through onNewIntent and onRequestPermissionsResult below.
                    JallaRenTiktokApi.instance().startTiktokAuthInLoginView(JallaRenGeLeiLoginView.this, true, new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errorCode, String errorMsg, String description) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            activity.finish();
                        }
                    });
                    return;
                }
                else if( mList.get(position).type.equals("bluestack") ) {  //bluestack登录
                    JallaRenStatus.instance().sdkUserLoginType = "bluestack";
                    JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errorCode, String errorMsg, String description) {
                            JallaRenToast.showMsg(activity, errorMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            activity.finish();
                        }
                    });
                    return;
                }
                // Reached only for a type string with no branch above.
                JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_not_support"));
            }
        });

        // Runs at the end of onCreate. Clicks are handled only after onCreate returns, so Facebook
        // is initialised before any startFbLogin call.
        JallaRenFbCtrl.instance().initFb(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("kxd", "default login onActivityResult, requestCode = " + requestCode);
        // Results for activities started from this screen go back to the controller that started
        // them, chosen by request code.
        if(requestCode == JallaRenSDKConstants.JallaRenSDK_GOOGLE_LOGIN_REQUEST_CODE) { //谷歌登录回调
            JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == JallaRenSDKConstants.JallaRenSDK_FB_LOGIN_REQUEST_CODE) { //fb登录回调
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        }


        // A separate if rather than another else-if, so this check runs even when one of the
        // branches above has already matched.
        if(requestCode == JallaRenSDKConstants.JallaRenSDK_HUAWEI_GOOGLE_LOGIN_REQUEST_CODE) {
            JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kxd", "defaultlogin onRequestPermissionsResult");
        // Permission results are routed by request code. Codes that match nothing here are ignored
        // after the superclass call.
        if(requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_FB) {
            JallaRenFbCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if(requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_GOOGLE) {
            JallaRenGoogleLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if(requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_DEFAULTLOGIN_VIEW) {
            JallaRenLoginController.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if(requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_HuaWei) {
            // Huawei and BlueStack permission results both go to JallaRenExtendsApi, which also
            // handles both of their logins.
            JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if(requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Naver) {
            JallaRenNaverLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else if(requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_Tiktok) {
            JallaRenTiktokApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults); //tiktok登录授权回调
        }
        else if(requestCode == JallaRenSDKConstants.JallaRenSDK_PERMISSION_REQUEST_CODE_BlueStack) {
            JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");

        // Returning false without calling the superclass handler keeps the back key from reaching
        // the default handling that would close this screen. Every other key still goes through
        // super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Intents delivered to this screen while it is already open are passed to the TikTok API,
        // which reads its authorization result from them.
        JallaRenTiktokApi.instance().onNewIntent(intent); //tiktok授权回调数据
    }

    /**
     * Turns the configured codes into button items in the order they are listed. Example: "1,4,5"
     * gives Google, guest and Huawei buttons, sets loginTypesContainHuaWei, and so sends Google
     * taps through the Huawei path.
     */
    private List<JallaRenLoginTypeItem> getLoginTypes()
    {
        List<JallaRenLoginTypeItem> mList=new ArrayList<>();
        // The flag is reset nowhere, so it reflects only codes read during this screen's own
        // onCreate.
        String allLoginTypes = JallaRenSDKImp.instance().getLoginTypes();
        if( JallaRenUtils.checkEmpty(allLoginTypes) ) {
            // No login types set: an empty list, so the screen shows no buttons.
            return mList;
        }

        // split drops trailing empty pieces, and parts are not trimmed. "3,1," gives ["3","1"],
        // while "3, 1" yields " 1", which matches no code and adds no button.
        String array[] = allLoginTypes.split(",");
        List<String> list= Arrays.asList(array);
        Log.d("kxd", "list = " + list);
        // Codes with no branch below, such as "2" or an empty piece from "1,,3", are skipped. A
        // repeated code adds the same button twice and adds one more grid column.
        for(String item : list.toArray(new String[0])) {
            Log.d("kxd", "item = " + item);
            // Google and Facebook use fixed names; the other buttons take their labels from string
            // resources.
            if(item.equals("1")) {
                JallaRenLoginTypeItem loginItem = new JallaRenLoginTypeItem();
                loginItem.type = "google";
                loginItem.name = "Google";
                loginItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_google_btn");
                mList.add(loginItem);
                continue;
            }
            else if(item.equals("3")) {
                JallaRenLoginTypeItem loginItem = new JallaRenLoginTypeItem();
                loginItem.type = "fb";
                loginItem.name = "Facebook";
                loginItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_fb_btn");
                mList.add(loginItem);
                continue;
            }
            else if(item.equals("4")) {
                JallaRenLoginTypeItem loginItem = new JallaRenLoginTypeItem();
                loginItem.type = "quick";
                loginItem.name = JallaRenRes.getString(this, "jallaren_user_tourist");
                loginItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_quicklogin_btn");
                mList.add(loginItem);
                continue;
            }
            else if(item.equals("5")) {
                // Set before the item is built, so any list that holds a Huawei button also turns
                // on the Huawei Google path.
                loginTypesContainHuaWei = true;
                JallaRenLoginTypeItem loginItem = new JallaRenLoginTypeItem();
                loginItem.type = "huawei";
                loginItem.name = JallaRenRes.getString(this,"jallaren_user_huawei");
                loginItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_huawei_btn");
                mList.add(loginItem);
                continue;
            }
            else if(item.equals("6")) {
                JallaRenLoginTypeItem loginItem = new JallaRenLoginTypeItem();
                loginItem.type = "naver";
                loginItem.name = JallaRenRes.getString(this,"jallaren_user_naver");
                loginItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_naver_btn");
                mList.add(loginItem);
                continue;
            }
            else if(item.equals("7")) {
                JallaRenLoginTypeItem loginItem = new JallaRenLoginTypeItem();
                loginItem.type = "tiktok";
                loginItem.name = JallaRenRes.getString(this,"jallaren_user_tiktok");
                loginItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_tiktok_btn");
                mList.add(loginItem);
                continue;
            }
            else if(item.equals("8")) {
                JallaRenLoginTypeItem loginItem = new JallaRenLoginTypeItem();
                loginItem.type = "bluestack";
                loginItem.name = JallaRenRes.getString(this,"jallaren_user_bluestack");
                loginItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_bluestack_btn");
                mList.add(loginItem);
                continue;
            }
        }

        // May be empty if none of the codes matched, which leaves the screen with no buttons.
        return mList;
    }
}
