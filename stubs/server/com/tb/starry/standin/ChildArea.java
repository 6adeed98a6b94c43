/*
 * Stand-in API server, child area (/child/...): the child's profile kept on the watch (name, faceurl, birthday, sex
 * "1" boy / "2" girl, height, weight, grade, blue) and the watch's QR code image, made on first asking.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONException;
import org.json.JSONObject;

class ChildArea {

    private static final String[] INFO_KEYS = {"name", "birthday", "faceurl", "blue", "grade", "height", "weight",
            "qrcodeurl", "sex"};
    private static final String[] SET_KEYS = {"name", "birthday", "sex", "age", "height", "weight", "grade", "faceurl"};

    private final StandInServer s;

    ChildArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_CHILD_INFO, this::info);
        s.on(API + UrlConfigs.URL_CHILD_SETINFO, this::setinfo);
        s.on(API + UrlConfigs.URL_CHILD_GETINFO, this::getinfo);
    }

    /** 宝贝信息: shown to a signed-in user before binding, so no membership is asked. */
    private JSONObject info(Call c) throws Exception {
        String watchid = c.get("watchid");
        JSONObject watch = s.watches.get(watchid);
        if (s.user(c) == null || watch == null) {
            return StandInServer.fail(watch == null ? "该手表不存在" : "请先登录");
        }
        return StandInServer.copy(s.withQr(watch), INFO_KEYS, StandInServer.ok(""));
    }

    /** 设置宝贝信息: each non-empty field replaces the kept one. */
    private JSONObject setinfo(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        for (String key : SET_KEYS) {
            if (!c.get(key).isEmpty()) {
                watch.put(key, c.get(key));
            }
        }
        return StandInServer.ok("保存成功");
    }

    /**
     * 获取宝贝信息 for a member: the profile, the asker's relationship, the watch's SIM number and the asker's delivery
     * address (kept by /userInfo/userAddress).
     */
    private JSONObject getinfo(Call c) throws Exception {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        JSONObject reply = info(c).put("age", watch.optString("age")).put("mobile", watch.optString("mobile"))
                .put("relationship", s.member(watch, s.user(c).optString("mobile")).optString("relationship"));
        JSONObject address = s.user(c).optJSONObject("address");
        StandInServer.copy(address, new String[]{"receiver", "address", "addressDetail", "zipCode"}, reply);
        return reply.put("addressMoible", address == null ? "" : address.optString("addressMobile"));
    }
}
