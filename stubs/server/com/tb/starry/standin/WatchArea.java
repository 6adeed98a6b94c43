/*
 * Stand-in API server, watch area (/watch/...): the watches the logged-in user is bound to.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WatchArea {

    private static final String[] WATCH_KEYS = {"watchid", "name", "faceurl", "qrcodeurl", "mobile", "watchVersion",
            "telecomsOperator", "watchType"};

    private final StandInServer s;

    WatchArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_WATCH_LIST, this::list);
        s.on(API + UrlConfigs.URL_WATCH_MONITOR, this::monitor);
        s.on(API + UrlConfigs.URL_WATCH_CALL, this::call);
        s.on(API + UrlConfigs.URL_WATCH_NOW, this::now);
        s.on(API + UrlConfigs.URL_WATCH_QUIETSTATE, this::quietstate);
    }

    private JSONObject list(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        String mobile = user.optString("mobile");
        JSONArray list = new JSONArray();
        for (JSONObject w : s.watchesOf(mobile)) {
            JSONObject item = new JSONObject();
            for (String key : WATCH_KEYS) {
                item.put(key, w.optString(key));
            }
            JSONObject member = s.member(w, mobile);
            item.put("role", member.optString("role")).put("relationship", member.optString("relationship"));
            list.put(item);
        }
        return StandInServer.ok("").put("watches", list);
    }

    /** 远程监听: the watch calls the session's user back; only a member of the watch may ask. */
    private JSONObject monitor(Call c) {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (s.memberWatch(c) == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        return StandInServer.ok("手表将回拨" + user.optString("mobile"));
    }

    /** 呼叫手表: tells the watch a member is calling; "-3" carries a text the app shows. */
    private JSONObject call(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (s.memberWatch(c) == null) {
            return StandInServer.reply("-3", "您没有绑定该手表");
        }
        JSONObject watch = s.memberWatch(c);
        MsgArea.post(watch, "6", s.member(watch, user.optString("mobile")).optString("relationship") + "呼叫了"
                + watch.optString("name"), MsgArea.now(), watch.optJSONObject("position"));
        return StandInServer.ok("");
    }

    /** 立即定位: the watch reports a fix some 50 m north of its last one, and the board gets a position message. */
    private JSONObject now(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        JSONObject position = watch.optJSONObject("position");
        String time = MsgArea.now();
        position.put("latitude", String.format(java.util.Locale.US, "%.6f", position.optDouble("latitude") + 0.0005))
                .put("starttime", time).put("endtime", time);
        MsgArea.post(watch, "1", watch.optString("name") + "的手表上报了位置", time, position);
        return StandInServer.ok("定位指令已发送");
    }

    /** 上课静音状态 of a version 1 watch: "type" 1 while the in-class mute is on (the watch's "quiet"). */
    private JSONObject quietstate(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        return StandInServer.ok("").put("type", watch.optString("quiet", "0"));
    }
}
