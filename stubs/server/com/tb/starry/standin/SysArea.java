/*
 * Stand-in API server, system area (/sys/...): the welcome screen's hold time; the app update: the latest version
 * (seed's "update", changed by StandInServer.release) with the package file this server serves and its MD5 when it is
 * newer than the request's, else "current"; the users' feedback; and the banners of a section of the seed (e.g. "grow").
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;
import static com.tb.starry.standin.StandInServer.RES;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SysArea {

    private final StandInServer s;

    SysArea(StandInServer s) throws JSONException {
        this.s = s;
        s.on(API + UrlConfigs.URL_SYS_WELCOME,
                c -> StandInServer.ok("").put("holdTime", s.seed.getJSONObject("welcome").getString("holdTime")));
        s.on(API + UrlConfigs.URL_SYS_UPDATE, this::update);
        s.on(API + UrlConfigs.URL_SYS_FEEDBACK, this::feedback);
        makePackage(s);
        s.on(API + UrlConfigs.URL_SYS_BANNER, this::banner);
    }

    /** Makes the package file that seed's "update" names for its version, and serves it under RES/files. */
    static void makePackage(StandInServer s) throws JSONException {
        JSONObject latest = s.seed.getJSONObject("update");
        s.files.put(RES + "/files/" + latest.getString("file"),
                ("starry " + latest.getString("version")).getBytes(StandardCharsets.UTF_8));
    }

    /** Compares dotted version numbers part by part: negative, zero or positive as a is older, the same or newer. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private JSONObject update(Call c) throws Exception {
        JSONObject latest = s.seed.getJSONObject("update");
        String version = latest.getString("version");
        if (compare(version, c.header.get("v")) <= 0) {
            return StandInServer.ok("已经是最新版本");
        }
        byte[] apk = s.files.get(RES + "/files/" + latest.getString("file"));
        return StandInServer.ok("").put("tarversion", version).put("showversion", version)
                .put("title", latest.getString("title")).put("content", latest.getString("content"))
                .put("updatetype", latest.getString("updatetype"))
                .put("downloadurl", UrlConfigs.HOST_RES + "/files/" + latest.getString("file"))
                .put("flen", String.valueOf(apk.length))
                .put("fmd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
    }

    /** 提交反馈: kept in the user's "feedback" with its type; empty content is refused. */
    private JSONObject feedback(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        if (c.get("content").trim().isEmpty()) {
            return StandInServer.fail("反馈内容不能为空");
        }
        user.append("feedback", new JSONObject().put("type", c.get("type")).put("content", c.get("content")));
        return StandInServer.ok("感谢您的反馈");
    }

    /** 广告轮播: the banners of the seed's section that "type" names (e.g. "grow"), none for another type. */
    private JSONObject banner(Call c) throws JSONException {
        JSONObject section = s.seed.optJSONObject(c.get("type"));
        JSONArray banners = new JSONArray();
        JSONArray seeded = section == null ? null : section.optJSONArray("banners");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject b = seeded.getJSONObject(i);
            banners.put(StandInServer.copy(b, new String[]{"id", "title", "description"}, new JSONObject())
                    .put("picAddress", StandInServer.res(b.optString("picAddress")))
                    .put("url", StandInServer.res(b.optString("url"))));
        }
        return StandInServer.ok("").put("banners", banners);
    }
}
