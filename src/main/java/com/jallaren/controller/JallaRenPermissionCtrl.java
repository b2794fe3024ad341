/*
 * Wraps runtime permission requests behind one shared instance. requestPermission asks for
 * notification permission with request code 40, and requestStoragePermission first shows a
 * non-cancelable explanation dialog and then asks with code 99. onRequestPermissionsResult takes
 * the host activity's permission results and dispatches by request code to the callback saved by
 * the matching request. Each request overwrites the stored activity and callback, so only the
 * latest caller of each kind is answered.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.interfaces.JallaRenPermissionFinish;
import com.jallaren.interfaces.JallaRenPermissionStatus;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

public class JallaRenPermissionCtrl {

    public static JallaRenPermissionCtrl model;
    private Activity activity;
    private JallaRenPermissionFinish permissionFinished;

    public static JallaRenPermissionCtrl instance(){
        if (model == null){
            model = new JallaRenPermissionCtrl();
        }
        return model;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.e("kxd","jallaren requestCode = " + requestCode + ", permissions.num = " + permissions.length + ", grantResults.num = " + grantResults.length);
        // Code 40 calls onComplete whether the notification permission was granted or refused.
        if (requestCode == 40){
            if (permissionFinished!=null) {
                permissionFinished.onComplete();
            }
        }else if (requestCode == 99){
            if (status != null){
                // Only the first permission's result decides agreed versus refused; an empty
                // result array counts as refused.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    status.agreed();
                } else {
                    status.refused();
                }
            }
        }
    }

    private String[] push_permissions = new String[] {"android.permission.POST_NOTIFICATIONS"};
    public void requestPermission(Activity activity, JallaRenPermissionFinish permissionFinish){
        this.activity = activity;
        this.permissionFinished = permissionFinish;

        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        Log.d("kxd","jallaren targetSdkVersion = " + targetSdkVersion);
        // The request is made only when both the app's target SDK and the device are API 33
        // (TIRAMISU) or newer; otherwise the callback completes at once.
        if (targetSdkVersion >= Build.VERSION_CODES.TIRAMISU){
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU) {
                Log.d("kxd","jallaren checkPermission   3");
                /***判断权限***/
                if (ContextCompat.checkSelfPermission(activity, push_permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    //如果没被授予权限
                    ActivityCompat.requestPermissions(activity, push_permissions, 40);
                }else {
                    permissionFinish.onComplete();
                }
            }else {
                Log.d("kxd","jallaren checkPermission   2");
                permissionFinish.onComplete();
            }
        }else {
            Log.d("kxd","jallaren checkPermission   1");
            permissionFinish.onComplete();
        }

    }

    private JallaRenPermissionStatus status;
    public void requestStoragePermission(Activity activity, String message, JallaRenPermissionStatus status){
        this.activity = activity;
        this.status = status;
        // Only the first permission in the list is checked before deciding to ask; the full list
        // is requested when the user confirms.
        final String[] permissions = JallaRenUtils.getStoragePermisssion(activity);
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        Log.d("kxd","jallaren targetSdkVersion = " + targetSdkVersion);
        /***判断权限***/
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED){
            //如果没被授予权限
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(JallaRenRes.getString(activity,"jallaren_storage_title"));
            builder.setMessage(message);
            // Non-cancelable with a single confirm button, so dismissing leads only to the system
            // permission request.
            builder.setCancelable(false);
            builder.setPositiveButton(JallaRenRes.getString(activity,"jallaren_confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, permissions, 99);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }else {
            // Already granted: agreed is called synchronously, before this method returns, and no
            // dialog is shown.
            status.agreed();
        }
    }
}
