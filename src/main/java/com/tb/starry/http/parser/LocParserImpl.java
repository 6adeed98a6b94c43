/*
 * Parses location service responses: either the current position with device and activity details,
 * or a history of location points with step totals. Both routines read msg's rstcode and rsttext
 * first. They return early with only that status when their payload marker key, latitude or locs,
 * is absent or null. parseLocHistory passes each array element to parseLocation.
 */
package com.tb.starry.http.parser;

import android.text.TextUtils;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.History;
import com.tb.starry.bean.LocCurrent;
import com.tb.starry.bean.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocParserImpl<T> implements Parser<T> {

    /**
     * Codes selecting parseLocCurrent or parseLocHistory in parserJSON; any other value makes it
     * return null.
     */
    public static final int REQUEST_LOC_CURRENT = 1;// 当前定位
    public static final int REQUEST_LOC_HISTORY = 2;// 定位记录


    int parserFor;

    public LocParserImpl(int parserFor) {
        this.parserFor = parserFor;
    }

    @Override
    public T parserJSON(String jsonStr) throws JSONException {
        Bean bean = null;
        switch (parserFor) {
            case REQUEST_LOC_CURRENT:
                bean = parseLocCurrent(jsonStr);
                break;
            case REQUEST_LOC_HISTORY:
                bean = parseLocHistory(jsonStr);
                break;
            default:
                break;
        }
        // The cast is unchecked, so T must match LocCurrent for code 1 or History for code 2.
        return (T) bean;
    }

    /**
     * 通用bean的解析
     * 默认获取rstcode和msg
     *
     * @param jsonStr
     * @return
     * @throws JSONException
     */
    public Bean parseBean(String jsonStr) throws JSONException {
        Bean boBean = new Bean();
        JSONObject rjson = new JSONObject(jsonStr);
        JSONObject msgjson = rjson.getJSONObject("msg");
        boBean.setCode(msgjson.optString("rstcode"));
        boBean.setMsg(msgjson.optString("rsttext"));
        return boBean;
    }

    public LocCurrent parseLocCurrent(String jsonStr) throws JSONException {
        LocCurrent locCurrent = new LocCurrent();

        JSONObject rjson = new JSONObject(jsonStr);
        JSONObject msgjson = rjson.getJSONObject("msg");
        locCurrent.setCode(msgjson.optString("rstcode"));
        locCurrent.setMsg(msgjson.optString("rsttext"));

        // latitude gates the payload. Once it is present, every field from endtime to family is
        // required through getString and a missing one throws. Only watchVersion and voiceRows are
        // optional.
        boolean isNull = rjson.isNull("latitude");

        if (isNull) {
            return locCurrent;
        }

        locCurrent.setEndtime(rjson.getString("endtime"));
        locCurrent.setFaceurl(rjson.getString("faceurl"));
        locCurrent.setLatitude(rjson.getString("latitude"));
        locCurrent.setLongitude(rjson.getString("longitude"));
        locCurrent.setMemo(rjson.getString("memo"));
        locCurrent.setName(rjson.getString("name"));
        locCurrent.setStarttime(rjson.getString("starttime"));
        locCurrent.setCalorie(rjson.getString("calorie"));
        locCurrent.setComparefood(rjson.getString("comparefood"));
        locCurrent.setStep(rjson.getString("step"));
        locCurrent.setPower(rjson.getString("power"));
        locCurrent.setSex(rjson.getString("sex"));
        locCurrent.setAge(rjson.getString("age"));
        locCurrent.setHeight(rjson.getString("height"));
        locCurrent.setMobile(rjson.getString("mobile"));
        locCurrent.setTelecomsOperator(rjson.getString("telecomsOperator"));
        locCurrent.setFamily(rjson.getString("family"));
        locCurrent.setWatchVersion(rjson.optString("watchVersion"));
        locCurrent.setVoiceRows(rjson.optString("voiceRows"));
        return locCurrent;
    }

    /**
     * All five fields of a location point are required; a missing one throws JSONException and
     * ends the history parse.
     */
    public Location parseLocation(JSONObject json) throws JSONException {
        Location location = new Location();
        location.setStarttime(json.getString("starttime"));
        location.setEndtime(json.getString("endtime"));
        location.setLatitude(json.getString("latitude"));
        location.setLongitude(json.getString("longitude"));
        location.setMemo(json.getString("memo"));
        return location;
    }

    public History parseLocHistory(String jsonStr) throws JSONException {
        History history = new History();
        JSONObject rjson = new JSONObject(jsonStr);
        JSONObject msg = rjson.getJSONObject("msg");
        // Here code and message use getString, so missing status keys throw rather than default.
        history.setCode(msg.getString("rstcode"));
        history.setMsg(msg.getString("rsttext"));
        // 不存在locs字段
        boolean isNull = rjson.isNull("locs");
        if (isNull) {
            return history;
        }
        // locs字段不为空时解析locs节点
        String locs = rjson.get("locs").toString();
        // locs is turned into text to test for emptiness. An empty string value skips the points,
        // while an empty array prints as [] and gives an empty list. The cast below throws
        // ClassCastException when locs is neither an empty string nor an array.
        if (!TextUtils.isEmpty(locs)) {
            JSONArray array = (JSONArray) rjson.get("locs");
            List<Location> locations = new ArrayList<Location>();
            for (int i = 0; i < array.length(); i++) {
                locations.add(parseLocation(array.getJSONObject(i)));
            }
            history.setLocs(locations);
        }

        // step, calorie and comparefood are required whenever locs is present, even when locs was
        // an empty string and no points were read.
        history.setStep(rjson.getString("step"));
        history.setCalorie(rjson.getString("calorie"));
        history.setComparefood(rjson.getString("comparefood"));
        return history;
    }
}
