/*
 * Stand-in API server, grow article area (/grow/articleChannel): the experts' articles of the seed's "growArticles",
 * each under its expert's channel ("channelId"), newest first, PAGE at a time. "subChannelId" names the expert (-1:
 * all experts); "total" is the count the screen already holds, so the page starts there. The reply carries the count
 * of the expert's articles as "msg"."total" and the page as "articleList".
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GrowArticleArea {

    static final int PAGE = 10;
    private static final String[] KEYS = {"id", "channelId", "pChannelId", "name", "title", "description", "createTime",
            "contentUrl", "picUrl"};

    private final StandInServer s;

    GrowArticleArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_GROW_ARTICLECHANNEL, this::articleChannel);
    }

    private JSONObject articleChannel(Call c) throws JSONException {
        String expert = c.get("subChannelId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray seeded = s.seed.optJSONArray("growArticles");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject article = seeded.getJSONObject(i);
            if (expert.isEmpty() || "-1".equals(expert) || expert.equals(article.optString("channelId"))) {
                rows.add(article);
            }
        }
        rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        int from = Math.min(Math.max(0, c.body.optInt("total")), rows.size());
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, rows.size()); i++) {
            page.put(GrowVoiceArea.served(rows.get(i), KEYS));
        }
        JSONObject reply = StandInServer.ok("");
        reply.getJSONObject("msg").put("total", rows.size());
        return reply.put("articleList", page);
    }
}
