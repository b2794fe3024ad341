/*
 * Shows configured pop-up image dialogs one at a time for a given display location, then calls
 * finishCb. showFaceView builds faceList from JallaRenStatus.slappingFaceArray through
 * JallaRenUtils.sortJsonArray by id. handleFaceList then shows or skips the head entry, removes
 * it, and recurses until the list is empty. Entries whose display rule is not 1 are shown at most
 * once per day each, tracked in the face_info SharedPreferences.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.JallaRenFaceDialog;

import java.util.List;

import org.json.JSONObject;

public class JallaRenFaceCtrl {
    public static JallaRenFaceCtrl faceCtrl;
    private Activity activity;
    /**
     * Shared across calls; a new showFaceView replaces it even if dialogs from an earlier call are
     * still pending.
     */
    private List<JSONObject> faceList;

    public static JallaRenFaceCtrl instance() {
        if (faceCtrl == null) faceCtrl = new JallaRenFaceCtrl();
        return faceCtrl;
    }

    /**
     * The key joins the entry id and today's date, e.g. "JallaRenFace-5-" followed by the date as
     * yyyy-MM-dd. A new day therefore means a new key, which defaults to showing again.
     */
    private void setNeedShowToday(Activity ac, String id, boolean needShow) {
        SharedPreferences sp = ac.getSharedPreferences("face_info", Context.MODE_PRIVATE);
        String todayStr = "JallaRenFace-" + id + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // commit writes synchronously, so the flag is stored before the next entry is checked.
        sp.edit().putBoolean(todayStr , needShow).commit();
    }

    private boolean checkNeedShow(Activity ac,int faceType,JSONObject face) {
        // Both fields are expected as numeric strings. If either is absent, optString gives "" and
        // Integer.parseInt throws NumberFormatException.
        if (faceType != Integer.parseInt(face.optString("display_location"))) return false;
        int rule = Integer.parseInt(face.optString("display_rule"));
        // Rule 1 shows on every call. Any other rule reads today's flag, which defaults to true
        // until setNeedShowToday stores false.
        if (rule == 1) {
            return true;
        } else {
            SharedPreferences sp = ac.getSharedPreferences("face_info", Context.MODE_PRIVATE);
            String todayStr = "JallaRenFace-" + face.optString("id") + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(), "yyyy-MM-dd");
            Log.e("kxd", todayStr + " : " + sp.getBoolean(todayStr, true));
            return sp.getBoolean(todayStr, true);
        }
    }

    public void showFaceView(Activity ac, int faceType, JallaRenCallBack finishCb) {
        Log.d("kxd","showFaceView -- 0");
        if (JallaRenStatus.instance().slappingFaceArray == null || JallaRenStatus.instance().slappingFaceArray.length() == 0) {
            // An absent or empty array finishes with null, while running out of entries in
            // handleFaceList finishes with "".
            finishCb.finish(null);
            return;
        }
        Log.d("kxd","showFaceView -- 1");
        faceList = JallaRenUtils.sortJsonArray(JallaRenStatus.instance().slappingFaceArray, "id");
        handleFaceList(ac, faceType, finishCb);
    }

    public void handleFaceList(Activity ac,int faceType, JallaRenCallBack finishCb) {
        Log.d("kxd", "faceList.size() = " + faceList.size());
        if (faceList.size() == 0) {
            finishCb.finish("");
            return;
        }
        // Only the head is examined. Both branches remove it before recursing, so each entry is
        // checked once per showFaceView.
        if (checkNeedShow(ac,faceType,faceList.get(0))) {
            // Landscape uses horizontal_img and portrait uses vertical_img.
            String imgUrl = JallaRenAppInfo.isLandscape(ac) ? faceList.get(0).optString("horizontal_img") : faceList.get(0).optString("vertical_img");
            JallaRenFaceDialog faceDialog = new JallaRenFaceDialog(ac, imgUrl, faceList.get(0).optString("url"), new JallaRenCallBack() {
                @Override
                public void finish(String result) {
                    // Runs when the dialog finishes: marks this id as shown today, drops it, and
                    // continues with the next entry.
                    setNeedShowToday(ac,faceList.get(0).optString("id"),false);
                    faceList.remove(0);
                    handleFaceList(ac,faceType,finishCb);
                }
            });
            faceDialog.show();
        } else {
            faceList.remove(0);
            handleFaceList(ac,faceType,finishCb);
        }
    }
}
