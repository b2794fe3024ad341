/*
 * Shows a dialog describing a game role's VIP standing, with cancel and confirm buttons. Cancel
 * dismisses it and reports failure "-1". Confirm sends the token, server id and role id to
 * checkVipStatus. Only a reply whose "status" is true closes the dialog, and it passes the whole
 * JSON to onSuccess. A null reply, a false status or unparsable JSON reports "-2" and leaves the
 * dialog open, so the user can confirm again or cancel.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.tools.JallaRenClickTool;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP 客服: 显示角色的 VIP 信息, 确认后向服务器查询该角色的 VIP 服务 (/user/queryVipService)。
 */
public class JallaRenVIPInfoDialog extends Dialog {

    private Activity activity;
    /**
     * Only token, serverId and roleId go to the server; the other values are used only in the
     * message text.
     */
    private String token, serverId, serverName, roleId, roleName, roleLevel, vipLevel, score;
    private JallaRenCommonCallBack cb;

    public JallaRenVIPInfoDialog(Activity activity, String token, String serverId, String serverName, String roleId,
                                 String roleName, String roleLevel, String vipLevel, String score, JallaRenCommonCallBack cb) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Activity_Dialog"));
        setOwnerActivity(activity);
        this.activity = activity;
        this.token = token;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.score = score;
        this.cb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_vip_info_dialog"), null);
        setContentView(view);
        // Back presses and outside taps cannot close the dialog, so cb is reached only through the
        // two buttons.
        setCancelable(false);

        TextView jallaren_vip_info_message = view.findViewById(JallaRenRes.getId(activity, "jallaren_vip_info_message"));
        // The format gets four arguments in this order: role name plus " Lv." and the level (for
        // example "Hero Lv.30"), server name, VIP level, score. The string resource must take four
        // values.
        jallaren_vip_info_message.setText(String.format(JallaRenRes.getString(activity, "jallaren_vip_message"),
                roleName + " Lv." + roleLevel, serverName, vipLevel, score));

        JallaRenClickTool.bind(view.findViewById(JallaRenRes.getId(activity, "jallaren_vip_info_cancel")), new Runnable() {
            @Override
            public void run() {
                // Dismisses before reporting, so the callback sees the dialog already closed.
                dismiss();
                cb.onFailed("-1", "cancel", "-1");
            }
        });
        JallaRenClickTool.bind(view.findViewById(JallaRenRes.getId(activity, "jallaren_vip_info_sure")), new Runnable() {
            @Override
            public void run() {
                JallaRenHttpsApi.getInstance().checkVipStatus(activity, token, serverId, roleId, new JallaRenHttpsResult() {
                    @Override
                    public void result(String result) {
                        // A null reply is reported with the network-error string and keeps the
                        // dialog open.
                        if (result == null) {
                            cb.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only a true status closes the dialog.
                            if (json.optBoolean("status")) {
                                dismiss();
                                cb.onSuccess(json);
                            } else {
                                // The server message is both toasted and passed to cb, and the
                                // dialog stays open.
                                JallaRenToast.showMsg(activity, json.optString("message"));
                                cb.onFailed("-2", json.optString("message"), "-2");
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is reported with a fixed message instead of the
                            // server's text.
                            cb.onFailed("-2", "vip json error", "-2");
                        }
                    }
                });
            }
        });
    }
}
