/*
 * Parses server JSON replies into bean objects, choosing the parse method from the parserFor code
 * passed to the constructor. parserJSON dispatches on that code. Each branch reads rstcode and
 * rsttext from the top-level msg object, then reads its own fields from the top level. Nested
 * prizes, win records and win entries are handled by helper methods, which get each element turned
 * back into a string and parse it again. Fields read with opt methods fall back to defaults when
 * missing, while fields read with get methods throw JSONException.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Prize;
import com.tb.starry.bean.PrizeList;
import com.tb.starry.bean.Shake;
import com.tb.starry.bean.ShakeCamp;
import com.tb.starry.bean.UserPrizeInfo;
import com.tb.starry.bean.WinInfo;
import com.tb.starry.bean.WinRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampParserImpl<T> implements Parser<T> {

	/**
	 * These codes are parserFor values; parserJSON maps each one to a single parse method.
	 */
	public final static int URL_CAMP_MOREPRIZES = 101; 	// 活动查看更多奖品列表
	public final static int URL_CAMP_PRIZEINFO = 102;  	// 获取奖品领取用户信息
	public final static int URL_CAMP_MYWINLIST = 103;		// 活动查看更多中奖列表
	public final static int URL_CAMP_UPDATE_WININFO = 104;		// 更新中奖记录信息
	public final static int REQUEST_DEFAULT = 0;		// 默认
	public final static int REQUEST_SHAKE_CAMP = 1;		// 摇一摇获取场匹
	public final static int REQUEST_SHAKE = 2;		// 摇一摇
	
	int parserFor;

	public CampParserImpl(int parserFor) {
		this.parserFor = parserFor;
	}

	/**
	 * An unknown parserFor returns null. Every branch needs a top-level msg object with rstcode
	 * and rsttext. A missing msg or field throws JSONException.
	 */
	@Override
	public T parserJSON(String jsonStr) throws JSONException {
		
		Bean<?> bean = null;
		switch (parserFor) {
		case REQUEST_DEFAULT:
			bean = receiveParseBean(jsonStr);
			break;
		case REQUEST_SHAKE_CAMP:
			bean = parseShakeCamp(jsonStr);
			break;
		case REQUEST_SHAKE:
			bean = parseShake(jsonStr);
			break;
		// PrizeList and UserPrizeInfo are stored in a Bean<?> variable, so both classes must
		// extend Bean.
		case URL_CAMP_MOREPRIZES:
			bean = parseMorePrizes(jsonStr);
			break;
		case URL_CAMP_PRIZEINFO:
			bean = parseUserPrize(jsonStr);
			break;
		case URL_CAMP_MYWINLIST:
			bean = parseWinList(jsonStr);
			break;
		case URL_CAMP_UPDATE_WININFO:
			bean = parseBean(jsonStr);
			break;
		default:
			break;
		}

		// The cast is unchecked: the caller's T must match the bean class of the chosen branch, or
		// a ClassCastException appears where the caller uses the result.
		return (T) bean;
	}

	/**
	 * 解析最基础的实体类
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public Bean parseBean(String jsonStr) throws JSONException {
		// Only the msg object is read; any other fields in the reply are ignored.
		Bean<Object> userInfoBean = new Bean<Object>();

		JSONObject json = new JSONObject(jsonStr);
		// Server
		JSONObject jsMsg = json.getJSONObject("msg");
		// 结果代码
		String rtnCode = jsMsg.getString("rstcode");
		userInfoBean.setCode(rtnCode);
		userInfoBean.setMsg(jsMsg.getString("rsttext"));
		return userInfoBean;
	}
	
	/**
	 * 最基础的实体类，包括msg和couponCode
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public Bean receiveParseBean(String jsonStr) throws JSONException {
		Bean<String> receiveParseBean = new Bean<String>();

		JSONObject json = new JSONObject(jsonStr);
		// Server
		JSONObject jsMsg = json.getJSONObject("msg");
		// 结果代码
		String rtnCode = jsMsg.getString("rstcode");
		receiveParseBean.setCode(rtnCode);
		receiveParseBean.setMsg(jsMsg.getString("rsttext"));
		// couponCode is required at the top level. HttpRequest's fallback error documents do not
		// have it, so parsing them under REQUEST_DEFAULT throws JSONException.
		receiveParseBean.setReturnObj(json.getString("couponCode"));
			
		return receiveParseBean;
	}
	
	/**
	 * 解析奖品
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public Prize parsePrize(String jsonStr) throws JSONException {
		Prize prize = new Prize();

		// Every field uses optString, so a missing key gives an empty string and a number gives
		// its text, for example 3 becomes "3".
		JSONObject json = new JSONObject(jsonStr);
		prize.setId(json.optString("id"));
		prize.setName(json.optString("name"));
		prize.setShortName(json.optString("shortName"));
		prize.setLevel(json.optString("level"));
		prize.setPicUrl(json.optString("picUrl"));
		prize.setThumbPicUrl(json.optString("thumbPicUrl"));
		prize.setSharePicUrl(json.optString("sharePicUrl"));
		prize.setType(json.optString("type"));
		prize.setPrice(json.optString("price"));
		prize.setDescription(json.optString("description"));
		prize.setContentRule(json.optString("contentRule"));
		prize.setCount(json.optString("count"));
		prize.setRemainCount(json.optString("remainCount"));
		prize.setCouponCode(json.optString("couponCode"));
		return prize;
	}
	
	/**
	 * 解析中奖记录：手机号码  中奖用户名  中奖时间  奖品名称
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public WinRecord parseWinRecord(String jsonStr) throws JSONException {
		WinRecord winRecord = new WinRecord();
		
		// Missing keys give empty strings, so a partial record still parses.
		JSONObject json = new JSONObject(jsonStr);
		winRecord.setMobile(json.optString("mobile"));
		winRecord.setUserNmae(json.optString("userName"));
		winRecord.setWinTime(json.optString("winTime"));
		winRecord.setPrizeName(json.optString("prizeName"));
		return winRecord;
	}
	
	/**
	 * 解析摇一摇接口返回数据
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public Bean<ShakeCamp> parseShakeCamp(String jsonStr) throws JSONException {
		Bean<ShakeCamp> shakeCampBean = new Bean<ShakeCamp>();

		JSONObject json = new JSONObject(jsonStr);
		// Server
		JSONObject jsMsg = json.getJSONObject("msg");
		// 结果代码
		String rtnCode = jsMsg.getString("rstcode");
		shakeCampBean.setCode(rtnCode);
		shakeCampBean.setMsg(jsMsg.getString("rsttext"));

		ShakeCamp shakeCamp = new ShakeCamp();
		// optInt returns 0 for a missing or non-numeric value, so an absent id or status reads as
		// 0.
		shakeCamp.setId(json.optInt("id"));
		shakeCamp.setName(json.optString("name"));
		shakeCamp.setDescription(json.optString("description"));
		shakeCamp.setNumber(json.optInt("number"));
		shakeCamp.setType(json.optInt("type"));
		shakeCamp.setPicUrl(json.optString("picUrl"));
		shakeCamp.setStartTime(json.optString("startTime"));
		shakeCamp.setEndTime(json.optString("endTime"));
		shakeCamp.setContentRule(json.optString("contentRule"));
		shakeCamp.setShakeNum(json.optInt("shakeNum"));
		shakeCamp.setRemainShakeNum(json.optInt("remainShakeNum"));
		shakeCamp.setStatus(json.optInt("status"));

		// 奖品列表
		if (!json.isNull("prizes")) {
			JSONArray prizesJA = json.optJSONArray("prizes");
			List<Prize> prizes = new ArrayList<Prize>();
			if (prizesJA != null) {
				for (int i = 0; i < prizesJA.length(); i++) {
					// The element is turned back into text and parsed again; an element that is
					// not a JSON object makes parsePrize throw JSONException.
					prizes.add(parsePrize(prizesJA.get(i).toString()));
				}
			}
			shakeCamp.setPrizes(prizes);
		}
		// 中奖列表
		if (!json.isNull("winRecords")) {
			JSONArray winRecordsJA = json.optJSONArray("winRecords");
			List<WinRecord> winRecords = new ArrayList<WinRecord>();
			if (winRecordsJA != null) {
				for (int i = 0; i < winRecordsJA.length(); i++) {
					winRecords.add(parseWinRecord(winRecordsJA.get(i).toString()));
				}
			}
			shakeCamp.setWinRecords(winRecords);
		}
		shakeCampBean.setReturnObj(shakeCamp);

		return shakeCampBean;
	}
	
	/**
	 * 摇一摇
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public Bean<Shake> parseShake(String jsonStr) throws JSONException {
		Bean<Shake> shakeBean = new Bean<Shake>();

		JSONObject json = new JSONObject(jsonStr);
		// Server
		JSONObject jsMsg = json.getJSONObject("msg");
		// 结果代码
		String rtnCode = jsMsg.getString("rstcode");
		shakeBean.setCode(rtnCode);
		shakeBean.setMsg(jsMsg.getString("rsttext"));

		Shake shake = new Shake();
		shake.setIsWin(json.optInt("isWin"));
		shake.setRemainShakeNum(json.optInt("remainShakeNum"));
		shake.setwId(json.optString("wId"));
		shake.setWinTime(json.optString("winTime"));
		// 如果摇中
		if (shake.getIsWin() == 1) {
			shake.setPrize(parsePrize(json.getJSONObject("prize").toString()));
		}
		shakeBean.setReturnObj(shake);

		return shakeBean;
	}
	
	/**
	 * 解析更多奖品
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public PrizeList parseMorePrizes(String jsonStr) throws JSONException {
		PrizeList prizeList = new PrizeList();

		JSONObject json = new JSONObject(jsonStr);
		JSONObject jsMsg = json.getJSONObject("msg");
		prizeList.setCode(jsMsg.getString("rstcode"));
		prizeList.setMsg(jsMsg.getString("rsttext"));

		// 奖品列表
		if (!json.isNull("prizes")) {
			JSONArray prizesJA = json.optJSONArray("prizes");
			List<Prize> prizes = new ArrayList<Prize>();
			for (int i = 0; i < prizesJA.length(); i++) {
				prizes.add(parsePrize(prizesJA.get(i).toString()));
			}
			prizeList.setPrizes(prizes);
		}
		return prizeList;
	}
	
	/**
	 * 解析更多中奖列表
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public Bean<List<WinInfo>> parseWinList(String jsonStr) throws JSONException {
		Bean<List<WinInfo>> winInfoBean = new Bean<List<WinInfo>>();

		JSONObject json = new JSONObject(jsonStr);
		JSONObject jsMsg = json.getJSONObject("msg");
		winInfoBean.setCode(jsMsg.getString("rstcode"));
		winInfoBean.setMsg(jsMsg.getString("rsttext"));

		// 中奖列表
		if (!json.isNull("winLists")) {
			JSONArray prizesJA = json.optJSONArray("winLists");
			if(prizesJA != null){
				List<WinInfo> winInfos = new ArrayList<WinInfo>();
				for (int i = 0; i < prizesJA.length(); i++) {
					winInfos.add(parseWinInfo(prizesJA.get(i).toString()));
				}
				winInfoBean.setReturnObj(winInfos);
			}
		}
		return winInfoBean;
	}
	
	/**
	 * 解析奖品领取用户信息
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public UserPrizeInfo parseUserPrize(String jsonStr) throws JSONException {
		UserPrizeInfo userPrizeInfo = new UserPrizeInfo();

		JSONObject json = new JSONObject(jsonStr);
		//  收货人姓名
		userPrizeInfo.setUserName(json.getString("userName"));
		//  收货人手机
		userPrizeInfo.setMobile(json.getString("mobile"));
		//  收货地址
		userPrizeInfo.setAddress(json.getString("address"));
		//  具体地址
		userPrizeInfo.setAddressDetails(json.getString("addressDetails"));
		//  邮编
		userPrizeInfo.setZipCode(json.getString("zipCode"));	
		//  省
		userPrizeInfo.setProvince(json.getString("province"));	
		//  市 
		userPrizeInfo.setCity(json.getString("city"));
		//  区
		userPrizeInfo.setArea(json.getString("area"));
		//  中奖记录ID
		userPrizeInfo.setwId(json.optString("wId"));
		//  状态
		userPrizeInfo.setStatus(json.optString("status"));
		//  中奖时间
		userPrizeInfo.setWinTime(json.optString("winTime"));
		//  物流公司名称
		userPrizeInfo.setExpressName(json.optString("expressName"));
		//  邮递单号
		userPrizeInfo.setExpressNo(json.optString("expressNo"));
		//  服务描述
		userPrizeInfo.setServiceDesc(json.optString("serviceDesc"));

		// msg is read only after the required fields above, so HttpRequest's fallback error
		// document fails at userName before its rstcode is ever read.
		JSONObject jsMsg = json.getJSONObject("msg");
		userPrizeInfo.setCode(jsMsg.getString("rstcode"));
		userPrizeInfo.setMsg(jsMsg.getString("rsttext"));

		// 奖品
		if (!json.isNull("prize")) {
			// jsMsg is reused here to hold the prize object, not the msg object.
			jsMsg = json.optJSONObject("prize");
			if (jsMsg != null) {
				userPrizeInfo.setReturnObj(parsePrize(jsMsg.toString()));
			}
		}
		return userPrizeInfo;
	}
	
	/**
	 * 解析活动查看更多中奖列表信息
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public WinInfo parseWinInfo(String jsonStr) throws JSONException {
		WinInfo winInfo = new WinInfo();
		JSONObject json = new JSONObject(jsonStr);
		// A cast of opt gives null for a missing key, unlike optString's empty string. A
		// non-string value such as the number 5 throws ClassCastException.
		winInfo.setId((String) json.opt("id"));
		winInfo.setpId((String) json.opt("pId"));
		winInfo.setShortName((String) json.opt("shortName"));
		//  奖品名
		winInfo.setPrizeName((String) json.opt("prizeName"));
		//  图片
		winInfo.setPicUrl((String) json.opt("picUrl"));
		//  状态
		winInfo.setStatus((String) json.opt("status"));
		winInfo.setPicUrl((String) json.opt("picUrl"));
		//  中奖时间
		winInfo.setWinTime((String) json.opt("winTime"));
		return winInfo;
	}
}
