/*
 * Stand-in API server, topic host (HOST_TOPIC): publishing a forum topic (ForunUpLoadService). The topic goes into the
 * server's "topics" list in the fields parseTopic reads, with its board ("boardId") or baby theme ("cId") and its
 * content items ("topicContent": content, contentType, order, time) as the app sent them. A board's topic list
 * (newest first) shows them.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.TOPIC;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopicPostArea {

    private final StandInServer s;

    TopicPostArea(StandInServer s) {
        this.s = s;
        s.on(TOPIC + UrlConfigs.URL_ADD_TOPIC, this::addTopic);
        s.on(TOPIC + UrlConfigs.URL_TOPIC_TOPICLIST, this::topicList);
    }

    /** 发表话题: to a board (boardId) or, for a voice topic, to a baby theme (cId). */
    private JSONObject addTopic(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        boolean toBoard = c.get("cId").isEmpty();
        if (c.get("title").trim().isEmpty()) {
            return StandInServer.fail("标题不能为空");
        }
        if (toBoard && c.body.optInt("boardId") <= 0) {
            return StandInServer.fail("请选择标签");
        }
        JSONObject topic = new JSONObject()
                .put("id", String.valueOf(10000 + s.topics.size() + 1))
                .put("boardId", toBoard ? c.body.optInt("boardId") : 0)
                .put("cId", c.get("cId"))
                .put("userName", user.optString("name"))
                .put("userFaceUrl", user.optString("faceUrl"))
                .put("mobile", user.optString("mobile"))
                .put("title", c.get("title"))
                .put("tDesc", c.get("tDesc"))
                .put("picUrl", c.get("picUrl"))
                .put("createTime", new SimpleDateFormat("MM-dd HH:mm").format(new Date()))
                .put("clickCount", 0).put("replyCount", 0).put("niceCount", 0)
                .put("topicContent", new JSONObject(c.get("topicContent")).getJSONArray("topicContent"));
        s.topics.add(topic);
        return StandInServer.ok("发表成功");
    }

    /** 根据标签查询话题: the published topics of the board "boardId". */
    private JSONObject topicList(Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = s.topics.size() - 1; i >= 0; i--) {
            if (c.get("boardId").equals(s.topics.get(i).optString("boardId"))) {
                list.put(s.topics.get(i));
            }
        }
        return StandInServer.ok("成功").put("boardId", c.get("boardId")).put("total", list.length()).put("topicResps", list);
    }
}
