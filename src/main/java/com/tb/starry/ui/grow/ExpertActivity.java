/*
 * Shows a paged list of growth articles, with a horizontal strip of expert modules as the list
 * header. The module list comes in as an intent extra. Tapping a module opens ExpertInfoActivity,
 * and tapping an article opens CommunityActivity with a Community parcel. The paging fields
 * currentPage, total and isLoadingMore are shared by three parts. The request builder sends them,
 * the response callback advances currentPage, and the main-thread handler replaces or appends rows
 * and then sets total to the row count. Pull-down resets paging and reloads; reaching the last row
 * asks for the next page unless a load is still pending.
 */
package com.tb.starry.ui.grow;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.adapter.ExpertTypeAdapter;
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
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpertActivity extends BasicActivity {

	/**
	 * Extra key under which the caller passes a Serializable List of GrowModular.
	 */
	public static final String GROWM_ODULAR = "GrowModulars";

	List<GrowModular> mGrowModulars;

	PullToRefreshListView prlv_expert;
	SingleItemAdapter mSingleItemAdapter;
	RecyclerView rv_expert_type;
	ExpertTypeAdapter mExpertTypeAdapter;

	/**
	 * Backing rows for the article list. The handler may replace this reference with the list from
	 * the response and then hand it to the adapter through setData.
	 */
	List<GrowModularContent> mGrowModularList = new ArrayList<GrowModularContent>();

	/**
	 * A value of -1 means no page has loaded yet. The callback turns -1 into 1 and otherwise adds
	 * one, so after the first success this holds the number of pages loaded.
	 */
	int currentPage = -1;
	/**
	 * Sent as the "total" request parameter. It is -1 before the first load and afterwards holds
	 * the number of rows already in the list.
	 */
	int total = -1;
	/**
	 * Stops repeated last-item events from sending overlapping requests; the handler clears it
	 * whenever any message arrives.
	 */
	boolean isLoadingMore = false;

	/**
	 * Turns a parsed response into a handler message. currentPage is advanced here, before the
	 * handler runs, so a first page reaches the handler with currentPage equal to 1. A code of "1"
	 * means success; any other code puts the server's msg into obj.
	 */
	ResponseCallback<ArticleModularContent<List<GrowModularContent>>> getGrowModularContentCallback = new ResponseCallback<ArticleModularContent<List<GrowModularContent>>>() {

		@Override
		public void onResponse(
				ArticleModularContent<List<GrowModularContent>> bean) {

			ExpertActivity.this.hideProgressDialog();
			Message msg = handler.obtainMessage();
			if ("1".equals(bean.getCode())) {
				if (currentPage == -1) {
					currentPage = 1;

				} else {
					currentPage++;
				}

				msg.what = REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS;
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

	@SuppressWarnings("unchecked")
	@Override
	protected void getIntentData() {

		// Unchecked cast because the extra comes back as Serializable; the result is null if the
		// caller put nothing under this key.
		mGrowModulars = (List<GrowModular>) getIntent().getSerializableExtra(
				GROWM_ODULAR);
		
		MobclickAgent.onEvent(this.mContext, "EXPERT");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_expert);
	}

	@Override
	protected void findView() {

		prlv_expert = (PullToRefreshListView) this
				.findViewById(R.id.prlv_expert);
		// Each row shows the article's picture, title, name and creation time, using the image
		// loader and options inherited from BasicActivity.
		mSingleItemAdapter = new SingleItemAdapter<GrowModularContent>(
				mContext, mGrowModularList, R.layout.item_expert_message) {

			@Override
			public void convert(ViewHolder holder,
					GrowModularContent growModularContent, int position) {

				imageLoader.displayImage(growModularContent.getPicUrl(),
						(ImageView) holder.getView(R.id.iv_img), options);
				holder.setText(R.id.tv_title, growModularContent.getTitle());
				holder.setText(R.id.tv_name, growModularContent.getName());
				holder.setText(R.id.tv_time, growModularContent.getCreateTime());

			}
		};

		// Inflated without a parent and added as a list header, so the module strip scrolls with
		// the articles and takes up a list position that the article click handler has to skip.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.expert_list, null);
		ListView lv = prlv_expert.getRefreshableView();
		rv_expert_type = (RecyclerView) headerView
				.findViewById(R.id.hlv_expert_type);
		lv.addHeaderView(headerView);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// Horizontal orientation lays the module strip out as a single sideways-scrolling row.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_expert_type.setLayoutManager(linearLayoutManager);

		mExpertTypeAdapter = new ExpertTypeAdapter(this, mGrowModulars);
		mExpertTypeAdapter.setOnItemClickLitener(new MyOnItemClickListener());
		rv_expert_type.setAdapter(mExpertTypeAdapter);

		prlv_expert.setPullToRefreshEnabled(true);
		prlv_expert
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Resetting to -1 makes the next success set currentPage back to 1, so the
						// handler replaces the rows instead of appending. isLoadingMore is cleared
						// so a later last-item event is not blocked.
						currentPage = -1;
						total = -1;
						isLoadingMore = false;
						getGrowModularContent(currentPage, total, "", "");
					}
				});

		prlv_expert.setAdapter(mSingleItemAdapter);
		prlv_expert
				.setOnItemClickListener(new subscribeMessageOnItemClickListener());

		prlv_expert
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Ignores the event while a load-more request is still pending.
						if (isLoadingMore) {
							return;
						}
						isLoadingMore = true;
						// Worked example: after a first page of 20 rows, total is 20 and
						// currentPage is 1. This request sends those values, and on success the
						// callback moves currentPage to 2, so the handler appends the new rows.
						getGrowModularContent(total, currentPage, "", "");
					}
				});
		this.findViewById(R.id.ll_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ExpertActivity.this.finish();
					}
				});
	}

	@Override
	protected void initData() {

		// The first load passes a non-empty title, which selects the getDataFromServer overload
		// that shows a progress dialog with this title and message.
		getGrowModularContent(total, currentPage, "提示", "小星努力加载中……");

	}

	/**
	 * Item decoration that sets only the top offset, putting space pixels above every item.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {

			outRect.top = space;
		}
	}

	class subscribeMessageOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// List positions include rows that are not articles, so the data index is position
			// minus 2. Position 2 maps to the first article, and lower positions are ignored.
			if ((position - 2) >= 0) {
				GrowModularContent growModularContent = mGrowModularList
						.get(position - 2);
				if (growModularContent != null
						&& !TextUtils.isEmpty(growModularContent.getContentUrl())) {
					// Opens only when the item has a content URL; its URL, title, description and
					// picture travel as a Community parcel under the "community" key.
					Bundle extras = new Bundle();
					Community community = new Community(
							growModularContent.getContentUrl(),
							growModularContent.getTitle(),
							growModularContent.getDesc(),
							growModularContent.getPicUrl());
					extras.putParcelable("community", community);
					startActivity(CommunityActivity.class, extras, false);
				}

			}

		}

	}

	@Override
	protected void initSkin() {

	}

	/**
	 * Builds a POST to the article-channel URL carrying the app version, a fixed subChannelId of
	 * "-1", total and currentPage. An empty title selects the overload without a progress dialog,
	 * which is used for refresh and load-more.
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
		vo.requestData.put("subChannelId", "-1");
		vo.requestData.put("total", String.valueOf(total));
		vo.requestData.put("currentPage", String.valueOf(currentPage));
		vo.parser = new GrowParserImpl<ArticleModularContent<List<GrowModularContent>>>(
				103);
		if (TextUtils.isEmpty(title)) {
			getDataFromServer(vo, getGrowModularContentCallback);
		} else {
			getDataFromServer(vo, getGrowModularContentCallback, title, massage);
		}
	}

	/**
	 * Runs on the thread that created the activity, so list and adapter updates happen there.
	 * Every message, whether success or error, clears isLoadingMore and hides the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isLoadingMore = false;
			ExpertActivity.this.hideProgressDialog();
			switch (msg.what) {
			case REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS:

				// currentPage equal to 1 means a first page, which replaces the rows; any later
				// page is appended to them.
				if (currentPage == 1) {
					mGrowModularList = (List<GrowModularContent>) msg.obj;
				} else {
					mGrowModularList.addAll((List<GrowModularContent>) msg.obj);
				}
				total = mGrowModularList.size();

				mSingleItemAdapter.setData(mGrowModularList);

				prlv_expert.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabelText("加载成功！ ");
				// onRefreshComplete is delayed by 1000 ms so the success label stays visible for a
				// second before the refresh header closes.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						prlv_expert.onRefreshComplete();
					}
				}, 1000);

				break;

			case REQUEST_GROW_ERROR:
				// On error the refresh indicator is only stopped; the server message carried in
				// obj is not shown.
				prlv_expert.onRefreshComplete();
				break;

			default:
				break;
			}

		}
	};

	class MyOnItemClickListener implements
			ExpertTypeAdapter.OnItemClickLitener {
		@Override
		public void onItemClick(View view, GrowModular item, int position) {
			// Looks the module up by position in the activity's own list and passes it as a
			// Parcelable, so GrowModular has to be Parcelable.
			GrowModular growModular = ExpertActivity.this.mGrowModulars
					.get(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable(ExpertInfoActivity.GROWM_ODULAR, growModular);
			startActivity(ExpertInfoActivity.class, bundle, false);
		}
	};
}
