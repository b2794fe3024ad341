/*
 * Holds SDK-wide state in one lazily created object: user, server and role details, feature flags,
 * the main and current Activities, a JSON array and a refund callback. All fields are public and
 * mutable, so every caller of instance() reads and writes the same values. Fields start at Java
 * defaults (null or false); isRefund is also set to false explicitly.
 */
package com.jallaren.model;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenCallBack;

import org.json.JSONArray;

public class JallaRenStatus {
    //user info that can be define by SDK
    public String userid;
    public String username;
    public String pushToken;

    //server info
    public String serverId;
    public String serverName;

    //role info
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleTotalAmount;

    //other
    public boolean isOpenEmailCodeAuth;
    public boolean isOpenPicCodeAuth; 

    public boolean hasUnreadMsg;
    public boolean isOpenNotice;
    public boolean hasUnreadTask; 

    public boolean is_repayment;

    public boolean   is_exit;
      public boolean is_register;

    public String is_web_pay;

    public boolean is_ball;


     public boolean  isRefund=false;

    public String sdkUserLoginType;
    public String sdkUserRegType;

    
    public boolean isRegister;

    public boolean isBindThirdPlatformAccount;
    public String privacy_policy;
    public String user_agreement;
     public String ratio;

     public boolean bSaveAccountPic;

     //auto show login success toast
     public boolean bShowLoginSuccessToast;

    public boolean isBindTiktok;

    //activity
    public Activity mainActivity;
    /**
     * mainActivity is read by JallaRenFirebaseMessageService to build the intent a notification
     * tap opens, so it has to be set before a push arrives.
     */
    public Activity currentActivity;

    public JSONArray slappingFaceArray;

    private static JallaRenStatus gameData;

    /**
     * The first call creates the object and later calls return that same object, so a value set
     * anywhere stays visible to later readers while the class stays loaded.
     */
    public static JallaRenStatus instance(){
        if (gameData == null){
            gameData = new JallaRenStatus();
        }
        return gameData;
    }

    public JallaRenCallBack checkRefundFinish;




}
