/*
 * Stand-in API server, resource host (HOST_RES): image upload. The image comes Base64-encoded in "filebase64"; it is
 * stored and served back, and its full URL is the reply's "url" (so "shost" is empty). Batch upload: a multipart form
 * (HttpAssistForm) whose "file" parts are stored in turn; the reply's "urls" lists their URLs in the order sent.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.RES;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResArea {

    private final StandInServer s;

    ResArea(StandInServer s) {
        this.s = s;
        s.on(RES + UrlConfigs.URL_UPLOAD_FACEURL, this::upload);
        s.on(RES + UrlConfigs.URL_UPLOAD_FACEURL_BIG, this::uploadBatch);
    }

    /** 上传图片: the app sends JPEG data. */
    private JSONObject upload(Call c) throws JSONException {
        if (s.user(c) == null || c.get("filebase64").isEmpty()) {
            return StandInServer.fail(s.user(c) == null ? "请先登录" : "图片为空");
        }
        String url = s.store(Base64.getDecoder().decode(c.get("filebase64")), "jpg");
        return StandInServer.ok("上传成功").put("url", url).put("shost", "");
    }

    /** 批量上传: each part is a header block, an empty line and the data up to the CRLF before the next boundary. */
    private JSONObject uploadBatch(Call c) throws JSONException {
        if (!c.type.startsWith("multipart/")) {
            return StandInServer.fail("文件为空");
        }
        byte[] boundary = ("\r\n--" + c.type.substring(c.type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        byte[] raw = new byte[c.raw.length + 2]; // with a leading CRLF every boundary reads alike
        raw[0] = '\r';
        raw[1] = '\n';
        System.arraycopy(c.raw, 0, raw, 2, c.raw.length);
        JSONArray urls = new JSONArray();
        for (int at = indexOf(raw, boundary, 0), next; at >= 0; at = next) {
            int head = at + boundary.length + 2;
            int data = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), head);
            next = data < 0 ? -1 : indexOf(raw, boundary, data);
            if (next < 0) {
                break;
            }
            String headers = new String(raw, head, data - head, StandardCharsets.UTF_8);
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                String file = headers.substring(name + 10, headers.indexOf('"', name + 10));
                String ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1) : "bin";
                urls.put(new JSONObject().put("url", s.store(Arrays.copyOfRange(raw, data + 4, next), ext)));
            }
        }
        return urls.length() == 0 ? StandInServer.fail("文件为空") : StandInServer.ok("上传成功").put("urls", urls);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
