/*
 * Converts recorded voice files to and from Base64 text. One method reads a whole file into memory
 * and encodes it. The other decodes Base64 content and writes it as an .amr file under a given
 * directory or the default one, then returns the full path.
 */
package com.tb.starry.ui.chat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChatUtils {
    /**
     * Default directory used by the two-argument overload; it ends with a separator because the
     * file name is appended to it directly.
     */
    public static final String PATH = "/sdcard/MyVoiceForder/Record/";

    /**
     * 通过文件目录转为base64
     * @param fileDir 文件路径
     * @return base64字符串
     */
    public static String getByteByFileDir(String fileDir)
    {
        byte[] datas = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream in = new FileInputStream(fileDir);
            try {
                byte[] buff = new byte[1024];
                int rc = 0;
                // Copies the file in 1024-byte chunks; rc is the count actually read, so only that
                // many bytes are written on each pass.
                while ((rc = in.read(buff)) != -1) {
                    bos.write(buff, 0, rc);
                }
                datas = bos.toByteArray();
                bos.close();
            } finally {
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        Base64 base64 = new Base64();
        return base64.encodeToString(datas);
    }

    public static String getFileNameByContent(String content, String fileName)
    {
        return getFileNameByContent(PATH, content, fileName);
    }

    /**
     * 通过base64转为文件
     * @param path 文件存储路径
     * @param content 文件内容
     * @param fileName 文件名
     * @return 文件完整路径
     */
    public static String getFileNameByContent(String path, String content, String fileName)
    {
        // The path is concatenated as is, so it must end with a separator; for example, path "/a/"
        // and name "x" give "/a/x.amr".
        String file = path + fileName + ".amr";
        File recFile = new File(file);
        Base64 base64 = new Base64();
        byte[] datas = base64.decode(content);
        try {
            // An existing file is left untouched and its path returned, so a name already on disk
            // is not overwritten even when the content differs.
            if (!recFile.exists()) {
                recFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(recFile);
                try {
                    fos.write(datas);
                } finally {
                    fos.close();
                }
                System.out.println("文件写入完成...");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write removes the partial file, so a later call finds it missing and writes
            // it again.
            recFile.delete();
        }
        return file;
    }
}
