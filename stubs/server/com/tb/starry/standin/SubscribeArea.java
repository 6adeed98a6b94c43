/*
 * Stand-in API server, subscription area (/subscribe/...): the message categories a user can subscribe to (seed
 * "subscribeCategories", each with its subscriber count and the mobiles subscribed, "subscribedBy").
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubscribeArea {

    private final StandInServer s;

    SubscribeArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_SUBSCRIBE_CATEGORYLIST, this::categoryList);
        s.on(API + UrlConfigs.URL_SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS, this::updateStatus);
    }

    /** The seed's category with that id, or null. */
    static JSONObject category(StandInServer s, int id) {
        JSONArray categories = s.seed.optJSONArray("subscribeCategories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            if (categories.optJSONObject(i).optInt("categoryId") == id) {
                return categories.optJSONObject(i);
            }
        }
        return null;
    }

    /** Whether mobile subscribes to category. */
    static boolean subscribed(JSONObject category, String mobile) {
        JSONArray by = category.optJSONArray("subscribedBy");
        for (int i = 0; by != null && i < by.length(); i++) {
            if (mobile.equals(by.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** 分类列表: every category with the user's status (1 subscribed, 0 not). */
    private JSONObject categoryList(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        JSONArray categories = s.seed.optJSONArray("subscribeCategories");
        JSONArray list = new JSONArray();
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            String pic = category.optString("picUrl");
            list.put(new JSONObject().put("categoryId", category.optInt("categoryId"))
                    .put("categoryName", category.optString("categoryName"))
                    .put("subscribers", category.optInt("subscribers"))
                    .put("contentDesc", category.optString("contentDesc"))
                    .put("subscribeStatus", subscribed(category, user.optString("mobile")) ? 1 : 0)
                    .put("picUrl", StandInServer.res(pic)));
        }
        return StandInServer.ok("").put("list", list);
    }

    /** 更新订阅状态: status 1 subscribes the user to categorieId, 0 unsubscribes; the count follows. */
    private JSONObject updateStatus(Call c) throws JSONException {
        JSONObject user = s.user(c);
        JSONObject category = category(s, c.body.optInt("categorieId"));
        if (user == null || category == null) {
            return StandInServer.fail(user == null ? "请先登录" : "没有该订阅");
        }
        String mobile = user.optString("mobile");
        boolean on = "1".equals(c.get("status"));
        if (on != subscribed(category, mobile)) {
            JSONArray by = category.optJSONArray("subscribedBy");
            if (by == null) {
                by = new JSONArray();
                category.put("subscribedBy", by);
            }
            for (int i = by.length() - 1; i >= 0; i--) {
                if (mobile.equals(by.optString(i))) {
                    by.remove(i);
                }
            }
            if (on) {
                by.put(mobile);
            }
            category.put("subscribers", category.optInt("subscribers") + (on ? 1 : -1));
        }
        return StandInServer.ok(on ? "订阅成功" : "取消订阅成功");
    }
}
