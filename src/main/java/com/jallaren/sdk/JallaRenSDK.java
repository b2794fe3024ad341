/*
 * Gives the game one static API over the SDK. It covers initialisation, login and logout, payment,
 * refund checks and role reporting. It also opens the notice, face, bind, customer service and
 * user center views, looks up Google in-app products and relays Activity lifecycle, result and
 * permission callbacks. The class keeps no state of its own, so JallaRenSDKImp decides call order
 * and argument checks.
 */
package com.jallaren.sdk;

import android.app.Activity;
import android.content.Intent;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.interfaces.JallaRenShareCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * Static entry points for the game. Each method only forwards its arguments unchanged to the
 * shared JallaRenSDKImp instance, so all behaviour lives there.
 */
public class JallaRenSDK {
    public static void init(Activity context, JallaRenSDKListener sdkListener){
        JallaRenSDKImp.instance().initImp(context,sdkListener);
    }

    public static void fbShare(Activity context,String link,JallaRenShareCallBack cb){
        JallaRenSDKImp.instance().fbShareImp(context,link,cb);

    }

      public static void checkRefund(String user_id, String token, JallaRenCallBack cb){
        JallaRenSDKImp.instance().checkRefundImp(user_id, token, cb);
    }

    public static void login(){
        JallaRenSDKImp.instance().loginImp();
    }

    public static void showUserCenter(String accessToken){
        JallaRenSDKImp.instance().showUserCenterImp(accessToken);
    }

    /**
     * A second login entry, separate from login(). It takes no arguments and goes to
     * geleiloginImp.
     */
    public static void geleilogin(){  JallaRenSDKImp.instance().geleiloginImp();}

    /**
     * All twelve values are Strings, including the price and role level, and they reach payImp in
     * this same order. Swapping two arguments still compiles, so keep the order when editing
     * either side.
     */
    public static void pay(String user_id, String token, String order_id, String product_name, String product_id, String product_price, String ext, String server_id, String server_name, String role_id, String role_name, String role_level){
        JallaRenSDKImp.instance().payImp(user_id, token, order_id, product_name, product_id, product_price, ext, server_id, server_name,role_id, role_name, role_level);
    }


    public static void onRestart(Activity activity) {
        JallaRenSDKImp.instance().onRestart(activity);
    }

    public static void onStop(Activity activity) {
        JallaRenSDKImp.instance().onStop(activity);
    }

    public static void logout(){
        JallaRenSDKImp.instance().logoutImp();
    }

    public static void onCreate(Activity activity) {
        JallaRenSDKImp.instance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        JallaRenSDKImp.instance().onStart(activity);
    }

    public static void onPause(Activity activity) {
        JallaRenSDKImp.instance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        JallaRenSDKImp.instance().onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        JallaRenSDKImp.instance().onDestroy(activity);
    }

    /**
     * Unlike the other lifecycle relays, this one takes only the Intent and no Activity.
     */
    public static void onNewIntent(Intent intent) {
        JallaRenSDKImp.instance().onNewIntent(intent);
    }

    /**
     * Passes the three values from the Activity's onActivityResult on unchanged, without the
     * Activity.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        JallaRenSDKImp.instance().onActivityResultImp(requestCode, resultCode, data);
    }

    /**
     * permissions and grantResults are the parallel arrays Android gives the Activity callback, so
     * grantResults[i] is the result for permissions[i].
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JallaRenSDKImp.instance().onRequestPermissionsResultImp(requestCode, permissions, grantResults);
    }

    /**
     * role_create_time is passed as a String. extra is handed over as the same JSONObject
     * reference.
     */
    public static void uploadRoleCreate(String user_id, String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, JSONObject extra) {
        JallaRenSDKImp.instance().uploadRoleCreateImp(user_id, role_id, role_name, role_level, server_id, server_name, role_create_time, extra);
    }

    /**
     * The login upload takes vip_level and score in addition to the fields of the create
     * and level-up uploads.
     */
    public static void uploadRoleLogin(String user_id, String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, String vip_level, String score, JSONObject extra){
        JallaRenSDKImp.instance().uploadRoleLoginImp(user_id, role_id, role_name, role_level, server_id, server_name, role_create_time,vip_level,score, extra);
    }

    /**
     * Takes the same parameters as uploadRoleCreate; only the target method differs.
     */
    public static void uploadRoleLevelUp(String user_id, String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, JSONObject extra) {
        JallaRenSDKImp.instance().uploadRoleLevelUpImp(user_id, role_id, role_name, role_level, server_id, server_name, role_create_time, extra);
    }

    public static void showNoticeView(String token){
        JallaRenSDKImp.instance().showNoticeImp(token);
    }

    /**
     * Unlike showNoticeView, this variant takes a callback, which goes to showVFiveNoticeImp.
     */
    public static void showVFiveNoticeView(String token,JallaRenCallBack cb){
        JallaRenSDKImp.instance().showVFiveNoticeImp(token,cb);
    }

    /**
     * type is forwarded as-is; its meaning is decided by showFaceView in the implementation.
     */
    public static void showFaceView(Activity context, int type,JallaRenCallBack cb){
        JallaRenSDKImp.instance().showFaceView(context,type,cb);
    }

    public static void jumpToBindPage(Activity activity,String token){
        JallaRenSDKImp.instance().jumpToBindPageImp(activity,token);
    }

    public static void jumpToCustomService(Activity activity,String token){
        JallaRenSDKImp.instance().jumpToCustomServiceImp(activity,token);
    }

    /**
     * Forwards to customEvent, which has no Imp suffix, with the same Activity and JSONObject.
     */
    public static void customEvent(Activity activity,JSONObject jsonObject){
        JallaRenSDKImp.instance().customEvent(activity,jsonObject);
    }

    /**
     * Differs from showUserCenter, which takes only a token and no Activity.
     */
    public static void openUserCenter(Activity activity,String token){
        JallaRenSDKImp.instance().openUserCenterImp(activity,token);
    }

    public static void hideUserCenter(){
        JallaRenSDKImp.instance().hideUserCenterImp();
    }

    /**
     * product_ids go through unchanged, and results come back through the common callback.
     */
    public static void getGoogleIapInfo(Activity activity, List<String> product_ids, JallaRenCommonCallBack cb){
        JallaRenSDKImp.instance().getGoogleIapInfoImp(activity,product_ids,cb);
    }

}
