/*
 * Converts JSON replies for forum board, topic, baby-theme and complaint requests into beans, with
 * parserJSON picking the routine from the request code given to the constructor. Each response
 * routine first takes the status from msg.rstcode and msg.rsttext, then reads its payload. List
 * routines re-serialize each array element with toString and hand it to a per-item parser
 * (parseTopic, parseTopicBanner, parseBoard or parseBabyTheme), which rebuilds a JSONObject from
 * that string. Item fields are read with opt* calls, so missing keys become empty strings, 0 or
 * false instead of errors.
 */
package com.tb.starry.http.parser;

import android.text.TextUtils;

import com.tb.starry.bean.BabySaidTopic;
import com.tb.starry.bean.BabyThemList;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.BoardTopicList;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子API,话题API
 */
public class ForumParserImpl<T> implements Parser<T> {
	/**
	 * 话题列表
	 */
	public final static int REQUEST_FORUM_TOPICLIST = 1;
	/**
	 * 发表话题回贴
	 */
	public final static int REQUEST_ADD_TOPIC = 2;
	/**
	 * 获取版块
	 */
	public final static int REQUEST_GET_BOARD = 3;
	/**
	 * 未读消息，收藏数更新接口
	 */
	public final static int REQUEST_FORUM_UPDATECOUNT = 4;
	/**
	 * 获取宝宝主题
	 */
	public final static int REQUEST_GET_BABT_THEME = 5;
	/**
	 * 宝宝话题列表
	 */
	public final static int REQUEST_BABY_TOPIC_LIST = 6;
	/**
	 * 举报话题
	 */
	public final static int REQUEST_TOPICAPP_COMPLAIN = 7;

	/**
	 * Request code fixed at construction. A value outside 1 to 7 matches no case, and parserJSON
	 * then returns null.
	 */
	int parserFor;

	public ForumParserImpl(int parserFor) {
		this.parserFor = parserFor;
	}

	/**
	 * The chosen bean is cast to T without a check. If T does not match what the code selects (for
	 * example BabyThemList for REQUEST_GET_BABT_THEME), the failure appears as a
	 * ClassCastException in the caller.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T parserJSON(String jsonStr) throws JSONException {
		Bean bean = null;
		switch (parserFor) {
		case REQUEST_FORUM_TOPICLIST:
			bean = parseTopicList(jsonStr);
			break;
		case REQUEST_ADD_TOPIC:
			bean = parseBean(jsonStr);
			break;
		case REQUEST_GET_BOARD:
			bean = parseBoardList(jsonStr);
			break;
		case REQUEST_FORUM_UPDATECOUNT:
			bean = parseUpdateCount(jsonStr);
			break;
		case REQUEST_GET_BABT_THEME:
			bean = parseGetBabyTheme(jsonStr);
			break;
		case REQUEST_BABY_TOPIC_LIST:
			bean = parseBabyTopicList(jsonStr);
			break;
		case REQUEST_TOPICAPP_COMPLAIN:
			bean = parseComplain(jsonStr);
			break;
		}

		return (T) bean;
	}

	/**
	 * Status-only parse shared by the add-topic, update-count and complaint replies. A missing
	 * "msg", rstcode or rsttext throws JSONException.
	 */
	public Bean parseBean(String jsonStr) throws JSONException {
		Bean bean = new Bean();
		JSONObject json = new JSONObject(jsonStr);
		JSONObject jmsg = json.getJSONObject("msg");
		bean.setCode(jmsg.getString("rstcode"));
		bean.setMsg(jmsg.getString("rsttext"));
		return bean;
	}

