/*
 * Stand-in API server, home area (/home/...): a watch's family as its "members" (a member's id is "<watchid>-<mobile>",
 * the manager has role "2"), the numbers invited to bind it ("invited"), and the family numbers the watch keeps:
 * "kinship" on a version 1 watch (quick1-3 and up to seven more), "familyNumbers" on a version 2 watch (speed dial,
 * friends and white list, each "mobile#name" joined by ";").
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;
import static com.tb.starry.standin.StandInServer.fail;
import static com.tb.starry.standin.StandInServer.ok;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeArea {

    private static final String[] FAMILY_KEYS = {"speedDialNumbers", "friendsNumbers", "whiteListNumbers"};

    private final StandInServer s;

    HomeArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_HOME_LIST, this::list);
        s.on(API + UrlConfigs.URL_HOME_DEL, this::del);
        s.on(API + UrlConfigs.URL_HOME_MCHANGE, this::mchange);
        s.on(API + UrlConfigs.URL_HOME_INVITE, this::invite);
        s.on(API + UrlConfigs.URL_HOME_GETKINSHIPNUM, this::getKinshipnum);
        s.on(API + UrlConfigs.URL_HOME_SETKINSHIPNUM, this::setKinshipnum);
        s.on(API + UrlConfigs.URL_HOME_GETFAMILYNUMBER, this::getFamilyNumber);
        s.on(API + UrlConfigs.URL_HOME_SETFAMILYNUMBER, this::setFamilyNumber);
    }

    /** 家庭成员: the asker's own row carries its session uuid as userid, so the app knows it. */
    private JSONObject list(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return fail("您没有绑定该手表");
        }
        String mobile = s.user(c).optString("mobile");
        JSONArray members = watch.getJSONArray("members");
        JSONArray list = new JSONArray();
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            JSONObject user = s.users.get(m.optString("mobile"));
            list.put(new JSONObject().put("id", watch.optString("watchid") + "-" + m.optString("mobile"))
                    .put("userid", mobile.equals(m.optString("mobile")) ? c.header.get("uuid") : "u" + m.optString("mobile"))
                    .put("faceurl", user == null ? "" : user.optString("faceUrl")).put("mobile", m.optString("mobile"))
                    .put("relationship", m.optString("relationship")).put("role", m.optString("role")));
        }
        return ok("").put("members", list);
    }

    /** The watch and the member entry a member id names, or null. */
    private Object[] byId(String id) {
        int dash = id.lastIndexOf('-');
        JSONObject watch = dash < 0 ? null : s.watches.get(id.substring(0, dash));
        JSONObject member = watch == null ? null : s.member(watch, id.substring(dash + 1));
        return member == null ? null : new Object[]{watch, member};
    }

    /** True when the session's user manages watch. */
    private boolean manages(Call c, JSONObject watch) {
        JSONObject me = s.user(c) == null ? null : s.member(watch, s.user(c).optString("mobile"));
        return me != null && "2".equals(me.optString("role"));
    }

    /** 解除关系: the manager removes another member. */
    private JSONObject del(Call c) throws JSONException {
        Object[] found = byId(c.get("id"));
        if (found == null || !manages(c, (JSONObject) found[0]) || "2".equals(((JSONObject) found[1]).optString("role"))) {
            return fail(found == null ? "该成员不存在" : "只有管理员才能解除其他成员");
        }
        JSONArray members = ((JSONObject) found[0]).getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.get(i) == found[1]) {
                members.remove(i);
            }
        }
        return ok("已解除关系");
    }

    /** 转让管理员: "id" is the manager's member id, "tid" the member who takes the role over. */
    private JSONObject mchange(Call c) throws JSONException {
        Object[] admin = byId(c.get("id"));
        Object[] to = byId(c.get("tid"));
        if (admin == null || to == null || admin[0] != to[0] || !manages(c, (JSONObject) admin[0])
                || !"2".equals(((JSONObject) admin[1]).optString("role"))) {
            return fail("转让失败");
        }
        ((JSONObject) admin[1]).put("role", "1");
        ((JSONObject) to[1]).put("role", "2");
        return ok("转让成功");
    }

    /** 邀请: the number may bind the watch on its own (bind info tells it it is invited). */
    private JSONObject invite(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        String mobile = c.get("mobile");
        if (watch == null || !mobile.matches("1\\d{10}")) {
            return fail(watch == null ? "您没有绑定该手表" : "手机号码不正确");
        }
        if (s.member(watch, mobile) != null) {
            return fail("该号码已是宝贝家庭成员");
        }
        if (!watch.has("invited")) {
            watch.put("invited", new JSONArray());
        }
        watch.getJSONArray("invited").put(mobile);
        return ok("已邀请" + mobile);
    }

    private JSONObject getKinshipnum(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return fail("您没有绑定该手表");
        }
        JSONObject kinship = watch.optJSONObject("kinship");
        JSONObject reply = ok("").put("quick1", "").put("quick2", "").put("quick3", "").put("kinshipNums", new JSONArray());
        for (java.util.Iterator<String> keys = kinship == null ? null : kinship.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, kinship.get(key));
        }
        return reply;
    }

    /** 设置亲情号码 (version 1): quick1-3 and "kinshipnums" joined by ";". */
    private JSONObject setKinshipnum(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return fail("您没有绑定该手表");
        }
        JSONArray nums = new JSONArray();
        for (String mobile : c.get("kinshipnums").split(";")) {
            if (!mobile.isEmpty()) {
                nums.put(new JSONObject().put("mobile", mobile));
            }
        }
        watch.put("kinship", new JSONObject().put("quick1", c.get("quick1")).put("quick2", c.get("quick2"))
                .put("quick3", c.get("quick3")).put("kinshipNums", nums));
        return ok("保存成功");
    }

    private JSONObject getFamilyNumber(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return fail("您没有绑定该手表");
        }
        return StandInServer.copy(watch.optJSONObject("familyNumbers"), FAMILY_KEYS, ok(""));
    }

    /** 设置亲情号码 (version 2). */
    private JSONObject setFamilyNumber(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return fail("您没有绑定该手表");
        }
        watch.put("familyNumbers", StandInServer.copy(c.body, FAMILY_KEYS, new JSONObject()));
        return ok("保存成功");
    }
}
