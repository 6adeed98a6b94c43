package com.tb.starry.ui;

import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicBanner;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.forum.BabySaidActivity;
import com.tb.starry.ui.forum.BoardInfoActivity;
import com.tb.starry.ui.forum.TopicBannerActivity;
import com.tb.starry.ui.forum.TopicInfoActivity;
import com.tb.starry.utils.UrlConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The forum screens start with the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Topic topic() {
        Topic topic = new Topic();
        topic.setId("1");
        topic.setTitle("标题");
        topic.setCreateTime("01-02 10:00");
        TopicContent text = new TopicContent();
        text.setContent("内容");
        text.setContentType(2);
        List<TopicContent> contents = new ArrayList<TopicContent>();
        contents.add(text);
        topic.setTopicContents(contents);
        return topic;
    }

    private static BabyTheme babyTheme() {
        BabyTheme theme = new BabyTheme();
        theme.setId("1");
        theme.setName("主题");
        theme.setStatus("2");
        return theme;
    }

    @Test
    public void pickersAndLists() {
        Board board = new Board();
        board.setId("1");
        board.setName("板块");
        Screens.start(BoardInfoActivity.class, Screens.intent(BoardInfoActivity.class).putExtra("board", board));
        Screens.start(BabySaidActivity.class, Screens.intent(BabySaidActivity.class).putExtra("babyTheme", babyTheme()));
    }

    @Test
    public void topicPages() {
        Screens.start(TopicInfoActivity.class, Screens.intent(TopicInfoActivity.class).putExtra("topic", topic()));
        TopicBanner banner = new TopicBanner();
        banner.setUrl(UrlConfigs.HOST_TOPIC + "/topic/topicInfo.do?topicId=1");
        Screens.start(TopicBannerActivity.class, Screens.intent(TopicBannerActivity.class).putExtra("topicBanner", banner));
    }
}
