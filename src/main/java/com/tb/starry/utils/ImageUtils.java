/*
 * Static bitmap helpers for scaling, encoding a bitmap as JPEG Base64 text, cutting a circle,
 * overlaying one bitmap on another, building a ring-shaped rounded border drawable, reading image
 * bounds from a file, and shrinking a photo file into the cache directory. The drawing helpers
 * paint into a fresh ARGB_8888 bitmap and leave their inputs unchanged. getImageSize and scal
 * share a two-step decode: a bounds-only pass first, then, in scal, a real decode at a reduced
 * size.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * 图片尺寸(px)
     */
    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        // Stretches to exactly w by h without keeping the aspect ratio; true turns on bilinear
        // filtering for a smoother result.
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 图片转为Base64字符串(JPEG)
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels lose their transparency; quality 100 is
        // the least compressed setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 缩放到指定宽高并裁成圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle fits the smaller side: for 200 by 100 the radius is 50, centred at (100, 50),
        // and the strips left and right of it stay transparent.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        // SRC_IN keeps the bitmap drawn next only where the circle already put pixels, so the
        // circle must be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is stretched onto the full output, so a source with another aspect
        // ratio is distorted before it is cut to the circle.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, width, height), paint);
        return output;
    }

    /**
     * 在背景图上(left, top)处叠加前景图，返回新图
     */
    public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground, int left, int top) {
        // The result always has the background's size; any part of the foreground outside it,
        // including with a negative left or top, is cut off.
        Bitmap output = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, left, top, null);
        return output;
    }

    /**
     * 圆角边框，边框颜色为color，中间透明
     */
    public static ShapeDrawable createRoundCornerShapeDrawable(float radius, float borderLength, int color) {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same radius.
        float[] outerRadii = new float[8];
        float[] innerRadii = new float[8];
        for (int i = 0; i < 8; i++) {
            outerRadii[i] = radius;
            innerRadii[i] = radius;
        }
        // These are insets, not coordinates: the inner rectangle is pulled in by borderLength on
        // all four sides and left unpainted, which leaves a ring of that width.
        RectF inset = new RectF(borderLength, borderLength, borderLength, borderLength);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerRadii, inset, innerRadii));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * 读取本地图片的宽高，不解码图片
     */
    public static ImageSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in and no pixel memory is allocated; if the file
        // cannot be decoded both are set to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageSize imageSize = new ImageSize();
        imageSize.width = options.outWidth;
        imageSize.height = options.outHeight;
        return imageSize;
    }

    /**
     * 压缩上传的图片：长边不超过1280，JPEG质量80，存到缓存目录，返回压缩后的文件
     */
    public static File scal(Context context, String path) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample factor until the long side fits: 4000 by 3000 tries 1, then 2 (2000),
        // then 4 (1000), and decodes at about 1000 by 750. If the bounds pass failed, outWidth is
        // -1, the loop never runs and the full decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > 1280) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file is handed back unchanged, so callers still get a file to upload.
        if (bitmap == null) {
            return source;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // The cache name drops the last extension and adds scal_ and .jpg, so photo.png becomes
        // scal_photo.jpg; a name whose only dot is its first character is kept whole. Sources with
        // the same file name write to the same cache file.
        File out = new File(context.getCacheDir(), "scal_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        } finally {
            // Runs on both the success and the failure path, so the decoded pixels are freed
            // before either file is returned.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out;
    }
}
