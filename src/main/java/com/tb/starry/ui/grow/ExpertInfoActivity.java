/*
 * Shows the articles of one expert module passed in as a Parcelable GrowModular. A header carries
 * the module's background image and description, followed by a paged article list. Pull-down
 * refresh comes from an outer SwipeRefreshLayout, which is enabled only when the list is at its
 * top. The pull-to-refresh list has its own pulling disabled and is used only for its last-item
 * callback. The response callback advances currentPage, and the handler replaces rows on page 1 or
 * appends them otherwise, then sets total to the row count. Every request turns the swipe spinner
 * on and every handler message turns it off.
 */
package com.tb.starry.ui.grow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.ArticleModularContent;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.GrowModularContent;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.widget.XListView;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpertInfoActivity extends BasicActivity {

	/**
	 * Extra key for a single Parcelable GrowModular; it is a different key from the list extra
	 * used by ExpertActivity.
	 */
	public static final String GROWM_ODULAR = "GrowModular";

	GrowModular mGrowModular;

	SwipeRefreshLayout swipeRefreshLayout;

	TextView tv_title;

	PullToRefreshListView prlv_expert;
	SingleItemAdapter mSingleItemAdapter;
	ImageView iv_img;
	TextView tv_info;

	List<GrowModularContent> mGrowModularList = new ArrayList<GrowModularContent>();

	int currentPage = -1;
	int total = -1;
	boolean isLoadingMore = false;

	ResponseCallback<ArticleModularContent<List<GrowModularContent>>> getGrowModularContentCallback = new ResponseCallback<ArticleModularContent<List<GrowModularContent>>>() {

		@Override
		public void onResponse(
				ArticleModularContent<List<GrowModularContent>> bean) {

			ExpertInfoActivity.this.hideProgressDialog();

			Message msg = handler.obtainMessage();
			if ("1".equals(bean.getCode())) {
				msg.what = REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS;
				if (currentPage == -1) {
					currentPage = 1;
				} else {
					currentPage++;
				}
				msg.obj = bean.getReturnObj();
			} else {
				msg.what = REQUEST_GROW_ERROR;
				msg.obj = bean.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	public static final int REQUEST_GROW_ERROR = -1;
	public static final int REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS = 3;

	@Override
	protected void getIntentData() {

		// The module's id is sent as subChannelId, and its name, background picture and
		// description fill the title and header.
		mGrowModular = getIntent().getParcelableExtra(GROWM_ODULAR);
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_expert_info);
	}

	@Override
	protected void findView() {

		prlv_expert = (PullToRefreshListView) this
				.findViewById(R.id.prlv_expert);
		tv_title = (TextView) findViewById(R.id.tv_title);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
	}

	@Override
	protected void initData() {
		MobclickAgent.onEvent(this.mContext, "EXPERT_MODULAR");
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Resetting paging to -1 makes the next success count as page 1, so the handler
				// replaces the list instead of appending to it.
				currentPage = -1;
				total = -1;
				isLoadingMore = false;
				getGrowModularContent(currentPage, total, "", "");

			}
		});
		// The page title comes straight from the module passed in the intent.
		tv_title.setText(mGrowModular.getName());

		// The first load passes a non-empty title, so getDataFromServer shows a progress dialog
		// while the swipe spinner also runs.
		getGrowModularContent(total, currentPage, "提示", "小星努力加载中……");

		mSingleItemAdapter = new SingleItemAdapter<GrowModularContent>(
				mContext, mGrowModularList, R.layout.item_expert_message) {

			@Override
			public void convert(ViewHolder holder,
					GrowModularContent growModularContent, int position) {

				// Rows use ImageLoaderTools' default options, while the header image below uses
				// the options inherited from BasicActivity.
				imageLoader.displayImage(
						growModularContent.getPicUrl(),
						(ImageView) holder.getView(R.id.iv_img),
						ImageLoaderTools.GetDefaultImageLoaderOptions());
				holder.setText(R.id.tv_title, growModularContent.getTitle());
				holder.setText(R.id.tv_name, growModularContent.getName());
				holder.setText(R.id.tv_time, growModularContent.getCreateTime());

			}
		};

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.expert_info_list, null);
		ListView lv = prlv_expert.getRefreshableView();
		iv_img = (ImageView) headerView.findViewById(R.id.iv_img);
		tv_info = (TextView) headerView.findViewById(R.id.tv_info);
		imageLoader.displayImage(mGrowModular.getBgPicUrl(), iv_img, options);
		tv_info.setText("简介:" + mGrowModular.getDesc());
		// The header takes list positions ahead of the articles, which is why the click handler
		// subtracts 2.
		lv.addHeaderView(headerView);

		// The list's own pull gestures are turned off, so pull-down refresh happens only through
		// the surrounding SwipeRefreshLayout.
		prlv_expert.setMode(PullToRefreshBase.Mode.DISABLED);

		prlv_expert.setAdapter(mSingleItemAdapter);
		prlv_expert
				.setOnItemClickListener(new subscribeMessageOnItemClickListener());
		prlv_expert
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (isLoadingMore) {
							return;
						}
						isLoadingMore = true;
						// Worked example: with 15 rows loaded after page 1, this sends total 15
						// and currentPage 1. A successful response moves currentPage to 2, and the
						// rows are appended.
						getGrowModularContent(total, currentPage, "", "");
					}
				});
		prlv_expert.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 只有列表滚动到顶部时才允许下拉刷新
				if (firstVisibleItem == 0) {
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
			}
		});

		this.findViewById(R.id.ll_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ExpertInfoActivity.this.finish();
					}
				});
	}

	@Override
	protected void initSkin() {

	}

	/**
	 * Sends the module's id as subChannelId together with the version, total and currentPage. The
	 * swipe spinner starts for every call, including load-more, and stops in the handler.
	 */
	private void getGrowModularContent(int total, int currentPage,
			String title, String massage) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.host = UrlConfigs.HOST;
		vo.requestUrl = UrlConfigs.URL_GROW_ARTICLECHANNEL;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("subChannelId", mGrowModular.getId());
		vo.requestData.put("total", String.valueOf(total));
		vo.requestData.put("currentPage", String.valueOf(currentPage));
		swipeRefreshLayout.setRefreshing(true);
		// An empty title selects the overload without a progress dialog, which is the path for
		// refresh and load-more.
		vo.parser = new GrowParserImpl<ArticleModularContent<List<GrowModularContent>>>(
				103);
		if (TextUtils.isEmpty(title)) {
			getDataFromServer(vo, getGrowModularContentCallback);
		} else {
			getDataFromServer(vo, getGrowModularContentCallback, title, massage);
		}
	}

	/**
	 * Every message clears isLoadingMore, hides the dialog and stops the swipe spinner before the
	 * message code is checked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isLoadingMore = false;
			ExpertInfoActivity.this.hideProgressDialog();
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what) {
			case REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS:	
				// currentPage equal to 1 marks a first page, which replaces the rows; later pages
				// are appended, and total then becomes the new row count.
				if (currentPage == 1) {
					mGrowModularList = (List<GrowModularContent>) msg.obj;
				} else {
					mGrowModularList.addAll((List<GrowModularContent>) msg.obj);
				}
				total = mGrowModularList.size();
				mSingleItemAdapter.setData(mGrowModularList);
				break;

			case REQUEST_GROW_ERROR:
				// On error the server message that the callback put into obj is shown as a toast.
				showToast(msg.obj.toString());
				break;

			default:
				break;
			}

		}
	};

	class subscribeMessageOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The data index is position minus 2, so position 2 is the first article and positions
			// below 2 are ignored.
			if ((position - 2) >= 0) {
				GrowModularContent growModularContent = mGrowModularList
						.get(position - 2);
				if (growModularContent != null
						&& !TextUtils.isEmpty(growModularContent
								.getContentUrl())) {
					Bundle extras = new Bundle();
					Community community = new Community(
							growModularContent.getContentUrl(),
							growModularContent.getTitle(),
							growModularContent.getDesc(),
							growModularContent.getPicUrl());
					extras.putParcelable("community", community);
					startActivity(CommunityActivity.class, extras, false);
					// The analytics event is recorded only when an article with a content URL is
					// actually opened.
					MobclickAgent.onEvent(mContext, "EXPERT_DETAILS");
				}

			}

		}

	}
}
