/*
 * Stand-in API server, user area (/user/...): the signed-in user's relationship to a child whose watch they are bound to, their
 * do-not-disturb config and their push client id.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONException;
import org.json.JSONObject;

class UserArea {

    private final StandInServer s;

    UserArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_USER_SETRELATION, this::setrelation);
        s.on(API + UrlConfigs.URL_USER_GETCONFIG, this::getconfig);
        s.on(API + UrlConfigs.URL_USER_SETCONFIG, this::setconfig);
        s.on(API + UrlConfigs.URL_USER_RESETCID, this::resetcid);
    }

    /** 设置亲属关系 (爸爸, 妈妈, 亲属 or the user's own text). */
    private JSONObject setrelation(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null || c.get("relationship").isEmpty()) {
            return StandInServer.fail(watch == null ? "您没有绑定该手表" : "请选择关系");
        }
        s.member(watch, s.user(c).optString("mobile")).put("relationship", c.get("relationship"));
        return StandInServer.ok("设置成功");
    }

    /** The user's do-not-disturb config: its own, or else a copy of the seed's "userDefaults" config, kept from then on. */
    private JSONObject config(JSONObject user) throws JSONException {
        if (!user.has("config")) {
            user.put("config", new JSONObject(s.seed.getJSONObject("userDefaults").getJSONObject("config").toString()));
        }
        return user.getJSONObject("config");
    }

    /** 获取用户配置: disturb "1"/"0", the window's start and end hours (start after end: across midnight) and trail. */
    private JSONObject getconfig(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        JSONObject config = config(user);
        return StandInServer.ok("").put("disturb", config.getString("disturb")).put("start", config.getString("start"))
                .put("end", config.getString("end")).put("trail", config.getString("trail"));
    }

    /** 修改用户配置: "0" turns do-not-disturb off and keeps the window; "1" needs start and end hours 0-23. */
    private JSONObject setconfig(Call c) throws JSONException {
        JSONObject user = s.user(c);
        boolean on = "1".equals(c.get("disturb"));
        if (user == null || !on && !"0".equals(c.get("disturb"))
                || on && !(c.get("start").matches("1?\\d|2[0-3]") && c.get("end").matches("1?\\d|2[0-3]"))) {
            return StandInServer.fail(user == null ? "请先登录" : "免打扰时段不正确");
        }
        JSONObject config = config(user).put("disturb", c.get("disturb")).put("trail", c.get("trail"));
        if (on) {
            config.put("start", c.get("start")).put("end", c.get("end"));
        }
        return StandInServer.ok("设置成功");
    }

    /** 重置推送id: keeps "clientid" as the user's push client id (LocationService sends its latitude here too). */
    private JSONObject resetcid(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null || c.get("clientid").isEmpty()) {
            return StandInServer.fail(user == null ? "请先登录" : "clientid为空");
        }
        user.put("clientid", c.get("clientid"));
        return StandInServer.ok("");
    }
}
