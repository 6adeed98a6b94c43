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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WatchArea {

    private final StandInServer s;
    private final Map<String, String> asked = new HashMap<String, String>(); // binder's mobile -> watchid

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
        s.on(API + UrlConfigs.URL_WATCH_GETVOICE, this::getvoice);
        s.on(API + UrlConfigs.URL_WATCH_SETVOICE, this::setvoice);
        s.on(API + UrlConfigs.URL_WATCH_GETSIM, this::getsim);
        s.on(API + UrlConfigs.URL_WATCH_SETSIM, this::setsim);
        s.on(API + UrlConfigs.URL_WATCH_GETBELL, c -> get(c, "bells"));
        s.on(API + UrlConfigs.URL_WATCH_SETBELL, c -> setbell(c, "1"));
        s.on(API + UrlConfigs.URL_WATCH_SETBELL_FORV2, c -> setbell(c, "2"));
        s.on(API + UrlConfigs.URL_WATCH_EDITBELL, c -> editbell(c, "1"));
        s.on(API + UrlConfigs.URL_WATCH_EDITBELL_FORV2, c -> editbell(c, "2"));
        s.on(API + UrlConfigs.URL_WATCH_DELBELL, c -> delbell(c, "1"));
        s.on(API + UrlConfigs.URL_WATCH_DELBELL_FORV2, c -> delbell(c, "2"));
        s.on(API + UrlConfigs.URL_WATCH_QUIET, this::quiet);
        s.on(API + UrlConfigs.URL_WATCH_GETSILENCE, c -> get(c, "silence"));
        s.on(API + UrlConfigs.URL_WATCH_SETSILENCE, this::setSilence);
        s.on(API + UrlConfigs.URL_WATCH_GETTIMERONOF, c -> get(c, "timer"));
        s.on(API + UrlConfigs.URL_WATCH_SETTIMERONOFF, this::setTimerOnOff);
        s.on(API + UrlConfigs.URL_WATCH_GETPATTERN, c -> get(c, "pattern"));
        s.on(API + UrlConfigs.URL_WATCH_SETPATTERN, this::setpattern);
        s.on(API + UrlConfigs.URL_WATCH_CANCELBIND, this::cancelbind);
    }

    private JSONObject list(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        return StandInServer.ok("").put("watches", s.watchList(user.optString("mobile")));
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
        s.sendSmsCode(manager.optString("mobile"), 4);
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

    /** 查询铃音等级: the watch's ring volume "level" (0 to 6). */
    private JSONObject getvoice(Call c) throws JSONException {
        return get(c, "voice");
    }

    /** 设置铃音等级: a member sets the watch's "level" to a step from 0 to 6. */
    private JSONObject setvoice(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        if (!c.get("level").matches("[0-6]")) {
            return StandInServer.fail("音量等级不正确");
        }
        s.setting(watch, "voice").put("level", c.get("level"));
        return StandInServer.ok("设置成功");
    }

    /** 查询手表SIM卡: its number and its "simType" (type "2": a card whose number the family may change). */
    private JSONObject getsim(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        return watch == null ? StandInServer.fail("您没有绑定该手表")
                : StandInServer.ok("").put("mobile", watch.optString("mobile")).put("type", watch.optString("simType"));
    }

    /** 设置手表SIM号码: a member changes the watch's number to an 11-digit mobile number. */
    private JSONObject setsim(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        if (!c.get("mobile").matches("1[34578]\\d{9}")) {
            return StandInServer.fail("手机号格式不正确");
        }
        watch.put("mobile", c.get("mobile"));
        return StandInServer.ok("修改成功");
    }


    /** A get route (the alarms' one serves both versions): the setting's fields beside "msg". */
    private JSONObject get(Call c, String key) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        JSONObject reply = StandInServer.ok("");
        JSONObject setting = s.setting(watch, key);
        for (java.util.Iterator<String> names = setting.keys(); names.hasNext(); ) {
            String name = names.next();
            reply.put(name, setting.get(name));
        }
        return reply;
    }

    /** The watch of a route for one version when the user is bound to it and it is of version (the V1 and V2 routes differ). */
    private JSONObject versionWatch(Call c, String version) {
        JSONObject watch = s.memberWatch(c);
        return watch != null && version.equals(watch.optString("watchVersion")) ? watch : null;
    }

    /** 新增闹钟: up to four, each with a name; the new one is on ("state"). */
    private JSONObject setbell(Call c, String version) throws JSONException {
        JSONObject watch = versionWatch(c, version);
        if (watch == null || c.get("name").isEmpty()) {
            return StandInServer.fail(watch == null ? "该手表不支持此操作" : "闹钟名称不能为空");
        }
        JSONArray list = s.setting(watch, "bells").getJSONArray("bells");
        if (list.length() >= 4) {
            return StandInServer.fail("最多设置4个闹钟");
        }
        int id = 0;
        for (int i = 0; i < list.length(); i++) {
            id = Math.max(id, list.getJSONObject(i).optInt("id"));
        }
        list.put(new JSONObject().put("id", String.valueOf(id + 1)).put("name", c.get("name"))
                .put("time", c.get("time")).put("type", c.get("type")).put("status", c.get("state")));
        return StandInServer.ok("闹钟已添加");
    }

    /** The index of bell id in the watch's list, or -1. */
    private int bell(JSONObject watch, String id) throws JSONException {
        JSONArray list = s.setting(watch, "bells").getJSONArray("bells");
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    /** 修改闹钟: the fields sent (the switch sends only "state"). */
    private JSONObject editbell(Call c, String version) throws JSONException {
        JSONObject watch = versionWatch(c, version);
        int i = watch == null ? -1 : bell(watch, c.get("id"));
        if (i < 0 || c.body.has("name") && c.get("name").isEmpty()) {
            return StandInServer.fail(i < 0 ? "闹钟不存在" : "闹钟名称不能为空");
        }
        JSONObject clock = s.setting(watch, "bells").getJSONArray("bells").getJSONObject(i);
        for (String key : new String[]{"name", "time", "type"}) {
            if (c.body.has(key)) {
                clock.put(key, c.get(key));
            }
        }
        clock.put("status", c.get("state"));
        return StandInServer.ok("闹钟已修改");
    }

    /** 删除闹钟. */
    private JSONObject delbell(Call c, String version) throws JSONException {
        JSONObject watch = versionWatch(c, version);
        int i = watch == null ? -1 : bell(watch, c.get("id"));
        if (i < 0) {
            return StandInServer.fail("闹钟不存在");
        }
        s.setting(watch, "bells").getJSONArray("bells").remove(i);
        return StandInServer.ok("闹钟已删除");
    }

    /** 上课静音 of a version 1 watch: "type" 1 on, 0 off; quietstate reads it back. */
    private JSONObject quiet(Call c) throws JSONException {
        JSONObject watch = versionWatch(c, "1");
        if (watch == null || !c.get("type").matches("[01]")) {
            return StandInServer.fail("设置失败");
        }
        watch.put("quiet", c.get("type"));
        return StandInServer.ok("1".equals(c.get("type")) ? "上课静音已开启" : "上课静音已关闭");
    }

    /** 上课静音 of a version 2 watch: status on/off, weekdays as bits 1..64 in "date", and "HH:mm:ss-HH:mm:ss" with start before end. */
    private JSONObject setSilence(Call c) throws JSONException {
        JSONObject watch = versionWatch(c, "2");
        String[] range = c.get("time").split("-");
        if (watch == null || !c.get("status").matches("on|off") || !c.get("date").matches("\\d+")
                || Integer.parseInt(c.get("date")) > 127 || range.length != 2
                || !range[0].matches("\\d\\d:\\d\\d:\\d\\d") || !range[1].matches("\\d\\d:\\d\\d:\\d\\d")
                || range[0].compareTo(range[1]) >= 0) {
            return StandInServer.fail("静音时间段不正确");
        }
        s.setting(watch, "silence").put("status", c.get("status")).put("date", c.get("date")).put("time", c.get("time"));
        return StandInServer.ok("设置成功");
    }

    /** 定时开关机: status 1/0, onTime and offTime as HH:mm, not equal. */
    private JSONObject setTimerOnOff(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null || !c.get("onTime").matches("\\d\\d:\\d\\d") || !c.get("offTime").matches("\\d\\d:\\d\\d")
                || c.get("onTime").equals(c.get("offTime"))) {
            return StandInServer.fail(watch == null ? "您没有绑定该手表" : "开机时间不能等于关机时间");
        }
        s.setting(watch, "timer").put("status", "1".equals(c.get("status")) ? "1" : "0").put("onTime", c.get("onTime"))
                .put("offTime", c.get("offTime"));
        return StandInServer.ok("保存成功");
    }

    /** 定位模式 1, 2 or 3; only the watch's manager may change it. */
    private JSONObject setpattern(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null || !"2".equals(s.member(watch, s.user(c).optString("mobile")).optString("role"))
                || !c.get("pattern").matches("[123]")) {
            return StandInServer.fail("只有管理员才能设置定位模式");
        }
        s.setting(watch, "pattern").put("pattern", c.get("pattern"));
        return StandInServer.ok("设置成功");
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
