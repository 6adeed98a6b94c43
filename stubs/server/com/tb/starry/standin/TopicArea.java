/*
 * Stand-in API server, forum area (HOST_TOPIC, /topicApp/...): the boards, the baby-said themes, the banners and the
 * topics of seed "forum". The stored topics live in `topics` (board topics carry "boardId", baby-said topics "cId");
 * a new topic is added there. Likes (type 2) and collects (type 5) are kept per user, reports (type 1) are kept.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.TOPIC;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopicArea {

    /** Topics per page of a list. */
    static final int PAGE = 3;

    private static final String[] TOPIC_KEYS = {"id", "boardId", "boardName", "userId", "userFaceUrl", "userName",
            "title", "tDesc", "createTime", "clickCount", "lastClickTime", "replyCount", "niceCount", "status", "isTop",
            "picUrl", "picUrls"};

    private final StandInServer s;
    private final JSONObject forum;
    /** The stored topics (the server's), seeded first, in the order they came. */
    private final List<JSONObject> topics;
    private final Set<String> nices = new HashSet<String>();    // mobile + "/" + topic id
    private final Set<String> collects = new HashSet<String>(); // mobile + "/" + topic id
    private final List<JSONObject> reports = new ArrayList<JSONObject>();

    TopicArea(StandInServer s) throws JSONException {
        this.s = s;
        forum = s.seed.getJSONObject("forum");
        topics = s.topics;
        JSONArray a = forum.getJSONArray("topics");
        for (int i = 0; i < a.length(); i++) {
            topics.add(a.getJSONObject(i));
        }
        s.on(TOPIC + UrlConfigs.URL_GET_BOARD, this::boards);
        s.on(TOPIC + UrlConfigs.URL_TOPICAPP_GETBABYTHEME, this::themes);
        s.on(TOPIC + UrlConfigs.URL_TOPIC_TOPICLIST, this::topicList);
        s.on(TOPIC + UrlConfigs.URL_TOPICAPP_BABYTOPICLIST, this::babyTopicList);
        s.on(TOPIC + UrlConfigs.URL_TOPIC_UPDATECOUNT, this::updateCount);
        s.on(TOPIC + UrlConfigs.URL_ADD_TOPIC, this::addTopic);
    }

    /** A seed path made a URL of the forum host. */
    private static String url(String value) {
        return value.startsWith("/") ? UrlConfigs.HOST_TOPIC + value : value;
    }

    private List<JSONObject> topicsWhere(String key, String value) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : topics) {
            if (value.isEmpty() ? !t.optString(key).isEmpty() : value.equals(t.optString(key))) {
                list.add(t);
            }
        }
        return list;
    }

    private JSONObject board(String id) {
        JSONArray boards = forum.optJSONArray("boards");
        for (int i = 0; i < boards.length(); i++) {
            if (boards.optJSONObject(i).optString("id").equals(id)) {
                return boards.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private JSONObject topic(String id) {
        for (JSONObject t : topics) {
            if (t.optString("id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** 获取版块: every board with its topic count. */
    private JSONObject boards(Call c) throws JSONException {
        JSONArray boards = forum.getJSONArray("boards");
        JSONArray list = new JSONArray();
        for (int i = 0; i < boards.length(); i++) {
            JSONObject b = boards.getJSONObject(i);
            list.put(new JSONObject(b.toString()).put("picUrl", url(b.optString("picUrl")))
                    .put("topicCount", String.valueOf(topicsWhere("boardId", b.optString("id")).size())));
        }
        return StandInServer.ok("").put("boardResps", list);
    }

    /** 宝宝主题: the themes, of the asked status if one is given, each with its topic count; and the shake flag. */
    private JSONObject themes(Call c) throws JSONException {
        JSONArray themes = forum.getJSONArray("themes");
        JSONArray list = new JSONArray();
        for (int i = 0; i < themes.length(); i++) {
            JSONObject t = themes.getJSONObject(i);
            if (c.get("status").isEmpty() || c.get("status").equals(t.optString("status"))) {
                list.put(new JSONObject(t.toString()).put("picUrl", url(t.optString("picUrl")))
                        .put("detailUrl", url(t.optString("detailUrl")))
                        .put("size", String.valueOf(topicsWhere("cId", t.optString("id")).size())));
            }
        }
        return StandInServer.ok("").put("shakeFlag", forum.optString("shakeFlag")).put("themeResps", list);
    }

    /** Sorts list hot first (orderByType 1: top topics, then clicks) or newest first, and puts page p of it in reply. */
    private JSONObject page(Call c, List<JSONObject> list, JSONObject reply) throws JSONException {
        String mobile = s.user(c) == null ? "" : s.user(c).optString("mobile");
        Comparator<JSONObject> newest = Comparator.comparing(t -> t.optString("createTime"));
        list.sort("1".equals(c.get("orderByType"))
                ? Comparator.<JSONObject>comparingInt(t -> t.optInt("isTop")).thenComparingInt(t -> t.optInt("clickCount"))
                        .thenComparing(newest).reversed()
                : newest.reversed());
        int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
        int p = Math.min(Math.max(1, c.body.optInt("p", 1)), pages);
        JSONArray items = new JSONArray();
        for (JSONObject t : list.subList((p - 1) * PAGE, Math.min(list.size(), p * PAGE))) {
            JSONObject item = new JSONObject();
            for (String key : TOPIC_KEYS) {
                item.put(key, t.opt(key) == null ? "" : t.opt(key));
            }
            String id = t.optString("id");
            item.put("boardName", board(t.optString("boardId")).optString("name"))
                    .put("isNice", nices.contains(mobile + "/" + id) ? 1 : 0)
                    .put("isCollect", collects.contains(mobile + "/" + id) ? 1 : 0);
            items.put(item);
        }
        return reply.put("total", list.size()).put("page", new JSONObject().put("p", p).put("m", pages))
                .put("topicResps", items);
    }

    /** 话题列表: a board's topics, or with no board every board's topics and the banners. */
    private JSONObject topicList(Call c) throws JSONException {
        String boardId = c.get("boardId");
        JSONObject board = board(boardId);
        JSONObject reply = StandInServer.ok("").put("boardId", boardId).put("boardName", board.optString("name"))
                .put("boardDesc", board.optString("bDesc")).put("boardPicUrl", url(board.optString("picUrl")));
        if (boardId.isEmpty()) {
            JSONArray banners = new JSONArray(forum.getJSONArray("banners").toString());
            for (int i = 0; i < banners.length(); i++) {
                JSONObject b = banners.getJSONObject(i);
                b.put("url", url(b.optString("url"))).put("picAddress", url(b.optString("picAddress")));
            }
            reply.put("banners", banners);
        }
        return page(c, topicsWhere("boardId", boardId), reply);
    }

    /** 宝宝话题列表: the topics of theme cId. */
    private JSONObject babyTopicList(Call c) throws JSONException {
        JSONArray themes = forum.getJSONArray("themes");
        JSONObject theme = null;
        for (int i = 0; i < themes.length(); i++) {
            theme = c.get("cId").equals(themes.getJSONObject(i).optString("id")) ? themes.getJSONObject(i) : theme;
        }
        if (theme == null) {
            return StandInServer.fail("主题不存在");
        }
        JSONObject reply = StandInServer.ok("").put("id", theme.optString("id")).put("name", theme.optString("name"))
                .put("desc", theme.optString("name")).put("picUrl", url(theme.optString("picUrl")));
        return page(c, topicsWhere("cId", theme.optString("id")), reply);
    }

    /** 更新计数: type 1 reports topic "id", type 2 likes and type 5 collects "topicId"; isCancle "1" takes it back. */
    private JSONObject updateCount(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return StandInServer.fail("请先登录");
        }
        String type = c.get("type");
        JSONObject topic = topic("1".equals(type) ? c.get("id") : c.get("topicId"));
        if (topic == null) {
            return StandInServer.fail("话题不存在");
        }
        String key = user.optString("mobile") + "/" + topic.optString("id");
        boolean cancel = "1".equals(c.get("isCancle"));
        if ("1".equals(type)) {
            reports.add(new JSONObject().put("topicId", topic.optString("id")).put("mobile", user.optString("mobile"))
                    .put("reason", c.get("position")));
            return StandInServer.ok("举报成功");
        } else if ("2".equals(type)) {
            if (cancel ? nices.remove(key) : nices.add(key)) {
                topic.put("niceCount", topic.optInt("niceCount") + (cancel ? -1 : 1));
            }
            return StandInServer.ok(cancel ? "已取消" : "已赞");
        } else if ("5".equals(type)) {
            if (cancel) {
                collects.remove(key);
            } else {
                collects.add(key);
            }
            return StandInServer.ok(cancel ? "已取消收藏" : "已收藏");
        }
        return StandInServer.fail("类型错误");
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
                .put("id", String.valueOf(10000 + topics.size() + 1))
                .put("boardId", toBoard ? c.body.optInt("boardId") : 0)
                .put("cId", c.get("cId"))
                .put("userName", user.optString("name"))
                .put("userFaceUrl", user.optString("faceUrl"))
                .put("mobile", user.optString("mobile"))
                .put("title", c.get("title"))
                .put("tDesc", c.get("tDesc"))
                .put("picUrl", c.get("picUrl"))
                .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("clickCount", 0).put("replyCount", 0).put("niceCount", 0)
                .put("topicContent", new JSONObject(c.get("topicContent")).getJSONArray("topicContent"));
        topics.add(topic);
        return StandInServer.ok("发表成功");
    }
}