	public Topic parseTopic(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		Topic topic = new Topic();
		topic.setId(jsonObject.optString("id"));
		topic.setBoardId(jsonObject.optInt("boardId"));
		topic.setBoardName(jsonObject.optString("boardName"));
		topic.setUserId(jsonObject.optInt("userId"));
		topic.setUserFaceUrl(jsonObject.optString("userFaceUrl"));
		topic.setUserName(jsonObject.optString("userName"));
		topic.setTitle(jsonObject.optString("title"));
		topic.settDesc(jsonObject.optString("tDesc"));
		topic.setCreateTime(jsonObject.optString("createTime"));
		topic.setClickCount(jsonObject.optInt("clickCount"));
		topic.setLastClickTime(jsonObject.optString("lastClickTime"));
		topic.setReplyCount(jsonObject.optInt("replyCount"));
		topic.setNiceCount(jsonObject.optInt("niceCount"));
		topic.setStatus(jsonObject.optInt("status"));

		// Flags arrive as integers and only exactly 1 counts as true: isTop 1 gives true, while 0,
		// 2 or an absent key (optInt defaults to 0) give false.
		topic.setTop(jsonObject.optInt("isTop") == 1);
		topic.setPicUrl(jsonObject.optString("picUrl"));
		topic.setPicUrls(jsonObject.optString("picUrls"));
		topic.setNice(jsonObject.optInt("isNice") == 1);
		topic.setAttention(jsonObject.optInt("isAttention") == 1);
		topic.setCollect(jsonObject.optInt("isCollect") == 1);
		return topic;
	}

	public TopicBanner parseTopicBanner(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		TopicBanner topicBanner = new TopicBanner();
		topicBanner.setId(jsonObject.optInt("id"));
		topicBanner.setTitle(jsonObject.optString("title"));
		topicBanner.setUrl(jsonObject.optString("url"));
		topicBanner.setPicAddress(jsonObject.optString("picAddress"));
		topicBanner.setDesc(jsonObject.optString("desc"));
		return topicBanner;
	}

	public Bean<BoardTopicList> parseTopicList(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		Bean<BoardTopicList> bean = new Bean();
		JSONObject jmsg = json.getJSONObject("msg");
		bean.setCode(jmsg.getString("rstcode"));
		bean.setMsg(jmsg.getString("rsttext"));
		// Board details are read only when boardId is present and non-null. Otherwise returnObj
		// stays unset and only the status is filled.
		if (!json.isNull("boardId")) {
			BoardTopicList boardTopicList = new BoardTopicList();
			boardTopicList.setBoardId(json.optString("boardId"));
			boardTopicList.setBoardName(json.optString("boardName"));
			boardTopicList.setBoardDesc(json.optString("boardDesc"));
			boardTopicList.setBoardPicUrl(json.optString("boardPicUrl"));
			boardTopicList.setTotal(json.optInt("total"));
			
			// optJSONObject yields null when "page" is absent or not an object, which leaves p and
			// m at the bean's defaults.
			JSONObject jpage = json.optJSONObject("page");
			if (jpage != null) {
				boardTopicList.setP(jpage.optInt("p"));
				boardTopicList.setM(jpage.optInt("m"));
			}
			if (!json.isNull("topicResps")) {
				JSONArray ja = json.getJSONArray("topicResps");
				List<Topic> topicList = new ArrayList<Topic>();
				for (int i = 0; i < ja.length(); i++) {
					topicList.add(parseTopic(ja.get(i).toString()));
				}
				boardTopicList.setTopics(topicList);
			}
			// Skips banners that are null, absent or an empty string; any other non-array value
			// makes getJSONArray throw. An empty array also leaves the banner list unset rather
			// than empty.
			if (!json.isNull("banners") && !TextUtils.isEmpty(json.get("banners").toString())) {
				JSONArray ja = json.getJSONArray("banners");
				if (ja.length() > 0) {
					List<TopicBanner> topicBannerList = new ArrayList<TopicBanner>();
					for (int i = 0; i < ja.length(); i++) {
						topicBannerList.add(parseTopicBanner(ja.get(i).toString()));
					}
					boardTopicList.setBanners(topicBannerList);
				}
			}
			bean.setReturnObj(boardTopicList);
		}
		return bean;
	}

