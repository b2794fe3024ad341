/*
 * Prepares a picture for upload and offers small file helpers. compressFile chains the steps:
 * decodeFile reads the image subsampled toward about 400 pixels, ratingImage reads the EXIF
 * orientation through readPictureDegree and turns the bitmap with rotaingImageView, then the
 * result is encoded as PNG and getFileFromBytes writes it to the target path. The remaining
 * helpers delete a file, cut a name from a path and create directories, and share no state.
 */
package com.jallaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JallaRenFileUploadUtils {

    
    /**
     * The saved image is PNG whatever the source format was, and its pixel size is the subsampled
     * one from decodeFile.
     */
    public static File compressFile(String imagePath, String savaFile) {
    	File file = null;

    	  //读取图片文件
        Bitmap mSaveBitmap = decodeFile(imagePath);
        // A missing or undecodable image gives null, as a failed save does.
        if (mSaveBitmap == null) {
            return null;
        }
        
        //获取图片文件旋屏幕的角度
        Bitmap mRotatedBitmap = ratingImage(imagePath, mSaveBitmap);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        mRotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        

        byte[] buffer = stream.toByteArray();

        try {
			// Errors are only printed. The caller gets the File, or null when it was not written.
			file = getFileFromBytes(buffer,savaFile);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// 释放bitmap
			if(!mRotatedBitmap.isRecycled()){
				mRotatedBitmap.recycle();
			}
			if (mSaveBitmap != null && !mSaveBitmap.isRecycled()) {
				mSaveBitmap.recycle();
			}
		}
        
        return file;
    }
    
    /**
     * 读取图片的大小，进行压缩
     * 
     * @param pathName
     * @return
     */
    public static Bitmap decodeFile(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 只读取图片尺寸
        opts.inJustDecodeBounds = true;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        BitmapFactory.decodeFile(pathName, opts);
        int srcHeight = opts.outHeight;
        int srcWidth = opts.outWidth;
        // scale
        int scale = 1;
        // Both ratios are rounded and the smaller one is used, so the shorter side stays near or
        // above 400. For example, height 1200 and width 900 give round(3.0)=3 and round(2.25)=2,
        // so scale is 2. A side under 200 rounds to 0, and the decoder treats a sample size at or
        // below 1 as full size.
        if (srcHeight > 400 || srcWidth > 400) {
            scale = Math.round(srcHeight / (float) 400);
            int widthScale = Math.round((float) srcWidth / (float) 400);
            scale = scale < widthScale ? scale : widthScale;
        }
        Log.i("scale", "scal =" + scale);
        // 重新读取图片
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;

        Bitmap bmp = BitmapFactory.decodeFile(pathName, opts);

        // ARGB_8888; null when the file is missing or not a decodable image
        return bmp == null ? null : bmp.copy(Bitmap.Config.ARGB_8888, false);
    }
    
    /**
     * 删除文件
     * @param filePath
     */
	public static void delFile(String filePath) {
		// A null or empty path is ignored, and the result of delete is not reported, so a failed
		// delete is silent.
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if (file.exists())
				file.delete();
		}
	}
   

    
    /**
     * 功能：由图片的byte数组生成图片
     * @param b
     * @param savePath
     * @return
     */
	public static File getFileFromBytes(byte[] b, String savePath) {

		File ret = null;
		BufferedOutputStream stream = null;

		try {
			// Opening the stream fails when the parent directory is missing (setMkdir can create
			// it), and it overwrites any existing file.
			ret = new File(savePath);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = null;
				}
			}
		}

		// Null when the write or the closing flush failed.
		return ret;
	}

    /**
     * 从给出的一个路径中截取文件名
     * @param imagePath
     * @return
     */
	public static String getFileName(String imagePath) {

		String ret = null;
		int start = -1;
		int end = imagePath.length();

		// Takes the text after the last slash. "a/b.png" gives "b.png", a path ending in a slash
		// gives an empty string, a path with no slash gives null, and a null path throws.
		start = imagePath.lastIndexOf("/");

		if (start != -1) {
			ret = imagePath.substring(start + 1, end);
		}

		return ret;
	}
    private static Bitmap ratingImage(String filePath, Bitmap bitmap) {
        return rotaingImageView(readPictureDegree(filePath), bitmap);
    }

    /**
     * 读取照片旋转角度
     * 
     * @param path
     *            照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to an angle. Flipped or transposed orientations,
            // a missing tag and a failed read all give 0.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
                default:
            		break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /*
     * 旋转图片
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // The new bitmap holds the whole rotated image, so width and height swap for 90 and 270,
        // and filtering is turned on.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    
    
	public static void setMkdir(String mPath) {
		File file = new File(mPath);
		// 如果文件夹不存在，则创建一个
		if (!file.exists()) {
			// mkdirs also creates missing parents. Its result is ignored, and a path that exists
			// as a plain file is logged as an existing directory.
			file.mkdirs();
			Log.e("file", "目录不存在  创建目录    ");
		} else {
			Log.e("file", "目录存在");
		}
	}
}
