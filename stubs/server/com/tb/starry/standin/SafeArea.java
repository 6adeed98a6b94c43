/*
 * Stand-in API server, safety area (/safe/...): the safety zones ("squares") each watch keeps: list, add or edit
 * (an empty id adds one with the next free id), delete.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SafeArea {

    private static final String[] SQUARE_KEYS = {"name", "memo", "radius", "latitude", "longitude"};

    private final StandInServer s;

    SafeArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_SAFE_LIST, this::list);
        s.on(API + UrlConfigs.URL_SAFE_SETSQUARE, this::setsquare);
        s.on(API + UrlConfigs.URL_SAFE_DEL, this::del);
    }

    private static JSONArray squares(JSONObject watch) throws JSONException {
        if (watch.optJSONArray("squares") == null) {
            watch.put("squares", new JSONArray());
        }
        return watch.getJSONArray("squares");
    }

    private static int indexOf(JSONArray squares, String id) {
        for (int i = 0; i < squares.length(); i++) {
            if (id.equals(squares.optJSONObject(i).optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject list(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        return watch == null ? StandInServer.fail("您没有绑定该手表") : StandInServer.ok("").put("squares", squares(watch));
    }

    /** 设置安全区域: an empty id adds a zone, another id edits that zone; the answer lists the watch's zones. */
    private JSONObject setsquare(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        JSONArray squares = squares(watch);
        String id = c.get("id");
        JSONObject square;
        if (id.isEmpty()) {
            int next = 1;
            for (int i = 0; i < squares.length(); i++) {
                next = Math.max(next, squares.getJSONObject(i).optInt("id") + 1);
            }
            square = new JSONObject().put("id", String.valueOf(next));
            squares.put(square);
        } else if (indexOf(squares, id) < 0) {
            return StandInServer.fail("安全区域不存在");
        } else {
            square = squares.getJSONObject(indexOf(squares, id));
        }
        for (String key : SQUARE_KEYS) {
            square.put(key, c.get(key));
        }
        return StandInServer.ok("保存成功").put("squares", squares);
    }

    private JSONObject del(Call c) throws JSONException {
        JSONObject watch = s.memberWatch(c);
        if (watch == null) {
            return StandInServer.fail("您没有绑定该手表");
        }
        int i = indexOf(squares(watch), c.get("id"));
        if (i < 0) {
            return StandInServer.fail("安全区域不存在");
        }
        squares(watch).remove(i);
        return StandInServer.ok("删除成功");
    }
}
