/*
 * Stand-in API server, grow area (/grow/...): the grow modules ("channels" of seed's "grow": top-level modules with their
 * sub-channels; type "3" story videos, "2" the experts, any other a voice module), the recommended articles, a channel's
 * voices (a module lists the voices of all its sub-channels) with its filters ("selects" named by the channel, defined
 * in "filters") and the asker's watches, and pushing a voice to a watch. Each voice's audio clip is stored at start and
 * served back. A push goes only to a version 2 watch of the asker; a watch that has never reported a position is not
 * connected (1001); otherwise the voice is kept in the watch's "pushedVoices" (1002).
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GrowArea {

    private static final String[] CHANNEL_KEYS = {"id", "pid", "type", "name", "description", "indexPicUrl",
            "detailPicUrl", "bgPicUrl", "detailUrl"};
    private static final String[] VOICE_KEYS = {"id", "channelId", "title", "description", "difficulty", "degree",
            "series", "playTime", "createTime", "contentUrl", "playPicUrl", "playBgPicUrl", "rawFilePath",
            "compressedFilePath"};
    private static final String[] URL_KEYS = {"contentUrl", "playPicUrl", "playBgPicUrl", "rawFilePath", "compressedFilePath"};

    /** Articles per page of an expert list. */
    static final int ARTICLE_PAGE = 10;

    private final StandInServer s;
    private final JSONObject grow;

    GrowArea(StandInServer s) throws JSONException {
        this.s = s;
        grow = s.seed.getJSONObject("grow");
        JSONArray voices = grow.getJSONArray("voices");
        for (int i = 0; i < voices.length(); i++) {
            JSONObject voice = voices.getJSONObject(i);
            String clip = "/files/voice-" + voice.getString("id") + ".amr";
            s.files.put(StandInServer.RES + clip, clip(voice.getString("title")));
            voice.put("rawFilePath", clip).put("compressedFilePath", clip);
        }
        s.on(API + UrlConfigs.URL_GROW_INDEX, this::index);
        s.on(API + UrlConfigs.URL_GROW_RECOMMEND, this::recommend);
        s.on(API + UrlConfigs.URL_GROW_VOICE_CHANNEL, this::voiceChannel);
        s.on(API + UrlConfigs.URL_GROW_PUSHVOICE, this::pushVoice);
        s.on(API + UrlConfigs.URL_GROW_ARTICLECHANNEL, this::articleChannel);
    }

    /** A short silent AMR clip (one second) that names its voice after the header. */
    private static byte[] clip(String title) {
        byte[] name = title.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[6 + 50 * 32 + name.length];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, data, 0, 6);
        for (int i = 0; i < 50; i++) {
            data[6 + i * 32] = 0x3c;
        }
        System.arraycopy(name, 0, data, 6 + 50 * 32, name.length);
        return data;
    }

    private static JSONObject channel(JSONObject seed) throws JSONException {
        JSONObject channel = new JSONObject();
        for (String key : CHANNEL_KEYS) {
            channel.put(key, StandInServer.res(seed.optString(key)));
        }
        return channel;
    }

    private JSONObject channelById(String id) throws JSONException {
        JSONArray channels = grow.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("id").equals(id)) {
                return channels.getJSONObject(i);
            }
        }
        return null;
    }

    /** 成长首页: the top-level modules, each with its sub-channels, in seed order. */
    private JSONObject index(Call c) throws JSONException {
        JSONArray channels = grow.getJSONArray("channels");
        JSONArray list = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject module = channels.getJSONObject(i);
            if ("0".equals(module.getString("pid"))) {
                JSONArray subs = new JSONArray();
                for (int j = 0; j < channels.length(); j++) {
                    if (module.getString("id").equals(channels.getJSONObject(j).getString("pid"))) {
                        subs.put(channel(channels.getJSONObject(j)));
                    }
                }
                list.put(channel(module).put("subChannels", subs));
            }
        }
        return StandInServer.ok("").put("channels", list);
    }

    /** 推荐文章: the recommended articles, newest first. */
    private JSONObject recommend(Call c) throws JSONException {
        return articles(c, false, a -> "1".equals(a.optString("recommend")));
    }

    /** 专家文章: an expert's articles (subChannelId, "-1" or none for every expert), newest first, from "total" on. */
    private JSONObject articleChannel(Call c) throws JSONException {
        String expert = c.get("subChannelId");
        return articles(c, true, a -> expert.isEmpty() || "-1".equals(expert) || expert.equals(a.optString("channelId")));
    }

    /** The seeded articles that match, newest first, their paths made URLs; paged by ARTICLE_PAGE when paged. */
    private JSONObject articles(Call c, boolean paged, java.util.function.Predicate<JSONObject> match)
            throws JSONException {
        List<JSONObject> articles = new ArrayList<JSONObject>();
        JSONArray seeded = grow.getJSONArray("articles");
        for (int i = 0; i < seeded.length(); i++) {
            if (!match.test(seeded.getJSONObject(i))) {
                continue;
            }
            JSONObject a = new JSONObject(seeded.getJSONObject(i).toString());
            JSONObject channel = channelById(a.optString("channelId"));
            articles.add(a.put("pChannelId", channel == null ? "" : channel.optString("pid"))
                    .put("contentUrl", StandInServer.res(a.optString("contentUrl"))).put("picUrl", StandInServer.res(a.optString("picUrl"))));
        }
        articles.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
        JSONObject reply = StandInServer.ok("");
        reply.getJSONObject("msg").put("total", articles.size());
        int from = paged ? Math.min(Math.max(0, c.body.optInt("total")), articles.size()) : 0;
        int to = paged ? Math.min(from + ARTICLE_PAGE, articles.size()) : articles.size();
        return reply.put("articleList", new JSONArray(articles.subList(from, to)));
    }

    /**
     * 播音列表: channelId (or the older subChannelId) names the channel; each filter key sent ("-1" for all) narrows
     * the voices; the older form's selectSeries picks a page of pageSize voices ("-1" for all).
     */
    private JSONObject voiceChannel(Call c) throws JSONException {
        String id = c.body.has("channelId") ? c.get("channelId") : c.get("subChannelId");
        JSONObject channel = channelById(id);
        if (channel == null) {
            return StandInServer.fail("该频道不存在");
        }
        JSONObject filters = grow.getJSONObject("filters");
        List<JSONObject> voices = new ArrayList<JSONObject>();
        JSONArray seeded = grow.getJSONArray("voices");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject v = seeded.getJSONObject(i);
            JSONObject own = channelById(v.getString("channelId"));
            boolean in = id.equals(v.getString("channelId")) || id.equals(own.getString("pid"));
            for (java.util.Iterator<String> keys = filters.keys(); in && keys.hasNext(); ) {
                String key = keys.next();
                String wanted = c.get(key);
                in = wanted.isEmpty() || "-1".equals(wanted) || wanted.equals(v.optString(key));
            }
            if (in) {
                JSONObject voice = StandInServer.copy(v, VOICE_KEYS, new JSONObject());
                for (String key : URL_KEYS) {
                    voice.put(key, StandInServer.res(voice.getString(key)));
                }
                voices.add(voice.put("pChannelId", own.getString("pid")));
            }
        }
        int pageSize = channel.optInt("pageSize", grow.getInt("pageSize"));
        int total = voices.size();
        String page = c.get("selectSeries");
        if (!page.isEmpty() && !"-1".equals(page)) {
            int from = Math.min(total, (Integer.parseInt(page) - 1) * pageSize);
            voices = voices.subList(from, Math.min(total, from + pageSize));
        }
        JSONArray selects = new JSONArray();
        JSONArray named = channel.optJSONArray("selects");
        for (int i = 0; named != null && i < named.length(); i++) {
            JSONObject filter = filters.getJSONObject(named.getString(i));
            selects.put(new JSONObject().put("name", named.getString(i)).put("label", filter.getString("label"))
                    .put("options", filter.getJSONArray("options")));
        }
        return StandInServer.ok("").put("voiceList", new JSONArray(voices)).put("selects", selects)
                .put("watches", watches(c)).put("total", total).put("pageSize", pageSize);
    }

    /** The asker's watches with its role and relationship, as the push dialog lists them. */
    private JSONArray watches(Call c) throws JSONException {
        JSONObject user = s.user(c);
        return user == null ? new JSONArray() : s.watchList(user.getString("mobile"));
    }

    /** 推送音频: childId is the watch, voiceId the voice, type (from the video page) how it was chosen. */
    private JSONObject pushVoice(Call c) throws JSONException {
        JSONObject user = s.user(c);
        JSONObject watch = s.watches.get(c.get("childId"));
        if (user == null || watch == null || s.member(watch, user.getString("mobile")) == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        JSONObject voice = null;
        JSONArray voices = grow.getJSONArray("voices");
        for (int i = 0; i < voices.length(); i++) {
            voice = c.get("voiceId").equals(voices.getJSONObject(i).getString("id")) ? voices.getJSONObject(i) : voice;
        }
        if (voice == null) {
            return StandInServer.fail("该音频不存在");
        }
        if (!"2".equals(watch.optString("watchVersion"))) {
            return StandInServer.fail("该手表不支持同步音频");
        }
        if (!watch.has("position")) {
            return StandInServer.reply("1001", "宝贝的手表未连接，请确认手表已开机");
        }
        watch.append("pushedVoices", new JSONObject().put("voiceId", voice.getString("id")).put("type", c.get("type"))
                .put("title", voice.getString("title")).put("file", StandInServer.res(voice.getString("compressedFilePath"))));
        return StandInServer.reply("1002", "《" + voice.getString("title") + "》已同步到宝贝的手表，在手表的音频里就能收听");
    }
}
