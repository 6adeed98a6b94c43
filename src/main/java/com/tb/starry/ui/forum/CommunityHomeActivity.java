/*
 * Shows the forum home screen: four board tiles, a list of baby-theme activities, the user's face
 * and a shake entry button that can be dragged. onResume fires two POST requests only while their
 * lists are still empty. Each response callback wraps its result in a Message for the handler,
 * which hides the progress dialog, fills the theme adapter, stores the boards in
 * BoardListActivity.BoardList and redraws the tiles. The tile click cases read mBoards indexes 0
 * to 3, and setBoardInfo shows the tiles only when at least four boards exist. onTouch moves the
 * shake button and shrinks it against the parent's edges; the size measured at first layout is
 * restored on release.
 */
package com.tb.starry.ui.forum;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.starry.R;
import com.tb.starry.bean.BabyThemList;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Community;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.find.luckshake.ShakeActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick serves every tappable view in the layout; onTouch is registered only on iv_shake_in.
 */
public class CommunityHomeActivity extends BasicActivity implements
		View.OnClickListener, View.OnTouchListener {
	CircleImageView userFace;// 用户头像
	LinearLayout boards, board1, board2, board3, board4;
	ImageView board1Pic, board2Pic, board3Pic, board4Pic, iv_shake_in;
	TextView board1Name, board2Name, board3Name, board4Name;
	ListView babyTheme;
	LinearLayout ll_newtopic;
	FrameLayout fl_parent;
	SingleItemAdapter<BabyTheme> mBabyThemesAdapter;
	/**
	 * Starts empty and is replaced by the handler with the server's list; an empty list makes
	 * onResume request it again.
	 */
	List<BabyTheme> mBabyThemes = new ArrayList<>();
	DisplayImageOptions mDisplayImageOptions;
	/**
	 * Stays empty until a board response succeeds, so setBoardInfo keeps the tile row hidden until
	 * then.
	 */
	List<Board> mBoards = new ArrayList<>();

	/**
	 * Message codes that the two callbacks set and the handler switches on.
	 */
	private static final int BabyTheme_Succ = 1, BabyTheme_Fail = 2,
			Board_Succ = 3, Board_Fail = 4;
	/**
	 * A code of "1" counts as success and carries the board list; any other code carries the
	 * server's message text for a toast.
	 */
	ResponseCallback<Bean<List<Board>>> boardListCallback = new ResponseCallback<Bean<List<Board>>>() {
		@Override
		public void onResponse(Bean<List<Board>> bean) {
			Message msg = handler.obtainMessage();
			if (bean.getCode().equals("1")) {
				msg.what = Board_Succ;
				msg.obj = bean.getReturnObj();
			} else {
				msg.what = Board_Fail;
				msg.obj = bean.getMsg();
			}
			handler.sendMessage(msg);
		}
	};
	/**
	 * On success the whole bean is passed rather than just the list, because the handler also
	 * reads its shake flag.
	 */
	ResponseCallback<BabyThemList> babyThemesCallback = new ResponseCallback<BabyThemList>() {
		@Override
		public void onResponse(BabyThemList bean) {
			Message msg = handler.obtainMessage();
			if (bean.getCode().equals("1")) {
				msg.what = BabyTheme_Succ;
				msg.obj = bean;
			} else {
				msg.what = BabyTheme_Fail;
				msg.obj = bean.getMsg();
			}
			handler.sendMessage(msg);
		}
	};
	private android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so the dialog closes whether a request succeeded or failed.
			hideProgressDialog();
			switch (msg.what) {
			case BabyTheme_Succ:
				BabyThemList babyThemList = (BabyThemList) msg.obj;
				mBabyThemes = (List<BabyTheme>) babyThemList.getReturnObj();
				mBabyThemesAdapter.setData(mBabyThemes);
				// The shake entry becomes visible only when the flag is "1"; nothing here hides it
				// again.
				if ("1".equals(babyThemList.getShakeFlag())) {
					iv_shake_in.setVisibility(View.VISIBLE);
				}
				break;
			case BabyTheme_Fail:
				ToastUtils.show(mContext, msg.obj.toString());
				break;
			case Board_Succ:
				mBoards = (List<Board>) msg.obj;
				// Publishes the list through a static field so BoardListActivity can read it.
				BoardListActivity.BoardList = mBoards;
				setBoardInfo();
				break;
			case Board_Fail:
				ToastUtils.show(mContext, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_community_home);
	}

	@Override
	protected void findView() {
		fl_parent = (FrameLayout) findViewById(R.id.fl_parent);
		iv_shake_in = (ImageView) findViewById(R.id.iv_shake_in);
		userFace = (CircleImageView) findViewById(R.id.userFace);
		boards = (LinearLayout) findViewById(R.id.boards);
		board1 = (LinearLayout) findViewById(R.id.board1);
		board2 = (LinearLayout) findViewById(R.id.board2);
		board3 = (LinearLayout) findViewById(R.id.board3);
		board4 = (LinearLayout) findViewById(R.id.board4);
		board1Pic = (ImageView) findViewById(R.id.board1Pic);
		board2Pic = (ImageView) findViewById(R.id.board2Pic);
		board3Pic = (ImageView) findViewById(R.id.board3Pic);
		board4Pic = (ImageView) findViewById(R.id.board4Pic);
		board1Name = (TextView) findViewById(R.id.board1Name);
		board2Name = (TextView) findViewById(R.id.board2Name);
		board3Name = (TextView) findViewById(R.id.board3Name);
		board4Name = (TextView) findViewById(R.id.board4Name);
		ll_newtopic = (LinearLayout) findViewById(R.id.ll_newtopic);
		// Called while mBoards is still empty, so the tile row starts hidden; it must follow the
		// lookup of boards.
		setBoardInfo();
		babyTheme = (ListView) findViewById(R.id.babyTheme);
		mBabyThemesAdapter = new SingleItemAdapter<BabyTheme>(mContext,
				mBabyThemes, R.layout.item_baby_theme) {
			@Override
			public void convert(ViewHolder holder,
					final BabyTheme babyTheme, int position) {
				// Status "2" and "3" give started and ended texts; any other status leaves the
				// label blank.
				String status = "";
				if (babyTheme.getStatus().equals("2")) {
					status = "活动已开始，点击查看详情>";
				} else if (babyTheme.getStatus().equals("3")) {
					status = "活动已结束，点击查看详情>";
				}
				holder.setText(R.id.babyThemeState, status);
				imageLoader.displayImage(babyTheme.getPicUrl(),
						(ImageView) holder.getView(R.id.babyThemeBg),
						mDisplayImageOptions);
				holder.setOnClickListener(R.id.itemView,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A positive size opens BabySaidActivity with the theme. Otherwise
								// the detail URL is opened in CommunityActivity with isApp=1 and
								// the theme id appended, for example id 7 gives "?isApp=1&cId=7".
								int size = Integer.valueOf(babyTheme.getSize());
								if (size > 0) {
									Bundle bundle = new Bundle();
									bundle.putParcelable("babyTheme", babyTheme);
									startActivity(BabySaidActivity.class,
											bundle, false);
								} else {
									Community community = new Community(
											babyTheme.getDetailUrl()
													+ "?isApp=1&cId="
													+ babyTheme.getId(),
											babyTheme.getName(), babyTheme
													.getName(), babyTheme
													.getPicUrl());
									Bundle bundle = new Bundle();
									bundle.putParcelable("community", community);
									startActivity(CommunityActivity.class,
											bundle, false);
								}
							}
						});
			}
		};
		babyTheme.setAdapter(mBabyThemesAdapter);
		userFace.setOnClickListener(this);
		board1.setOnClickListener(this);
		board2.setOnClickListener(this);
		board3.setOnClickListener(this);
		board4.setOnClickListener(this);
		ll_newtopic.setOnClickListener(this);
		iv_shake_in.setOnClickListener(this);
		iv_shake_in.setOnTouchListener(this);
		// The listener removes itself on the first layout pass, so the full size is recorded once.
		// onTouch restores the button to this size.
		ViewTreeObserver vto = iv_shake_in.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				iv_shake_in.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				image_height =iv_shake_in.getMeasuredHeight();
				image_widht =iv_shake_in.getMeasuredWidth();
			}
		});

	}

	private void setBoardInfo() {
		if (mBoards != null && mBoards.size() >= 4) {
			boards.setVisibility(View.VISIBLE);
			imageLoader.displayImage(mBoards.get(0).getPicUrl(), board1Pic,
					options);
			imageLoader.displayImage(mBoards.get(1).getPicUrl(), board2Pic,
					options);
			imageLoader.displayImage(mBoards.get(2).getPicUrl(), board3Pic,
					options);
			imageLoader.displayImage(mBoards.get(3).getPicUrl(), board4Pic,
					options);
			board1Name.setText(mBoards.get(0).getName());
			board2Name.setText(mBoards.get(1).getName());
			board3Name.setText(mBoards.get(2).getName());
			board4Name.setText(mBoards.get(3).getName());
		} else {
			boards.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		MobclickAgent.onEvent(mContext, " FORUM");
		// The page background image is shown as the stub, for an empty URI and on failure. RGB_565
		// uses 2 bytes per pixel instead of ARGB_8888's 4.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.__page_bg)
				.showImageForEmptyUri(R.drawable.__page_bg)
				.showImageOnFail(R.drawable.__page_bg)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		initImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching only empty lists means returning to this screen keeps loaded data instead of
		// requesting it again.
		if (mBabyThemes == null || mBabyThemes.size() == 0) {
			requestBabyTheme();
		}
		if (mBoards == null || mBoards.size() == 0) {
			requestBoardList();
		}
		if (!TextUtils.isEmpty(UserUtils.getUserFaceUrl(mContext))) {
			ImageLoader.getInstance().displayImage(
					UserUtils.getUserFaceUrl(mContext), userFace);
		} else {
			userFace.setBackgroundResource(R.drawable.no_face);
		}
	}

	@Override
	protected void initSkin() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_newtopic:
			// Looks up cached group messages for the current user. With none, the editor opens
			// directly; otherwise a type selection screen comes first.
			GroupCacheImpl groupCache = new GroupCacheImpl(mContext);
			// 加载群缓存
			List<Cache> caches = groupCache.findMessagesByRoomName(
					UserUtils.getUserId(mContext), 1);
			if (caches.size() == 0) {
				startActivity(EditContentActivity.class, false);
				MobclickAgent.onEvent(mContext, "FORUM_EDIT");
			} else {
				startActivity(TypeSelectionActivity.class, false);
			}
			break;
		case R.id.userFace:
			startActivity(ForumUserInfoActivity.class, false);
			break;
		// Each board case indexes mBoards directly; the tiles are tappable only after setBoardInfo
		// has shown them with four boards.
		case R.id.board1:
			Bundle bundle1 = new Bundle();
			bundle1.putParcelable("board", mBoards.get(0));
			startActivity(BoardInfoActivity.class, bundle1, false);
			MobclickAgent.onEvent(mContext, "PARENT_READING");
			break;
		case R.id.board2:
			Bundle bundle2 = new Bundle();
			bundle2.putParcelable("board", mBoards.get(1));
			startActivity(BoardInfoActivity.class, bundle2, false);
			MobclickAgent.onEvent(mContext, "EXPERIENCE");
			break;
		case R.id.board3:
			Bundle bundle3 = new Bundle();
			bundle3.putParcelable("board", mBoards.get(2));
			startActivity(BoardInfoActivity.class, bundle3, false);
			MobclickAgent.onEvent(mContext, "ZONE");
			break;
		case R.id.board4:
			Bundle bundle4 = new Bundle();
			bundle4.putParcelable("board", mBoards.get(3));
			startActivity(BoardInfoActivity.class, bundle4, false);
			MobclickAgent.onEvent(mContext, "TALK_CHILD");
			break;
		case R.id.iv_shake_in:
			startActivity(ShakeActivity.class, false);
			break;
		}
	}

	private void requestBoardList() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.host = UrlConfigs.HOST_TOPIC;
		vo.requestUrl = UrlConfigs.URL_GET_BOARD;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<>();
		vo.parser = new ForumParserImpl<>(3);
		getDataFromServer(vo, boardListCallback, "", "", false);
	}

	private void requestBabyTheme() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.host = UrlConfigs.HOST_TOPIC;
		vo.requestUrl = UrlConfigs.URL_TOPICAPP_GETBABYTHEME;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<>();
		vo.parser = new ForumParserImpl<>(5);
		getDataFromServer(vo, babyThemesCallback, "", "", false);
	}

	/**
	 * The raw touch point and the button's position are captured at ACTION_DOWN; every move is
	 * measured against them.
	 */
	int _xDelta;
	int _yDelta = 0;
	float mX, mY = 0;

	/**
	 * Minimum shrunk size, applied directly to the layout params, so it is in pixels.
	 */
	int minSize = 50;

	/**
	 * True when the last move left that dimension smaller than the measured full size.
	 */
	boolean image_height_zoom = false;
	boolean image_widht_zoom = false;
	int image_height = 0;
	int image_widht = 0;


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw screen coordinates stay steady while the button moves under the finger, so the drag
		// offset does not drift.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) iv_shake_in
				.getLayoutParams();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			_xDelta = X;
			_yDelta = Y;
			mX = iv_shake_in.getX();
			mY = iv_shake_in.getY();
			break;
		case MotionEvent.ACTION_UP:
			mX = iv_shake_in.getX();
			mY = iv_shake_in.getY();
			// A release within 20 pixels of the down point on both axes counts as a tap. onTouch
			// returns true, so the view's own click detection never runs and the click is issued
			// here instead.
			if (Math.abs(_xDelta - X) < 20 && Math.abs(_yDelta - Y) < 20) {
				iv_shake_in.performClick();
			}
			// On release while shrunk in the left or top half, X or Y is set to shrunk size minus
			// full size. Example: 120 and 70 give -50. Full size is then restored below.
			if (image_widht_zoom && mX < fl_parent.getWidth() / 2) {
				iv_shake_in.setX(fl.width - image_widht);
			}
			// In the right or bottom half the position is kept and only the size is restored.
			if (image_height_zoom && mY < fl_parent.getHeight() / 2) {
				iv_shake_in.setY(fl.height - image_height);
			}
			//修正
			fl.width = image_widht;
			// The button always returns to the measured full size on release.
			fl.height = image_height;
			iv_shake_in.setLayoutParams(fl);
			break;
		case MotionEvent.ACTION_MOVE:
			// Every move starts from full size, so any shrink comes from the proposed position
			// alone and does not build up over moves.
			fl.width = image_widht;
			fl.height = image_height;
			// 放大缩小范围判定
			if (mX - _xDelta + X < 0) {
				// 左边界超限
				fl.width = (int) (fl.width + (mX - _xDelta + X));
				// 缩小下限
				if (fl.width < minSize) {
					// Example: with a width of 120 and a proposed x of -90, the width becomes 30
					// and is raised to 50.
					fl.width = minSize;
				}
				// The shrunk button is pinned to the left edge.
				iv_shake_in.setX(0);
			} else if (fl_parent.getWidth() - fl.width < mX - _xDelta + X) {
				// 右边界超限 减小
				fl.width = (int) (fl_parent.getWidth() - (mX - _xDelta + X));
				// 缩小下限
				if (fl.width < minSize) {
					fl.width = minSize;
				}
				// Example: with a parent width of 1080 and a proposed x of 1000, the width becomes
				// 80 and X becomes 1001.
				iv_shake_in.setX(fl_parent.getWidth() - fl.width + 1);
			} else {
				// 大小不变位置移动
				if (!image_widht_zoom) {
					// The flag still holds the previous move's result, so the first in-bounds move
					// after a shrink leaves X unchanged and only clears the flag.
					iv_shake_in.setX(mX - _xDelta + X);
				}
			}
			//限制高度，以底部50dp作为边界
			if (mY - _yDelta + Y < 0) {
				// 上边界超限
				fl.height = (int) (fl.height + (mY - _yDelta + Y));
				// 缩小下限
				if (fl.height < minSize) {
					// The top edge works like the left edge: overshoot above 0 is taken from the
					// height and Y is pinned at 0.
					fl.height = minSize;
				}
				iv_shake_in.setY(0);
			} else if (fl_parent.getHeight() - fl.height-DimenUtils.dip2px(mContext,50) < mY
					- _yDelta + Y) {
				// 下边界超限 减小
				fl.height = (int) (fl_parent.getHeight()-DimenUtils.dip2px(mContext,50) - (mY - _yDelta + Y));
				// 缩小下限
				if (fl.height < minSize) {
					// A strip 50dp high at the bottom is kept clear. Y is not moved here, so only
					// the height shrinks. For example, a parent height of 1600, a reserve of 150
					// and a proposed y of 1420 give a height of 30, which is raised to 50.
					fl.height = minSize;
				}
			} else {
				// 大小不变位置移动
				if (!image_height_zoom) {
					iv_shake_in.setY(mY - _yDelta + Y);
				}
			}
			// Recorded for the next move and for the edge placement on release.
			image_height_zoom = fl.height != image_height;
			image_widht_zoom = fl.width != image_widht;
			iv_shake_in.setLayoutParams(fl);
			break;
		}
		// Consumes every event the button receives, including the down event, so all later moves
		// and the release reach this method.
		return true;
	}

}
