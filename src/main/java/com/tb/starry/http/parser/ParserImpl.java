/*
 * Turns general watch and account JSON responses into bean objects. Every parse method first reads
 * the shared "msg" object for rstcode and rsttext, then reads any payload. Many single-purpose
 * methods return only that result envelope by delegating to parseBeanRequest. List responses are
 * built entry by entry through the per-item parsers parserMessageRequest, parserWatchRequest and
 * parseBellRequest. parserJSON dispatches on the request kind given at construction, but it covers
 * only some of the public methods; the rest must be called directly.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Clock;
import com.tb.starry.bean.Clocks;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.Message;
import com.tb.starry.bean.MessageIndex;
import com.tb.starry.bean.Pattern;
import com.tb.starry.bean.Quiet;
import com.tb.starry.bean.RecordMsg;
import com.tb.starry.bean.SubscribeMsg;
import com.tb.starry.bean.UserConfig;
import com.tb.starry.bean.Watch;
import com.tb.starry.bean.WatchList;
import com.tb.starry.bean.WatchVoice;
import com.tb.starry.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:接口数据解析
 */
public class ParserImpl<T> implements Parser<T> {

	/**
	 * 通用的网络请求
	 */
	public static final int REQUEST = 0;
	/**
	 * 手表列表请求
	 */
	public static final int REQUEST_WATCH_LIST = 2;
	
	/**
	 * 消息中心历史记录
	 */
	public static final int REQUEST_MSG_LIST_RECORD = 9;
	
	/**
	 * 用户配置
	 */
	public static final int REQUEST_USER_SETCONFIG = 20;
	
	/*
	 * 用户拉取配置信息
	 */
	public static final int REQUEST_USER_GETCONFIG = 21;
	

	/**
	 * Request kind fixed at construction and read on each parserJSON call.
	 */
	private int parserFor;

	public ParserImpl(int parserFor) {
		this.parserFor = parserFor;
	}

	/**
	 * Only REQUEST, REQUEST_MSG_LIST_RECORD, REQUEST_USER_SETCONFIG and REQUEST_USER_GETCONFIG
	 * have branches. Any other value, including REQUEST_WATCH_LIST, reaches default and yields
	 * null. The cast to T is unchecked, so T must match the bean type of the chosen branch, for
	 * example UserConfig for REQUEST_USER_GETCONFIG.
	 */
	@Override
	public T parserJSON(String jsonString) throws JSONException {
		Bean<?> obj = null;
		switch (parserFor) {

		case REQUEST_MSG_LIST_RECORD: {
			obj = parseMsgListRecordRequest(jsonString);
		}
			break;
		case REQUEST_USER_SETCONFIG:{
			obj = parseUserSetconfig(jsonString);
		}
			break;
		case REQUEST:
			obj = parseBeanRequest(jsonString);
			break;
		case REQUEST_USER_GETCONFIG:
			obj = parseUserGetconfig(jsonString);
			break;

		default:
			break;
		}
		return (T) obj;
	}

	/**
	 * @用途：登陆
	 * @param jsonString
	 * @return
	 */
	public Login parseLoginRequest(String jsonString) throws JSONException {
		Login login = new Login();
		JSONObject json = new JSONObject(jsonString);
		// getJSONObject throws JSONException when "msg" is missing, while missing result fields
		// become empty strings.
		JSONObject msg = json.getJSONObject("msg");
		login.setCode(msg.optString("rstcode"));
		login.setMsg(msg.optString("rsttext"));

		// uuid acts as the success marker: watchid is read only when uuid is present and non-null.
		if (!json.isNull("uuid")) {
			login.setUuid(json.optString("uuid"));
			login.setWatchid(json.optString("watchid"));
		}
		return login;
	}

