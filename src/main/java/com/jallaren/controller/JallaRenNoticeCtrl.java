/*
 * Fetches the notice list from the server, sorts it, and shows each notice in its own dialog, one
 * after another. A "don't show today" choice is saved per notice id and local date in the
 * "vfive_notice" SharedPreferences. getVFiveNoticeList fills noticeList and starts
 * handleVFiveNotice, which takes notices from the front and calls itself again after each one. The
 * finish callback always receives a string: the network error text, "0" for no notices, "empty"
 * for a false status, "JSONException", or "" once every notice has been handled.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenBoolCallBack;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.JallaRenVFiveNoticeDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenNoticeCtrl {
    public static JallaRenNoticeCtrl noticeCtrl;
    /**
     * A queue consumed from index 0. It stays null until a response with a non-empty data array
     * arrives, so handleVFiveNotice needs getVFiveNoticeList to have filled it.
     */
    private List<JSONObject> noticeList;
    private Activity activity;

    public static JallaRenNoticeCtrl instance() {
        if (noticeCtrl == null) {
            noticeCtrl = new JallaRenNoticeCtrl();
        }
        return noticeCtrl;
    }

    /**
     * The key combines the notice id with the local date, e.g. "JallaRenNotice-7-" plus the
     * yyyy-MM-dd date. A suppression therefore lapses the next day, and a missing key defaults to
     * showing the notice.
     */
    private boolean checkNeedShowToday(Activity activity, String id) {
        SharedPreferences sp = activity.getSharedPreferences("vfive_notice", Context.MODE_PRIVATE);
        String key = "JallaRenNotice-" + id + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        Log.e("kxd", key + " : " + sp.getBoolean(key, true));
        if (sp.getBoolean(key, true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes today's key only, so the value stops applying when the date changes. Both dialog
     * outcomes write, so every shown notice leaves a key for today.
     */
    private void setNeedShowToday(Activity activity, String id, boolean needShow) {
        SharedPreferences sp = activity.getSharedPreferences("vfive_notice", Context.MODE_PRIVATE);
        String key = "JallaRenNotice-" + id + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        sp.edit().putBoolean(key, needShow).commit();
    }

    public void getVFiveNoticeList(Activity activity, JallaRenCallBack noticeFinish) {
        // The sign is the uppercase MD5 of the app secret, then "app_id" and its value, then
        // "deviceid" and its value.
        String sign = JallaRenMD5.upperCaseMd5(
                JallaRenAppInfo.getAppSecret(activity) +
                        "app_id" +
                        JallaRenAppInfo.getAppId(activity) +
                        "deviceid" +
                        JallaRenDeviceInfo.getDeviceID(activity)
        );

        JallaRenHttpsApi.getInstance().getVFiveNoticeList(activity, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (result == null) {
                    noticeFinish.finish(JallaRenRes.getString(activity, "jallaren_error_net"));
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optBoolean("status") == true) {
                            if (obj.optJSONArray("data").length() > 0) {
                                // JallaRenUtils.sortJsonArray orders the notices by their "sort"
                                // field before any are shown.
                                noticeList = JallaRenUtils.sortJsonArray(obj.optJSONArray("data"), "sort");
                                handleVFiveNotice(activity, noticeFinish);
                            } else {
                                noticeFinish.finish("0");
                            }
                        } else {
                            noticeFinish.finish("empty");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noticeFinish.finish("JSONException");
                    }
                }
            }
        });
    }

    /**
     * Only the head is examined on each call. For a list of three, the first is shown; when its
     * dialog closes it is removed and the method runs again with two left, and so on until the
     * empty list triggers finish("").
     */
    public void handleVFiveNotice(Activity activity, JallaRenCallBack noticeFinish) {
        Log.d("kxd", "noticeList.size() = " + noticeList.size());
        if (noticeList.size() == 0) {
            noticeFinish.finish("");
        } else {
            // A notice suppressed for today is dropped without a dialog, and the next one is tried
            // at once.
            if (checkNeedShowToday(activity, noticeList.get(0).optString("id"))) {
                JallaRenVFiveNoticeDialog dialog = new JallaRenVFiveNoticeDialog(activity,
                        noticeList.get(0).optString("img_url"),
                        noticeList.get(0).optString("jump_url"),
                        new JallaRenBoolCallBack() {
                            @Override
                            public void finish(boolean dontShowToday) {
                                if (dontShowToday) {
                                    Log.d("kxd", "勾选了今日不再显示");
                                    // dontShowToday true means the "don't show today" box was ticked.
                                    setNeedShowToday(activity, noticeList.get(0).optString("id"), false);
                                } else {
                                    Log.d("kxd", "未勾选今日不再显示");
                                    setNeedShowToday(activity, noticeList.get(0).optString("id"), true);
                                }
                                // The head is removed only after its choice is stored, because the
                                // calls above read its id from index 0.
                                noticeList.remove(0);
                                handleVFiveNotice(activity, noticeFinish);
                            }
                        });
                // show() does not wait for the dialog; the next notice is handled only from the
                // dialog's callback, so dialogs never stack.
                dialog.show();
            } else {
                noticeList.remove(0);
                handleVFiveNotice(activity, noticeFinish);
            }
        }
    }
}
