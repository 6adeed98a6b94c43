/*
 * Stand-in API server, audio resource host (HOST_AUDIO_RES, /audio/...): a voice clip sent as a multipart form ("file"
 * and the fields type, watchid, uuid, time in seconds, source 1 share or 2 collect) is stored and served back. The reply
 * carries what the app shares: a title and text, the child's face as picture and the clip's URL as "address". Collected
 * clips are kept in the user's "collected" list.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.AUDIO;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AudioArea {

    private final StandInServer s;

    AudioArea(StandInServer s) {
        this.s = s;
        s.on(AUDIO + UrlConfigs.URL_BABY_AUDIO_UPLOAD, this::upload);
    }

    /** 上传语音(分享或收藏). */
    private JSONObject upload(Call c) throws JSONException {
        String mobile = s.sessions.get(c.get("uuid"));
        JSONObject watch = s.watches.get(c.get("watchid"));
        byte[] clip = c.file("file");
        if (mobile == null || watch == null || s.member(watch, mobile) == null || clip == null) {
            return StandInServer.fail(mobile == null ? "请先登录" : clip == null ? "语音为空" : "您没有绑定该手表");
        }
        String url = s.store(clip, "amr");
        if ("2".equals(c.get("source"))) {
            JSONObject user = s.users.get(mobile);
            JSONArray collected = user.optJSONArray("collected");
            if (collected == null) {
                collected = new JSONArray();
                user.put("collected", collected);
            }
            collected.put(new JSONObject().put("url", url).put("watchid", c.get("watchid")).put("time", c.get("time")));
        }
        return StandInServer.ok("2".equals(c.get("source")) ? "收藏成功" : "上传成功")
                .put("title", watch.optString("name") + "的语音").put("desc", "时长" + c.get("time") + "秒")
                .put("picUrl", watch.optString("faceurl")).put("address", url);
    }
}
