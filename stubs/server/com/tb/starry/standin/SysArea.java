/*
 * Stand-in API server, system area (/sys/...): the welcome screen's hold time, and the app update: a version one
 * above the request's, with a package file this server serves and its MD5.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

class SysArea {

    private final StandInServer s;

    SysArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_SYS_WELCOME,
                c -> StandInServer.ok("").put("holdTime", s.seed.getJSONObject("welcome").getString("holdTime")));
        s.on(API + UrlConfigs.URL_SYS_UPDATE, this::update);
    }

    private JSONObject update(Call c) throws Exception {
        String[] parts = c.header.get("v").split("\\.");
        parts[parts.length - 1] = String.valueOf(Integer.parseInt(parts[parts.length - 1]) + 1);
        String version = String.join(".", parts);
        byte[] apk = ("starry " + version).getBytes(StandardCharsets.UTF_8);
        JSONObject notes = s.seed.getJSONObject("update");
        return StandInServer.ok("").put("tarversion", version).put("showversion", version)
                .put("title", notes.getString("title")).put("content", notes.getString("content"))
                .put("updatetype", notes.getString("updatetype")).put("downloadurl", s.store(apk, "apk"))
                .put("flen", String.valueOf(apk.length))
                .put("fmd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
    }
}
