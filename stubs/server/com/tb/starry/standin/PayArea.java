/*
 * Stand-in API server, pay area (/pay/...): the watch's service plan and the orders made for it. An order is only
 * created here; paying is the WAP pay page's (a billing service) and nothing here marks an order paid.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONException;
import org.json.JSONObject;

class PayArea {

    private static final String[] PLAN_KEYS = {"endtime", "protectday", "locationnum", "warnnum", "watchtime",
            "mobiletime", "curwatchtime", "tcType", "tcSc", "yySc"};

    private final StandInServer s;

    PayArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_PAY_PAYINFO, this::payinfo);
        s.on(API + UrlConfigs.URL_PAY_CREATEORDER, this::createorder);
    }

    /** The watch's plan: the app asks by watch id alone, without the session. */
    private JSONObject payinfo(Call c) throws JSONException {
        JSONObject watch = s.watches.get(c.header.get("watchid"));
        if (watch == null) {
            return StandInServer.fail("该手表不存在");
        }
        JSONObject reply = StandInServer.ok("").put("name", watch.optString("name"))
                .put("faceurl", watch.optString("faceurl"));
        StandInServer.copy(watch.optJSONObject("plan"), PLAN_KEYS, reply);
        reply.put("endtime", reply.getString("endtime").replace('-', '.')); // the pay screens read yyyy.MM.dd
        return reply;
    }

    private JSONObject createorder(Call c) throws JSONException {
        if (s.memberWatch(c) == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        String id = String.valueOf(100000 + s.orders.size() + 1);
        s.orders.put(id, new JSONObject(c.body.toString()).put("watchid", c.get("watchid")).put("paid", false));
        return StandInServer.ok("").put("id", id);
    }
}
