package com.jallaren.controller;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenVIPInfoDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenVIPInfoCtrl {

    public static JallaRenVIPInfoCtrl vipInfoCtrl;
    private JallaRenVIPInfoDialog vipInfoDialog = null;

    public static JallaRenVIPInfoCtrl instance(){
        if(vipInfoCtrl==null){
            vipInfoCtrl = new JallaRenVIPInfoCtrl();
        }
        return vipInfoCtrl;
    }

    public void getVipStatus(final Activity activity, String userid, String accessToken, String appType, final JallaRenCommonCallBack commonCallBack){
        JallaRenHttpsApi.getInstance().checkVipStatus(activity ,userid, accessToken, appType,new JallaRenHttpsResult() {
            @Override
            public void result(String json) {
                if(json!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.optBoolean("status");
                        if(success){
                            commonCallBack.onSuccess(jsonObject.optJSONObject("data"));
                        }else{
                            commonCallBack.onFailed("-2",jsonObject.optString("message"),"-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        commonCallBack.onFailed("-2","vip json error","-2");
                    }
                }else{
                    commonCallBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"),"-2");
                }
            }
        });
    }

    public void showVIPInfoDialog(Activity activity, String top, String message, String sure, String cancel, String orderId, String fNotifyUrl, String fGameUserId, String fExtInfo, JallaRenCommonCallBack commonCallBack){

        if(vipInfoDialog ==null || !vipInfoDialog.isShowing() || vipInfoDialog.getOwnerActivity() != activity){
            vipInfoDialog  = new JallaRenVIPInfoDialog(activity,top,message,sure,cancel,orderId, fNotifyUrl, fGameUserId, fExtInfo,commonCallBack);
        }
        if(!vipInfoDialog .isShowing()){
            vipInfoDialog .show();
        }
    }

}
