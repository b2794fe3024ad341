/*
 * Small helpers for the SDK: an empty-string check, picking the storage permission for the running
 * Android version, a storage-permission explanation dialog that cannot be dismissed by cancelling,
 * and sorting a JSON array of objects by one key.
 */
package com.jallaren.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.jallaren.interfaces.JallaRenOnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JallaRenUtils {

    public static boolean checkEmpty(String data){
        // null and "" count as empty, while whitespace such as " " does not.
        if (data == null || data.equals("")){
            return true;
        }
        return data.length() == 0;
    }

    public static String[] getStoragePermisssion(Activity activity){
        int targetSDKVersion = activity.getApplicationInfo().targetSdkVersion;
        int SDKVersion = Build.VERSION.SDK_INT;

        Log.d("kxd","Build.VERSION.SDK_INT = " + SDKVersion);
        Log.d("kxd","targetSdkVersion = " + targetSDKVersion);
        // The choice depends only on the device's SDK_INT. For example, Android 13 (API 33) gets
        // READ_MEDIA_IMAGES and API 32 gets WRITE_EXTERNAL_STORAGE. targetSdkVersion is logged but
        // does not affect the result.
        if (SDKVersion >= 33){
            return new String[] {Manifest.permission.READ_MEDIA_IMAGES};
        }
        else {
            return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    public static void showStorageTips(Activity activity, JallaRenOnItemClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(JallaRenRes.getString(activity,"jallaren_storage_title"));
        builder.setMessage(JallaRenRes.getString(activity,"jallaren_storage_tips"));
        // Back and outside taps cannot close the dialog, so the confirm button is the only way
        // out, and it always reaches the listener.
        builder.setCancelable(false);
        builder.setPositiveButton(JallaRenRes.getString(activity,"jallaren_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener always receives 0, since there is only one button.
                listener.onClicked(0);
            }
        });
        builder.create().show();
    }

    /**
     * Entries that are not JSON objects become null in the list through optJSONObject. The input
     * array is left unchanged, and the order comes from JallaRenJsonComparator on sortKey.
     */
    public static List<JSONObject> sortJsonArray(JSONArray jsonArray,String sortKey){
        List<JSONObject> jsonValues = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonValues.add(jsonArray.optJSONObject(i));
        }

        // Collections.sort is stable, so objects the comparator ranks equal keep their order from
        // the array.
        Collections.sort(jsonValues, new JallaRenJsonComparator(sortKey));
        return jsonValues;
    }
}