	/**
	 * @用途：手表列表请求
	 * @param jsonString
	 * @return WatchList
	 * @throws JSONException
	 */
	public WatchList parseWatchListRequest(String jsonString)
			throws JSONException {
		WatchList watchList = new WatchList();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		watchList.setCode(msg.optString("rstcode"));
		watchList.setMsg(msg.optString("rsttext"));

		// Each watch entry must be a JSON object, since getJSONObject throws on any other element.
		// A missing or null "watches" leaves the list unset.
		if (!json.isNull("watches")) {
			JSONArray watches = json.getJSONArray("watches");
			List<Watch> watchList2 = new ArrayList<Watch>();
			for (int i = 0; i < watches.length(); i++) {
				watchList2.add(parserWatchRequest(watches.getJSONObject(i)));
			}
			watchList.setWatches(watchList2);
		}
		return watchList;
	}

	/**
	 * @用途：解析统一返回值
	 * @param jsonString
	 * @return 返回统一格式的操作结果
	 * @throws JSONException
	 */
	public Bean<?> parseBeanRequest(String jsonString) throws JSONException {
		// This is the shared result envelope that every bean-only method below returns. It fills
		// only code and text, so callers decide success from the code.
		Bean<String> bean = new Bean<String>();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		bean.setCode(msg.optString("rstcode"));
		bean.setMsg(msg.optString("rsttext"));
		return bean;
	}

