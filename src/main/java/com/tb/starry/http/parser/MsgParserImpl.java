/*
 * Turns message-centre JSON responses into bean objects. The constructor fixes a request kind, and
 * parserJSON switches on it to pick one parse method. Each parse method first reads the shared
 * "msg" object for rstcode and rsttext, then reads any payload. Every message list under "msgs" is
 * built entry by entry through parserMessage. The only state is the request kind set at
 * construction, so one instance can parse any number of responses of that kind.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Advertis;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Message;
import com.tb.starry.bean.MessageIndex;
import com.tb.starry.bean.MessageRecords;
import com.tb.starry.bean.RecordMsg;
import com.tb.starry.bean.SubscribeMsg;
import com.tb.starry.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:消息中心接口的Json数据解析
 */
public class MsgParserImpl<T> implements Parser<T> {
	/**
	 * 消息中心首页
	 */
	public static final int REQUEST_MSG_INDEX = 1;
	/**
	 * 订阅消息列表请求
	 */
	public static final int REQUEST_MSG_LIST_SUBSCRIBE = 2;
	
	/**
	 * 历史记录消息列表请求
	 */
	public static final int REQUEST_MSG_LIST_RECORD = 3;
	
	/**
	 * 提交对推送消息的点击率
	 */
	public static final int REQUEST_SUBSCRIBE_CLICKRATE = 4;
	
	/**
	 * 最新消息
	 */
	public static final int REQUEST_MSG_NEWLIST = 5;
	
	
	
	/**
	 * Request kind chosen at construction and read by parserJSON on every call; nothing in this
	 * class changes it afterwards.
	 */
	int parserFor;
	
	
	
	
	
	/**
	 * @param parserFor
	 */
	public MsgParserImpl(int parserFor) {
		this.parserFor = parserFor;
	}

	/**
	 * A kind outside the five constants leaves obj null, so the caller gets null rather than an
	 * exception. The cast to T is unchecked, so T must match the bean the branch builds, for
	 * example MessageIndex for REQUEST_MSG_INDEX. If it does not match, the failure shows up as a
	 * ClassCastException where the caller uses the result. REQUEST_SUBSCRIBE_CLICKRATE carries no
	 * payload and only reports the result code and text.
	 */
	@Override
	public T parserJSON(String jsonString) throws JSONException {
		Bean<?> obj = null;
		switch (parserFor) {
		case REQUEST_MSG_INDEX:{
			obj = parseMsgIndex(jsonString);
		}break;
		case REQUEST_MSG_LIST_SUBSCRIBE:{
			obj = parseMsgListSubscribe(jsonString);
		}break;
		case REQUEST_MSG_LIST_RECORD:{
			obj = parseMsgListRecordRequest(jsonString);
		}break;
		case REQUEST_SUBSCRIBE_CLICKRATE:{
			obj = parseBean(jsonString);
		}break;
		case REQUEST_MSG_NEWLIST:{
			obj = parseNewList(jsonString);
		}break;
		default:
			break;
		}
		return (T) obj;
	}
	
	/**
	 * @用途：解析统一返回值
	 * @param jsonString
	 * @return 返回统一格式的操作结果
	 * @throws JSONException 
	 */
	public Bean<?> parseBean(String jsonString) throws JSONException{
		// "msg" is required, because getJSONObject throws JSONException when it is absent. A
		// missing rstcode or rsttext just becomes an empty string through optString.
		Bean<String> bean = new Bean<String>();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		bean.setCode(msg.optString("rstcode"));
		bean.setMsg(msg.optString("rsttext"));
		return bean;
	}
	
	
	
	
	/**
	 * @用途：解析消息
	 * @param msgJSON
	 * @return
	 */
	public Message parserMessage(JSONObject msgJSON) throws JSONException{
		// Every key is read with optString, so an entry with missing keys still yields a Message
		// with empty strings instead of failing. Numeric values such as coordinates come back as
		// their string form.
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
	 * @用途：消息中心首页消息列表
	 * @param jsonString
	 * @return MessageIndex
	 * @throws JSONException
	 */
	public MessageIndex parseMsgIndex(String jsonString) throws JSONException{
		MessageIndex msgIndex = new MessageIndex();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		msgIndex.setCode(msg.optString("rstcode"));
		msgIndex.setMsg(msg.optString("rsttext"));
		// These summary values are read whether or not "msgs" is present, so they are filled even
		// for a response without a message list.
		msgIndex.setStep(json.optString("step"));
		msgIndex.setDistance(json.optString("distance"));
		msgIndex.setProtectday(json.optString("protectday"));
		msgIndex.setPower(json.optString("power"));
		msgIndex.setStepRanking(json.optString("stepRanking"));
		
		// isNull is true both for a missing key and for an explicit JSON null. In either case the
		// list, the ads and the log line are skipped, and msgIndex carries only the result and
		// summary fields.
		if (!json.isNull("msgs")) {
			JSONArray msgs = json.getJSONArray("msgs");
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < msgs.length(); i++) {
				messages.add(parserMessage(msgs.getJSONObject(i)));
			}
			msgIndex.setMsgs(messages);
			
			// Ads in "remains" are parsed only inside the msgs branch. An empty array leaves
			// remains unset rather than set to an empty list.
			if(!json.isNull("remains") && json.getJSONArray("remains").length()>0){
				ArrayList<Advertis> advertisList = new ArrayList<Advertis>();
				JSONArray remains = json.getJSONArray("remains");
				for (int i = 0; i < remains.length(); i++) {
					Advertis advertis  = new Advertis();
					// Unlike message fields, id, picUrl and detailUrl are mandatory here: getInt
					// and getString throw JSONException if any ad object lacks them.
					advertis.setId(remains.getJSONObject(i).getInt("id"));
					advertis.setPicUrl(remains.getJSONObject(i).getString("picUrl"));
					advertis.setDetailUrl(remains.getJSONObject(i).getString("detailUrl"));
					advertisList.add(advertis);
				}
				msgIndex.setRemains(advertisList);
			}
			Log.i("messageCenter", msgIndex.toString());
			
		}
		return msgIndex;
	}
	
