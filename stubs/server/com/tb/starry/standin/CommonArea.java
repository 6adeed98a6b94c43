/*
 * Stand-in API server, common area (/common/...): the mall's link, a page from the seed that this server stores
 * and serves on first asking.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class CommonArea {

    private final StandInServer s;
    private String mall;

    CommonArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_COMMON_MALL, this::mall);
    }

    private JSONObject mall(Call c) throws JSONException {
        if (s.user(c) == null) {
            return StandInServer.fail("请先登录");
        }
        if (mall == null) {
            mall = s.store(s.seed.getJSONObject("mall").getString("page").getBytes(StandardCharsets.UTF_8), "html");
        }
        return StandInServer.ok("").put("link", mall);
    }
}
