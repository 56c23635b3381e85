/*
 * Shrinks an image from a byte array or a file path in two stages: a bounds-only decode feeds
 * calculateInSampleSize, a second decode with that power-of-two sample size gives a bitmap at
 * least the requested size, and fitIn then scales it down, keeping the aspect ratio, until both
 * sides fit.
 */
package com.jalvirex.mobile.account.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缩小图片：按采样率解码，再等比缩放到 reqWidth x reqHeight 以内。无法解码时返回 null。
 */
public class PictureUtils {

    public static Bitmap getSmallBitmapView(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode reads only outWidth and outHeight and
        // allocates no pixels; the flag must be cleared again before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return fitIn(BitmapFactory.decodeByteArray(data, 0, data.length, options), reqWidth, reqHeight);
    }

    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return fitIn(decodeFile(filePath, options), reqWidth, reqHeight);
    }

    private static Bitmap decodeFile(String filePath, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 最大的 2 的幂，使解码后的宽高仍不小于所要的宽高
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Example: a 4000x3000 image with an 800x600 request passes at 2 (2000x1500) and at 4
        // (1000x750), then stops at 8 because 500 < 800, so 4 is returned.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap fitIn(Bitmap bitmap, int reqWidth, int reqHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        // Continuing the example, 1000x750 gives scale min(0.8, 0.8) = 0.8 and an 800x600 result;
        // a bitmap already within bounds is returned as is and never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 pixel: 2000x5 fitted into 100x100 gives scale 0.05
        // and a height that would otherwise round to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
