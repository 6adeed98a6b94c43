/*
 * Previews a forum topic passed in by intent and lets the user publish it or play its voice
 * recording. Content items are sorted by their order field, and those with text fill a ListView
 * below a header showing the user, title and date. If a voice file exists on disk, a voice panel
 * replaces the header title, and tapping it plays the recording with a progress bar and a horn
 * animation. The MediaPlayer is shared by playMusic, the progress timer task and onPause; each
 * locks on the activity before touching it. Publishing hands the topic to ForunUpLoadService and
 * closes the screen.
 */
package com.tb.starry.ui.forum;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.adapter.ForunBrowseAdapter;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.service.ForunUpLoadService;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.ServiceUtils;
import com.tb.starry.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class BrowseContentActivity extends BasicActivity implements
		View.OnClickListener {

	FrameLayout fl_voice;
	ListView ll_forum;

	/**
	 * 发布
	 */
	TextView tv_release;

	/**
	 * 退出
	 */
	TextView tv_quit;

	/**
	 * 存放主题内容的列表
	 */
	ArrayList<TopicContent> topicContents = new ArrayList<TopicContent>();
	/**
	 * The field is static, so all instances of this activity share one topic, and each
	 * getIntentData call overwrites it.
	 */
	static Topic mTtopic;
	ForunBrowseAdapter forunEditAdapter;

	/**
	 * 头头部信息
	 */
	TextView tv_hearder_title;
	/**
	 * 时间
	 */
	TextView topic_date;
	/**
	 * 喇叭
	 */
	ImageView iv_horn;
	/**
	 * 用户头像
	 */
	ImageView userface;
	/**
	 * 用户名字
	 */
	TextView username;

	/**
	 * 听日记主题
	 */
	TextView tv_theme_name;
	/**
	 * 用来显示时间
	 */
	TextView tv_time;
	/**
	 * 用来进度
	 */
	ProgressBar pb_voice;

	/**
	 * 声音播放器
	 */
	public MediaPlayer mMediaPlayer;

	/**
	 * Replaced on every playMusic call; while audio plays it ticks every 10 ms to update pb_voice.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	AnimationDrawable anim;
	/**
	 * Last playback position in milliseconds, mirrored into pb_voice and reset to 0 when playback
	 * ends or stops.
	 */
	int mCurrentPosition;

	/**
	 * 判断是否上传日记是需要
	 */
	public static final String IS_UPLOAD = "is_upload";

	@Override
	protected void getIntentData() {
		// If the "topic" extra is missing, mTtopic is null, and initData dereferences it without a
		// check.
		mTtopic = (Topic) getIntent().getSerializableExtra("topic");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_browse_content);
	}

	@Override
	protected void findView() {
		tv_quit = (TextView) findViewById(R.id.tv_quit);
		ll_forum = (ListView) findViewById(R.id.ll_forum);
		tv_release = (TextView) findViewById(R.id.tv_release);
		// 设置HeaderView

		/*
		 * 头部信息
		 */
		LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.head_forum_info, null);
		// The header is added before setAdapter, which older ListView versions require.
		ll_forum.addHeaderView(hearderViewLayout);
		tv_hearder_title = (TextView) hearderViewLayout
				.findViewById(R.id.tv_hearder_title);
		topic_date = (TextView) hearderViewLayout.findViewById(R.id.topic_date);
		iv_horn = (ImageView) hearderViewLayout.findViewById(R.id.iv_horn);
		userface = (ImageView) hearderViewLayout.findViewById(R.id.userface);
		username = (TextView) hearderViewLayout.findViewById(R.id.username);
		tv_theme_name = (TextView) hearderViewLayout
				.findViewById(R.id.tv_theme_name);

		forunEditAdapter = new ForunBrowseAdapter(mContext);
		ll_forum.setAdapter(forunEditAdapter);
		tv_release.setOnClickListener(this);
		tv_quit.setOnClickListener(this);

		/**
		 * 听日记的样式
		 */

		fl_voice = (FrameLayout) findViewById(R.id.fl_voice);
		tv_time = (TextView) findViewById(R.id.tv_time);
		pb_voice = (ProgressBar) findViewById(R.id.pb_voice);

	}

	@Override
	protected void initData() {
		// 获取头像
		ImageLoader.getInstance().displayImage(
				UserUtils.getUserFaceUrl(mContext), userface);
		username.setText(UserUtils.getUserName(mContext));

		// Sorts the topic's own list in place, ascending by order; for orders 5 and 2, compare
		// gives 3, so 2 comes first. The same list later goes to the upload service.
		Collections.sort(mTtopic.getTopicContents(),
				new Comparator<TopicContent>() {
					@Override
					public int compare(TopicContent lhs, TopicContent rhs) {
						return lhs.getOrder() - rhs.getOrder();
					}
				});
		tv_hearder_title.setText(mTtopic.getTitle());
		int count = mTtopic.getTopicContents().size();
		// Only items with non-empty content are shown; for orders 1, 2 and 3 with 2 empty, the
		// list shows 1 and 3, while the topic keeps all three.
		for (int i = 0; i < count; i++) {
			TopicContent topicContent = (TopicContent) mTtopic.getTopicContents().get(i);
			// 添加内容
			if (!TextUtils.isEmpty(topicContent.getContent())) {
				topicContent.setContent(topicContent.getContent());
				topicContent.setContentType(topicContent.getContentType());
				topicContent.setOrder(topicContent.getOrder());
				topicContents.add(topicContent);
			}
		}
		forunEditAdapter.setData(topicContents);

		String.valueOf(mTtopic.getBoardId());
		topic_date.setText(mTtopic.getCreateTime());

		// The voice panel appears only when the path is non-empty and the file exists; the title
		// then moves from the header to tv_theme_name.
		if (!TextUtils.isEmpty(mTtopic.getVoicePath())) {
			File file = new File(mTtopic.getVoicePath());
			if (file.exists()) {
				fl_voice.setVisibility(View.VISIBLE);
				fl_voice.setOnClickListener(this);
				tv_hearder_title.setVisibility(View.GONE);
				tv_theme_name.setText(mTtopic.getTitle());

				// 添加长度
				SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				tv_time.setText(formatter.format(mTtopic.getVoiceTime() * 1000L));

			}
		}

	}

	@Override
	protected void initSkin() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_quit:// 退出
			finish();
			break;
		case R.id.tv_release:// 发稿

			// The running service is looked up by class name, so only one upload runs at a time.
			if (ServiceUtils.isServiceRunning(mContext,
					"com.tb.starry.service.ForunUpLoadService")) {
				showToast("已经有帖子正在上传啦~");

			} else {

				showToast("帖子开始上传~");
				Intent intent = new Intent(getApplication(),
						ForunUpLoadService.class);
				intent.putExtra("topic", mTtopic);
				startService(intent);

				Intent data = new Intent();
				data.putExtra(IS_UPLOAD, true);
				// The caller gets RESULT_CANCELED with IS_UPLOAD set to true, so it must read the
				// extra rather than the result code.
				setResult(RESULT_CANCELED, data);

				finish();
				// The analytics event depends on whether the voice panel was shown.
				if (fl_voice.getVisibility() == View.VISIBLE) {
					MobclickAgent.onEvent(mContext, " BABY_SAID_POST");
				} else {
					MobclickAgent.onEvent(mContext, "FORUM_POST");
				}
			}

			break;
		case R.id.fl_voice:// 播放语音
			playMusic(mTtopic.getVoicePath());
			break;
		}
	}

	@Override
	protected void onPause() {
		// Locks on the activity, as the timer task does, so the task never reads a player that is
		// being released.
		synchronized (this) {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		}
		super.onPause();
	};

	/**
	 * 播放声音
	 * 
	 * @param filePath
	 */
	private void playMusic(String filePath) {
		// Any exception from setting up playback is printed, and the method then returns.
		try {

			// The previous timer and task are cancelled before the player is replaced, so the old
			// task stops polling.
			if (mTimer != null) {
				mTimer.cancel();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}

			synchronized (this) {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			}

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			// prepare() is synchronous, so getDuration below already has the length.
			mMediaPlayer.prepare();
			mMediaPlayer.start();

			startAnim(iv_horn);

			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							pb_voice.setProgress(0);
							mCurrentPosition = 0;
						}
					});

			// The maximum is the duration in milliseconds, so it matches getCurrentPosition.
			pb_voice.setMax(mMediaPlayer.getDuration());
			mCurrentPosition = 0;
			pb_voice.setProgress(0);
			mTimer = new Timer();
			// Runs on the Timer's thread. Once the player stops or is gone, it resets progress and
			// posts to the UI thread to stop the animation and cancel itself.
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					synchronized (BrowseContentActivity.this) {
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						mCurrentPosition = mMediaPlayer.getCurrentPosition();
						Log.i(TAG, String.valueOf(mCurrentPosition));
						pb_voice.setProgress(mCurrentPosition);
					} else {
						mCurrentPosition = 0;
						pb_voice.setProgress(mCurrentPosition);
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
				}
			};
			// Starts at once and repeats every 10 ms.
			mTimer.schedule(mTimerTask, 0L, 10L);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops and rewinds any running animation before taking iv's background, which must be an
	 * AnimationDrawable or the cast throws.
	 */
	private void startAnim(ImageView iv) {
		if (anim != null && anim.isRunning()) {
			anim.stop();
			anim.selectDrawable(0);
		}
		anim = (AnimationDrawable) iv.getBackground();
		anim.start();
	}

	/**
	 * selectDrawable(0) returns the horn to its first frame.
	 */
	private void stopAnim() {
		if (anim != null && anim.isRunning()) {
			anim.stop();
			anim.selectDrawable(0);
		}
	}

}
