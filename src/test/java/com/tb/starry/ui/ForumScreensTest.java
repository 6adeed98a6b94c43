package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.service.ForunUpLoadService;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.forum.BabySaidRecordingActivity;
import com.tb.starry.ui.forum.BabyThemeActivity;
import com.tb.starry.ui.forum.BoardListActivity;
import com.tb.starry.ui.forum.BrowseContentActivity;
import com.tb.starry.ui.forum.DraftActivity;
import com.tb.starry.ui.forum.EditContentActivity;
import com.tb.starry.ui.forum.TypeSelectionActivity;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.MultiplePictures.ImageGridActivity;
import com.tb.starry.widget.MultiplePictures.ImageItem;
import com.tb.starry.widget.MultiplePictures.TestPicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The forum screens start with the extras their callers pass; the upload service reports back by broadcast. */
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
        Screens.start(BoardListActivity.class);
        Screens.start(BabyThemeActivity.class);
        Screens.start(BabySaidRecordingActivity.class,
                Screens.intent(BabySaidRecordingActivity.class).putExtra("babyTheme", babyTheme()));
    }

    @Test
    public void writingAPost() {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setUserId(app, "u1");
        Cache cache = new Cache();
        cache.setUserID("u1");
        cache.setType(1);
        cache.setGuid("g1");
        cache.setJsonText(new Gson().toJson(topic()));
        new GroupCacheImpl(app).insert(cache);

        Screens.start(TypeSelectionActivity.class);
        DraftActivity drafts = Screens.start(DraftActivity.class);
        assertEquals(1, ((ListView) drafts.findViewById(R.id.ll_draft)).getAdapter().getCount() - 1);
        Screens.start(EditContentActivity.class, Screens.intent(EditContentActivity.class)
                .putExtra("boardID", "1").putExtra("changeBoardID", false));
        Screens.start(BrowseContentActivity.class, Screens.intent(BrowseContentActivity.class).putExtra("topic", topic()));

        Screens.start(TestPicActivity.class, Screens.intent(TestPicActivity.class)
                .putExtra("max_select_count", 10).putExtra("now_select_count", 1));
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        ImageItem item = new ImageItem();
        item.imagePath = "/sdcard/a.jpg";
        images.add(item);
        Screens.start(ImageGridActivity.class, Screens.intent(ImageGridActivity.class)
                .putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, images));
    }

    @Test
    public void uploadServiceReportsByBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ForunUpLoadService.class).putExtra(ForunUpLoadService.TOPIC, topic());
        Robolectric.buildService(ForunUpLoadService.class, intent).create().startCommand(0, 0);
        ServerCalls.idleMainLooperUntil(() -> uploadResult(app) != null);
        Intent sent = uploadResult(app);
        assertTrue("no upload result broadcast", sent != null);
        int result = sent.getIntExtra(ForunUpLoadService.ACTION, 0);
        assertTrue(result == ForunUpLoadService.UPLOAD_SUCCESS || result == ForunUpLoadService.UPLOAD_ERROR);
    }

    /** The last upload result the service has broadcast, or null. */
    private static Intent uploadResult(Application app) {
        Intent sent = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (ForunUpLoadService.ACTION.equals(i.getAction())) {
                sent = i;
            }
        }
        return sent;
    }
}
