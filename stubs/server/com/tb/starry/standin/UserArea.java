/*
 * Stand-in API server, user area (/user/...): the signed-in user's relationship to a child whose watch they are bound to.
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
}
