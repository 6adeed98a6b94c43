/*
 * Supplies bitmaps in three independent ways: decoding a drawable resource, handing a URL to
 * AsyncImageTask together with a cache folder on external storage, and drawing a numbered round
 * map marker in code. The methods share no state.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;

/**
 * 获取Bitmap：本地资源、网络图片或足迹标记
 */
public class BitmapUtils {

    public static Bitmap getBitmapById(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 异步下载(有缓存时读缓存)，结果通过callback返回，失败时返回null
     */
    public static void getBitmapByUrl(String url, AsyncImageTask.Callback callback) {
        // The cache folder under external storage is created on each call if it does not exist
        // yet, and the task receives both that folder and the callback.
        File cache = new File(Environment.getExternalStorageDirectory(), "tbjiaoyu/cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        new AsyncImageTask(cache, callback).execute(url);
    }

    /**
     * 足迹标记：红色圆点，中间白色序号
     */
    public static Bitmap getMarkerBitmap(Context context, String text) {
        // The marker is a square of 24dp, and a circle with half that side as its radius fills it
        // edge to edge.
        int size = DimenUtils.dip2px(context, 24);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 90, 90));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DimenUtils.dip2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifting the baseline by -(ascent+descent)/2 centres the text vertically. Ascent is
        // negative, so with an ascent of -11 and a descent of 3 the baseline sits 4px below the
        // centre.
        canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2f, paint);
        return bitmap;
    }
}
