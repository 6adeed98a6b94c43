/*
 * Stand-in API server, message area (/msg/...): each watch's message board ("messages" in its seed entry, then what
 * the watch reports: positions, calls, renewal reminders) and the popup ads (seed "ads"), each sent once per user; the
 * paged message lists (the board by type, or the seed's "subscribeMessages" of the categories the user subscribes to)
 * and the click count of a subscription.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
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
        s.on(API + UrlConfigs.URL_MSG_NEW_LIST, this::newList);
        s.on(API + UrlConfigs.URL_MSG_LIST_RECORD, this::list); // URL_MSG_LIST_SUBSCRIBE is the same path
        s.on(API + UrlConfigs.URL_MSG_SUBSCRIBE_CLICKRATE, this::clickrate);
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
            list.put(item(messages.getJSONObject(i)));
        }
        return list;
    }

    /** A message as the lists carry it. */
    private static JSONObject item(JSONObject message) throws JSONException {
        JSONObject item = new JSONObject();
        for (String key : MESSAGE_KEYS) {
            item.put(key, StandInServer.res(message.optString(key)));
        }
        return item;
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
                list.put(new JSONObject().put("id", ad.optInt("id")).put("picUrl", StandInServer.res(ad.optString("picUrl")))
                        .put("detailUrl", StandInServer.res(ad.optString("detailUrl"))));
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

    /** Rows on a page of the message lists. */
    static final int PAGE = 10;

    /**
     * Page p of rows, newest first. A total the app got before (&gt; 0) keeps the pages where they were when rows
     * came in since: the newer rows are skipped.
     */
    private static JSONObject page(JSONArray rows, int p, int total) throws JSONException {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            sorted.add(rows.getJSONObject(i));
        }
        sorted.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        int skip = total > 0 ? Math.max(0, sorted.size() - total) : 0;
        int count = sorted.size() - skip;
        int m = Math.max(1, (count + PAGE - 1) / PAGE);
        p = Math.max(1, p);
        int begin = Math.min(skip + (p - 1) * PAGE, sorted.size()); // a page past the last is empty
        int end = Math.min(begin + PAGE, sorted.size());
        return StandInServer.ok("").put("msgs", new JSONArray(sorted.subList(begin, end)))
                .put("total", String.valueOf(count)).put("page", new JSONObject().put("p", String.valueOf(p))
                        .put("m", String.valueOf(m)).put("begin", begin - skip).put("end", end - skip)
                        .put("length", PAGE).put("totalRecords", count));
    }

    /** 消息记录: the watch's board, newest first, a page at a time. */
    private JSONObject newList(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        return page(list(watch), c.body.optInt("p", 1), c.body.optInt("total"));
    }

    /**
     * 消息列表: msgType 1-10 gives the board's messages of that type and -1 all of them; 11 or 12 (or none) gives the
     * messages of the categories the user subscribes to.
     */
    private JSONObject list(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        String type = c.get("msgType");
        JSONArray rows = new JSONArray();
        if (type.isEmpty() || "11".equals(type) || "12".equals(type)) {
            JSONArray seeded = s.seed.optJSONArray("subscribeMessages");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject category = SubscribeArea.category(s, seeded.getJSONObject(i).optInt("subscribeId"));
                if (category != null && SubscribeArea.subscribed(category, s.user(c).optString("mobile"))) {
                    rows.put(item(seeded.getJSONObject(i)));
                }
            }
        } else {
            JSONArray all = list(watch);
            for (int i = 0; i < all.length(); i++) {
                if ("-1".equals(type) || type.equals(all.getJSONObject(i).optString("type"))) {
                    rows.put(all.get(i));
                }
            }
        }
        return page(rows, c.body.optInt("p", 1), c.body.optInt("total"));
    }

    /** 订阅消息点击: counts a click on the category's messages. */
    private JSONObject clickrate(Call c) throws JSONException {
        JSONObject category = SubscribeArea.category(s, c.body.optInt("subscribeId"));
        if (s.user(c) == null || category == null) {
            return StandInServer.fail(s.user(c) == null ? "请先登录" : "没有该订阅");
        }
        category.put("clicks", category.optInt("clicks") + 1);
        return StandInServer.ok("");
    }
}
