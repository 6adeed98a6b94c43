/*
 * Stand-in API server, resource host (HOST_RES): image upload. The image comes Base64-encoded in "filebase64"; it is
 * stored and served back, and its full URL is the reply's "url" (so "shost" is empty). Batch upload: a multipart form
 * (HttpAssistForm) whose "file" parts are stored in turn; the reply's "urls" lists their URLs in the order sent.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.RES;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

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

    /** 批量上传: the form's "file" parts, stored in turn. */
    private JSONObject uploadBatch(Call c) throws JSONException {
        JSONArray urls = new JSONArray();
        for (StandInServer.FilePart part : c.files) {
            String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.') + 1) : "bin";
            urls.put(new JSONObject().put("url", s.store(part.data, ext)));
        }
        return urls.length() == 0 ? StandInServer.fail("文件为空") : StandInServer.ok("上传成功").put("urls", urls);
    }
}
