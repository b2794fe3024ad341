/*
 * Saves account images to shared storage through MediaStore. One method draws a fixed white card
 * with the title, ID and password; the other snapshots an existing view. Both end in savePic,
 * which writes a PNG.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.OutputStream;

/**
 * 账号图片: 把账号和密码画成图片存入相册 (需要存储权限)。
 */
public class JallaRenPicTool {

    public static void createPic(Activity activity, String title, String username, String password) {
        // Fixed 720x360 canvas with 40px text at set baselines (80, 180, 260). drawText does not
        // wrap, so long strings are cut off at the right edge.
        Bitmap bitmap = Bitmap.createBitmap(720, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText(title, 40, 80, paint);
        canvas.drawText("ID: " + username, 40, 180, paint);
        canvas.drawText("PW: " + password, 40, 260, paint);
        savePic(activity, bitmap, title);
    }

    // 把界面上名为 viewName 的控件 (注册页的账号区域) 截成图片保存
    public static void saveAccountPic(Activity activity, String title, String viewName) {
        View view = activity.findViewById(JallaRenRes.getId(activity, viewName));
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        savePic(activity, bitmap, title);
    }

    private static void savePic(Activity activity, Bitmap bitmap, String title) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        // The name is the title, an underscore and the current milliseconds, so repeated saves do
        // not collide.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + "_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Any failure while opening or writing is only logged, and the caller gets no result
        // either way.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.d("kxd", "savePic failed: " + e);
        }
    }
}
