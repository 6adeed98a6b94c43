/*
 * Turns watch payment responses, the service info query and order creation, into beans chosen by
 * the request kind given at construction. Unlike the other parsers, rstcode and rsttext are read
 * with getString, so a "msg" object missing either key throws JSONException.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.PayOrder;
import com.tb.starry.bean.Recharge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述:手表支付解析
 */
public class PayParserImpl<T> implements Parser<T>{
	/**
	 * 查询手表服务信息
	 */
	public static final int REQUEST_PAY_PAYINFO = 1;

	/**
	 * 创建充值订单
	 */
	public static final int  REQUEST_PAY_CREATEORDER = 2;
	
	
	
	/**
	 * Request kind fixed in the constructor and switched on by parserJSON.
	 */
	int parserFor;
	
	
	/**
	 * @param parserFor
	 */
	public PayParserImpl(int parserFor) {
		this.parserFor = parserFor;
	}



	/**
	 * Only the two payment kinds have branches; any other value returns null. parseBean is not
	 * reached from here.
	 */
	@Override
	public T parserJSON(String jsonString) throws JSONException {
		Bean<?> obj = null;
		switch (parserFor) {
		case REQUEST_PAY_PAYINFO:{
			obj = parsePayPayinfo(jsonString);
		}break;
		case REQUEST_PAY_CREATEORDER:{
			obj = parsePayCreateorder(jsonString);
		}break;
		default:
			break;
		}
		return (T)obj;
	}
	
	/**
	 * @用途：服务器统一返回的消息
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Bean<?> parseBean(String jsonString) throws JSONException{
		Bean<String> bean = new Bean<String>();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		bean.setCode(msg.getString("rstcode"));
		bean.setMsg(msg.getString("rsttext"));
		return bean;
	}
	
	/**
	 * @用途：查询手表服务信息
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public Recharge parsePayPayinfo(String jsonString) throws JSONException{
		Recharge recharge = new Recharge();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		recharge.setCode(msg.getString("rstcode"));
		recharge.setMsg(msg.getString("rsttext"));
		
		// "name" is the success marker: all service fields are read only when it is present and
		// non-null, each through optString, so missing ones become empty strings.
		if(!json.isNull("name")){
			recharge.setName(json.optString("name"));
			recharge.setFaceurl(json.optString("faceurl"));
			recharge.setEndtime(json.optString("endtime"));
			recharge.setProtectday(json.optString("protectday"));
			recharge.setLocationnum(json.optString("locationnum"));
			recharge.setWarnnum(json.optString("warnnum"));
			recharge.setWatchtime(json.optString("watchtime"));
			recharge.setMobiletime(json.optString("mobiletime"));
			recharge.setCurwatchtime(json.optString("curwatchtime"));
			recharge.setTcType(json.optString("tcType"));
			recharge.setTcSc(json.optString("tcSc"));
			recharge.setYySc(json.optString("yySc"));
		}
		return recharge;
	}
	
	/**
	 * @用途：创建充值订单
	 * @param jsonString
	 * @return
	 * @throws JSONException
	 */
	public PayOrder parsePayCreateorder(String jsonString) throws JSONException{
		PayOrder order = new PayOrder();
		JSONObject json = new JSONObject(jsonString);
		JSONObject msg = json.getJSONObject("msg");
		order.setCode(msg.getString("rstcode"));
		order.setMsg(msg.getString("rsttext"));
		
		// The order id comes from "id" and is set only when that key is present and non-null.
		if(!json.isNull("id")){
			order.setOrderId(json.optString("id"));
		}
		return order;
	}
	
}
