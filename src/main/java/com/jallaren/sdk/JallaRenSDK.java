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

    public static void fbShare(Activity context,String jsonStr,JallaRenShareCallBack cb){
        JallaRenSDKImp.instance().fbShareImp(context,jsonStr,cb);

    }

      /**
       * The refund result comes back through cb rather than a return value.
       */
      public static void checkRefund(String product_id, String order_id, JallaRenCallBack cb){
        JallaRenSDKImp.instance().checkRefundImp(product_id, order_id, cb);
    }

    public static void login(){
        JallaRenSDKImp.instance().loginImp();
    }

    public static void showUserCenter(String obj){
        JallaRenSDKImp.instance().showUserCenterImp(obj);
    }

    public static void geleilogin(){  JallaRenSDKImp.instance().geleiloginImp();}

    /**
     * All twelve values, the price included, are passed as strings in this exact order, so no
     * numeric parsing or formatting happens here.
     */
    public static void pay(String order_id, String product_id, String product_name, String product_desc, String product_price, String server_id, String server_name, String ext, String user_id, String role_id, String role_name, String role_level){
        JallaRenSDKImp.instance().payImp(order_id, product_id, product_name, product_desc, product_price, server_id, server_name, ext, user_id,role_id, role_name, role_level);
    }


    /**
     * Forwards the host Activity's onRestart. The lifecycle methods below follow the same pattern
     * and pass the Activity through as given.
     */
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

    public static void onNewIntent(Intent intent) {
        JallaRenSDKImp.instance().onNewIntent(intent);
    }

    /**
     * Unlike the lifecycle forwards, these two take no Activity and go to the *Imp methods.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        JallaRenSDKImp.instance().onActivityResultImp(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JallaRenSDKImp.instance().onRequestPermissionsResultImp(requestCode, permissions, grantResults);
    }

    public static void uploadRoleCreate(String server_id, String server_name, String user_id, String user_name, String level, String vip, String balance, JSONObject extra) {
        JallaRenSDKImp.instance().uploadRoleCreateImp(server_id, server_name, user_id, user_name, level, vip, balance, extra);
    }

    /**
     * The login upload takes event_type and upload_type in addition to the fields of the create
     * and level-up uploads.
     */
    public static void uploadRoleLogin(String server_id, String server_name, String user_id, String user_name, String level, String vip, String balance, String event_type, String upload_type, JSONObject extra){
        JallaRenSDKImp.instance().uploadRoleLoginImp(server_id, server_name, user_id, user_name, level, vip, balance,event_type,upload_type, extra);
    }

    public static void uploadRoleLevelUp(String server_id, String server_name, String user_id, String user_name, String level, String vip, String balance, JSONObject extra) {
        JallaRenSDKImp.instance().uploadRoleLevelUpImp(server_id, server_name, user_id, user_name, level, vip, balance, extra);
    }

    public static void showNoticeView(String data){
        JallaRenSDKImp.instance().showNoticeImp(data);
    }

    public static void showVFiveNoticeView(String data,JallaRenCallBack cb){
        JallaRenSDKImp.instance().showVFiveNoticeImp(data,cb);
    }

    public static void showFaceView(Activity context, int type,JallaRenCallBack cb){
        JallaRenSDKImp.instance().showFaceView(context,type,cb);
    }

    public static void jumpToBindPage(Activity activity,String jsonStr){
        JallaRenSDKImp.instance().jumpToBindPageImp(activity,jsonStr);
    }

    public static void jumpToCustomService(Activity activity,String url){
        JallaRenSDKImp.instance().jumpToCustomServiceImp(activity,url);
    }

    public static void customEvent(Activity activity,JSONObject jsonObject){
        JallaRenSDKImp.instance().customEvent(activity,jsonObject);
    }

    public static void openUserCenter(Activity activity,String serverId){
        JallaRenSDKImp.instance().openUserCenterImp(activity,serverId);
    }

    public static void hideUserCenter(){
        JallaRenSDKImp.instance().hideUserCenterImp();
    }

    /**
     * The product ids are passed as given. Product details come back through cb, not as a return
     * value.
     */
    public static void getGoogleIapInfo(Activity activity, List<String> product_ids, JallaRenCommonCallBack cb){
        JallaRenSDKImp.instance().getGoogleIapInfoImp(activity,product_ids,cb);
    }

}
