/*
 * Forum post editor screen. It holds the post body as an ordered list of text and image items,
 * shown below a header that carries a board or theme chip and the title. From there the user can
 * insert blocks, preview, save a draft or hand the post to an upload service. Intent extras seed
 * the list, board, title and an optional voice clip; when the clip file exists the screen switches
 * to voice mode, where a theme replaces the board and the title field is locked. Picker and camera
 * results are spliced into the list by addTopicContent, and getTopic snapshots the editor into a
 * Topic for drafts, preview and upload. Voice playback pairs a MediaPlayer with a 10 ms Timer that
 * polls the playback position under the activity's lock.
 */
package com.tb.starry.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tb.starry.R;
import com.tb.starry.adapter.ForunEditAdapter;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.service.ForunUpLoadService;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.ServiceUtils;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.MultiplePictures.TestPicActivity;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.TimeZone;

public class EditContentActivity extends BasicActivity implements
        View.OnClickListener {

    /**
     * Result code set just before finishing after a post is handed to the upload service, so the
     * caller can tell a release from a plain close.
     */
    public static final int PostTopicResult = 2;

    /**
     * Upper bound on image items, passed to the album picker as its maximum and checked before
     * opening the camera.
     */
    public static final int IMAGE_MAX_COUNT = 10;
    /**
     * Intent extra keys read in getIntentData and initData, plus the key under which the album
     * picker returns its selected paths.
     */
    public static final String IS_SELECT_TYPE = "is_select_type";
    public static final String BOARD_ID = "boardID";
    public static final String BOARD_NAME = "boardName";
    public static final String THEME_ID = "themeID";
    public static final String TITLE_TEXT = "titleText";
    public static final String GUID = "guid";

    public static final String TOPIC_CONTENT = "topicContnt";
    public static final String VOICE_TIME = "voice_time";
    public static final String VOICE_PATH = "voice_path";

    public static final String CHANGE_BOARD_ID = "changeBoardID";

    public static final String SELECT_IMAGE_LIST = "selectimagelist";

    /**
     * Request codes for the activities started from here; onActivityResult switches on them to
     * decide how to apply each result.
     */
    private static final int TAKE_PICTURE = 101;
    private static final int CHANGE_TAKE_PICTURE = 102;
    private static final int TAKE_TYPE = 103;
    private static final int SEE_FORUM_BORWSE = 104;
    private static final int TAKE_THEME = 105;

    TextView tv_quit;
    TextView tv_save;
    TextView tv_see;
    TextView tv_release;

    TextView tv_hearder_type;
    EditText et_hearder_title;

    TextView tv_title;

    ListView ll_forum;

    /**
     * Post body items. The invariant relied on by addTopicContent is that each item's order equals
     * its index; type 1 items hold image paths and type 2 items hold text.
     */
    ArrayList<TopicContent> topicContents;
    ForunEditAdapter forunEditAdapter;

    /**
     * Both fields are static, so their values are shared by every instance in the process and
     * outlive the camera or picker round-trip. They hold the photo target file and the item that
     * was clicked before opening the camera or picker.
     */
    static File sdcardTempPictureFile;
    static TopicContent tempTopicContet;

    /**
     * Progress polling timer and its task; playMusic cancels both before starting a new clip, and
     * the task cancels them itself once playback stops.
     */
    private Timer mTimer;
    ProgressBar pb_voice;

    ImageView iv_horn;

    /**
     * Horn animation started by startAnim; kept so that stopAnim and a later startAnim can stop it
     * and reset it to its first frame.
     */
    AnimationDrawable anim;

    ArrayList<String> mSelectPath;

    TextView tv_time;
    FrameLayout fl_voice;
    /**
     * Voice clip path and its length in seconds; a non-empty path to an existing file turns on
     * voice mode in initData.
     */
    String mVoicePath = "";
    long mVoiceTime = 0;
    public MediaPlayer mMediaPlayer;
    /**
     * Last playback position in milliseconds, written by the timer thread and by the completion
     * callback.
     */
    int mCurrentPosition;
    private TimerTask mTimerTask;
    /**
     * Key for drafts and the Topic id; it stays fixed for the life of the activity, so repeated
     * saves write under the same guid.
     */
    String mGuid;

    /**
     * Reads the launch extras. A missing guid gets a fresh random UUID, so a new post is keyed
     * separately from any draft that was passed in with its own guid.
     */
    @Override
    protected void getIntentData() {
        mSelectPath = getIntent().getStringArrayListExtra(SELECT_IMAGE_LIST);
        mVoicePath = getIntent().getStringExtra(VOICE_PATH);
        mVoiceTime = getIntent().getLongExtra(VOICE_TIME, 0);
        mGuid = getIntent().getStringExtra(GUID);
        if (TextUtils.isEmpty(mGuid)) {
            mGuid = UUID.randomUUID().toString();
        }
        // A passed-in list is cast unchecked to ArrayList<TopicContent>, so the caller must put
        // exactly that type under TOPIC_CONTENT.
        Serializable o = getIntent().getSerializableExtra(EditContentActivity.TOPIC_CONTENT);
        if (o != null) {
            topicContents = (ArrayList<TopicContent>) o;
        } else {
            // A new post starts with two empty text items whose orders are 0 and 1, matching their
            // indexes.
            topicContents = new ArrayList<TopicContent>();
            TopicContent topicContent = new TopicContent();
            topicContent.setContent("");
            topicContent.setContentType(2);
            topicContent.setOrder(0);
            topicContents.add(0, topicContent);
            TopicContent topicContent1 = new TopicContent();
            topicContent1.setContent("");
            topicContent1.setContentType(2);
            topicContent1.setOrder(1);
            topicContents.add(topicContent1);
        }
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_edit_content);
    }

    /**
     * Inflates the list header that holds the board chip, the title field and the horn icon, wires
     * the adapter callbacks, and finds the voice player views.
     */
    @Override
    protected void findView() {
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_see = (TextView) findViewById(R.id.tv_see);
        tv_release = (TextView) findViewById(R.id.tv_release);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_forum = ((ListView) findViewById(R.id.ll_forum));
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hearder_list_view, null);
        ll_forum.addHeaderView(hearderViewLayout);
        iv_horn = ((ImageView) hearderViewLayout.findViewById(R.id.iv_horn));
        hearderViewLayout.findViewById(R.id.tv_hearder_title).setVisibility(View.GONE);
        tv_hearder_type = ((TextView) hearderViewLayout.findViewById(R.id.tv_hearder_type));
        et_hearder_title = ((EditText) hearderViewLayout.findViewById(R.id.et_hearder_title));
        // Any edit to the title marks the draft as changed, which onBackPressed checks before
        // auto-saving.
        et_hearder_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                forunEditAdapter.isChange = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        forunEditAdapter = new ForunEditAdapter(mContext);
        forunEditAdapter
                .setOnClockClickListener(new ForunEditAdapter.OnForunClickListener() {

                    @Override
                    public void onDelete(TopicContent topicContent) {
                    }

                    // Inserts an empty text item in front of the clicked item; addTopicContent
                    // renumbers orders, so the 0 set here is only a placeholder.
                    @Override
                    public void onClickText(TopicContent topicContent) {
                        TopicContent topicContent1 = new TopicContent();
                        topicContent1.setContent("");
                        topicContent1.setContentType(2);
                        topicContent1.setOrder(0);
                        addTopicContent(topicContent, topicContent1);
                        MobclickAgent.onEvent(mContext, "FORUM_FONT");
                    }

                    // Remembers the clicked item so onActivityResult can insert the chosen images
                    // before it, then opens the album picker with the current image count.
                    @Override
                    public void onClickImg(TopicContent topicContent) {
                        tempTopicContet = topicContent;
                        albumSelection(getSelectImageCount(), IMAGE_MAX_COUNT);
                        MobclickAgent.onEvent(mContext, "FORUM_IMAGE");
                    }

                    @Override
                    public void onClickFrame(TopicContent topicContent) {
                        // Uses the image count, so this refuses when ten images already exist.
                        if (getSelectImageCount() >= IMAGE_MAX_COUNT) {
                            showToast("图片选择已达上限~");
                        } else {
                            tempTopicContet = topicContent;
                            Photograph();
                            MobclickAgent.onEvent(mContext, "FORUM_IMAGE");
                        }
                    }
                });
        // Runs after the adapter's delete animation. The item is removed and every remaining order
        // is reset to its index, which addTopicContent depends on.
        forunEditAdapter.setOnDeleteAnimationListener(new ForunEditAdapter.OnForunDeleteAnimationListener() {
            @Override
            public void onDeleteAnimation(TopicContent topicContent) {
                topicContents.remove(topicContent);
                for (int i = 0; i < topicContents.size(); i++) {
                    topicContents.get(i).setOrder(i);
                }
                forunEditAdapter.setData(topicContents);
            }
        });
        ll_forum.setAdapter(forunEditAdapter);

        tv_quit.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_see.setOnClickListener(this);
        tv_release.setOnClickListener(this);
        fl_voice = ((FrameLayout) findViewById(R.id.fl_voice));
        tv_time = ((TextView) findViewById(R.id.tv_time));
        pb_voice = ((ProgressBar) findViewById(R.id.pb_voice));
    }

    @Override
    protected void initSkin() {
    }

    /**
     * Applies extras to the header. The board chip is hidden when IS_SELECT_TYPE is false and is
     * clickable unless CHANGE_BOARD_ID is false; both extras default to true.
     */
    @Override
    protected void initData() {
        if (!getIntent().getBooleanExtra(IS_SELECT_TYPE, true)) {
            tv_hearder_type.setVisibility(View.GONE);
        }

        forunEditAdapter.setData(topicContents);
        // The theme id rides on the title field's tag, and the board id on the chip's tag;
        // getTopic and verification read them back from there.
        if (getIntent().getStringExtra(THEME_ID) != null) {
            et_hearder_title.setTag(getIntent().getStringExtra(THEME_ID));
        }

        String boardID = getIntent().getStringExtra(BOARD_ID);
        String typeContent = BoardListActivity.GetBoradName(boardID);

        if (getIntent().getBooleanExtra(CHANGE_BOARD_ID, true))
            tv_hearder_type.setOnClickListener(this);

        if (!TextUtils.isEmpty(typeContent)) {
            tv_hearder_type.setText(typeContent);
            tv_hearder_type.setBackgroundDrawable(BoardListActivity.GetBoradBackground(mContext, boardID));
            tv_hearder_type.setTextColor(BoardListActivity.GetBoradCssColor(boardID));
            tv_hearder_type.setTag(getIntent().getStringExtra(BOARD_ID));
        }

        et_hearder_title.setText(getIntent().getStringExtra(TITLE_TEXT));
        // Voice mode needs a non-empty path and an existing file. Once on, the chip opens the
        // theme picker, since onClick checks fl_voice visibility.
        if (!TextUtils.isEmpty(mVoicePath)) {
            File file = new File(mVoicePath);
            if (file.exists()) {
                fl_voice.setVisibility(View.VISIBLE);
                fl_voice.setOnClickListener(this);
                et_hearder_title.setEnabled(false);
                tv_hearder_type.setText("选择主题");
                et_hearder_title.setHint("发送至主题:");
                // Formats the clip length in seconds as mm:ss in UTC, so no zone offset shifts the
                // minutes. For example, 75 seconds gives 75000 ms and shows 01:15; with no hour
                // field, 3700 seconds shows 01:40.
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                tv_time.setText(formatter.format(mVoiceTime * 1000));
            }
        }
    }

    /**
     * Back saves a draft only when something changed since the last save and the body has real
     * content, then closes either way.
     */
    @Override
    public void onBackPressed() {
        if(forunEditAdapter.isChange && verificationDraft()) {
            saveToDrafts();
            showToast("自动保存到草稿箱!");
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_quit:
                // In voice mode the user must confirm in a dialog, and confirming saves a draft
                // without checking verificationDraft. Otherwise a draft is saved whenever the body
                // has content, even if nothing changed.
                if (fl_voice.getVisibility() == View.VISIBLE) {
                    BaseDialog1 dialog = new BaseDialog1(mContext);
                    dialog.show();
                    dialog.setTitleMessage("提示", "音频内容未发布，是否确定返回");
                    dialog.setButtonText("取消", "确定");
                    dialog.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            saveToDrafts();
                            showToast("自动保存到草稿箱!");
                            finish();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                } else {
                    if(verificationDraft()) {
                        saveToDrafts();
                        showToast("自动保存到草稿箱!");
                    }
                    finish();
                }
                break;
            // Manual save uses the same content rule as the auto-save but reports when nothing
            // could be saved.
            case R.id.tv_save:
                if (verificationDraft()) {
                    saveToDrafts();
                    showToast("成功保存到草稿箱!");
                } else {
                    showToast("缺少内容!");
                }


                break;
            case R.id.tv_release:
                if (verification()) {
                    // Only one upload runs at a time: the service is looked up by its class name,
                    // and a new post is refused while it is running.
                    if(ServiceUtils.isServiceRunning(mContext,"com.tb.starry.service.ForunUpLoadService")){
                        showToast("已经有帖子正在上传啦~");
                    }
                    else{
                        showToast("帖子开始上传~");
                        Intent intent = new Intent(getApplication(), ForunUpLoadService.class);
                        // The post goes to the service as a Topic snapshot built by getTopic,
                        // which also renumbers the list.
                        intent.putExtra("topic",getTopic());
                        startService(intent);
                        setResult(EditContentActivity.PostTopicResult);
                        finish();
                        if (fl_voice.getVisibility() == View.VISIBLE) {
                            MobclickAgent.onEvent(mContext, " BABY_SAID_POST");
                        } else {
                            MobclickAgent.onEvent(mContext, "FORUM_POST");
                        }
                    }


                }
                break;

            // Preview gets the same validated snapshot; if the preview screen reports is_upload,
            // onActivityResult closes this editor too.
            case R.id.tv_see:
                if (verification()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topic", getTopic());
                    Intent intent2 = new Intent(this,
                            BrowseContentActivity.class);
                    intent2.putExtras(bundle);
                    startActivityForResult(intent2, SEE_FORUM_BORWSE);
                    MobclickAgent.onEvent(mContext, "FORUM_SEE");
                }
                break;
            case R.id.fl_voice:
                playMusic(mVoicePath);
                break;
            // In voice mode the chip opens the theme picker (TAKE_THEME), otherwise the board list
            // (TAKE_TYPE), which also plays a custom transition.
            case R.id.tv_hearder_type:
                if (fl_voice.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(mContext,
                            BabyThemeActivity.class);

                    startActivityForResult(intent, TAKE_THEME);
                } else {
                    Intent intent = new Intent(mContext,
                            BoardListActivity.class);
                    MobclickAgent.onEvent(mContext, "FORUM_TAB");

                    startActivityForResult(intent, TAKE_TYPE);
                    overridePendingTransition(R.anim.loding_dialog_enter_anim,
                            R.anim.loding_dialog_exit_anim);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Stores the current Topic as JSON in a type 1 cache row for the current user, keyed by mGuid.
     * deleteMessageByGuid is called with the same guid before the insert, and the changed flag is
     * cleared afterwards.
     */
    private void saveToDrafts() {
        Gson gson = new Gson();
        GroupCacheImpl groupCache = new GroupCacheImpl(mContext);
        Cache cache = new Cache();
        cache.setUserID(UserUtils.getUserId(mContext));
        cache.setType(1);
        // getTopic renumbers topicContents as a side effect, skipping empty items, so orders may
        // differ from indexes until the next addTopicContent.
        cache.setJsonText(gson.toJson(getTopic()));
        cache.setGuid(mGuid);
        groupCache.deleteMessageByGuid(mGuid);
        groupCache.insert(cache);
        forunEditAdapter.isChange = false;
    }

    /**
     * Releasing on pause stops any clip; the polling task then sees a null player on its next tick
     * and stops itself.
     */
    @Override
    protected void onPause() {
        releasePlayer();
        super.onPause();
    }

    /** Holds the lock the progress timer reads the player under. */
    private synchronized void releasePlayer() {
        // Stops only a playing player, then resets and releases it. The field is nulled under the
        // same lock the timer task uses, so the task never reads a released player.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                // 正在播放时
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset(); // 重置播放器
            mMediaPlayer.release(); // 释放资源
            mMediaPlayer = null; // 赋空值
        }
    }

    /**
     * Shrinks the view's height linearly from its measured height over 500 ms and hides it on the
     * last frame. For example, a height of 200 at time 0.25 becomes 200 - 50 = 150.
     */
    private void collapse(final View v, Animation.AnimationListener al) {
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // At time 1 the view is set to GONE rather than given height 0, so it leaves the
                // layout entirely.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (al != null)
            anim.setAnimationListener(al);
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    /**
     * Starts the album picker with the current and maximum image counts, and returns under
     * CHANGE_TAKE_PICTURE.
     */
    private void albumSelection(int nowCount, int maxCount) {

        Intent intent = new Intent(mContext, TestPicActivity.class);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("now_select_count", nowCount);
        startActivityForResult(intent, CHANGE_TAKE_PICTURE);
    }

    /**
     * Launches the camera with an output file in a tempImage folder on external storage, named by
     * the current time in milliseconds.
     */
    private void Photograph() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断储存卡是否可以用，可用进行存储
        String state = Environment.getExternalStorageState();
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/tempImage/";
        // A new target file is made only when storage is mounted; the launch check below uses
        // whatever the static field then holds.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File savedir = new File(path);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            sdcardTempPictureFile = new File(path + System.currentTimeMillis()
                    + ".JPEG");
        }

        // 指定摄像头保存路径
        if (sdcardTempPictureFile != null) {

            // 指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(sdcardTempPictureFile));
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    private int getSelectImageCount() {
        // Returns the number of image items. The album picker is also given this figure as its
        // current count.
        int imgCount = 0;
        if (topicContents != null) {
            for (TopicContent topicContent : topicContents) {
                if (topicContent.getContentType() == 1) {
                    imgCount++;
                }
            }
        }
        return imgCount;
    }

    /**
     * Inserts newTopicContent at the clicked item's position and pushes the clicked item down.
     * Both loops set each order to its index, so the adapter always gets a consistent list and the
     * draft is marked changed.
     */
    private void addTopicContent(TopicContent topicContent,
                                 TopicContent newTopicContent) {
        // Renumbering first matters because getTopic may have left orders that skip empty items,
        // and the insert below uses the order as an index.
        for (int i = 0; i < topicContents.size(); i++) {
            topicContents.get(i).setOrder(i);
        }
        int order = 0;
        // An order of 0 or below inserts at the head. Otherwise the order is used as a list index,
        // so the new item lands just before the clicked item, which moves down one place. This
        // only works while each item's order equals its index, which the renumbering loops above
        // and below restore.
        if (topicContent.getOrder() > 0) {
            order = topicContent.getOrder();
        }
        topicContents.add(order, newTopicContent);
        // After the insert every item from the insert point onward has moved down one index, so
        // orders are reset again.
        for (int i = 0; i < topicContents.size(); i++) {
            topicContents.get(i).setOrder(i);
        }
        forunEditAdapter.setData(topicContents);
        forunEditAdapter.isChange = true;
    }

    /**
     * Builds a Topic from the header tags, title, guid, voice fields and the current time
     * formatted as month-day hour:minute.
     */
    private Topic getTopic() {
        Topic topic = new Topic();
        // The board tag is parsed as an int only when it is non-empty and not "0"; a non-numeric
        // tag would make Integer.valueOf throw.
        if (tv_hearder_type.getTag() != null && tv_hearder_type.getTag().toString().length() != 0 && !"0".equals(tv_hearder_type.getTag().toString())) {
            topic.setBoardId(Integer.valueOf(tv_hearder_type.getTag()
                    .toString()));
        }
        if (et_hearder_title.getTag() != null && et_hearder_title.getTag().toString().length() != 0) {
            topic.setThemeID(et_hearder_title.getTag().toString());
        }

        topic.setTitle(et_hearder_title.getText().toString());

        topic.setTopicContents(new ArrayList<TopicContent>());
        topic.setId(mGuid);
        topic.setVoicePath(mVoicePath);
        topic.setVoiceTime(mVoiceTime);
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        String dateString = formatter.format(currentTime);
        topic.setCreateTime(dateString);

        int size = topicContents.size();

        // Empty items are skipped, except the last one; the rest are renumbered.
        int order = 0;
        for (int j = 0; j < size; j++) {


            // For example, with items [text "a", empty, image, empty], the result is "a" with
            // order 0, the image with 1 and the last empty item with 2.
            if (TextUtils.isEmpty(topicContents.get(j).getContent()) && j != size - 1) {
                continue;
            }
            topicContents.get(j).setOrder(order);
            order++;
            topic.getTopicContents().add(topicContents.get(j));
        }
        return topic;
    }

    /**
     * Checks whether the post can be released or previewed, showing a hint and often opening the
     * missing picker. It returns true only once a theme or board is set and at least one item is
     * an image or non-empty text.
     */
    private boolean verification() {
        if (fl_voice.getVisibility() == View.VISIBLE) {
            // Voice mode needs a theme id on the title tag instead of a title; without one, the
            // theme picker opens.
            if (et_hearder_title.getTag() != null && et_hearder_title.getTag().toString().length() != 0) {
                for (TopicContent topicContent : topicContents) {
                    // An item counts as content when it is an image (type 1) or has non-empty
                    // text; the first such item ends the check with true.
                    if (topicContent.getContentType() != 1 && TextUtils.isEmpty(topicContent.getContent()))
                        continue;
                    else
                        return true;
                }
                showToast("内容不能为空!");
            } else {
                showToast("选择一个合适的主题吧!");
                Intent intent = new Intent(mContext,
                        BabyThemeActivity.class);

                startActivityForResult(intent, TAKE_THEME);
            }
        } else {
            // Normal mode checks the title first (trimmed, so spaces alone fail), then the board
            // tag, then the body, and stops at the first failure.
            if (TextUtils.isEmpty(et_hearder_title.getText().toString().trim())) {

                showToast("取一个吸引人的标题吧!");
                et_hearder_title.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_hearder_title, 2);
            } else if (tv_hearder_type.getTag() != null && tv_hearder_type.getTag().toString().length() != 0) {
                for (TopicContent topicContent : topicContents) {
                    if (topicContent.getContentType() != 1 && TextUtils.isEmpty(topicContent.getContent()))
                        continue;
                    else
                        return true;
                }
                showToast("内容不能为空!");
            } else {
                showToast("选择一个合适的标签吧!");
                Intent intent = new Intent(mContext,
                        BoardListActivity.class);
                startActivityForResult(intent, TAKE_TYPE);
            }
            // Every failed check falls through to false after its hint has been shown.
            return false;
        }

        return false;
    }

    /**
     * Returns true when any item is an image or non-empty text. The two empty text items a new
     * post starts with give false, so an untouched editor saves no draft.
     */
    private boolean verificationDraft() {
        for (TopicContent topicContent : topicContents) {
            if (topicContent.getContentType() != 1 && TextUtils.isEmpty(topicContent.getContent()))
                continue;
            else
                return true;
        }
        return false;
    }

    /**
     * Restarts playback from the start of the file, animates the horn, and sets the progress bar's
     * maximum to the clip length in milliseconds. Any failure is caught and only printed.
     */
    private void playMusic(String filePath) {

        try {
            // The previous timer and player are cleared first, so repeated taps never leave two
            // pollers or two players running.
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            releasePlayer();

            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.reset();// 重置为初始状态
            mMediaPlayer.setDataSource(filePath);
            // prepare is synchronous and must finish before start and getDuration.
            mMediaPlayer.prepare();// 缓冲
            mMediaPlayer.start();// 开始播放
            startAnim(iv_horn);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    pb_voice.setProgress(0);
                    mCurrentPosition = 0;
                }
            });
            pb_voice.setMax(mMediaPlayer.getDuration());

            mCurrentPosition = 0;
            pb_voice.setProgress(0);
            // Polls every 10 ms starting at once. While playing, it copies the position to the
            // progress bar; once stopped or released, it zeroes the bar and hops to the UI thread
            // to stop the horn and cancel itself.
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    boolean playing;
                    // The player check and position read share the lock with releasePlayer, so the
                    // player cannot be released between them.
                    synchronized (EditContentActivity.this) {
                        playing = mMediaPlayer != null && mMediaPlayer.isPlaying();
                        if (playing) {
                            mCurrentPosition = mMediaPlayer.getCurrentPosition();
                        }
                    }
                    if (playing) {
                        Log.i(TAG, String.valueOf(mCurrentPosition));
                        pb_voice.setProgress(mCurrentPosition);
                    } else {
                        mCurrentPosition = 0;
                        pb_voice.setProgress(mCurrentPosition);
                        // The animation and timer are stopped on the UI thread because
                        // AnimationDrawable belongs to a view.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                stopAnim();
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                                if (mTimerTask != null) {
                                    mTimerTask.cancel();
                                }

                            }
                        });
                    }
                }
            };
            mTimer.schedule(mTimerTask, 0, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and rewinds any running horn animation, then starts the background of the given view,
     * which must be an AnimationDrawable or the cast throws.
     */
    private void startAnim(ImageView v) {
        if (anim != null && anim.isRunning()) {
            anim.stop();
            anim.selectDrawable(0);
        }

        anim = (AnimationDrawable) v.getBackground();
        anim.start();
    }

    private void stopAnim() {
        if (anim != null && anim.isRunning()) {
            anim.stop();
            anim.selectDrawable(0);
        }
    }

    /**
     * Applies picker, camera, preview and theme results. The insertion cases rely on the static
     * tempTopicContet set before the launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The photo path comes from the file chosen before launching the camera, since the
                // camera writes to EXTRA_OUTPUT and the result intent is not read.
                if (resultCode == RESULT_OK && sdcardTempPictureFile != null) {
                    String selectImagePath = sdcardTempPictureFile
                            .getAbsolutePath();
                    TopicContent topicContent1 = new TopicContent();
                    topicContent1.setContent(selectImagePath);
                    topicContent1.setContentType(1);
                    topicContent1.setOrder(tempTopicContet.getOrder());
                    addTopicContent(tempTopicContet, topicContent1);
                }
                break;
            // Each picked image is inserted before the clicked item, which moves down one place
            // each time, so the images keep their selection order. For example, [A, B] with B
            // clicked and paths p1, p2 gives [A, p1, p2, B].
            case CHANGE_TAKE_PICTURE:
                if (tempTopicContet != null && data != null && data.getStringArrayListExtra(SELECT_IMAGE_LIST) != null) {
                    ArrayList<String> imageUrls = data.getStringArrayListExtra(SELECT_IMAGE_LIST);
                    for (int i = 0; i < imageUrls.size(); i++) {

                        TopicContent topicContent = new TopicContent();
                        topicContent.setContent(imageUrls.get(i));
                        topicContent.setContentType(1);
                        topicContent.setOrder(0);
                        addTopicContent(tempTopicContet, topicContent);
                        tempTopicContet.setOrder(tempTopicContet.getOrder());
                    }

                }
                break;
            // The board id returned by the picker sets the chip's name, background, colour and
            // tag, and marks the draft as changed.
            case TAKE_TYPE:
                if (data != null) {
                    String boardID = data.getStringExtra(BoardListActivity.BOARD_ID);
                    tv_hearder_type.setText(BoardListActivity.GetBoradName(boardID));
                    tv_hearder_type.setBackgroundDrawable(BoardListActivity.GetBoradBackground(mContext, boardID));
                    tv_hearder_type.setTextColor(BoardListActivity.GetBoradCssColor(boardID));
                    tv_hearder_type.setTag(data.getStringExtra(BoardListActivity.BOARD_ID));
                    forunEditAdapter.isChange = true;
                }
                break;
            // Closes the editor when the preview screen reports that it uploaded the post.
            case SEE_FORUM_BORWSE:
                if (data != null && data.getBooleanExtra("is_upload", false)) {
                    finish();
                }
                break;
            // Voice mode: the theme id goes on the title tag and the theme name becomes the title
            // text.
            case TAKE_THEME:
                if (data != null) {
                    String themeID = data.getStringExtra(BabyThemeActivity.THEME_ID);
                    et_hearder_title.setTag(themeID);
                    et_hearder_title.setText(data.getStringExtra(BabyThemeActivity.THEME_NAME));
                    forunEditAdapter.isChange = true;
                }
                break;
            default:
                break;
        }
    }

}
