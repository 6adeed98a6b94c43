/*
 * Stand-in API server, system area (/sys/...): the welcome screen's hold time.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.utils.UrlConfigs;

class SysArea {

    SysArea(StandInServer s) {
        s.on(API + UrlConfigs.URL_SYS_WELCOME,
                c -> StandInServer.ok("").put("holdTime", s.seed.getJSONObject("welcome").getString("holdTime")));
    }
}
