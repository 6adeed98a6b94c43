/*
 * Static helpers for choosing a storage directory, copying a file, hashing a file and estimating
 * an audio file's length from its frame headers. GetPath picks the external-storage directory from
 * GetSDCardPath when hasSDCard reports it mounted, otherwise the cache directory from
 * GetMemoryPath. copyfile and getMd5ByFile report failures only by logging, never by throwing,
 * while getAmrDuration lets IOExceptions reach the caller after closing its file.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * A fixed absolute path, independent of whichever directory GetPath chooses.
     */
    public final static String VOICE_PATH = "/sdcard/MyVoiceForder/Record/";


    /**
     * 检测SD卡是否存在
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    /**
     * 获取SD下的应用目录
     **/
    public static String GetSDCardPath(Context cx) {
        // The cx argument is not used, and the tbjiaoyu subdirectory is only named here, not
        // created.
        File filesDir = Environment.getExternalStorageDirectory();
        String dir = filesDir.getPath() + File.separator + "tbjiaoyu";
        return dir;
    }

    /**
     * 获取缓存目录
     **/
    public static String GetMemoryPath(Context cx) {
        // getExternalCacheDir returns null when shared storage is unavailable, hence the fallback
        // to the internal cache directory.
        File filesDir = cx.getExternalCacheDir();
        if (filesDir == null) {
            filesDir = cx.getCacheDir();
        }

        String dir = filesDir.getPath();
        return dir;
    }

    /**
     * 获取路径
     **/
    public static String GetPath(Context cx) {
        // Prefers external storage when it is mounted, otherwise the app's external cache
        // directory, or its internal cache directory when that is unavailable.
        boolean issdcard = hasSDCard();
        if (issdcard)
            return GetSDCardPath(cx);
        return GetMemoryPath(cx);
    }

    /**
     * 复制文件 fromFile:将要复制的文件 toFile:将要粘贴的位置 rewrite:是否覆盖已有文件
     */
    public static void copyfile(File fromFile, File toFile, Boolean rewrite) {
        // Returns silently, copying nothing, when the source is missing, is a directory or cannot
        // be read.
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
            return;
        }

        // getParentFile is dereferenced directly, so toFile must have a parent path component.
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();// 产生文件夹，没有文件不能产生文件
        }
        // With rewrite false an existing destination is left untouched and nothing is copied;
        // rewrite is only unboxed when toFile exists.
        if (toFile.exists() && rewrite) {
            toFile.delete();
        } else if (toFile.exists()) {
            return;
        }

        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);

            byte bt[] = new byte[1024];
            int c;
            // Copies in 1024-byte chunks until read reports end of stream.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }

            fosfrom.close();
            fosto.close();

        } catch (Exception e) {
            // Any failure, including a failed open, is only logged, so the caller cannot tell that
            // the copy did not happen.
            Log.e("readfile", e.getMessage());
        } finally {
            try {
                if (fosfrom != null) {
                    fosfrom.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fosto != null) {
                    fosto.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取MD5摘要签名
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (Exception e1) {
            e1.printStackTrace();
            return value;
        }
        try {
            // Maps the whole file read-only instead of streaming it, with the mapped size fixed by
            // file.length() at this moment.
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the digest positive; %032x keeps its leading zeros, so the result is
            // always 32 hex digits. Returns null if opening or hashing fails.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;

    }

    //获取音频文件的时长
    public static long getAmrDuration(File file) throws IOException {

        long duration = -1;

        // Indexed by the 4-bit value taken from each header byte; indices 9 to 15 hold 0, so such
        // a header advances pos by one byte only.
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0,

                0, 0, 0, 0};

        RandomAccessFile randomAccessFile = null;

        try {

            randomAccessFile = new RandomAccessFile(file, "r");

            long length = file.length();//文件的长度

            // Reading starts at byte 6, so earlier bytes are never examined.
            int pos = 6;//设置初始位置

            int frameCount = 0;//初始帧数

            int packedPos = -1;

            byte[] datas = new byte[1];//初始数据值

            // pos <= length lets the loop try a read at exactly the end of the file, where read
            // returns -1.
            while (pos <= length) {

                randomAccessFile.seek(pos);

                if (randomAccessFile.read(datas, 0, 1) != 1) {

                    // Reached on a failed read, normally at pos == length. The duration is then
                    // the frame total alone.
                    duration = 0;

                    break;

                }

                // Takes bits 3 to 6 of the header byte; the 0x0F mask keeps the index within the
                // 16-entry table even when the byte is negative.
                packedPos = (datas[0] >> 3) & 0x0F;

                // Skips the header byte plus the table entry, e.g. index 7 moves pos 31 + 1 = 32
                // bytes ahead.
                pos += packedSize[packedPos] + 1;

                frameCount++;

            }

            duration += frameCount * 20;//帧数*20

        } finally {

            if (randomAccessFile != null) {

                randomAccessFile.close();

            }

        }

        return duration;

    }

}
