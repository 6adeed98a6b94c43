/*
 * Lists the prizes of the current shake campaign in a grid and opens PrizeInfoActivity for the
 * tapped one. initData builds an adapter over mPrizes, then requests the list for
 * ShakeActivity.CURR_CID. The callback swaps in the server list and messages a Handler, which
 * either pushes the list to the adapter or shows a failure toast. Item clicks index into mPrizes,
 * so they read the list last delivered by the server.
 */
package com.tb.starry.ui.find.luckshake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Prize;
import com.tb.starry.bean.PrizeList;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.CampParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.widget.LineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取更多奖品
 *
 */

public class PrizeListActivity extends BasicActivity {

	LinearLayout ll_left;
	TextView tv_title;

	LineGridView gv_prize;

	SingleItemAdapter singleItemAdapter;
	List<Prize> mPrizes = new ArrayList<Prize>();

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_prize_list);
	}

	@Override
	protected void findView() {

		gv_prize = (LineGridView) findViewById(R.id.gv_prize);

		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
	}

	@Override
	protected void initData() {
		tv_title.setText("更多奖品");

		singleItemAdapter = new SingleItemAdapter<Prize>(mContext, mPrizes,
				R.layout.item_prize) {
			// Each cell shows the thumbnail, the name and the remaining count, labelled as the
			// quantity.
			@Override
			public void convert(ViewHolder holder, Prize prize, int position) {

				imageLoader.displayImage(prize.getThumbPicUrl(),
						((ImageView) holder.getView(R.id.iv_img)), options);
				holder.setText(R.id.tv_prize_name, prize.getName());
				holder.setText(R.id.tv_prize_count, "数量:"
						+ prize.getRemainCount());

			}

		};

		gv_prize.setAdapter(singleItemAdapter);
		gv_prize.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen prize goes in as a Serializable under PrizeInfoActivity.PRIZE, the
				// key that screen reads.
				Bundle bundle = new Bundle();
				bundle.putSerializable(PrizeInfoActivity.PRIZE,
						mPrizes.get(position));
				Intent intent = new Intent(mContext, PrizeInfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getPrizeList("提示", "小星努力加载中……");
	}

	@Override
	protected void initSkin() {

	}

	private void getPrizeList(String title, String massage) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.host = UrlConfigs.HOST;
		vo.requestUrl = UrlConfigs.URL_CAMP_MOREPRIZES;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		// Only the campaign id is sent, as the string form of ShakeActivity.CURR_CID.
		vo.requestData.put("cId", String.valueOf(ShakeActivity.CURR_CID));
		vo.parser = new CampParserImpl<PrizeList>(101);

		getDataFromServer(vo, topicPrizeCallback, title, massage);
	}

	ResponseCallback<PrizeList> topicPrizeCallback = new ResponseCallback<PrizeList>() {

		@Override
		public void onResponse(PrizeList t) {
			hideProgressDialog();
			android.os.Message msg = handler.obtainMessage();
			// A code of "1" means success; mPrizes is replaced before the message is sent, so both
			// the handler and item clicks see the new list.
			if ("1".equals(t.getCode())) {
				mPrizes = t.getPrizes();
				msg.what = 1;
			} else {
				msg.what = 2;
			}
			handler.sendMessage(msg);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Hands the new list to the adapter so the grid redraws with it.
				singleItemAdapter.setData(mPrizes);
				break;
			// Any code other than "1" lands here with a generic failure toast, and the server's
			// message is not shown.
			case 2:
				showToast("加载失败");
				break;
			default:
				break;
			}
		}
	};
}
