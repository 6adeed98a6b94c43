/*
 * Stand-in API server, location area (/loc/...): the last position each watch reported, with the watch's details.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocArea {

    private static final String[] POSITION_KEYS = {"latitude", "longitude", "memo", "starttime", "endtime", "power",
            "step"};
    private static final String[] WATCH_KEYS = {"faceurl", "name", "mobile", "telecomsOperator", "watchVersion", "sex",
            "age", "height"};

    private final StandInServer s;

    LocArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_LOC_CURRENT, this::current);
        s.on(API + UrlConfigs.URL_LOC_HISTORY, this::history);
    }

    /** 当前定位: the watch's last reported position (none yet: no "latitude"), its details, the asker's name in the family
     * and the room history the talk asks for ("voiceRows"). */
    private JSONObject current(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        JSONObject reply = StandInServer.copy(watch, WATCH_KEYS, StandInServer.ok(""));
        String mobile = s.user(c).optString("mobile");
        reply.put("family", mobile + "##" + s.member(watch, mobile).optString("relationship"))
                .put("voiceRows", s.setting(watch, "talk").optString("voiceRows"));
        JSONObject position = watch.optJSONObject("position");
        if (position != null) {
            StandInServer.copy(position, POSITION_KEYS, reply);
            int calorie = position.optInt("step") * 4 / 100;
            reply.put("calorie", String.valueOf(calorie)).put("comparefood", "约" + calorie / 52 + "个苹果");
        }
        return reply;
    }

    /**
     * 定位记录: the fixes the watch reported on the day "date" (yyyyMMdd), oldest first, with the steps its last fix
     * of that day counted.
     */
    private JSONObject history(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        JSONArray fixes = watch.optJSONArray("history");
        JSONArray locs = new JSONArray();
        int step = 0;
        for (int i = 0; fixes != null && i < fixes.length(); i++) {
            JSONObject fix = fixes.getJSONObject(i);
            if (fix.optString("starttime").replace("-", "").startsWith(c.get("date") + " ")) {
                locs.put(fix);
                step = fix.optInt("step");
            }
        }
        return StandInServer.ok("").put("locs", locs).put("step", String.valueOf(step))
                .put("calorie", String.valueOf(step * 4 / 100)).put("comparefood", "约" + step * 4 / 100 / 52 + "个苹果");
    }
}
