/*
 * Stores a single PlatformBean as one serialized object in userPlatformInfo.bin inside the app's
 * internal cache directory, reached through a lazily created shared instance. setPlatformInfo
 * overwrites the file, getPlatformInfo reads it back and clear deletes it.
 */
package com.tb.starry.utils;

import android.content.Context;

import com.tb.starry.bean.PlatformBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// 第三方登录信息缓存
public class PlatformLoginCache {
    public static PlatformLoginCache cache;

    public static final int MESSAGE_STATE_NO_FIND = 0;
    public static final int MESSAGE_STATE_READ = 2;

    private PlatformLoginCache() {

    }

    public static PlatformLoginCache getInstance() {
        synchronized (PlatformLoginCache.class){
            // Creation runs under the class lock, so concurrent first calls share one instance.
            if (cache == null) {
                cache = new PlatformLoginCache();
            }
        }

        return cache;
    }

    public PlatformBean getPlatformInfo(Context context) {
        File dir = getFilePath(context);

        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(dir.getPath());
            ObjectInputStream inputStream = new ObjectInputStream(fileStream);
            // An empty file, an I/O error or an unknown class is printed and ends in the null
            // return below; the finally block closes the file on every path.
            return (PlatformBean)inputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void setPlatformInfo(Context context, PlatformBean bean) {
        File dir = getFilePath(context);

        try {
            // Replaces the whole file; a write failure is only printed, so the caller cannot
            // detect it.
            ObjectOutputStream outputStream =  new ObjectOutputStream(new FileOutputStream(dir.getPath()));
            outputStream.writeObject(bean);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clear(Context context) {
        // Builds the path directly instead of calling getFilePath, which would recreate the file
        // it is deleting.
        File file = new File(context.getCacheDir(), "userPlatformInfo.bin");
        if (file.exists()) {
            file.delete();
        }
    }

    private File getFilePath (Context context) {
        File file;
        // Creates an empty file when none exists, so reading right after clear finds an empty file
        // and returns null.
        file = new File(context.getCacheDir(),"userPlatformInfo.bin");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {

            }
        }

        return file;
    }
}
