/*
 * Bitmap helpers: JPEG-to-Base64 encoding, resolving a gallery Uri to a file path, and building
 * and stamping a text watermark. makeWaterMark renders text into a transparent bitmap, which
 * doodle then draws into the bottom-right corner of a copy of the source.
 */
package com.jalvirex.mobile.account.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 图片压成 JPEG 后的 base64（不带前缀）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the largest size; NO_WRAP then produces a single
        // line with no newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 相册返回的 Uri 对应的文件路径：file Uri 取其路径，content Uri 从媒体库查询
     */
    public static String uri2FilePath(Context context, Uri uri) throws FileNotFoundException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            // A null cursor or an empty result falls through to FileNotFoundException after the
            // cursor is closed.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        throw new FileNotFoundException(String.valueOf(uri));
    }

    /**
     * 把水印画在图片右下角
     */
    public static Bitmap doodle(Bitmap src, Bitmap watermark) {
        // Draws onto a new ARGB_8888 bitmap, so src is left unchanged.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // Leaves a 10 px margin from the right and bottom edges, e.g. a 1000x800 photo with a
        // 200x50 mark draws the mark at (790, 740).
        canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth() - 10, src.getHeight() - watermark.getHeight() - 10, null);
        return result;
    }

    /**
     * 把文字（可多行）画成透明底的水印图片
     */
    public static Bitmap makeWaterMark(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // White at alpha 160 of 255, so the photo shows through the text.
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setTextSize(24);
        String[] lines = text.split("\n");
        // Starts at 1 so that empty text still gives a valid bitmap width.
        int width = 1;
        for (String line : lines) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        // The bitmap is lineHeight times the number of lines tall.
        int lineHeight = (int) Math.ceil(paint.getFontSpacing());
        Bitmap mark = Bitmap.createBitmap(width, lineHeight * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mark);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, lineHeight * (i + 1) - paint.descent(), paint);
        }
        return mark;
    }
}
