/*
 * Stand-in API server, message area (/msg/...): each watch's message board ("messages" in its seed entry, then what
 * the watch reports: positions, calls, renewal reminders) and the popup ads (seed "ads"), each sent once per user.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MsgArea {

    private static final String[] MESSAGE_KEYS = {"id", "type", "content", "memo", "time", "latitude", "longitude",
            "picUrl", "targetUrl", "subscribeId"};

    private final StandInServer s;
    private final Set<String> adsSent = new HashSet<String>(); // mobile + "/" + ad id

    MsgArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_MSG_INDEX, this::index);
    }

    /** The server's time as the messages carry it. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Puts a message on the watch's board; position (may be null) gives its place. */
    static void post(JSONObject watch, String type, String content, String time, JSONObject position)
            throws JSONException {
        JSONArray messages = watch.optJSONArray("messages");
        if (messages == null) {
            messages = new JSONArray();
            watch.put("messages", messages);
        }
        JSONObject message = new JSONObject().put("id", String.valueOf(messages.length() + 1)).put("type", type)
                .put("content", content).put("time", time);
        if (position != null) {
            message.put("memo", position.optString("memo")).put("latitude", position.optString("latitude"))
                    .put("longitude", position.optString("longitude"));
        }
        messages.put(message);
    }

    /** The watch's messages in the order they came, with seed paths made URLs of the resource host. */
    static JSONArray list(JSONObject watch) throws JSONException {
        JSONArray messages = watch.optJSONArray("messages");
        JSONArray list = new JSONArray();
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject item = new JSONObject();
            for (String key : MESSAGE_KEYS) {
                item.put(key, res(messages.getJSONObject(i).optString(key)));
            }
            list.put(item);
        }
        return list;
    }

    private static String res(String value) {
        return value.startsWith("/") ? UrlConfigs.HOST_RES + value : value;
    }

    /** 首页黑板报: the board, the child's figures for the stat page, and the ads this user has not had yet. */
    private JSONObject index(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        remindRenewal(watch);
        JSONObject position = watch.optJSONObject("position");
        int step = position == null ? 0 : position.optInt("step");
        int ranking = 1;
        for (JSONObject w : s.watches.values()) {
            JSONObject p = w.optJSONObject("position");
            ranking += p != null && p.optInt("step") > step ? 1 : 0;
        }
        JSONObject plan = watch.optJSONObject("plan");
        return StandInServer.ok("").put("step", String.valueOf(step))
                .put("distance", String.format(Locale.US, "%.2f", step * 0.6 / 1000))
                .put("protectday", plan == null ? "" : plan.optString("protectday"))
                .put("power", position == null ? "" : position.optString("power"))
                .put("stepRanking", String.valueOf(ranking)).put("msgs", list(watch))
                .put("remains", remains(s.user(c).optString("mobile")));
    }

    /** Within a year of the plan's end, the board gets one renewal reminder (type 9) a day, dated at midnight. */
    private static void remindRenewal(JSONObject watch) throws JSONException {
        JSONObject plan = watch.optJSONObject("plan");
        if (plan == null) {
            return;
        }
        String today = now().substring(0, 10);
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(plan.optString("endtime"));
            if (end.getTime() - System.currentTimeMillis() > TimeUnit.DAYS.toMillis(365)) {
                return;
            }
        } catch (java.text.ParseException e) {
            return;
        }
        JSONArray messages = watch.optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if ("9".equals(m.optString("type")) && m.optString("time").startsWith(today)) {
                return;
            }
        }
        post(watch, "9", watch.optString("name") + "的守护服务将于" + plan.optString("endtime") + "到期，请及时续费",
                today + " 00:00:00", null);
    }

    /**
     * The seed's ads this user has not been sent, marked sent. The app's pager loops by jumping from its first entry to
     * the next-to-last and from its last to the second, so more than one ad go out with the end pages added.
     */
    private JSONArray remains(String mobile) throws JSONException {
        JSONArray ads = s.seed.optJSONArray("ads");
        JSONArray list = new JSONArray();
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (adsSent.add(mobile + "/" + ad.optInt("id"))) {
                list.put(new JSONObject().put("id", ad.optInt("id")).put("picUrl", res(ad.optString("picUrl")))
                        .put("detailUrl", res(ad.optString("detailUrl"))));
            }
        }
        if (list.length() > 1) {
            JSONArray looped = new JSONArray().put(list.get(list.length() - 1));
            for (int i = 0; i < list.length(); i++) {
                looped.put(list.get(i));
            }
            list = looped.put(list.get(0));
        }
        return list;
    }
}
