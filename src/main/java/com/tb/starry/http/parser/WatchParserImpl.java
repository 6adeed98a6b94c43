/*
 * Turns the JSON text of watch-related server responses into result beans, choosing the parser
 * from a request code fixed at construction. parserJSON logs the raw text, switches on that code
 * to one parse method, and casts the resulting Bean to T. Every parse method reads "rstcode" and
 * "rsttext" from the nested "msg" object into code and msg. Requests whose reply carries only that
 * status reuse parseBean; the others also copy top-level fields or arrays into a Bean subclass.
 * The only state is the request code, so one instance serves a single request type.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Bind;
import com.tb.starry.bean.Binfo;
import com.tb.starry.bean.CheckSim;
import com.tb.starry.bean.Clock;
import com.tb.starry.bean.Clocks;
import com.tb.starry.bean.Pattern;
import com.tb.starry.bean.Quiet;
import com.tb.starry.bean.Watch;
import com.tb.starry.bean.WatchList;
import com.tb.starry.bean.WatchSim;
import com.tb.starry.bean.WatchTimerOnOff;
import com.tb.starry.bean.WatchVoice;
import com.tb.starry.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is not checked against the request code; the caller must choose T to match the bean that the
 * code's branch builds.
 */
public class WatchParserImpl<T> implements
	Parser<T> {
    /**
     * Request codes 1 to 25, passed to the constructor to choose a branch in parserJSON; each
     * value is distinct, so each case label matches exactly one code.
     */
    public static final int REQUEST_WATCH_CANCELBIND = 1;// 解绑手表
    public static final int REQUEST_WATCH_CALL = 2;
    public static final int REQUEST_WATCH_MONITOR = 3;// 远程监听
    public static final int REQUEST_WATCH_NOW = 4;
    public static final int REQUEST_WATCH_QUIETSTATE = 5;// 查询免打扰状态
    public static final int REQUEST_WATCH_GETSILENCE = 6;// 查询上课禁音状态
    public static final int REQUEST_WATCH_SETSILENCE = 7;// 设置上课禁音模式
    public static final int REQUEST_WATCH_GETBELL = 8;// 查询手表闹铃
    public static final int REQUEST_WATCH_DELBELL = 9;// 删除闹铃
    public static final int REQUEST_WATCH_EDITBELL = 10;// 修改闹铃
    public static final int REQUEST_WATCH_SETBELL = 11;// 新增闹铃
    public static final int REQUEST_WATCH_SETVOICE = 12;// 设置铃音等级
    public static final int REQUEST_WATCH_GETVOICE = 13;// 查询铃音等级
    public static final int REQUEST_WATCH_QUIET = 14;// 设置免打扰状态
    public static final int REQUEST_WATCH_GETPATTERN = 15;// 查询运动模式状态
    public static final int REQUEST_WATCH_SETPATTERN = 16;// 设置运动模式状态
    public static final int REQUEST_WATCH_LIST = 17;// 家长的 watch列表
    public static final int REQUEST_WATCH_BINFO = 18;
    public static final int REQUEST_WATCH_BIND = 19;
    public static final int REQUEST_WATCH_CHECK_SIM = 20;// 校验是否允许绑定sim卡（看卡只是否存在）
    public static final int REQUEST_WATCH_AUTHCODE = 21;// 获取短信验证码
    public static final int REQUEST_WATCH_GETTIMERONOF = 22;
    public static final int REQUEST_WATCH_SETTIMERONOF = 23;
    public static final int REQUEST_WATCH_GET_SIM = 24;
    public static final int REQUEST_WATCH_SET_SIM = 25;

    /**
     * Set once by the constructor and only read afterwards, in the switch of parserJSON.
     */
    int parserFor;

    public WatchParserImpl(int parserFor) {
	this.parserFor = parserFor;
    }

    /**
     * The unchecked cast at the return needs this suppression; a T that does not match the code
     * compiles but fails with ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T parserJSON(String content) throws JSONException {

	// The whole response body is logged under the tag "json" before any parsing, so it is logged
	// even when parsing then throws.
	Log.i("json", content);
	Bean bean = null;

	// There is no default branch, so a code outside 1 to 25 leaves bean null and parserJSON
	// returns null without reading the content.
	switch (parserFor) {// 判断请求的类型
	case REQUEST_WATCH_CANCELBIND:
	    bean = parseWatchCancelbind(content);
	    break;
	case REQUEST_WATCH_CALL:
	    bean = parseWatchCall(content);
	    break;
	case REQUEST_WATCH_MONITOR:
	    bean = parseWatchMonitor(content);
	    break;
	case REQUEST_WATCH_NOW:
	    bean = parseWatchNow(content);
	    break;
	case REQUEST_WATCH_QUIETSTATE:
	    bean = parseWatchQuietState(content);
	    break;
	case REQUEST_WATCH_GETSILENCE:
	    bean = parseWatchGetSilence(content);
	    break;
	case REQUEST_WATCH_SETSILENCE:
	    bean = parseWatchSetSilence(content);
	    break;
	case REQUEST_WATCH_GETBELL:
	    bean = parseWatchGetbell(content);
	    break;
	case REQUEST_WATCH_SETBELL:
	    bean = parseWatchSetbell(content);
	    break;
	case REQUEST_WATCH_EDITBELL:
	    bean = parseWatchEditbell(content);
	    break;
	case REQUEST_WATCH_DELBELL:
	    bean = parseWatchDelbell(content);
	    break;
	case REQUEST_WATCH_SETVOICE:
	    bean = parseWatchSetvoice(content);
	    break;
	case REQUEST_WATCH_GETVOICE:
	    bean = parseWatchGetvoice(content);
	    break;
	case REQUEST_WATCH_QUIET:
	    bean = parseWatchQuiet(content);
	    break;
	case REQUEST_WATCH_GETPATTERN:
	    bean = parseWatchGetpattern(content);
	    break;
	case REQUEST_WATCH_SETPATTERN:
	    bean = parseWatchSetpattern(content);
	    break;
	case REQUEST_WATCH_LIST:
	    bean = parseWatchList(content);
	    break;
	case REQUEST_WATCH_BINFO:
	    bean = parseWatchBinfo(content);
	    break;
	case REQUEST_WATCH_BIND:
	    bean = parseWatchBind(content);
	    break;
	case REQUEST_WATCH_CHECK_SIM:
	    bean = parseWatchCheckSim(content);
	    break;
	case REQUEST_WATCH_AUTHCODE:
	    bean = parseWatchAuthcode(content);
	    break;
	case REQUEST_WATCH_GETTIMERONOF:
	    bean = parseWatchGetTimerOnOff(content);
	    break;
	case REQUEST_WATCH_SETTIMERONOF:
	    bean = parseWatchSetTimerOnOff(content);
	    break;
	case REQUEST_WATCH_GET_SIM:
	    bean = parseWatchGetSIM(content);
	    break;
	case REQUEST_WATCH_SET_SIM:
	    bean = parseWatchSetSIM(content);
	    break;
	}

	// For example, code 8 routes to parseWatchGetbell, which returns a Clocks, so T should be
	// Clocks or one of its supertypes.
	return (T) bean;
    }

    /**
     * Builds a plain Bean with only the status fields; it serves every request whose reply has no
     * payload beyond "msg".
     */
    public Bean parseBean(String content) throws JSONException {
	Bean bean = new Bean();
	// Every response must carry a "msg" object. getJSONObject throws JSONException when it is
	// missing or not an object. Each parser here shares this requirement.
	JSONObject obj = new JSONObject(content);
	JSONObject msg = obj.getJSONObject("msg");
	// optString yields an empty string for a missing key, so a "msg" without "rstcode" gives an
	// empty code instead of an exception.
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	return bean;
    }

    /**
     * Unlike the other getters, the payload is carried inside a generic Bean through setReturnObj
     * rather than in a subclass; "mobile" and "type" come from the top level, not from "msg".
     */
    public Bean<WatchSim> parseWatchGetSIM(String content) throws JSONException {
	Bean<WatchSim> sim = new Bean<WatchSim>();
	JSONObject obj = new JSONObject(content);
	WatchSim watchSim = new WatchSim();
	watchSim.setMobile(obj.optString("mobile"));
	watchSim.setType(obj.optString("type"));
	sim.setReturnObj(watchSim);
	// The WatchSim is already built before this line, but a missing "msg" still throws, so nothing
	// is returned in that case.
	JSONObject msg = obj.getJSONObject("msg");
	sim.setCode(msg.optString("rstcode"));
	sim.setMsg(msg.optString("rsttext"));

	return sim;
    }

    public Bean parseWatchSetSIM(String content) throws JSONException {
	return parseBean(content);
    }

    /**
     * The on time, off time and status are read from the top level with optString, so each absent
     * field becomes an empty string rather than an error.
     */
    public WatchTimerOnOff parseWatchGetTimerOnOff(String content)
	    throws JSONException {
	WatchTimerOnOff bean = new WatchTimerOnOff();
	JSONObject obj = new JSONObject(content);
	bean.setOffTime(obj.optString("offTime"));
	bean.setOnTime(obj.optString("onTime"));
	bean.setStatus(obj.optString("status"));
	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	return bean;
    }

    public Bean parseWatchSetTimerOnOff(String content) throws JSONException {
	return parseBean(content);
    }

    public Bean parseWatchCancelbind(String content) throws JSONException {
	return parseBean(content);
    }

    public Bean parseWatchCall(String content) throws JSONException {
	return parseBean(content);
    }

    public Bean parseWatchMonitor(String content) throws JSONException {
	return parseBean(content);
    }

    public Bean parseWatchNow(String content) throws JSONException {
	return parseBean(content);
    }

    /**
     * The reply's "type" field is stored as the bean's status.
     */
    public Quiet parseWatchQuietState(String content) throws JSONException {
	Quiet qt = new Quiet();
	JSONObject obj = new JSONObject(content);

	JSONObject msg = obj.getJSONObject("msg");
	qt.setCode(msg.optString("rstcode"));
	qt.setMsg(msg.optString("rsttext"));

	// isNull is true both for an absent key and for a JSON null, and in either case status is left
	// untouched.
	if (!obj.isNull("type")) {
	    qt.setStatus(obj.optString("type"));
	}
	return qt;
    }

    public Quiet parseWatchGetSilence(String content) throws JSONException {
	Quiet bean = new Quiet();
	JSONObject obj = new JSONObject(content);

	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	// "date" and "time" are read only when "status" is present; for example, a reply with "date"
	// but no "status" leaves all three fields unset.
	if (!obj.isNull("status")) {
	    bean.setStatus(obj.optString("status"));
	    bean.setDate(obj.optString("date"));
	    bean.setTime(obj.optString("time"));
	}

	return bean;
    }

    public Bean parseWatchSetSilence(String content) throws JSONException {
	return parseBean(content);
    }

    public Clocks parseWatchGetbell(String content) throws JSONException {
	Clocks clocks = new Clocks();
	JSONObject obj = new JSONObject(content);

	JSONObject msg = obj.getJSONObject("msg");
	clocks.setCode(msg.optString("rstcode"));
	clocks.setMsg(msg.optString("rsttext"));

	// A present "bells" that is not an array makes getJSONArray throw, and so does any element
	// that is not an object; an empty array sets an empty list.
	if (!obj.isNull("bells")) {
	    JSONArray jsonArray = obj.getJSONArray("bells");
	    List<Clock> list = new ArrayList<>();
	    for (int i = 0; i < jsonArray.length(); i++) {
		list.add(parseClock(jsonArray.getJSONObject(i)));
	    }
	    clocks.setBells(list);
	}

	return clocks;
    }

    /**
     * Every field is read with optString, so a clock object missing any key still parses, with
     * that field set to an empty string.
     */
    public Clock parseClock(JSONObject jsonObject) {
	Clock clock = new Clock();
	clock.setId(jsonObject.optString("id"));
	clock.setName(jsonObject.optString("name"));
	clock.setTime(jsonObject.optString("time"));
	clock.setType(jsonObject.optString("type"));
	clock.setStatus(jsonObject.optString("status"));
	return clock;
    }

    public Bean parseWatchDelbell(String content) throws JSONException {
	return parseBean(content);
    }

    public Bean parseWatchEditbell(String content) throws JSONException {
	return parseBean(content);
    }

    public Bean parseWatchSetbell(String content) throws JSONException {
	return parseBean(content);
    }

    public Bean parseWatchSetvoice(String content) throws JSONException {
	return parseBean(content);
    }

    public WatchVoice parseWatchGetvoice(String content) throws JSONException {
	WatchVoice bean = new WatchVoice();
	JSONObject obj = new JSONObject(content);
	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));
	// Guarded by isNull, so getString runs only when "level" exists with a non-null value.
	if (!obj.isNull("level")) {
	    bean.setLevel(obj.getString("level"));
	}

	return bean;
    }

    public Bean parseWatchQuiet(String content) throws JSONException {
	return parseBean(content);
    }

    public Pattern parseWatchGetpattern(String content) throws JSONException {
	Pattern bean = new Pattern();
	JSONObject obj = new JSONObject(content);

	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	// The pattern is copied only when the key is present and not null; otherwise the field keeps
	// its default.
	if (!obj.isNull("pattern")) {
	    bean.setPattern(obj.getString("pattern"));
	}

	return bean;
    }

    public Bean parseWatchSetpattern(String content) throws JSONException {
	return parseBean(content);
    }

    public WatchList parseWatchList(String content) throws JSONException {
	WatchList bean = new WatchList();
	JSONObject obj = new JSONObject(content);
	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	// When "watches" is absent or null, setWatches is never called; otherwise the list keeps the
	// server's array order.
	if (!obj.isNull("watches")) {
	    JSONArray jsonArray = obj.getJSONArray("watches");
	    List<Watch> list = new ArrayList<Watch>();

	    for (int i = 0; i < jsonArray.length(); i++) {
		Watch temp = parserWatch(jsonArray.getJSONObject(i));
		list.add(temp);
	    }
	    bean.setWatches(list);
	}

	return bean;

    }

    /**
     * Although it declares JSONException, it uses only optString, so a watch object missing any
     * key yields empty strings instead of throwing.
     */
    public Watch parserWatch(JSONObject jsonObject) throws JSONException {
	Watch watch = new Watch();
	watch.setWatchid(jsonObject.optString("watchid"));
	watch.setName(jsonObject.optString("name"));
	watch.setFaceurl(jsonObject.optString("faceurl"));
	watch.setQrcodeurl(jsonObject.optString("qrcodeurl"));
	watch.setRole(jsonObject.optString("role"));
	watch.setMobile(jsonObject.optString("mobile"));
	watch.setRelationship(jsonObject.optString("relationship"));
	watch.setWatchVersion(jsonObject.optString("watchVersion"));
	watch.setTelecomsOperator(jsonObject.optString("telecomsOperator"));
	watch.setWatchType(jsonObject.optString("watchType"));
	return watch;
    }

    public Binfo parseWatchBinfo(String content) throws JSONException {
	Binfo bean = new Binfo();
	JSONObject obj = new JSONObject(content);
	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	// "bindcount" gates the other three fields, which are read with getString, so a reply that has
	// "bindcount" but lacks "mobile", "isinvited" or "manager" throws JSONException.
	if (!obj.isNull("bindcount")) {
	    bean.setBindcount(obj.getString("bindcount"));
	    bean.setMobile(obj.getString("mobile"));
	    bean.setIsinvited(obj.getString("isinvited"));
	    bean.setManager(obj.getString("manager"));
	}

	return bean;
    }

    public Bind parseWatchBind(String content) throws JSONException {
	Bind bean = new Bind();
	JSONObject obj = new JSONObject(content);

	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	// The result is copied only when "result" is present and not null; code and msg are filled
	// either way.
	if (!obj.isNull("result")) {
	    bean.setResult(obj.getString("result"));

	}

	return bean;
    }

    public CheckSim parseWatchCheckSim(String content) throws JSONException {
	CheckSim bean = new CheckSim();
	JSONObject obj = new JSONObject(content);

	JSONObject msg = obj.getJSONObject("msg");
	bean.setCode(msg.optString("rstcode"));
	bean.setMsg(msg.optString("rsttext"));

	// The key "isBindSim" is case-sensitive and is read only when present and not null.
	if (!obj.isNull("isBindSim")) {
	    bean.setIsBindSim(obj.getString("isBindSim"));
	}

	return bean;
    }

    /**
     * The verification code request shares parseBean, so only rstcode and rsttext are kept from
     * its reply.
     */
    public Bean parseWatchAuthcode(String content) throws JSONException {
	return parseBean(content);
    }

}