	public Bean<List<Board>> parseBoardList(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		Bean<List<Board>> bean = new Bean();
		JSONObject jmsg = json.getJSONObject("msg");
		bean.setCode(jmsg.getString("rstcode"));
		bean.setMsg(jmsg.getString("rsttext"));
		// Without boardResps, returnObj is not set; an empty array gives an empty list.
		if (!json.isNull("boardResps")) {
			JSONArray ja = json.getJSONArray("boardResps");
			List<Board> boardList = new ArrayList<Board>();
			for (int i = 0; i < ja.length(); i++) {
				boardList.add(parseBoard(ja.get(i).toString()));
			}
			bean.setReturnObj(boardList);
		}
		return bean;
	}

	public Board parseBoard(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		Board board = new Board();
		board.setId(json.optString("id"));
		board.setName(json.optString("name"));
		board.setbDesc(json.optString("bDesc"));
		// topicCount is kept as a string, so a numeric JSON value is stored in its text form.
		board.setTopicCount(json.optString("topicCount"));
		board.setPicUrl(json.optString("picUrl"));
		board.setCssColor(json.optString("cssColor"));
		return board;
	}

	public Bean parseUpdateCount(String jsonStr) throws JSONException {
		return parseBean(jsonStr);
	}

	public BabyTheme parseBabyTheme(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		BabyTheme bean = new BabyTheme();
		bean.setId(json.optString("id"));
		bean.setName(json.optString("name"));
		bean.setPicUrl(json.optString("picUrl"));
		bean.setStatus(json.optString("status"));
		bean.setDetailUrl(json.optString("detailUrl"));
		bean.setSize(json.optString("size"));
		return bean;
	}

	public BabyThemList parseGetBabyTheme(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		BabyThemList bean = new BabyThemList();
		ArrayList<BabyTheme> beans = new ArrayList<BabyTheme>();
		
		// shakeFlag is read before the status and with getString, so a reply lacking it throws
		// even when msg is present.
		bean.setShakeFlag(json.getString("shakeFlag"));
		JSONObject jmsg = json.getJSONObject("msg");
		bean.setCode(jmsg.getString("rstcode"));
		bean.setMsg(jmsg.getString("rsttext"));
		// Themes are gathered into the list created above, and that list is attached only when
		// themeResps is present and non-null.
		if (!json.isNull("themeResps")) {
			
			JSONArray ja = json.optJSONArray("themeResps");
			for (int i = 0; i < ja.length(); i++) {
				beans.add(parseBabyTheme(ja.get(i).toString()));
			}
			bean.setReturnObj(beans);
		}
		return bean;
	}

	public Bean<BabySaidTopic> parseBabyTopicList(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		Bean<BabySaidTopic> topicBean = new Bean<BabySaidTopic>();
		JSONObject jmsg = json.getJSONObject("msg");
		topicBean.setCode(jmsg.getString("rstcode"));
		topicBean.setMsg(jmsg.getString("rsttext"));

		// Unlike parseTopicList, this payload is built and attached whatever the reply holds.
		// Absent keys leave empty strings, and total stays a string here.
		BabySaidTopic babySaidTopic = new BabySaidTopic();
		babySaidTopic.setId(json.optString("id"));
		babySaidTopic.setName(json.optString("name"));
		babySaidTopic.setDesc(json.optString("desc"));
		babySaidTopic.setPicUrl(json.optString("picUrl"));
		babySaidTopic.setTotal(json.optString("total"));
		JSONObject jpage = json.optJSONObject("page");
		if (jpage != null){
			babySaidTopic.setP(jpage.optInt("p"));
			babySaidTopic.setM(jpage.optInt("m"));
		}
		// Each element goes through parseTopic. Without topicResps the topics remain unset.
		if (!json.isNull("topicResps")) {
			JSONArray ja = json.getJSONArray("topicResps");
			ArrayList<Topic> topicList = new ArrayList<Topic>();
			for (int i = 0; i < ja.length(); i++) {
				topicList.add(parseTopic(ja.get(i).toString()));
			}
			babySaidTopic.setTopics(topicList);
		}
		topicBean.setReturnObj(babySaidTopic);
		return topicBean;
	}

	public Bean parseComplain(String jsonStr) throws JSONException {
		return parseBean(jsonStr);
	}
}
