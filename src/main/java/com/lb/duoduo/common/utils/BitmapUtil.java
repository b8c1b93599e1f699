/*
 * Loads local photos at reduced size and turns them upright according to their EXIF orientation.
 * getSmallBitmap first reads only the bounds, picks a power-of-two sample size with
 * calculateInSampleSize, then decodes for real. readPictureDegree and rotaingImageView are used
 * together to straighten the decoded image. readPicDegree and rotateBitmap are other names for
 * them.
 */
package com.lb.duoduo.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 本地照片：缩小解码与按 EXIF 方向旋转。ImageRotationUtil 是它的别名。
 */
public class BitmapUtil {

    /** 不超过 reqWidth × reqHeight 的 2 的幂缩小倍数，如 1920×1080 对 480×800 得 2 */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while halving once more still leaves both sides at or above the target; e.g.
        // outHeight 4000, outWidth 3000 against 800×480: 2000/1500 passes (2), 1000/750 passes
        // (4), 500 < 800 stops, giving 4.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** 按 480×800 缩小解码 */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decodeFile only fills outWidth and outHeight
        // without allocating pixels. For an unreadable file the sample size stays 1 and the second
        // decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** EXIF 记录的旋转角度：0、90、180 或 270 */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0. Missing EXIF falls to ORIENTATION_NORMAL, and flipped or
            // transposed orientations hit the default; both give 0, so callers skip rotation.
            return 0;
        }
    }

    public static int readPicDegree(String path) {
        return readPictureDegree(path);
    }

    /** 角度为 0 或图为 null 时原样返回 */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new filtered bitmap; the input is not recycled here, so the caller still owns
        // it.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        return rotaingImageView(degree, bitmap);
    }
}