	/**
	 * @用途：订阅消息列表请求
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public SubscribeMsg parseMsgListSubscribe(String jsonString) throws JSONException{
		SubscribeMsg msglist = new SubscribeMsg();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		msglist.setCode(msg.optString("rstcode"));
		msglist.setMsg(msg.optString("rsttext"));
		

		// Once "msgs" is present, "page" becomes mandatory, because getJSONObject throws if it is
		// missing.
		if (!json.isNull("msgs")) {
			JSONArray msgs = json.getJSONArray("msgs");
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < msgs.length(); i++) {
				messages.add(parserMessage(msgs.getJSONObject(i)));
			}
			msglist.setMessages(messages);
			
			JSONObject page = json.getJSONObject("page");
			// Integer.valueOf throws NumberFormatException, not JSONException, when p or m is not
			// a decimal string; for example "p":"2" gives 2.
			msglist.setP(Integer.valueOf(page.getString("p")));
			msglist.setM(Integer.valueOf(page.getString("m")));
			
			// A missing total falls back to "0" and becomes 0, and "total":"35" gives 35. A
			// non-numeric total throws NumberFormatException.
			msglist.setTotal(Integer.valueOf(json.optString("total", "0")));
		}
		return msglist;
	}
	
	/**
	 * @用途：解析历史记录消息的json
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public RecordMsg parseMsgListRecordRequest(String jsonString) throws JSONException{
		RecordMsg msglist = new RecordMsg();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		msglist.setCode(msg.optString("rstcode"));
		msglist.setMsg(msg.optString("rsttext"));
		
		
		// Uses the same layout as the subscribe list: page and total are read only when msgs is
		// present, and they fail the same way on malformed numbers.
		if (!json.isNull("msgs")) {
			JSONArray msgs = json.getJSONArray("msgs");
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < msgs.length(); i++) {
				messages.add(parserMessage(msgs.getJSONObject(i)));
			}
			msglist.setMessages(messages);
			
			JSONObject page = json.getJSONObject("page");
			msglist.setP(Integer.valueOf(page.getString("p")));
			msglist.setM(Integer.valueOf(page.getString("m")));
			
			msglist.setTotal(Integer.valueOf(json.optString("total", "0")));
			
		}
		
		return msglist;
		
	}
	
	
	/**
	 * Parses the latest-messages response into a Bean wrapping a MessageRecords. When "msgs" is
	 * absent, no return object is set and only the code and text are filled.
	 */
	public Bean<MessageRecords> parseNewList(String jsonString) throws JSONException{
		Bean<MessageRecords> bean = new Bean<MessageRecords>();
		
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		bean.setCode(msg.optString("rstcode"));
		bean.setMsg(msg.optString("rsttext"));
		
		if(!json.isNull("msgs")){
			JSONArray msgs = json.getJSONArray("msgs");
			List<Message> messages = new ArrayList<Message>();
			for(int i=0;i<msgs.length();i++){
				messages.add(parserMessage(msgs.getJSONObject(i)));
			}
			MessageRecords records = new MessageRecords();
			records.setMsgs(messages);
			// Here total stays a string, whereas the two list parsers above convert it to an int.
			records.setTotal(json.optString("total"));
			records.setStep(json.optString("step"));
			records.setDistance(json.optString("distance"));
			records.setProtectday(json.optString("protectday"));
			records.setPower(json.optString("power"));
			
			// In this response page is optional: optJSONObject yields null when it is missing, and
			// each optInt falls back to 0, so a page without "end" gives end 0.
			JSONObject page = json.optJSONObject("page");
			if(page != null ){
				records.setBegin(page.optInt("begin"));
				records.setEnd(page.optInt("end"));
				records.setLength(page.optInt("length"));
				records.setTotalRecords(page.optInt("totalRecords"));
				records.setP(page.optInt("p"));
				records.setM(page.optInt("m"));
				records.setNurl(page.optString("nurl"));
				
			}
			records.setStepRanking(json.optString("stepRanking"));
			bean.setReturnObj(records);
		}
		
		return bean;
	}
}
