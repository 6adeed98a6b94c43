/*
 * Shows the forum's home screen: a pull-to-refresh list of topics with a swipeable image banner as
 * its list header. onResume and pull-to-refresh load page 1, and reaching the last row loads the
 * next page until the current page equals the server's m value. Each server response fills
 * mTopics, mTopicBanners and the paging fields, then posts a message to handler, which updates the
 * adapter and rebuilds the banner on the main thread. A Timer advances currentItem every three
 * seconds and bannerHandler moves the ViewPager to it; onStop cancels the timer so the next banner
 * rebuild starts a fresh one.
 */
package com.tb.starry.ui.forum;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.BannerAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.BoardTopicList;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicBanner;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页话题列表
 * 
 */
public class TopicListActivity extends BasicActivity implements OnClickListener {

	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_topic_list);
	}

	
	/**
	 * Backing list shared with mTopicAdapter: it is cleared whenever page 1 is requested and
	 * appended to on each successful response.
	 */
	List<Topic> mTopics = new ArrayList<Topic>();
	/**
	 * Replaced only when a response carries a non-null banner list, so it stays empty until then
	 * and the first refreshBanner builds no pages.
	 */
	List<TopicBanner> mTopicBanners = new ArrayList<TopicBanner>();
	
	/**
	 * Kept parallel with mBannerDots: refreshBanner adds one image and one dot per banner, so
	 * index i refers to the same banner in both lists.
	 */
	List<ImageView> mBannerImageViews = new ArrayList<ImageView>();
	List<ImageView> mBannerDots = new ArrayList<ImageView>();
	
	LinearLayout ll_back;
	TextView tv_back;
	TextView tv_title;
	LinearLayout ll_userinfo;
	LinearLayout ll_newtopic;
	SingleItemAdapter<Topic> mTopicAdapter;
	CircleImageView civ_userface;

	@Override
	protected void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("社区");
		ll_userinfo = (LinearLayout) findViewById(R.id.ll_userinfo);
		ll_newtopic = (LinearLayout) findViewById(R.id.ll_newtopic);
		civ_userface = (CircleImageView) findViewById(R.id.civ_userface);
		// With no stored face URL the default face drawable is shown instead of loading an image.
		if(TextUtils.isEmpty(UserUtils.getUserFaceUrl(mContext))){
			civ_userface.setImageResource(R.drawable.face);
		}
		else{
			ImageLoaderTools.getImageLoader(mContext).displayImage(UserUtils.getUserFaceUrl(mContext), civ_userface);
		}
		tv_back = (TextView) findViewById(R.id.tv_left);
		ll_back.setOnClickListener(this);
		ll_userinfo.setOnClickListener(this);
		ll_newtopic.setOnClickListener(this);

		lv_topic = (PullToRefreshListView) findViewById(R.id.lv_topic);
		lv_topic.setPullToRefreshEnabled(true);
		// A pull always reloads from page 1, which clears the current rows before the request goes
		// out.
		lv_topic.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestTopicList(1);
			}
		});
		lv_topic.setOnLastItemVisibleListener(new OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
				// Both values start at 1, so before any response arrives, reaching the end shows
				// the no-more-data toast instead of requesting page 2.
				if(mTopicListPage==mTopicListM){
					showToast("没有更多数据");
				}
				else{
					// The next page is requested here, and the response then sets
					// mTopicListPage to the server's own p.
					requestTopicList(mTopicListPage + 1);
				}
			}
		});
		mTopicAdapter = new SingleItemAdapter<Topic>(mContext, mTopics, R.layout.item_topic){
			@Override
			public void convert(ViewHolder holder, final Topic topic, final int position) {
				// The error placeholder is set first, so a row shown again does not keep an
				// earlier picture while the new URL loads.
				holder.setImageResource(R.id.topic_img, R.drawable.ic_loaderror);
				if(!TextUtils.isEmpty(topic.getPicUrl())){
					holder.getView(R.id.topic_img).setVisibility(View.VISIBLE);
					imageLoader.displayImage(topic.getPicUrl(), (ImageView) holder.getView(R.id.topic_img), options);
				}
				else{
					holder.getView(R.id.topic_img).setVisibility(View.GONE);
				}
				holder.setText(R.id.topic_tag, topic.getBoardName());
				// The board's colour is used twice: for the tag's rounded 1dp border drawable and
				// for its text.
				int color = BoardListActivity.GetBoradCssColor(String.valueOf(topic.getBoardId()));
				holder.setBackgroundDrawable(R.id.topic_tag, ImageUtils.createRoundCornerShapeDrawable(2, DimenUtils.dip2px(mContext, 1), color));
				holder.setTextColor(R.id.topic_tag, color);
				holder.setText(R.id.topic_title, topic.getTitle());
				holder.setText(R.id.username, topic.getUserName());
				holder.setImageResource(R.id.userface, R.drawable.face);
				imageLoader.displayImage(topic.getUserFaceUrl(), (ImageView) holder.getView(R.id.userface), options);
				holder.setText(R.id.topic_date, topic.getCreateTime());
				
				holder.setText(R.id.topic_content, topic.gettDesc());
				
				holder.setText(R.id.topic_nice, String.valueOf(topic.getNiceCount()));
				holder.setChecked(R.id.topic_nice, topic.isNice());
				holder.setText(R.id.topic_reply, String.valueOf(topic.getReplyCount()));
				
				// CheckBox toggles itself before the listener runs, so isChecked is already the
				// new state; the count is changed locally by one without waiting for the server's
				// answer.
				holder.setOnClickListener(R.id.topic_nice, new OnClickListener(){
					@Override
					public void onClick(View v) {
						boolean isChecked = ((CheckBox)holder.getView(R.id.topic_nice)).isChecked();
						requestUpdateCount(topic.getId(), "2", isChecked);
						if(isChecked){
							mTopics.get(position).setNice(true);
							topic.setNiceCount(topic.getNiceCount()+1);
							holder.setText(R.id.topic_nice, String.valueOf(topic.getNiceCount()));
						}
						else{
							mTopics.get(position).setNice(false);
							topic.setNiceCount(topic.getNiceCount()-1);
							holder.setText(R.id.topic_nice, String.valueOf(topic.getNiceCount()));
						}
					}
				});
				holder.setOnClickListener(R.id.topic_reply, new OnClickListener(){
					@Override
					public void onClick(View v) {
					}
				});
				holder.setVisible(R.id.topic_top, topic.isTop());
				// Tapping the row sends a count update with type "1" and opens TopicInfoActivity
				// with the topic serialized under the key "topic".
				holder.setOnClickListener(R.id.rootView, new OnClickListener(){
					@Override
					public void onClick(View v) {
						requestUpdateCount(topic.getId(), "1", true);
						Bundle bundle = new Bundle();
						bundle.putSerializable("topic", topic);
						startActivity(TopicInfoActivity.class, bundle, false);
					}
				});
			};
		};
		
		// The banner layout is inflated without a parent and added as a list header before
		// setAdapter, the order older ListView versions require.
		headerBanner = LayoutInflater.from(this).inflate(R.layout.topic_banner, null);
		banner = (ViewPager)headerBanner.findViewById(R.id.banner);
		bannerDesc = (TextView)headerBanner.findViewById(R.id.banner_desc);   
		bannerDots = (LinearLayout)headerBanner.findViewById(R.id.banner_dots);
		banner.setOnPageChangeListener(new NavigationPageChangeListener());
		
		ListView lv = lv_topic.getRefreshableView();
		lv.addHeaderView(headerBanner);   
		lv_topic.setAdapter(mTopicAdapter);
		// This first call runs with the still-empty banner list, so it only clears the dot row and
		// sets an empty adapter.
		refreshBanner();
	}

	@Override
	protected void initData() {
		initImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading page 1 on every resume refreshes the list after returning from a topic or
		// new-topic screen.
		requestTopicList(1);
	}

	@Override
	protected void initSkin() {
		tv_back.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
	}
	
	/** 图片切换 */
	private void pollBanner() {
		// A new timer is made only when none exists; refreshBanner calls this after every
		// successful load, and the guard keeps those calls from stacking timers.
		if(bannerTimer == null || bannerTask == null) {
			bannerTimer = new Timer();
			bannerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's thread, so it only changes currentItem and hands the
					// page change to bannerHandler. Example: 3 banners with currentItem 2 gives
					// (2+1)%3 = 0, wrapping to the first.
					int size = mTopicBanners.size();
					if(size == 0) return;
					currentItem = (currentItem+1)%size;
					bannerHandler.obtainMessage().sendToTarget();
				}
			};
			// First run after 3000 ms, then every 3000 ms.
			bannerTimer.schedule(bannerTask, 3000,3000);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Both fields are cleared after cancelling because a cancelled Timer cannot schedule
		// again; pollBanner then builds new ones.
		if(bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
		if(bannerTask != null) {
			bannerTask.cancel();
			bannerTask = null;
		}
	}
	
	
	
	class NavigationPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(final int position) {
			// Syncing currentItem with a manual swipe makes the auto-advance continue from the
			// page the user chose.
			currentItem = position;
			
			bannerDesc.setText(mTopicBanners.get(position).getTitle());
			bannerDesc.setBackgroundColor(Color.parseColor("#80000000"));
			
			// Every dot is reset first and only the selected one is highlighted; the loop bound is
			// safe because both lists hold one entry per banner.
			for(int i=0; i<mBannerImageViews.size(); i++){ 
	            mBannerDots.get(i).setImageResource(R.drawable.banner_dot_normal);
	            if(position==i){
	            	mBannerDots.get(position).setImageResource(R.drawable.banner_dot_enable);
	            }
	        }
		}

	}
	
	private PullToRefreshListView lv_topic;
	private View headerBanner;
	private TextView bannerDesc;
    private ViewPager banner;
    private LinearLayout bannerDots;
    
    private int currentItem; // 当前页面
    
    private Timer bannerTimer;  
	private TimerTask bannerTask;

	/**
	 * Created with the activity on the main thread, so handleMessage can touch the ViewPager.
	 */
	private Handler bannerHandler = new Handler(){  
	        @Override  
	        public void handleMessage(Message msg) {  
	           banner.setCurrentItem(currentItem);  
	        }    
	   };  
	
	/**
	 * 刷新广告
	 */
	private void refreshBanner() {
		// Everything is cleared before rebuilding so repeated calls after each load do not
		// duplicate pages or dots.
		if(mTopicBanners != null) {
			
			mBannerImageViews.clear();
			mBannerDots.clear();
			bannerDots.removeAllViews();
			
			for(final TopicBanner topicBanner : mTopicBanners) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
				imageLoader.displayImage(topicBanner.getPicAddress(), iv);
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// A banner without a URL ignores taps; otherwise it is passed to
						// TopicBannerActivity under the key "topicBanner".
						if(!TextUtils.isEmpty(topicBanner.getUrl())){
							Bundle bundle = new Bundle();
							bundle.putSerializable("topicBanner", topicBanner);
							startActivity(TopicBannerActivity.class, bundle, false);
						}
						
					}
				});
				mBannerImageViews.add(iv);
			}
			
	        // Each dot is 10dp square with an 8dp left margin; the dot at currentItem starts
	        // highlighted, matching where the timer will advance from.
	        for(int m=0; m<mBannerImageViews.size(); m++){  
	            ImageView dotsView = new ImageView(this);
	            int w = DimenUtils.dip2px(mContext, 10);
	            int margin = DimenUtils.dip2px(mContext, 8);
	            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
	            layoutParams.setMargins(margin, 0, 0, 0);
	            dotsView.setLayoutParams(layoutParams);
	            dotsView.setImageResource(R.drawable.banner_dot_normal);  
	            if(m==currentItem){  
	               dotsView.setImageResource(R.drawable.banner_dot_enable);   
	            } 
	            dotsView.setScaleType(ScaleType.MATRIX);
	            mBannerDots.add(dotsView);
	            bannerDots.addView(dotsView);  
	        }
			
			// A new adapter is set each time, replacing all pages with the freshly built image
			// views.
			banner.setAdapter(new BannerAdapter(mBannerImageViews));
			
			pollBanner();
		}
	}
	
	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// When OnClickIntercept returns true the click is dropped entirely.
		if(OnClickIntercept.areAllowedClick(mContext,v,null))return;
		switch (v.getId()) {
		case R.id.ll_userinfo:
			startActivity(ForumUserInfoActivity.class,false);
			break;
		case R.id.ll_newtopic:
			GroupCacheImpl groupCache = new GroupCacheImpl(mContext);
			// With no cached entries for this user the editor opens directly; otherwise
			// TypeSelectionActivity lets the user choose between a new post and the cached ones.
			List<Cache> caches = groupCache.findMessagesByRoomName(
					UserUtils.getUserId(mContext), 1);
			if (caches.size() == 0) {
				startActivity(EditContentActivity.class, false);
			} else {
				startActivity(TypeSelectionActivity.class, false);
			}
			break;
		case R.id.ll_left:
			back();
			break;
		}
	}

	@Override
	protected void back() {
		super.back();
		finish();
	}

	
	/**
	 * Paging state overwritten by each successful response; mTopicListTotal starts at -1 and is
	 * sent back to the server as "total".
	 */
	private int mTopicListPage = 1;
	private int mTopicListTotal = -1;
	private int mTopicListM = 1;
	private void requestTopicList(int page) {
		// Clearing here rather than in the callback removes old rows at once, so a page-1 load
		// never appends to stale data.
		if(page==1){
			mTopics.clear();
			mTopicAdapter.setData(mTopics);
		}
		
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = UrlConfigs.URL_TOPIC_TOPICLIST;
		vo.host = UrlConfigs.HOST_TOPIC;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.requestData.put("p", String.valueOf(page));
		vo.requestData.put("total", String.valueOf(mTopicListTotal));
		vo.parser = new ForumParserImpl<>(1);
		getDataFromServer(vo, new ResponseCallback<Bean<BoardTopicList>>(){
			@Override
			public void onResponse(Bean<BoardTopicList> bean) {
				Message msg = new Message();
				// Only code "1" takes the success branch; any other code posts message 2 and the
				// failure toast.
				if("1".equals(bean.getCode())){
					BoardTopicList boardTopicList = bean.getReturnObj();
					// Page, total and m come from the server, so the next-page request uses the
					// server's p rather than the page asked for.
					mTopicListPage = boardTopicList.getP();
					mTopicListTotal = boardTopicList.getTotal();
					if(boardTopicList.getBanners()!=null){
						mTopicBanners = boardTopicList.getBanners();
					}
					mTopicListM = boardTopicList.getM();
					// New topics are appended, while refreshing the adapter and banner is left to
					// handler for message 1.
					mTopics.addAll(boardTopicList.getTopics());
					msg.what = 1;
				}
				else{
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Sends the given type unchanged; "isCancle" = "1" is added only when isNice is false. The
	 * response is not read, only signalled as message 3.
	 */
	private void requestUpdateCount(String topicId, String type, boolean isNice){
		RequestVo vo = new RequestVo();
		vo.context = this;
		vo.requestUrl = UrlConfigs.URL_TOPIC_UPDATECOUNT;
		vo.host = UrlConfigs.HOST_TOPIC;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<>();
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.requestData.put("topicId", topicId);
		vo.requestData.put("type", type);
		if(!isNice){
			vo.requestData.put("isCancle", "1");
		}
		vo.parser = new ForumParserImpl<>(4);
		getDataFromServer(vo, new ResponseCallback<Bean>(){
			@Override
			public void onResponse(Bean bean) {
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Every message, including the otherwise unhandled 3, ends the pull-to-refresh indicator
	 * first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			lv_topic.onRefreshComplete();
			switch (msg.what) {
			case 1:
				mTopicAdapter.setData(mTopics);
				refreshBanner();
				break;
			case 2:
				showToast("加载失败");
				break;
			case 3:
				break;
			}
		};
	};
	
	
}
