/*
 * Downloads one file over HTTP into a folder on external storage, updating a ProgressDialog as
 * bytes arrive. It returns the written File, or null for a non-200 status or any IOException. The
 * stream, the file and the connection are closed in finally on every path.
 */
package com.tb.starry.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载升级包
 */
public class DownloadManager {

    /**
     * 在调用线程上下载文件到SD卡应用目录，进度显示在pd上；失败返回null
     */
    public static File downfile(String path, ProgressDialog pd) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // Only HTTP 200 is accepted; any other status returns null before any folder or file
            // is touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The dialog's maximum is the length the server reports, and the loop sets progress to
            // the running byte total, so the bar fills as the two meet.
            pd.setMax(conn.getContentLength());
            is = conn.getInputStream();
            File dir = new File(Environment.getExternalStorageDirectory(), "tbjiaoyu");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the last segment of the URL path, so ".../app/v2.apk" becomes
            // "v2.apk"; a path ending in "/" gives an empty name, which is replaced by
            // "update.apk".
            String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
            File file = new File(dir, name.length() > 0 ? name : "update.apk");
            // Opening the stream this way overwrites any existing file with the same name.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection is disconnected only after both streams have been closed.
            if (conn != null) conn.disconnect();
        }
    }
}
