/*
 * Drives the forum's posting screens end to end under Robolectric: recording a voice clip for a
 * theme, composing a topic with text and images for a board, saving and reopening drafts, picking
 * images from albums, and the upload service. Each test starts a screen through Screens and takes
 * the intent that screen started to start the next one. Results go back to the caller through
 * receiveResult, so the chain of screens behaves as the framework would run it. Publishing goes
 * through publish(), which clicks release, runs the started ForunUpLoadService by hand and waits
 * for its result broadcast. The topics and files the test server stored are then read back through
 * server, last() and content().
 */
package com.tb.starry.ui.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.BoardTopicList;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.service.ForunUpLoadService;
import com.tb.starry.ui.SignedInTest;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.Screens;
import com.tb.starry.ui.chat.TalkJobsTest;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.MultiplePictures.ImageGridActivity;
import com.tb.starry.widget.MultiplePictures.ImageItem;
import com.tb.starry.widget.MultiplePictures.TestPicActivity;
import com.tb.starry.widget.dialog.BaseDialog1;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

/** F4-F7: record a clip, compose and publish, drafts, the album picker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TalkJobsTest.AmrRecorder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // so that a clip is no image to BitmapFactory
public class ForumPostJobsTest extends SignedInTest {

    /**
     * Set in setUp; the shadows, the content resolver and the draft store are all reached through
     * this application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** F4, and F5 for a voice topic: a busy microphone and a clip under 1 s are refused; a deleted clip leaves storage;
     *  one recorded, played and handed on goes to a theme. */
    @Test
    public void recordAClipAndPublishItToATheme() throws Exception {
        BabyTheme theme = new BabyTheme();
        theme.setId("3");
        theme.setName("宝宝说");
        // The recording screen gets the theme as the "babyTheme" extra, as the composer and the
        // upload both need it.
        BabySaidRecordingActivity rec = Screens.start(BabySaidRecordingActivity.class,
                Screens.intent(BabySaidRecordingActivity.class).putExtra("babyTheme", theme));
        View mic = rec.findViewById(R.id.iv_recording);
        // The clip folder is counted before and after, so a refused, too-short or deleted
        // recording is proved to leave no file behind.
        File clips = new File("/sdcard/MyVoiceForder/Record");
        clips.mkdirs();
        int before = clips.list().length;
        // The shadow recorder fails while this static flag is set; the finally resets it, so later
        // clicks and tests get a free microphone even if the click throws.
        TalkJobsTest.AmrRecorder.microphoneBusy = true;
        try {
            mic.performClick();
        } finally {
            TalkJobsTest.AmrRecorder.microphoneBusy = false;
        }
        // A busy microphone keeps the screen in its normal state and shows the permission dialog
        // instead of recording.
        assertEquals(BabySaidRecordingActivity.STATE_NORMAL, rec.mState);
        assertEquals("权限提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // Two taps with no wait make a recording far under the 1 s minimum; the idle lets the
        // posted toast appear.
        mic.performClick();
        mic.performClick();
        idle();
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(BabySaidRecordingActivity.STATE_NORMAL, rec.mState);
        assertEquals(before, clips.list().length);

        recordASecond(mic);
        assertEquals(BabySaidRecordingActivity.STATE_PLAY, rec.mState);
        // ShadowMediaPlayer needs media info for a source before it can prepare it; every source
        // here reports a length of 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        mic.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(rec.mMediaPlayer).getState());
        // A non-zero first FFT byte gives the visualizer something to capture, so the capture
        // callback runs as it would during real playback.
        shadowOf(rec.mVisualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                fft[0] = 100;
                return 0;
            }
        });
        shadowOf(rec.mVisualizer).triggerDataCapture();
        assertEquals("停止播放", rec.tv_status.getText().toString());
        // A tap while playing stops playback and returns to STATE_PLAY, so the clip can still be
        // played again, deleted or handed on.
        mic.performClick();
        assertEquals(BabySaidRecordingActivity.STATE_PLAY, rec.mState);
        rec.iv_delete.performClick();
        // Confirming the delete dialog removes the file and resets the screen, as the clip count
        // matching before shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(BabySaidRecordingActivity.STATE_NORMAL, rec.mState);
        assertEquals(before, clips.list().length);

        recordASecond(mic);
        rec.tv_complete.performClick();
        Intent composer = shadowOf(rec).getNextStartedActivityForResult().intent;
        // The clip file holds exactly the bytes the shadow recorder writes; voice_time is whole
        // seconds, so the 1100 ms recording gives 1.
        assertArrayEquals(TalkJobsTest.AMR, Files.readAllBytes(Paths.get(composer.getStringExtra("voice_path"))));
        assertEquals(1, composer.getLongExtra("voice_time", 0));

        // A second screen that is left mid-recording must release its recorder when it is paused,
        // stopped and destroyed.
        ActivityController<BabySaidRecordingActivity> left = Robolectric.buildActivity(BabySaidRecordingActivity.class,
                Screens.intent(BabySaidRecordingActivity.class).putExtra("babyTheme", theme)).setup();
        left.get().findViewById(R.id.iv_recording).performClick();
        left.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, TalkJobsTest.AmrRecorder.last.getState());

        EditContentActivity edit = Screens.start(EditContentActivity.class, composer);
        assertEquals(View.VISIBLE, edit.fl_voice.getVisibility());
        type(edit, 0, "宝宝今天会叫妈妈了");
        // BabyThemes is a static list that outlives each test, so it is cleared and then given
        // this one theme, making row 0 the theme chosen below.
        BabyThemeActivity.BabyThemes.clear(); // the themes URL_TOPICAPP_GETBABYTHEME gives
        BabyThemeActivity.BabyThemes.add(theme);
        edit.tv_hearder_type.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        BabyThemeActivity themes = Screens.start(BabyThemeActivity.class, pick);
        themes.lv_theme.performItemClick(themes.lv_theme.getChildAt(0), 0, 0);
        // The theme screen's result is handed back to the composer, whose header title then shows
        // the theme's name.
        shadowOf(edit).receiveResult(pick, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        assertEquals("宝宝说", edit.et_hearder_title.getText().toString());

        publish(edit);
        // The newest stored topic carries the theme id as cId, and its single voice item (type 3)
        // points to a stored file equal to the recorded clip.
        JSONObject topic = last(server.topics());
        assertEquals("3", topic.getString("cId"));
        assertArrayEquals(TalkJobsTest.AMR, server.file(content(topic, 3).get(0)));
    }

    /** F5: title, board, text, an album image and a camera image; preview, publish, the board's list, the result. */
    @Test
    public void composeAndPublishToABoard() throws Exception {
        // BoardList is static and may already hold boards from an earlier screen or test; only an
        // empty list is seeded. The board name and id are therefore read from the result intent,
        // not assumed.
        if (BoardListActivity.BoardList.isEmpty()) { // the boards URL_GET_BOARD gives
            Board board = new Board();
            board.setId("2");
            board.setName("育儿经");
            board.setCssColor("#FF8800");
            BoardListActivity.BoardList.add(board);
        }
        // The picture entry of the chooser starts the composer, which is built from that started
        // intent.
        TypeSelectionActivity chooser = Screens.start(TypeSelectionActivity.class);
        chooser.ll_picture.performClick();
        EditContentActivity edit = Screens.start(EditContentActivity.class, shadowOf(chooser).getNextStartedActivity());
        edit.et_hearder_title.setText("周末去公园");
        type(edit, 0, "天气很好");

        // Row 1 is the add-image row; the album screen's result carries the chosen paths under
        // "selectimagelist".
        row(edit, 1).findViewById(R.id.ll_add_img).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(TestPicActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>(Arrays.asList(jpeg(new File(app.getFilesDir(), "a.jpg"))));
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectimagelist", picked));
        // Storage is marked mounted before the camera row is tapped, so the composer can pick its
        // output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row(edit, 2).findViewById(R.id.ll_add_frame).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs under Robolectric, so the test writes the JPEG to the EXTRA_OUTPUT
        // path itself and returns RESULT_OK with no data.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

        edit.tv_hearder_type.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        BoardListActivity boards = Screens.start(BoardListActivity.class, pick);
        boards.gv_board.performItemClick(boards.gv_board.getChildAt(0), 0, 0);
        Intent chosen = shadowOf(boards).getResultIntent();
        shadowOf(edit).receiveResult(pick, shadowOf(boards).getResultCode(), chosen);
        assertEquals(chosen.getStringExtra("boardName"), edit.tv_hearder_type.getText().toString());

        // The preview shows three contents in all: the text, the album image and the camera image.
        edit.findViewById(R.id.tv_see).performClick();
        BrowseContentActivity preview = Screens.start(BrowseContentActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent);
        assertEquals("周末去公园", preview.tv_hearder_title.getText().toString());
        assertEquals(3, preview.topicContents.size());
        // Saving adds exactly one draft, and a successful post below must remove it again.
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals(1, drafts().size());

        Screens.start(MainActivity.class);
        publish(edit);
        // The success toast is the signal that the upload ended; waitFor polls until it shows.
        Screens.waitFor(() -> "帖子上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, drafts().size());
        // Page 1 of the chosen board's topic list, fetched from the server with orderByType 2,
        // must have the new topic first.
        RequestVo vo = ServerCalls.vo(UrlConfigs.URL_TOPIC_TOPICLIST, new ForumParserImpl<Bean<BoardTopicList>>(1),
                "uuid", UserUtils.getUserId(app), "p", "1", "boardId", chosen.getStringExtra("boardID"), "orderByType", "2");
        vo.host = UrlConfigs.HOST_TOPIC;
        Bean<BoardTopicList> list = ServerCalls.send(vo);
        assertEquals("周末去公园", list.getReturnObj().getTopics().get(0).getTitle());
        JSONObject topic = last(server.topics());
        // Type 2 items hold the text; the two type 1 items are the image URLs, the first of which
        // is also the topic's picUrl.
        assertEquals(Arrays.asList("天气很好"), content(topic, 2));
        assertEquals(2, content(topic, 1).size());
        assertEquals(topic.getString("picUrl"), content(topic, 1).get(0));
        for (String url : content(topic, 1)) {
            assertNotNull(server.file(url));
        }
    }

    /** F5: a second topic released while the upload service still runs is posted too. */
    @Test
    public void twoTopicsReleasedInARowAreBothPosted() {
        // Both start commands reach one service instance, with start ids 0 and 1; the test passes
        // only once two more topics are stored than before.
        int before = server.topics().size();
        ServiceController<ForunUpLoadService> service = Robolectric.buildService(ForunUpLoadService.class,
                upload("第一帖")).create().startCommand(0, 0);
        service.withIntent(upload("第二帖")).startCommand(0, 1);
        Screens.waitFor(() -> server.topics().size() == before + 2);
    }

    /**
     * Builds the smallest topic the service posts: a title, board 1 and a single text item (type
     * 2) whose content is the title.
     */
    private Intent upload(String title) {
        Topic topic = new Topic();
        topic.setTitle(title);
        topic.setBoardId(1);
        TopicContent text = new TopicContent();
        text.setContentType(2);
        text.setContent(title);
        topic.setTopicContents(new ArrayList<TopicContent>(Arrays.asList(text)));
        return new Intent(app, ForunUpLoadService.class).putExtra(ForunUpLoadService.TOPIC, topic);
    }

    /** F6: two drafts saved, counted, one reopened with what it held, one deleted, then all. */
    @Test
    public void draftsAreSavedReopenedAndDeleted() {
        TypeSelectionActivity chooser = Screens.start(TypeSelectionActivity.class);
        // No drafts are stored at the start, so the chooser's count reads "0".
        assertEquals("0", chooser.tv_draft_count.getText().toString());
        for (String title : new String[]{"草稿一", "草稿二"}) {
            chooser.ll_picture.performClick();
            EditContentActivity edit = Screens.start(EditContentActivity.class, shadowOf(chooser).getNextStartedActivity());
            edit.et_hearder_title.setText(title);
            type(edit, 0, title + "的内容");
            edit.tv_save.performClick();
            assertEquals("成功保存到草稿箱!", ShadowToast.getTextOfLatestToast());
        }
        // A fresh chooser is started, so its count reads the store again after the two saves.
        chooser = Screens.start(TypeSelectionActivity.class);
        assertEquals("2", chooser.tv_draft_count.getText().toString());
        chooser.ll_draft.performClick();
        DraftActivity drafts = Screens.start(DraftActivity.class, shadowOf(chooser).getNextStartedActivity());
        // Row 0 is the draft saved last, so the list is newest first; reopening it restores the
        // title and the text item.
        drafts.ll_draft.performItemClick(drafts.ll_draft.getChildAt(0), 0, 0);
        EditContentActivity edit = Screens.start(EditContentActivity.class, shadowOf(drafts).getNextStartedActivity());
        assertEquals("草稿二", edit.et_hearder_title.getText().toString());
        assertEquals("草稿二的内容", edit.topicContents.get(0).getContent());
        assertNull(edit.et_hearder_title.getTag()); // a board draft holds no theme

        AdapterView.OnItemLongClickListener longClick = drafts.ll_draft.getOnItemLongClickListener();
        // The long-click listener is called directly, and the delete dialog is then confirmed.
        longClick.onItemLongClick(drafts.ll_draft, drafts.ll_draft.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Advances the main looper by one second, so delayed work after the delete runs before the
        // store and the list are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, drafts().size());
        assertEquals("草稿一", drafts.topicList.get(0).getTitle());
        // tv_empty deletes every remaining draft and closes the draft screen.
        drafts.tv_empty.performClick();
        assertEquals(0, drafts().size());
        assertTrue(drafts.isFinishing());
    }

    /** F7: the albums are listed, up to the limit is picked from one, and the composer gets them. */
    @Test
    public void pickImagesFromAnAlbum() throws Exception {
        // DATE_MODIFIED falls as i rises (100, 99, …, 89), so p0 is the newest image; bucket 1
        // gets eleven images, bucket 2 gets one.
        for (int i = 0; i < 12; i++) { // eleven photos in one album, one in another
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.Media.RELATIVE_PATH, i < 11 ? "DCIM/Camera/" : "Pictures/Screenshots/");
            image.put(MediaStore.Images.Media.BUCKET_ID, i < 11 ? 1 : 2);
            image.put(MediaStore.Images.Media.DATE_MODIFIED, 100 - i);
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            OutputStream out = app.getContentResolver().openOutputStream(uri);
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
            out.close();
        }

        EditContentActivity edit = Screens.start(EditContentActivity.class);
        row(edit, 1).findViewById(R.id.ll_add_img).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        TestPicActivity albums = Screens.start(TestPicActivity.class, album);
        ListView buckets = (ListView) albums.findViewById(R.id.listview);
        assertEquals(2, buckets.getAdapter().getCount());
        // Bucket row 0 is expected to be the bucket with eleven images, which the grid's count of
        // 11 confirms.
        buckets.performItemClick(buckets.getChildAt(0), 0, 0);
        Intent open = shadowOf(albums).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Screens.start(ImageGridActivity.class, open);
        GridView photos = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(11, photos.getAdapter().getCount());
        List<String> picked = new ArrayList<String>();
        // Each row is built fresh from the adapter and its image is tapped; the 11th tap passes
        // the limit of 10 and only raises the toast.
        for (int i = 0; i < 11; i++) { // the composer holds no image: 10 may be picked
            photos.getAdapter().getView(i, null, photos).findViewById(R.id.image).performClick();
            picked.add(((ImageItem) photos.getAdapter().getItem(i)).imagePath);
        }
        idle();
        assertEquals("图片选择已达上限~", ShadowToast.getTextOfLatestToast());
        grid.findViewById(R.id.bt).performClick();
        // The grid's result goes to the album screen, which forwards it and finishes; that result
        // is then handed to the composer.
        shadowOf(albums).receiveResult(open, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(edit).receiveResult(album, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        List<String> images = new ArrayList<String>();
        // Only image items (type 1) are gathered; they must be the first ten picks, in the order
        // they were picked.
        for (TopicContent c : edit.topicContents) {
            if (c.getContentType() == 1) {
                images.add(c.getContent());
            }
        }
        assertEquals(picked.subList(0, 10), images);
    }

    /**
     * Runs every task already queued on the paused main looper without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the microphone, waits past the 1 s minimum and taps it again. */
    private static void recordASecond(View mic) throws InterruptedException {
        // Thread.sleep waits in real time; 1100 ms is 100 ms over the minimum, and the idle runs
        // what the second tap posts.
        mic.performClick();
        Thread.sleep(1100);
        mic.performClick();
        idle();
    }

    /** The composer's row for item index, as its list shows it. */
    private static View row(EditContentActivity edit, int index) {
        // The idle lets the adapter take in pending changes first; getView with no convertView
        // builds a new row bound to item index, not the row on screen.
        idle();
        return edit.forunEditAdapter.getView(index, null, edit.ll_forum);
    }

    /** Types text into a text row as the user does: touch it, then type. */
    private static void type(EditContentActivity edit, int index, String text) {
        EditText et = (EditText) row(edit, index).findViewById(R.id.et_content);
        // A down and up touch at (1, 1) with time 0 is sent before setText, as the user's touch
        // comes before typing.
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        et.setText(text);
    }

    /** Writes a small JPEG to file and answers its path. */
    private static String jpeg(File file) throws Exception {
        // Parent folders are made first, since ImageIO does not create them; the image is 8×8 RGB.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    private List<?> drafts() {
        // Reads the stored drafts for the signed-in user straight from GroupCacheImpl, so counts
        // don't depend on any screen.
        return new GroupCacheImpl(app).findMessagesByRoomName(UserUtils.getUserId(app), 1);
    }

    /** Releases the composer's topic and runs the upload service it starts until it reports success. */
    private void publish(EditContentActivity edit) {
        edit.tv_release.performClick();
        // Robolectric only records started services, so the started intent is run here through a
        // ServiceController.
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ForunUpLoadService.class, upload).create().startCommand(0, 0);
        Screens.waitFor(() -> uploadResult() != null);
        // The result broadcast's ACTION extra defaults to 0 if absent; it must equal
        // UPLOAD_SUCCESS.
        assertEquals(ForunUpLoadService.UPLOAD_SUCCESS, uploadResult().getIntExtra(ForunUpLoadService.ACTION, 0));
    }

    private Intent uploadResult() {
        // The recorded broadcasts are copied before streaming, so one added meanwhile doesn't
        // disturb the iteration; the first with the service's action wins, or null if none.
        return new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> ForunUpLoadService.ACTION.equals(i.getAction())).findFirst().orElse(null);
    }

    private static JSONObject last(List<JSONObject> topics) {
        // The list must not be empty; an empty list makes get throw IndexOutOfBoundsException.
        return topics.get(topics.size() - 1);
    }

    /** The contents of the stored topic's items of one type, in order. */
    private static List<String> content(JSONObject topic, int type) throws Exception {
        // Items are kept in their stored order; a type with no items gives an empty list, and a
        // missing topicContent array makes getJSONArray throw.
        List<String> list = new ArrayList<String>();
        JSONArray items = topic.getJSONArray("topicContent");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("contentType") == type) {
                list.add(items.getJSONObject(i).getString("content"));
            }
        }
        return list;
    }
}
