/*
 * Wraps a VIP-status request and a VIP info dialog behind a lazily created singleton. getVipStatus
 * turns the raw JSON reply from JallaRenHttpsApi into either onSuccess or onFailed on the caller's
 * callback. showVIPInfoDialog reuses the dialog it holds while that dialog is showing for the same
 * activity, and otherwise builds and shows a new one.
 */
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
    /**
     * Kept between calls so a dialog that is still visible is not built and shown again.
     */
    private JallaRenVIPInfoDialog vipInfoDialog = null;

    public static JallaRenVIPInfoCtrl instance(){
        if(vipInfoCtrl==null){
            vipInfoCtrl = new JallaRenVIPInfoCtrl();
        }
        return vipInfoCtrl;
    }

    public void getVipStatus(final Activity activity, String accessToken, String serverId, String roleId, final JallaRenCommonCallBack commonCallBack){
        JallaRenHttpsApi.getInstance().checkVipStatus(activity ,accessToken, serverId, roleId,new JallaRenHttpsResult() {
            @Override
            public void result(String json) {
                // A null reply means no response came back, and it is reported with the localized
                // network error string.
                if(json!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing "status" reads as false, so that reply is reported as a
                        // failure with its message, or an empty string if there is none. Every
                        // failure path passes "-2" as the first and third arguments.
                        boolean success = jsonObject.optBoolean("status");
                        if(success){
                            // optJSONObject gives null when "data" is missing or is not an object,
                            // so onSuccess can receive null.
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

    public void showVIPInfoDialog(Activity activity, String token, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String score, JallaRenCommonCallBack commonCallBack){

        // A new dialog is built when none is held, the held one is hidden, or it belongs to
        // another activity. A dialog that is reused keeps the values it was built with, so this
        // call's arguments only reach a newly built one.
        if(vipInfoDialog ==null || !vipInfoDialog.isShowing() || vipInfoDialog.getOwnerActivity() != activity){
            vipInfoDialog  = new JallaRenVIPInfoDialog(activity,token,serverId,serverName,roleId,roleName, roleLevel, vipLevel, score,commonCallBack);
        }
        if(!vipInfoDialog .isShowing()){
            vipInfoDialog .show();
        }
    }

}
