/*
 * Stand-in API server, watch area (/watch/...): the watches the logged-in user is bound to, and binding a watch. A
 * watch with no members makes its first binder the manager (role "2"); any other binder needs the code the manager
 * got by SMS (kept as the manager's last SMS code) for that watch; the tourist watch binds anyone.
 * A member other than the manager may unbind.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WatchArea {

    private static final String[] WATCH_KEYS = {"watchid", "name", "faceurl", "qrcodeurl", "mobile", "watchVersion",
            "telecomsOperator", "watchType"};

    private final StandInServer s;
    private final Map<String, String> asked = new HashMap<String, String>(); // binder's mobile -> watchid
    private final Random random = new Random();

    WatchArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_WATCH_LIST, this::list);
        s.on(API + UrlConfigs.URL_WATCH_MONITOR, this::monitor);
        s.on(API + UrlConfigs.URL_WATCH_CALL, this::call);
        s.on(API + UrlConfigs.URL_WATCH_NOW, this::now);
        s.on(API + UrlConfigs.URL_WATCH_QUIETSTATE, this::quietstate);
        s.on(API + UrlConfigs.URL_WATCH_CHECK_SIM, this::checkSim);
        s.on(API + UrlConfigs.URL_WATCH_BINFO, this::binfo);
        s.on(API + UrlConfigs.URL_WATCH_AUTHCODE, this::authcode);
        s.on(API + UrlConfigs.URL_WATCH_CHECKAUTHCODE, this::checkAuthcode);
        s.on(API + UrlConfigs.URL_WATCH_BIND, this::bind);
        s.on(API + UrlConfigs.URL_WATCH_CANCELBIND, this::cancelbind);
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

    /** The member of watch with role "2" (manager), or null. */
    private static JSONObject manager(JSONObject watch) {
        JSONArray members = watch.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if ("2".equals(members.optJSONObject(i).optString("role"))) {
                return members.optJSONObject(i);
            }
        }
        return null;
    }

    /** 校验SIM卡: isBindSim is "1" when the watch's SIM number is known. */
    private JSONObject checkSim(Call c) throws JSONException {
        JSONObject watch = s.watches.get(c.get("watchid"));
        if (s.user(c) == null || watch == null) {
            return StandInServer.fail(watch == null ? "该手表不存在" : "请先登录");
        }
        return StandInServer.ok("").put("isBindSim", watch.optString("mobile").isEmpty() ? "0" : "1");
    }

    /** 手表绑定信息: how many are bound, and the manager's mobile and relationship. */
    private JSONObject binfo(Call c) throws JSONException {
        JSONObject user = s.user(c);
        JSONObject watch = s.watches.get(c.get("watchid"));
        if (user == null || watch == null) {
            return StandInServer.fail(watch == null ? "该手表不存在" : "请先登录");
        }
        JSONObject manager = manager(watch);
        JSONArray invited = watch.optJSONArray("invited");
        return StandInServer.ok("").put("bindcount", String.valueOf(watch.getJSONArray("members").length()))
                .put("mobile", manager == null ? "" : manager.optString("mobile"))
                .put("manager", manager == null ? "" : manager.optString("relationship"))
                .put("isinvited", invited != null && invited.toString().contains("\"" + user.optString("mobile") + "\"")
                        ? "1" : "0");
    }

    /** 绑定验证码: sends a 4-digit code by SMS to the watch's manager for the asking user. */
    private JSONObject authcode(Call c) {
        JSONObject user = s.user(c);
        JSONObject watch = s.watches.get(c.get("watchid"));
        JSONObject manager = watch == null ? null : manager(watch);
        if (user == null || manager == null) {
            return StandInServer.fail(user == null ? "请先登录" : "该手表没有管理员");
        }
        s.smsCodes.put(manager.optString("mobile"), String.format("%04d", random.nextInt(10000)));
        asked.put(user.optString("mobile"), c.get("watchid"));
        return StandInServer.ok("验证码已发送给" + manager.optString("relationship"));
    }

    /** True when code is the one the manager of watchid last got. */
    private boolean approved(String watchid, String code) {
        JSONObject watch = watchid == null ? null : s.watches.get(watchid);
        JSONObject manager = watch == null ? null : manager(watch);
        return manager != null && !code.isEmpty() && code.equals(s.smsCodes.get(manager.optString("mobile")));
    }

    /** 校验绑定验证码: the code of the user's last request (the app sends no watchid). */
    private JSONObject checkAuthcode(Call c) {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        String mobile = user.optString("mobile");
        return approved(asked.get(mobile), c.get("authcode")) ? StandInServer.ok("验证通过")
                : StandInServer.fail("验证码错误");
    }

    /** 绑定手表; externalmobile, when sent, is the watch's SIM number. */
    private JSONObject bind(Call c) throws JSONException {
        JSONObject user = s.user(c);
        String watchid = c.get("watchid");
        JSONObject watch = s.watches.get(watchid);
        if (user == null || watch == null) {
            return StandInServer.fail(watch == null ? "该手表不存在" : "请先登录");
        }
        String mobile = user.optString("mobile");
        if (s.member(watch, mobile) != null) {
            return StandInServer.ok("您已绑定该手表");
        }
        JSONObject manager = manager(watch);
        boolean tourist = "1".equals(watch.optString("tourist"));
        if (!tourist && manager != null && !(watchid.equals(asked.get(mobile)) && approved(watchid, c.get("authcode")))) {
            return StandInServer.fail("请先获得" + manager.optString("relationship") + "的批准");
        }
        if (!c.get("externalmobile").isEmpty()) {
            watch.put("mobile", c.get("externalmobile"));
        }
        asked.remove(mobile);
        watch.getJSONArray("members").put(new JSONObject().put("mobile", mobile)
                .put("role", tourist || manager != null ? "1" : "2").put("relationship", ""));
        return StandInServer.ok("绑定成功");
    }

    /** 解除绑定: a member other than the manager leaves the watch; the manager is told on the watch's board. */
    private JSONObject cancelbind(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        JSONObject member = watch == null ? null : s.member(watch, s.user(c).optString("mobile"));
        if (member == null || "2".equals(member.optString("role"))) {
            return StandInServer.fail(member == null ? "您没有绑定该手表" : "管理员不能解除绑定");
        }
        JSONArray members = watch.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.get(i) == member) {
                members.remove(i);
            }
        }
        MsgArea.post(watch, "10", member.optString("relationship") + "(" + member.optString("mobile") + ")已解除绑定",
                MsgArea.now(), null);
        return StandInServer.ok("解除绑定成功");
    }
}
