/*
 * Stand-in API server, resource host (HOST_RES): image upload. The image comes Base64-encoded in "filebase64"; it is
 * stored and served back, and its full URL is the reply's "url" (so "shost" is empty).
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.RES;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

class ResArea {

    private final StandInServer s;

    ResArea(StandInServer s) {
        this.s = s;
        s.on(RES + UrlConfigs.URL_UPLOAD_FACEURL, this::upload);
    }

    /** 上传图片: the app sends JPEG data. */
    private JSONObject upload(Call c) throws JSONException {
        if (s.user(c) == null || c.get("filebase64").isEmpty()) {
            return StandInServer.fail(s.user(c) == null ? "请先登录" : "图片为空");
        }
        String url = s.store(Base64.getDecoder().decode(c.get("filebase64")), "jpg");
        return StandInServer.ok("上传成功").put("url", url).put("shost", "");
    }
}
