/*
 * Bitmap file helpers: saving as PNG, and decoding images downsampled by a power of two chosen
 * against the screen size in DDScreenUtils.
 */
package com.alsavo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alsavo.ui.utils.DDScreenUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class DDBitmapUtils {

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value is ignored; the stream closes when the block
            // ends.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 解码不大于屏幕的图片 */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without decoding pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again keeps both sides at least the screen size: a
        // 4320x7680 image on a 1080x1920 screen goes to 2, then 4, and stops at 4.
        while (options.outWidth / (sample * 2) >= DDScreenUtils.WIDTH && options.outHeight / (sample * 2) >= DDScreenUtils.HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getResouceBitmap(Context context, String path) {
        // Decodes the file at path exactly as getSmallBitmap does.
        return getSmallBitmap(path);
    }
}
