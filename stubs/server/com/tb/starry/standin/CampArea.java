/*
 * Stand-in API server, campaign area (/camp/...): the lucky-shake campaign from the seed ("campaign"), running until
 * its endTime. Each user has the campaign's shakeNum shakes a day; a shake draws one of the prizes left (each prize
 * weighs its remainCount, a miss weighs "misses") unless a test fixed the next draw (StandInServer.drawNext). A win
 * takes one of its prize, joins the winners' ticker and the user's wins; a win is claimed once ("1" not received,
 * "2" received, "3" shipped, "4" expired): a kind prize (type "1") needs an address and is shipped with a waybill,
 * any other prize gets a coupon code. The address form sends the region as codes only, so a win's address is the
 * detail text it sent.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;
import static com.tb.starry.standin.StandInServer.fail;
import static com.tb.starry.standin.StandInServer.ok;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CampArea {

    private static final String[] PRIZE_KEYS = {"id", "name", "shortName", "level", "type", "price", "description",
            "contentRule", "count", "remainCount"};
    private static final String[] ADDRESS_KEYS = {"userName", "mobile", "address", "province", "city", "area",
            "zipCode"};

    private final StandInServer s;
    private final Random random = new Random();

    CampArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_CAMP_SHAKECAMP, this::shakeCamp);
        s.on(API + UrlConfigs.URL_CAMP_SHAKE, this::shake);
        s.on(API + UrlConfigs.URL_CAMP_MOREPRIZES, c -> ok("").put("prizes", prizes()));
        s.on(API + UrlConfigs.URL_CAMP_MYWINLIST, this::myWinList);
        s.on(API + UrlConfigs.URL_CAMP_PRIZEINFO, this::prizeInfo);
        s.on(API + UrlConfigs.URL_CAMP_GETPRIZE, this::getPrize);
        s.on(API + UrlConfigs.URL_CAMP_UPDATEWININFO, this::updateWinInfo);
    }

    private JSONObject camp() {
        return s.seed.optJSONObject("campaign");
    }

    /** 2 while running, 3 once its endTime has passed (the times compare as text). */
    private int status() {
        return MsgArea.now().compareTo(camp().optString("endTime")) > 0 ? 3 : 2;
    }

    /** The user's shakes left today. */
    private int remaining(JSONObject user) {
        String today = MsgArea.now().substring(0, 10);
        int used = today.equals(user.optString("shakeDay")) ? user.optInt("shakesUsed") : 0;
        return Math.max(0, camp().optInt("shakeNum") - used);
    }

    /** A seed path made a URL on the resource host; ";" separates several. */
    private static String url(String paths) {
        StringBuilder b = new StringBuilder();
        for (String p : paths.split(";")) {
            b.append(b.length() > 0 ? ";" : "").append(StandInServer.res(p));
        }
        return b.toString();
    }

    private JSONObject prize(String id) {
        JSONArray prizes = camp().optJSONArray("prizes");
        for (int i = 0; i < prizes.length(); i++) {
            if (prizes.optJSONObject(i).optString("id").equals(id)) {
                return prizes.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject prizeReply(JSONObject prize) throws JSONException {
        return StandInServer.copy(prize, PRIZE_KEYS, new JSONObject()).put("picUrl", url(prize.optString("picUrl")))
                .put("thumbPicUrl", url(prize.optString("thumbPicUrl")))
                .put("sharePicUrl", url(prize.optString("sharePicUrl")));
    }

    private JSONArray prizes() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray prizes = camp().optJSONArray("prizes");
        for (int i = 0; i < prizes.length(); i++) {
            out.put(prizeReply(prizes.optJSONObject(i)));
        }
        return out;
    }

    /** The campaign as shown, with the user's shakes left today (none for a visitor). */
    private JSONObject shakeCamp(Call c) throws JSONException {
        JSONObject camp = camp();
        JSONObject user = s.user(c);
        JSONObject reply = ok("");
        for (String key : new String[]{"id", "number", "type", "shakeNum"}) {
            reply.put(key, camp.optInt(key));
        }
        for (String key : new String[]{"name", "description", "startTime", "endTime"}) {
            reply.put(key, camp.optString(key));
        }
        return reply.put("picUrl", url(camp.optString("picUrl"))).put("contentRule", url(camp.optString("contentRule")))
                .put("remainShakeNum", user == null ? 0 : remaining(user)).put("status", status())
                .put("prizes", prizes()).put("winRecords", camp.optJSONArray("winRecords"));
    }

    /** The next draw: a prize with some left, or null for a miss. */
    private JSONObject draw() {
        String fixed = s.nextDraw;
        s.nextDraw = null;
        JSONArray prizes = camp().optJSONArray("prizes");
        if (fixed != null) {
            JSONObject prize = prize(fixed);
            return prize != null && prize.optInt("remainCount") > 0 ? prize : null;
        }
        int total = camp().optInt("misses");
        for (int i = 0; i < prizes.length(); i++) {
            total += prizes.optJSONObject(i).optInt("remainCount");
        }
        int n = random.nextInt(Math.max(total, 1));
        for (int i = 0; i < prizes.length(); i++) {
            n -= prizes.optJSONObject(i).optInt("remainCount");
            if (n < 0) {
                return prizes.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject shake(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return fail("请先登录");
        }
        if (camp().optInt("id") != c.body.optInt("cId") || status() != 2) {
            return fail("活动已结束");
        }
        int left = remaining(user);
        if (left == 0) {
            return fail("今日摇奖次数已用完");
        }
        user.put("shakeDay", MsgArea.now().substring(0, 10)).put("shakesUsed", camp().optInt("shakeNum") - left + 1);
        JSONObject reply = ok("").put("remainShakeNum", left - 1);
        JSONObject prize = draw();
        if (prize == null) {
            return reply.put("isWin", 0);
        }
        prize.put("remainCount", String.valueOf(prize.optInt("remainCount") - 1));
        JSONArray wins = camp().getJSONArray("wins");
        String now = MsgArea.now();
        JSONObject win = new JSONObject().put("id", String.valueOf(wins.length() + 1)).put("pId", prize.optString("id"))
                .put("winner", user.optString("mobile")).put("winTime", now).put("status", "1");
        wins.put(win);
        JSONArray ticker = new JSONArray().put(new JSONObject().put("mobile", user.optString("mobile"))
                .put("userName", user.optString("name")).put("winTime", now).put("prizeName", prize.optString("name")));
        JSONArray old = camp().getJSONArray("winRecords");
        for (int i = 0; i < old.length(); i++) {
            ticker.put(old.get(i));
        }
        camp().put("winRecords", ticker);
        return reply.put("isWin", 1).put("wId", win.optString("id")).put("winTime", now).put("prize", prizeReply(prize));
    }

    /** The signed-in user's win the request's "wId" names, or null. */
    private JSONObject win(Call c) {
        JSONObject user = s.user(c);
        JSONArray wins = camp().optJSONArray("wins");
        for (int i = 0; user != null && i < wins.length(); i++) {
            JSONObject win = wins.optJSONObject(i);
            if (win.optString("id").equals(c.get("wId")) && win.optString("winner").equals(user.optString("mobile"))) {
                return win;
            }
        }
        return null;
    }

    /** The user's wins, the latest first. */
    private JSONObject myWinList(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return fail("请先登录");
        }
        JSONArray list = new JSONArray();
        JSONArray wins = camp().optJSONArray("wins");
        for (int i = wins.length() - 1; i >= 0; i--) {
            JSONObject win = wins.optJSONObject(i);
            JSONObject prize = prize(win.optString("pId"));
            if (win.optString("winner").equals(user.optString("mobile"))) {
                list.put(StandInServer.copy(win, new String[]{"id", "pId", "status", "winTime"}, new JSONObject())
                        .put("shortName", prize.optString("shortName")).put("prizeName", prize.optString("name"))
                        .put("picUrl", url(prize.optString("thumbPicUrl"))));
            }
        }
        return ok("").put("winLists", list);
    }

    /** 奖品领取信息: the win's receiver and address, its state, waybill and the prize (with its coupon code). */
    private JSONObject prizeInfo(Call c) throws JSONException {
        JSONObject win = win(c);
        if (win == null) {
            return fail("没有该中奖记录");
        }
        JSONObject reply = StandInServer.copy(win, ADDRESS_KEYS, ok(""));
        StandInServer.copy(win, new String[]{"status", "winTime", "expressName", "expressNo"}, reply);
        return reply.put("wId", win.optString("id")).put("addressDetails", "")
                .put("serviceDesc", camp().optString("serviceDesc"))
                .put("prize", prizeReply(prize(win.optString("pId"))).put("couponCode", win.optString("couponCode")));
    }

    /** 领取奖品: a kind prize is shipped to the win's address, any other gets its coupon code. */
    private JSONObject getPrize(Call c) throws JSONException {
        JSONObject win = win(c);
        if (win == null || !"1".equals(win.optString("status"))) {
            return fail(win == null ? "没有该中奖记录" : "奖品已领取或已过期");
        }
        if ("1".equals(prize(win.optString("pId")).optString("type"))) {
            if (win.optString("address").isEmpty()) {
                return fail("请填写收货地址");
            }
            win.put("status", "3").put("expressName", camp().optString("express"))
                    .put("expressNo", String.format("SF%010d", random.nextInt(1000000000)));
            return ok("领取成功").put("couponCode", "");
        }
        win.put("status", "2").put("couponCode", String.format("CZ%08d", random.nextInt(100000000)));
        return ok("领取成功").put("couponCode", win.optString("couponCode"));
    }

    /** 更新中奖信息: the receiver and address of a win not yet received. */
    private JSONObject updateWinInfo(Call c) throws JSONException {
        JSONObject win = win(c);
        if (win == null || !"1".equals(win.optString("status"))) {
            return fail(win == null ? "没有该中奖记录" : "奖品已领取或已过期");
        }
        StandInServer.copy(c.body, ADDRESS_KEYS, win);
        return ok("保存成功");
    }
}
