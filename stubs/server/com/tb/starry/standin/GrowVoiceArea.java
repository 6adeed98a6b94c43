/*
 * Stand-in API server, grow voice area (URL_GROW_VOICE_CHANNEL): the voices of the seed's "growVoices". Each voice's
 * audio is a silent WAV as long as its "seconds", stored with store() on the first request (the server's address is
 * known only once it runs) and answered as "rawFilePath" and "compressedFilePath".
 * It reads two forms of the request. The older one (the Happy English screens) names the channel as "subChannelId"
 * (a channel, or a parent channel for all its children) and filters by "difficulty" (-1: all) and "selectSeries"
 * (-1: all; k: the k-th group of PAGE_SIZE voices, the groups VoiceFilterUtils.getSelectSeries offers). The plain one
 * names it as "channelId" and answers all its voices. The reply carries "voiceList", "total" (the voices before the
 * selectSeries group is taken) and "pageSize".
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

class GrowVoiceArea {

    static final int PAGE_SIZE = 2;
    private static final String[] KEYS = {"id", "channelId", "pChannelId", "title", "description", "difficulty", "series",
            "playTime", "contentUrl", "rawFilePath", "compressedFilePath", "createTime", "playPicUrl", "playBgPicUrl",
            "degree"};

    private final StandInServer s;
    private List<JSONObject> voices;

    GrowVoiceArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_GROW_VOICE_CHANNEL, this::voiceChannel);
    }

    private JSONObject voiceChannel(Call c) throws JSONException {
        boolean older = c.body.has("subChannelId");
        String channel = c.get(older ? "subChannelId" : "channelId");
        String difficulty = older ? c.get("difficulty") : "-1";
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject voice : voices()) {
            if ((channel.equals(voice.optString("channelId")) || channel.equals(voice.optString("pChannelId")))
                    && ("-1".equals(difficulty) || difficulty.equals(voice.optString("difficulty")))) {
                rows.add(voice);
            }
        }
        int group = older ? c.body.optInt("selectSeries", -1) : -1;
        int from = group > 0 ? Math.min((group - 1) * PAGE_SIZE, rows.size()) : 0;
        int to = group > 0 ? Math.min(from + PAGE_SIZE, rows.size()) : rows.size();
        return StandInServer.ok("").put("voiceList", new JSONArray(rows.subList(from, to))).put("total", rows.size())
                .put("pageSize", PAGE_SIZE);
    }

    /** The seeded voices as the lists carry them, their audio stored on the first call. */
    private List<JSONObject> voices() throws JSONException {
        if (voices == null) {
            voices = new ArrayList<JSONObject>();
            JSONArray seeded = s.seed.optJSONArray("growVoices");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject voice = served(seeded.getJSONObject(i), KEYS);
                String audio = s.store(silence(seeded.getJSONObject(i).optInt("seconds", 1)), "wav");
                voices.add(voice.put("rawFilePath", audio).put("compressedFilePath", audio));
            }
        }
        return voices;
    }

    /** The keys of row, paths under this server's RES host made full URLs. */
    static JSONObject served(JSONObject row, String[] keys) throws JSONException {
        JSONObject item = new JSONObject();
        for (String key : keys) {
            String value = row.optString(key);
            item.put(key, value.startsWith("/") ? UrlConfigs.HOST_RES + value : value);
        }
        return item;
    }

    /** A mono 8-bit 8000 Hz WAV file of that many seconds of silence. */
    private static byte[] silence(int seconds) {
        int size = 8000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        for (int i = 0; i < size; i++) {
            wav.put((byte) 128);
        }
        return wav.array();
    }
}
