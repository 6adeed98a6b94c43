/*
 * Turns JSON replies for child profile requests into bean objects, with parserJSON picking the
 * parse routine from the request code given to the constructor. Each routine first reads the
 * status from the nested "msg" object. The two profile routines then copy the top-level fields
 * only when "name" is present and not null.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.ChildInfo;
import com.tb.starry.bean.ComfirmChildInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝个人信息解析
 * 
 */
public class ChildParserImpl<T> implements Parser<T> {
	/**
	 * Request code fixed at construction. Only the four REQUEST_CHILD_* values lead to a parse;
	 * any other value makes parserJSON return null.
	 */
	int parserFor;
	/**
	 * 设置宝宝个人信息
	 */
	public final static int REQUEST_CHILD_SETINFO = 1;
	/**
	 * 获取宝宝个人信息
	 */
	public final static int REQUEST_CHILD_GETINFO = 2;
	/**
	 * 用户收货地址
	 */
	public final static int REQUEST_CHILD_USER_ADDRESS = 3;
	/**
	 * 宝宝信息
	 */
	public final static int REQUEST_CHILD_INFO = 4;

	public ChildParserImpl(int parserFor) {
		this.parserFor = parserFor;
	}

	/**
	 * The bean is cast to T without a check, so T must match what the code selects: ChildInfo for
	 * GETINFO, ComfirmChildInfo for INFO, and plain Bean for SETINFO and USER_ADDRESS. A mismatch
	 * shows up as a ClassCastException where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T parserJSON(String jsonStr) throws JSONException {
		Bean bean = null;
		switch (parserFor) {
		case REQUEST_CHILD_SETINFO:
			bean = parseChildSetinfo(jsonStr);
			break;
		case REQUEST_CHILD_GETINFO:
			bean = parseChildGetinfo(jsonStr);
			break;
		case REQUEST_CHILD_USER_ADDRESS:
			bean = parseChildUserAddress(jsonStr);
			break;
		case REQUEST_CHILD_INFO:
			bean = parseChildInfo(jsonStr);
			break;
		}
		return (T) bean;
	}

	/**
	 * Reads only msg.rstcode and msg.rsttext. A missing "msg" object or either key throws
	 * JSONException instead of giving a blank bean.
	 */
	public Bean parseBean(String jsonStr) throws JSONException {
		Bean bean = new Bean();
		JSONObject json = new JSONObject(jsonStr);
		JSONObject jmsg = json.getJSONObject("msg");
		bean.setCode(jmsg.getString("rstcode"));
		bean.setMsg(jmsg.getString("rsttext"));
		return bean;
	}

	public Bean parseChildSetinfo(String jsonStr) throws JSONException {
		return parseBean(jsonStr);
	}

	public ChildInfo parseChildGetinfo(String jsonStr) throws JSONException {
		ChildInfo bean = new ChildInfo();
		JSONObject json = new JSONObject(jsonStr);
		JSONObject jmsg = json.getJSONObject("msg");
		bean.setCode(jmsg.getString("rstcode"));
		bean.setMsg(jmsg.getString("rsttext"));
		// isNull is true both for an absent key and for an explicit JSON null, so a reply without
		// a profile keeps just the status. Inside the block the getString fields are required and
		// throw when absent, while the optString ones (age and the address fields) fall back to an
		// empty string.
		if (!json.isNull("name")) {
			bean.setName(json.getString("name"));
			bean.setBirthday(json.getString("birthday"));
			bean.setFaceurl(json.getString("faceurl"));
			bean.setBlue(json.getString("blue"));
			bean.setAge(json.optString("age"));
			bean.setGrade(json.getString("grade"));
			bean.setHeight(json.getString("height"));
			bean.setWeight(json.getString("weight"));
			bean.setQrcodeurl(json.getString("qrcodeurl"));
			bean.setRelationship(json.getString("relationship"));
			bean.setSex(json.getString("sex"));
			bean.setMobile(json.getString("mobile"));

			bean.setReceiver(json.optString("receiver"));
			bean.setAddressMoible(json.optString("addressMoible"));
			bean.setAddress(json.optString("address"));
			bean.setAddressDetail(json.optString("addressDetail"));
			bean.setZipCode(json.optString("zipCode"));

			// Only each interest object's "name" is kept, e.g. [{"name":"drawing"}] gives
			// ["drawing"]. Without the key, interests stay unset.
			if (!json.isNull("interests")) {
				JSONArray ja = json.getJSONArray("interests");
				List<String> al = new ArrayList<String>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject j = ja.getJSONObject(i);
					al.add(j.getString("name"));
				}
				bean.setInterests(al);
			}
		}
		return bean;
	}

	public Bean parseChildUserAddress(String jsonStr) throws JSONException {
		return parseBean(jsonStr);
	}

	public ComfirmChildInfo parseChildInfo(String jsonStr) throws JSONException {
		ComfirmChildInfo bean = new ComfirmChildInfo();
		JSONObject json = new JSONObject(jsonStr);
		JSONObject jmsg = json.getJSONObject("msg");
		bean.setCode(jmsg.getString("rstcode"));
		bean.setMsg(jmsg.getString("rsttext"));
		// Same guard as parseChildGetinfo but with fewer fields, all of them required once name is
		// present.
		if (!json.isNull("name")) {
			bean.setName(json.getString("name"));
			bean.setBirthday(json.getString("birthday"));
			bean.setFaceurl(json.getString("faceurl"));
			bean.setBlue(json.getString("blue"));
			bean.setGrade(json.getString("grade"));
			bean.setHeight(json.getString("height"));
			bean.setWeight(json.getString("weight"));
			bean.setQrcodeurl(json.getString("qrcodeurl"));
			bean.setSex(json.getString("sex"));
		}
		return bean;
	}

}
