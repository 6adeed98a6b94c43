package com.tb.starry.ui.chat;

/**
 * 语音内容的Base64编解码(标准字母表), used by ChatUtils for the voice clips carried in
 * message bodies.
 */
public class Base64 {

    /**
     * 编码为一行Base64字符串; no bytes (an unreadable file) give "".
     */
    public String encodeToString(byte[] datas) {
        if (datas == null) {
            return "";
        }
        return android.util.Base64.encodeToString(datas, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码Base64字符串, ignoring line breaks in the text.
     */
    public byte[] decode(String content) {
        return android.util.Base64.decode(content, android.util.Base64.DEFAULT);
    }
}
