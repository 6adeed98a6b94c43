/*
 * Runs a shake-to-win screen. Each time the screen becomes visible it loads the current shake
 * campaign from the server and fills the remaining-count text, the prize grid and a win-record
 * list, which a timer rotates every 3 seconds. The accelerometer listener turns a strong shake
 * into animation, vibration and a sound; when the sound ends it asks the server for a draw, or
 * shows the result dialog with no result if no shakes remain. Network callbacks hand their results
 * to the main-thread handler, and the isShake flag blocks new shakes until the result dialog
 * reports a user action.
 */
package com.tb.starry.ui.find.luckshake;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Prize;
import com.tb.starry.bean.Shake;
import com.tb.starry.bean.ShakeCamp;
import com.tb.starry.bean.WinRecord;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.CampParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.WebActivity;
import com.tb.starry.ui.user.RegisterActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.Share;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.widget.ObservableScrollView;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.dialog.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇奖
 * 
 */
public class ShakeActivity extends BasicActivity implements
		SensorEventListener, View.OnClickListener, PlatformActionListener, SharePopupWindow.OnSelectedListener {

	private RelativeLayout rl_parent;
	private ObservableScrollView sv_content;
	// 标题栏
	private RelativeLayout rl_titlebar;
	private ImageView iv_back;
	private ImageView iv_shake_anim;
	private TextView tv_win_record;
	// 页面内容区
	private TextView tv_remain_shakenum, tv_content_rule, tv_more_prizes;
	private GridView gv_prizes;
	private ListView lv_win_records;

	private static final int SHAKE_CAMP_SUCC = 0;
	private static final int SHAKE_CAMP_FAIL = 1;
	private static final int SHAKE_RESULT = 2;

	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	private Drawable mTitleBarBackgroundDrawable;

	/**
	 * Shakes on this screen are accepted only while it is true.
	 */
	private boolean isShake = true;
	/**
	 * Acceleration limit in m/s² for any one axis. Gravity alone is about 9.8, so a phone lying
	 * still never passes it.
	 */
	private final int ROCKPOWER = 15;
	AnimationDrawable animationDrawable;
	SingleItemAdapter mWinRecordAdapter = null;
	private List<WinRecord> mWinRecords = new ArrayList<WinRecord>();
	private ShakeCamp mShakeCamp = null;
	/**
	 * Static, so the campaign id outlives this screen instance. It stays -1 until setShakeData
	 * stores a loaded campaign, and requestShake sends it as cId.
	 */
	public static int CURR_CID = -1;
	public static String START_TIME = "", END_TIME = "";
	// 分享的路径
	private static String mTargetUrl = Share.TARGET_URL;


	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		// Paired with ShareSDK.stopSDK in onDestroy; the share helpers below need the SDK started
		// first.
		ShareSDK.initSDK(mContext);
		setContentView(R.layout.activity_shake);
	}

	@Override
	protected void findView() {
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		sv_content = (ObservableScrollView) findViewById(R.id.sv_content);
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		//滑动时管理标题栏背景
		mTitleBarBackgroundDrawable = getResourcesDrawable(R.drawable.title_bar);
		// The title bar starts fully transparent; the scroll listener below raises its alpha as
		// the content scrolls up.
		mTitleBarBackgroundDrawable.setAlpha(0);
		rl_titlebar.setBackgroundDrawable(mTitleBarBackgroundDrawable);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_shake_anim = (ImageView) findViewById(R.id.iv_shake_anim);
		tv_win_record = (TextView) findViewById(R.id.tv_win_record);
		tv_remain_shakenum = (TextView) findViewById(R.id.tv_remain_shakenum);
		tv_content_rule = (TextView) findViewById(R.id.tv_content_rule);
		tv_content_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
		tv_content_rule.getPaint().setAntiAlias(true);// 使文字平滑
		tv_more_prizes = (TextView) findViewById(R.id.tv_more_prizes);
		gv_prizes = (GridView) findViewById(R.id.gv_prizes);
		lv_win_records = (ListView) findViewById(R.id.lv_win_records);

		iv_back.setOnClickListener(this);
		tv_win_record.setOnClickListener(this);
		tv_content_rule.setOnClickListener(this);
		tv_more_prizes.setOnClickListener(this);
		sv_content.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView,
										int x, int y, int oldx, int oldy) {
				// Fades the bar in over the first 60dp of scroll: y is clamped to 0..headerHeight.
				// If headerHeight is 120 px, y = 30 gives offset 0.5 and alpha (int)(0.5 * 255) =
				// 127; any y of 120 or more gives 255.
				int headerHeight = DimenUtils.dip2px(mContext, 60);
				int scrollY = Math.max(y, 0);
				scrollY = Math.min(scrollY, headerHeight);
				float offset = (float) scrollY / headerHeight;
				int newAlpha = (int)(offset * 255);
				mTitleBarBackgroundDrawable.setAlpha(newAlpha);
				
			}
		});
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_content_rule:// 摇奖说明
			// Only after a campaign has loaded, because the rules page URL comes from it.
			if (mShakeCamp != null) {
				Bundle bundle = new Bundle();
				bundle.putString("url", mShakeCamp.getContentRule());
				bundle.putString("title", "活动规则");
				startActivity(WebActivity.class, bundle, false);
			}
			break;

		case R.id.tv_more_prizes:// 更多宝贝
			startActivity(PrizeListActivity.class, false);
			break;
		case R.id.iv_back:// 返回
			back();
			break;
		case R.id.tv_win_record:// 获奖记录
			startActivity(PrizeRecordActivity.class, false);
			break;

		default:
			break;
		}

	}

	@Override
	protected void initData() {
		MobclickAgent.onEvent(mContext, "SHAKE");
		// 判断用户是否登录
		if (UserUtils.getUserId(mContext).equals("-1"))
			tourist();

	}

	/**
	 * Invites a logged-out user to register: confirming opens registration, and declining leaves
	 * this screen through back().
	 */
	private void tourist() {
		final BaseDialog1 builder = new BaseDialog1(mContext);
		builder.show();
		builder.setTitleMessage("", "还没有账号？马上注册参与摇奖");
		builder.setButtonText("稍后再说", "立即注册");
		builder.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
			@Override
			public void onConfirmClick() {
				// 立即注册
				startActivity(RegisterActivity.class, true);
			}
			@Override
			public void onCancelClick() {
				back();
			}
		});

	}
	
	@Override
	protected void initSkin() {

	}

	/**
	 * 在activity不可见时 注销传感器监听
	 */
	@Override
	protected void onStop() {
		// Stops shake detection while hidden; onResume registers the listener again.
		mSensorManager.unregisterListener(this);
		super.onStop();
	}
	
	/**
	 * 页面销毁时 取消ShareSDK 的初始化
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(mContext);
		//取消定时器
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Ends any vibration still running from a shake.
		mVibrator.cancel();
	}

	/**
	 * 在activity可见时 重新注册传感器监听 参数是：1.监听器 2.传感器类型 3.传感器更新的速度
	 */
	@Override
	protected void onResume() {
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
		// Reloads the campaign every time the screen returns, so the remaining count is current.
		// Each successful load calls poll(), which replaces the earlier timer instead of adding
		// another.
		requestShakeCamp();
	}

	/**
	 * 当传感器的监听发生变化时 观察是否达到摇动手机的条件 如果满足条件就会调用shakeAnim();方法
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!UserUtils.getUserId(mContext).equals("-1")) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				if ((Math.abs(values[0]) > ROCKPOWER
						|| Math.abs(values[1]) > ROCKPOWER
						|| Math.abs(values[2]) > ROCKPOWER)) {
					// isShake is cleared before the 3-second effects begin, so further sensor
					// events during the animation cannot start a second shake. Status 2 is the
					// only value that starts one; 1, 3 and 4 only show a toast, and any other
					// status is ignored.
					if (isShake && mShakeCamp != null) {
						if (mShakeCamp.getStatus() == 2) {
							isShake = false;
							shakeAnim();
							mVibrator.vibrate(3000);
							shakeMp3();
						} else if (mShakeCamp.getStatus() == 1) {
							showToast("活动未发布");
						} else if (mShakeCamp.getStatus() == 3) {
							showToast("活动已结束");
						} else if (mShakeCamp.getStatus() == 4) {
							showToast("活动无效");
						}
					}

				}
			}
		}
	}

	private void shakeAnim() {
		// 把帧动画设置为图片内容
		iv_shake_anim.setImageResource(R.drawable.shake_anim_list);
		// The frame animation comes from the drawable just set on the view. The field keeps it so
		// the sound's completion callback can stop it.
		animationDrawable = (AnimationDrawable) iv_shake_anim.getDrawable();
		animationDrawable.start();// 开始动画

	}

	private void shakeMp3() {
		final MediaPlayer player = MediaPlayer.create(mContext, R.raw.shake);
		player.start();
		// The sound's end drives the next step: it stops the animation, releases the player, cuts
		// any vibration still running and then calls shake() to get the draw.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				animationDrawable.stop();
				animationDrawable = null;
				player.stop();
				player.release();
				mVibrator.cancel();
				shake();

			}
		});
	}

	private void shake() {
		// Only stops the animation if it is still set; on the sound-completion path onCompletion
		// has already cleared it.
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		// With shakes left, the server decides the draw. Otherwise the dialog is shown with null,
		// meaning no server result.
		if (mShakeCamp.getRemainShakeNum() > 0) {
			requestShake();
		} else {
			showShakeResult(null);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 请求摇一摇活动 **/
	ResponseCallback<Bean<ShakeCamp>> shakeCampCallback = new ResponseCallback<Bean<ShakeCamp>>() {
		@Override
		public void onResponse(Bean<ShakeCamp> result) {
			Message message = handler.obtainMessage();
			// Code "1" means success: the whole bean goes to the handler. Any other code sends
			// only its message text, which the handler shows as a toast.
			if ("1".equals(result.getCode())) {
				message.what = SHAKE_CAMP_SUCC;
				message.obj = result;
			} else {
				message.what = SHAKE_CAMP_FAIL;
				message.obj = result.getMsg();
			}
			handler.sendMessage(message);
		}
	};
	private void requestShakeCamp() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.host = UrlConfigs.HOST;
		requestVo.requestUrl = UrlConfigs.URL_CAMP_SHAKECAMP;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		// Type "1" and parser mode 1 select the shake-campaign response. The dialog title and
		// message are shown while it loads.
		requestVo.requestData.put("type", "1");

		requestVo.parser = new CampParserImpl<ShakeCamp>(1);
		getDataFromServer(requestVo, shakeCampCallback, "提示", "小星努力加载中……");
	}

	/** 请求摇一摇 **/
	ResponseCallback<Bean<Shake>> shakeCallback = new ResponseCallback<Bean<Shake>>() {
		@Override
		public void onResponse(Bean<Shake> result) {
			Message message = handler.obtainMessage();
			// Every draw response, whatever its code, goes straight to the result dialog.
			message.what = SHAKE_RESULT;
			message.obj = result;
			handler.sendMessage(message);
		}
	};
	private void requestShake() {
		// Cleared again here, so no new shake is accepted while the draw request is in flight.
		isShake = false;
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.host = UrlConfigs.HOST;
		requestVo.requestUrl = UrlConfigs.URL_CAMP_SHAKE;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("cId", String.valueOf(CURR_CID));
		requestVo.parser = new CampParserImpl<Shake>(2);
		getDataFromServer(requestVo, shakeCallback, "提示", "", false);
	}

	/**
	 * 弹出摇一摇结果
	 */
	private void showShakeResult(Bean<Shake> bean) {
		// A screen left during the shake shows no result.
		if (isFinishing())
			return;
		// Shakes stay blocked while the dialog is open. Each of its four actions sets isShake back
		// to true.
		isShake = false;
		final Bean<Shake> b = bean;
		ShakeResultDialog.Builder builder = new ShakeResultDialog.Builder(
				mContext);
		builder.setShakeResult(b);
		builder.setOnDialogClickListener(new ShakeResultDialog.OnDialogClickListener() {
			@Override
			public void dismiss() {
				// Closing the dialog reloads the campaign, which refreshes the remaining count and
				// the record list.
				isShake = true;
				requestShakeCamp();
			}
			@Override
			public void checkPrize(Prize prize) {
				Bundle bundle = new Bundle();
				bundle.putString(PrizeReceiveActivity.PID, prize.getId());
				// The prize comes from the dialog, but the win id always comes from the draw
				// result, so this action needs a non-null bean.
				bundle.putString(PrizeReceiveActivity.WID, b.getReturnObj().getwId());
				startActivity(PrizeReceiveActivity.class, bundle, false);
				isShake = true;
			}
			@Override
			public void editAddress() {
				Bundle bundle = new Bundle();
				// Unlike checkPrize, both the prize id and the win id are read from the draw
				// result.
				bundle.putString(PrizeReceiveActivity.PID, b.getReturnObj().getPrize().getId());
				bundle.putString(PrizeReceiveActivity.WID, b.getReturnObj().getwId());
				startActivity(PrizeReceiveActivity.class, bundle, false);
				isShake = true;
			}
			@Override
			public void share(Prize prize) {
				isShake = true;
				shares(prize);
			}
		});
		builder.create().show();

	}

	private void setShakeData(Bean<ShakeCamp> result) {
		mShakeCamp = result.getReturnObj();
		// Campaign id and times go into static fields; requestShake reads CURR_CID for the next
		// draw.
		CURR_CID = mShakeCamp.getId();
		START_TIME = mShakeCamp.getStartTime();
		END_TIME = mShakeCamp.getEndTime();
		mWinRecords = mShakeCamp.getWinRecords();

		// The count is put into a string resource when positive; zero or less shows a fixed "used
		// up for today" message.
		if (mShakeCamp.getRemainShakeNum() > 0) {
			tv_remain_shakenum.setText(getString(R.string.today_remain_shake_num,mShakeCamp.getRemainShakeNum()));
		} else {
			tv_remain_shakenum.setText("今日摇奖次数已经用完,请明天再来");
		}
		gv_prizes.setAdapter(new SingleItemAdapter<Prize>(mContext, mShakeCamp
				.getPrizes(), R.layout.item_shake_prize) {
			@Override
			public void convert(ViewHolder holder, Prize item, int position) {
				holder.setText(R.id.tv_prize_name, item.getShortName());
				ImageLoader.getInstance().displayImage(item.getThumbPicUrl(),
						(ImageView) holder.getView(R.id.iv_prize_pic));
			}
		});
		gv_prizes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up the tapped prize by position in the campaign's prize list, the list the
				// grid was filled from.
				Prize prize = mShakeCamp.getPrizes().get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable(PrizeInfoActivity.PRIZE, prize);
				Intent intent = new Intent(mContext, PrizeInfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mWinRecordAdapter = new SingleItemAdapter<WinRecord>(mContext,
				mShakeCamp.getWinRecords(), R.layout.item_win_record) {

			@Override
			public void convert(ViewHolder holder, WinRecord item, int position) {
				String mobile = item.getMobile();
				// Masks the middle digits of numbers longer than five characters: "13812345678"
				// becomes "138" + "****" + "5678" = "138****5678".
				if (!TextUtils.isEmpty(mobile) && mobile.length() > 5) {
					mobile = mobile.substring(0, 3) + "****"
							+ mobile.substring(7);
				}
				holder.setText(R.id.info, mobile + "    摇中了"
						+ item.getPrizeName());
			}

			@Override
			public int getCount() {
				int count = mShakeCamp.getWinRecords().size();
				// Shows at most 6 records, even when the campaign holds more.
				count = count >= 6 ? 6 : count;
				return count;

			};

		};

		lv_win_records.setAdapter(mWinRecordAdapter);
		// Sizes the list to its rows, since it sits inside the scroll view.
		Utils.setListViewHeightBasedOnChildren(lv_win_records);

		// Any status other than 2 still fills the page, then shows a notice that the campaign has
		// ended.
		if (mShakeCamp.getStatus() != 2) {
			BaseDialog1 builder = new BaseDialog1(mContext);
			builder.show();
			builder.setTitleMessage("活动提示", "本次活动已结束,敬请期待下次活动!");
			builder.setButtonText("", "好的");
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on every message, including the timer ticks, so the loading dialog from a
			// request is always hidden.
			hideProgressDialog();
			switch (msg.what) {
			case SHAKE_CAMP_SUCC:
				setShakeData((Bean<ShakeCamp>) msg.obj);
				// The record rotation starts only after a successful campaign load.
				poll();
				break;
			case SHAKE_CAMP_FAIL:
				showToast(msg.obj.toString());
				break;
			case SHAKE_RESULT:
				Bean<Shake> fbean = (Bean<Shake>) msg.obj;
				showShakeResult(fbean);
				break;
			case -1:
				// Timer tick: moves the first record to the end and redraws, so the visible top
				// rows scroll through the list. For [A, B, C] one tick gives [B, C, A].
				if ((mWinRecords != null) && (mWinRecords.size() > 0)) {
					WinRecord item = mWinRecords.get(0);
					mWinRecords.remove(0);
					mWinRecords.add(item);
					mWinRecordAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	Timer timer = null;
	TimerTask task = null;

	private void poll() {
		// Cancels any earlier timer and task before creating new ones, so repeated loads never
		// leave two timers running.
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so it only posts a message; the
				// handler changes the list on the main thread.
				handler.sendEmptyMessage(-1);
			}
		};
		// First tick right away, then one every 3000 ms.
		timer.schedule(task, 0, 3000);
	}
	
	@Override
	protected void back() {
		// finish() runs after the base class's back handling and closes this screen.
		super.back();
		finish();
	}

	/**
	 * Default share texts; shares() replaces them with the won prize before the share picker
	 * opens.
	 */
	private String mShareTitle = Share.TITLE;
	String mShareContent = Share.DESC;
	String mShareImageUrl = Share.PIC_URL;

	/**
	 * 分享
	 */
	private void shares(Prize prize) {
		
		//中奖后分享弹窗内容
		mShareTitle = "恭喜你，中奖啦！";
		mShareContent = "恭喜你中了一个" + prize.getName();
		// These fields are read by the doShareTo methods that onSelected calls later.
		mShareImageUrl = prize.getSharePicUrl();
		
		SharePopupWindow popupWindow = new SharePopupWindow(mContext);
		// 显示窗口
		popupWindow.showAtLocation(rl_parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.popupAnimation);

		popupWindow.setSelectedListener(this);

	}

	@Override
	public void onSelected(int position) {
		// Positions 0 to 4 pick the platform, in the order of the share popup's items; any other
		// position does nothing.
		switch (position) {
			case 0://微信
				doShareToWechat();
				break;
			case 1://微信朋友圈
				doShareToWechatFriends();
				break;
			case 2://微博
				doShareToSinaWeibo();
				break;
			case 3://QQ
				doShareToQQ();
				break;
			case 4://QQ空间
				doShareToQzone();
				break;
		}
	}

	/**
	 * 分享到新浪微博
	 */
	private void doShareToSinaWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// Weibo gets plain text only: the title followed directly by the target link.
		sp.setText(mShareTitle + mTargetUrl);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// 公开回调
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}
	/**
	 * 分享到微信
	 */
	private void doShareToWechat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// Share type 2 is passed to both WeChat targets, together with a title, text, image and
		// link.
		sp.setShareType(2);
		sp.setTitle(mShareTitle);
		sp.setText(mShareContent);
		sp.setImageUrl(mShareImageUrl);
		sp.setUrl(mTargetUrl);
		// 公开回调
		Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);
		Log.e(TAG, wechat.getClass().getName());
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}
	/**
	 * 分享到微信朋友圈
	 */
	private void doShareToWechatFriends() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(2);
		sp.setTitle(mShareTitle);
		sp.setText(mShareContent);
		sp.setImageUrl(mShareImageUrl);
		sp.setUrl(mTargetUrl);
		// 公开回调
		Platform wechatFriends = ShareSDK
				.getPlatform(WechatMoments.NAME);
		Log.e(TAG, wechatFriends.getClass().getName());
		wechatFriends.setPlatformActionListener(this);
		wechatFriends.share(sp);

	}
	/**
	 * 分享到QQ
	 */
	private void doShareToQQ() {
		QQ.ShareParams sp = new QQ.ShareParams();
		// QQ receives only the image URL.
		sp.setImageUrl(mShareImageUrl);
		// 公开回调
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(sp);
		
	}

	/**
	 * 分享到QQ空间
	 */
	private void doShareToQzone() {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setImageUrl(mShareImageUrl);
		// QZone gets the image plus the app name as the site and the target link as the site URL.
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl(mTargetUrl);
		// 公开回调
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
		
	}
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

	}
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// Shows the error's own message as a toast.
		showToast(throwable.getMessage());
	}
	@Override
	public void onCancel(Platform platform, int i) {
		showToast("分享取消");
	}
}