	/**
	 * @用途：消息中心首页消息列表
	 * @param jsonString
	 * @return MessageIndex
	 * @throws JSONException
	 */
	public MessageIndex parseMsgIndexRequest(String jsonString)
			throws JSONException {
		MessageIndex msgIndex = new MessageIndex();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		msgIndex.setCode(msg.optString("rstcode"));
		msgIndex.setMsg(msg.optString("rsttext"));

		// Each summary value is set only when present and non-null, so an absent one keeps
		// whatever default MessageIndex starts with rather than becoming an empty string.
		if (!json.isNull("step")) {
			msgIndex.setStep(json.optString("step"));
		}
		if (!json.isNull("distance")) {
			msgIndex.setDistance(json.optString("distance"));
		}
		if (!json.isNull("protectday")) {
			msgIndex.setProtectday(json.optString("protectday"));
		}
		if (!json.isNull("power")) {
			msgIndex.setPower(json.optString("power"));
		}
		// The message list and the log line both depend on "msgs". An empty array still sets an
		// empty list and logs.
		if (!json.isNull("msgs")) {
			JSONArray msgs = json.getJSONArray("msgs");
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < msgs.length(); i++) {
				messages.add(parserMessageRequest(msgs.getJSONObject(i)));
			}
			msgIndex.setMsgs(messages);
			Log.i("messageCenter", msgIndex.toString());
		}
		return msgIndex;
	}

	/**
	 * @用途：解析消息
	 * @param msgJSON
	 * @return
	 */
	public Message parserMessageRequest(JSONObject msgJSON)
			throws JSONException {
		// All keys go through optString, so a message missing any key still parses with empty
		// strings.
		Message message = new Message();
		message.setContent(msgJSON.optString("content"));
		message.setLatitude(msgJSON.optString("latitude"));
		message.setLongitude(msgJSON.optString("longitude"));
		message.setMemo(msgJSON.optString("memo"));
		message.setTime(msgJSON.optString("time"));
		message.setType(msgJSON.optString("type"));
		message.setPicUrl(msgJSON.optString("picUrl"));
		message.setTargetUrl(msgJSON.optString("targetUrl"));
		message.setId(msgJSON.optString("id"));
		message.setSubscribeId(msgJSON.optString("subscribeId"));
		return message;
	}

	/**
	 * @用途：解析手表
	 * @param watchJSON
	 * @return
	 */
	public Watch parserWatchRequest(JSONObject watchJSON) throws JSONException {
		// Same lenient reading as messages: a watch object missing keys yields empty strings
		// rather than an exception.
		Watch t = new Watch();
		t.setWatchid(watchJSON.optString("watchid"));
		t.setName(watchJSON.optString("name"));
		t.setFaceurl(watchJSON.optString("faceurl"));
		t.setQrcodeurl(watchJSON.optString("qrcodeurl"));
		t.setRole(watchJSON.optString("role"));
		t.setMobile(watchJSON.optString("mobile"));
		t.setRelationship(watchJSON.optString("relationship"));
		return t;
	}

	/**
	 * @用途：查询静音模式状态
	 * @param jsonString
	 * @return Quiet
	 * @throws JSONException
	 */
	public Quiet parseWatchQuietStateRequest(String jsonString)
			throws JSONException {
		Quiet quiet = new Quiet();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		quiet.setCode(msg.optString("rstcode"));
		quiet.setMsg(msg.optString("rsttext"));
		// "type" and "status" both feed setStatus. When both are present, status is applied second
		// and its value is the one kept. date and time are read only alongside status.
		if (!json.isNull("type")) {
			quiet.setStatus(json.optString("type"));
		}
		if (!json.isNull("status")) {
			quiet.setStatus(json.optString("status"));
			quiet.setDate(json.optString("date"));
			quiet.setTime(json.optString("time"));
		}
		return quiet;
	}

	/**
	 * @用途：实时定位
	 * @param jsonString
	 * @return Bean
	 * @throws JSONException
	 */
	public Bean<?> parseWatchMonitorRequest(String jsonString)
			throws JSONException {
		// Monitor and call requests return only the result envelope, so their outcome is known
		// from the code and text alone.
		return parseBeanRequest(jsonString);
	}

	/**
	 * @用途：远程触发呼叫
	 * @param jsonString
	 * @return Bean
	 * @throws JSONException
	 */
	public Bean<?> parseWatchCallRequest(String jsonString)
			throws JSONException {
		return parseBeanRequest(jsonString);
	}

	/**
	 * When "msgs" is present, "page" is mandatory, and p and m must be decimal strings, or
	 * Integer.valueOf throws NumberFormatException; for example "m":"10" gives 10. No total is
	 * read here.
	 */
	public RecordMsg parseMsgListRecordRequest(String jsonString)
			throws JSONException {
		RecordMsg msglist = new RecordMsg();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		msglist.setCode(msg.optString("rstcode"));
		msglist.setMsg(msg.optString("rsttext"));

		if (!json.isNull("msgs")) {
			JSONArray msgs = json.getJSONArray("msgs");
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < msgs.length(); i++) {
				messages.add(parserMessageRequest(msgs.getJSONObject(i)));
			}
			msglist.setMessages(messages);

			JSONObject page = json.getJSONObject("page");
			msglist.setP(Integer.valueOf(page.getString("p")));
			msglist.setM(Integer.valueOf(page.getString("m")));
		}

		return msglist;

	}

	/**
	 * @用途：订阅消息列表请求
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public SubscribeMsg parseMsgListSubscribeRequest(String jsonString)
			throws JSONException {
		SubscribeMsg msglist = new SubscribeMsg();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		msglist.setCode(msg.optString("rstcode"));
		msglist.setMsg(msg.optString("rsttext"));

		// Uses the same rules as the record list: page is required once msgs exists, and p and m
		// are converted with Integer.valueOf.
		if (!json.isNull("msgs")) {
			JSONArray msgs = json.getJSONArray("msgs");
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < msgs.length(); i++) {
				messages.add(parserMessageRequest(msgs.getJSONObject(i)));
			}
			msglist.setMessages(messages);

			JSONObject page = json.getJSONObject("page");
			msglist.setP(Integer.valueOf(page.getString("p")));
			msglist.setM(Integer.valueOf(page.getString("m")));

		}
		return msglist;
	}

	/**
	 * @用途：解析闹钟列表
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Clocks parseWatchGetbellRequest(String jsonString)
			throws JSONException {
		Clocks clocksInfo = new Clocks();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		clocksInfo.setCode(msg.optString("rstcode"));
		clocksInfo.setMsg(msg.optString("rsttext"));

		// Each "bells" element is parsed by parseBellRequest. A missing or null array leaves the
		// bells unset.
		if (!json.isNull("bells")) {
			JSONArray bells = json.getJSONArray("bells");
			List<Clock> clocks = new ArrayList<Clock>();
			for (int i = 0; i < bells.length(); i++) {
				clocks.add(parseBellRequest(bells.getJSONObject(i)));
			}
			clocksInfo.setBells(clocks);
		}
		return clocksInfo;
	}

	/**
	 * @用途：解析闹钟
	 * @param bellJSON
	 * @return
	 */
	public Clock parseBellRequest(JSONObject bellJSON) {
		// Only optString is used, so this method declares no exception and a bell missing keys
		// gets empty strings.
		Clock clock = new Clock();
		clock.setId(bellJSON.optString("id"));
		clock.setName(bellJSON.optString("name"));
		clock.setTime(bellJSON.optString("time"));
		clock.setType(bellJSON.optString("type"));
		clock.setStatus(bellJSON.optString("status"));
		return clock;
	}

	/**
	 * @用途：解析删除闹钟的json
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Bean<?> parseWatchDelbellRequest(String jsonString)
			throws JSONException {
		// Delete, edit and set bell requests return nothing beyond the result envelope.
		return parseBeanRequest(jsonString);
	}

	/**
	 * @用途：解析修改闹钟的json
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Bean<?> parseWatchEditbellRequest(String jsonString)
			throws JSONException {
		return parseBeanRequest(jsonString);
	}

	/**
	 * @用途：设置闹钟的json
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Bean<?> parseWatchSetbellRequest(String jsonString)
			throws JSONException {
		return parseBeanRequest(jsonString);
	}

	/**
	 * @用途：设置音量
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Bean<?> parseWatchSetvoiceRequest(String jsonString)
			throws JSONException {
		return parseBeanRequest(jsonString);
	}

	/**
	 * @用途：获取音量
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public WatchVoice parseWatchGetvoiceRequest(String jsonString)
			throws JSONException {
		WatchVoice watchVoice = new WatchVoice();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		watchVoice.setCode(msg.optString("rstcode"));
		watchVoice.setMsg(msg.optString("rsttext"));

		// Level is read only when present and non-null, so the getString call after the isNull
		// check does not meet a missing key.
		if (!json.isNull("level")) {
			watchVoice.setLevel(json.getString("level"));
		}
		return watchVoice;
	}

	/**
	 * @用途：设置睡眠时间
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Bean<?> parseWatchQuietRequest(String jsonString)
			throws JSONException {
		return parseBeanRequest(jsonString);
	}

	/**
	 * @用途：获取样式
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Pattern parseWatchGetpatternRequest(String jsonString)
			throws JSONException {
		Pattern pattern = new Pattern();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		pattern.setCode(msg.optString("rstcode"));
		pattern.setMsg(msg.optString("rsttext"));

		// The pattern value is guarded the same way as level: it is read only when present and
		// non-null.
		if (!json.isNull("pattern")) {
			pattern.setPattern(json.getString("pattern"));
		}
		return pattern;
	}

	/**
	 * @用途：修改手表显示样式
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Bean<?> parseWatchSetpatternRequest(String jsonString)
			throws JSONException {
		return parseBeanRequest(jsonString);
	}

	/**
	 * This is the target of REQUEST_USER_SETCONFIG in parserJSON; the response carries only the
	 * result envelope.
	 */
	public Bean<?> parseUserSetconfig(String jsonString) throws JSONException {
		return parseBeanRequest(jsonString);
	}
	
	public UserConfig parseUserGetconfig(String jsonString) throws JSONException {
		UserConfig userConfig = new UserConfig();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		userConfig.setCode(msg.optString("rstcode"));
		userConfig.setMsg(msg.optString("rsttext"));

		// disturb gates the other three keys. start, end and trail use getString, so a response
		// with disturb but missing any of them throws JSONException.
		if (!json.isNull("disturb")) {
			userConfig.setDisturb(json.getString("disturb"));
			userConfig.setStart(json.getString("start"));
			userConfig.setEnd(json.getString("end"));
			userConfig.setTrail(json.getString("trail"));
		}
		return userConfig;
	}

}
