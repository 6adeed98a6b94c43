/*
 * Fetches a bitmap for one URL off the UI thread, reading a cache file named from the URL when
 * present and otherwise downloading into that file first. The constructor used sets either the
 * ImageView or the Callback, and onPostExecute delivers the result to the view when one was given,
 * else to the callback. Errors yield a null result.
 */
package com.tb.starry.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 先从sd卡缓存目录获取图片，找不到再从网络下载并缓存，
 * 结果设置到ImageView上，或通过Callback返回
 */
public class AsyncImageTask extends AsyncTask<String,Integer,Bitmap>{
    ImageView iv;
    File cache;
    Callback callback;
    public AsyncImageTask(File cache,Callback callback){
        this.cache=cache;
        this.callback=callback;
    }

    public AsyncImageTask(File cache,ImageView iv) {
        this.cache=cache;
        this.iv=iv;
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        String URL = params[0];
        Log.e("AsyncImageTask",URL);
        try {
            bitmap=getImageBitmap(params[0],cache);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap=null;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // Tasks built with a Callback leave iv null, so this test picks the target; a null bitmap
        // is delivered too.
        if(iv!=null){
            iv.setImageBitmap(result);
        }else {
            callback.getBitmap(result);
        }
    }
    /**
     * 下载图片，已缓存则直接读取本地文件
     */
    private Bitmap getImageBitmap(String imgUrl, File cache) throws IOException {
        Bitmap bitmap = null;
        int dot = imgUrl.lastIndexOf(".");
        // For "x/y/z.jpg" the cache file is MD5.md5 of the URL followed by ".jpg"; with no dot
        // after the last slash, no extension is added.
        String imgName = MD5.md5(imgUrl) + (dot > imgUrl.lastIndexOf("/") ? imgUrl.substring(dot) : "");
        File file = new File(cache, imgName);
        if (file.exists()) {
            Log.e("AsyncImageTask", "本地已缓存");
            bitmap = BitmapFactory.decodeFile(file.getPath());
        } else {
            Log.e("AsyncImageTask", "从网络上获取并缓存");
            URL url = new URL(imgUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
                    conn.setDoInput(true);
            // Any status other than 200 returns null and writes no file.
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    // Nulling fos after a successful close keeps the finally block from closing it
                    // twice.
                    fos = null;
                } catch (IOException e) {
                    // The partial file is deleted so a later call cannot decode it as cached, then
                    // the exception is rethrown so doInBackground returns null.
                    file.delete();
                    throw e;
                } finally {
                    is.close();
                    if (fos != null) {
                        fos.close();
                    }
                }
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } else {
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Used by tasks built without an ImageView; the bitmap passed may be null.
     */
    public interface Callback{
        public void getBitmap(Bitmap bitmap);
    }


}
