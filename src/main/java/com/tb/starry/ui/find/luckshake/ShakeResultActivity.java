/*
 * Shows the outcome of one lucky-shake request. initData sends a POST with the app version, the
 * user id and cId "1", and the parsed Bean<Shake> arrives in shakeCallback. The callback wraps it
 * in a Message for handler, which either fills the result views through setShakeResult or shows
 * the server message as a toast. The left button's label, written by setShakeResult, decides what
 * leftClick does later, and mPrize and mWId carry the won prize across to it. findView must run
 * before a result arrives, because setShakeResult writes into the views it looks up.
 */
package com.tb.starry.ui.find.luckshake;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Prize;
import com.tb.starry.bean.Shake;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.CampParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.HashMap;

public class ShakeResultActivity extends BasicActivity implements View.OnClickListener {
	private ImageView iv_close;
	private LinearLayout ll_shake_result;
	private ImageView iv_prize_pic;
	private TextView tv_prize_name;
	private TextView tv_win_hint;
	private TextView tv_remain_shakenum;
	private Button btn_left, btn_right;
	private Prize mPrize;
	private String mWId;
	/**
	 * The two Message.what codes are shared by shakeCallback and handler; they only need to differ
	 * from each other.
	 */
	private static final int SHAKE_SUCC = 1;
	private static final int SHAKE_FAIL = 2;

	/**
	 * The callback does not touch views itself. It posts to handler, so the view work runs on the
	 * thread that built the activity, where handler was created.
	 */
	ResponseCallback<Bean<Shake>> shakeCallback = new ResponseCallback<Bean<Shake>>() {

		@Override
		public void onResponse(Bean<Shake> r) {
			Message msg = handler.obtainMessage();
			// Only code "1" counts as success and carries the Shake payload. Any other code sends
			// the server's message text, which handler shows as a toast.
			if ("1".equals(r.getCode())) {
				msg.what = SHAKE_SUCC;
				msg.obj = r.getReturnObj();
			} else {
				msg.what = SHAKE_FAIL;
				msg.obj = r.getMsg();
			}

			handler.sendMessage(msg);
		}
	};

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_shake_result);

	}

	@Override
	protected void findView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		ll_shake_result = (LinearLayout) findViewById(R.id.ll_shake_result);
		iv_prize_pic = (ImageView) findViewById(R.id.iv_prize_pic);
		tv_prize_name = (TextView) findViewById(R.id.tv_prize_name);
		tv_win_hint = (TextView) findViewById(R.id.tv_win_hint);
		tv_remain_shakenum = (TextView) findViewById(R.id.tv_remain_shakenum);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		iv_close.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_close:
			back();
			break;
		case R.id.btn_left:
			leftClick();
			break;
		case R.id.btn_right:
			rightClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 按钮为“查看奖品”时跳到奖品页面，为“填写地址”时不处理，其他情况关闭当前页面
	 */
	private void leftClick() {
		// The branch is chosen by exact label text, so these strings must match the ones
		// setShakeResult writes. "好的", "再来一次" and any other label fall through to back().
		String text = btn_left.getText().toString();
		if (text.equals("查看奖品")) {
			Bundle bundle = new Bundle();
			bundle.putString(PrizeReceiveActivity.PID, mPrize.getId());
			bundle.putString(PrizeReceiveActivity.WID, mWId);
			// mPrize and mWId are set only on a win, and only winning results produce the "查看奖品"
			// label that reaches this branch.
			startActivity(PrizeReceiveActivity.class, bundle, false);
		} else if (text.equals("填写地址")) {
		} else {
			back();
		}
	}

	private void rightClick() {

	}

	@Override
	protected void initData() {
		requestShake();
	}

	@Override
	protected void initSkin() {
	}

	private void requestShake() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.host = UrlConfigs.HOST;
		vo.requestUrl = UrlConfigs.URL_CAMP_SHAKE;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("cId", "1");

		// The parser is typed to Shake, so a successful Bean's getReturnObj() is what handler
		// casts back to Shake.
		vo.parser = new CampParserImpl<Shake>(2);

		// The last two arguments are the title and text passed to getDataFromServer with the
		// request.
		this.getDataFromServer(vo, shakeCallback, "提示", "小星努力上传中……");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Shake shake;
			switch (msg.what) {
			case SHAKE_SUCC:
				shake = (Shake) msg.obj;
				setShakeResult(shake);
				break;
			case SHAKE_FAIL:
				showToast(msg.obj.toString());
				break;
			}
		};
	};

	private void setShakeResult(Shake shake) {
		boolean isWin;
		// Only getIsWin() == 1 counts as a win; every other value, including 0 or negative, takes
		// the losing path.
		if (shake.getIsWin() == 1) {
			isWin = true;
		} else {
			isWin = false;
		}
		int remainShakeNum = shake.getRemainShakeNum();
		// For example, 2 remaining fills the today_remain_shake_num format string with 2. A value
		// of 0 or below shows the fixed "used up" text instead.
		if (remainShakeNum > 0) {
			tv_remain_shakenum.setText(getString(R.string.today_remain_shake_num, shake
					.getRemainShakeNum()));
		}else {
			tv_remain_shakenum.setText("今日摇奖次数已用完,请明天再来");
		}
		if (isWin) {
			// mPrize and mWId are assigned only on a win and keep their previous values after a loss.
			mPrize = shake.getPrize();
			mWId = shake.getwId();
			iv_prize_pic.setVisibility(View.VISIBLE);
			tv_prize_name.setVisibility(View.VISIBLE);
			ImageLoaderTools.init(mContext).displayImage(shake.getPrize().getPicUrl(), iv_prize_pic);
			tv_prize_name.setText(shake.getPrize().getName());
			tv_win_hint.setText("恭喜你,中奖啦!");
			// Prize type "1" gets "填写地址", which leftClick leaves alone. Any other type gets
			// "查看奖品", which opens PrizeReceiveActivity with the prize id and mWId.
			if (shake.getPrize().getType().equals("1")) {
				btn_left.setText("填写地址");
			}else {
				btn_left.setText("查看奖品");
			}
			btn_right.setText("炫耀一下");
		}else {
			iv_prize_pic.setVisibility(View.GONE);
			tv_prize_name.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			tv_win_hint.setText("还差一点噢!");
			
			// Both labels lead to back() in leftClick. Only the text differs: "好的" when nothing is
			// left, "再来一次" otherwise.
			if (remainShakeNum == 0) {
				btn_left.setText("好的");
			}else {
				btn_left.setText("再来一次");
			}
		}
	}

	@Override
	protected void back() {
		// Runs the base back behaviour and then finishes, so the iv_close button and the
		// fall-through branch of leftClick both close this screen.
		super.back();
		finish();
	}

}
