/*
 * Builds a full-screen dialog on the activity_shake_result layout to show a shake outcome that the
 * caller supplies instead of fetching. setShakeResult sorts the Bean into one of four flags and
 * stores the win state, prize and remaining count on the Builder. create inflates the layout,
 * stores its views in Builder fields, wires each click to report to an optional
 * OnDialogClickListener and then dismiss, and calls showContent to fill the views for the flag.
 * setShakeResult has to be called before create, because create reads flag at once.
 */
package com.tb.starry.ui.find.luckshake;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Prize;
import com.tb.starry.bean.Shake;

public class ShakeResultDialog extends Dialog {
	public ShakeResultDialog(Context context) {
		super(context);
	}

	public ShakeResultDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each button click reports to at most one of these methods, and only when a listener is set;
	 * the dialog is dismissed either way.
	 */
	public interface OnDialogClickListener {
		/** 中实物奖时点击领奖 */
		void editAddress();

		/** 关闭弹窗或未中奖时点击左侧按钮 */
		void dismiss();

		void share(Prize prize);

		void checkPrize(Prize prize);
	}

	public static class Builder {
		private Context context;
		private boolean isWin;
		/**
		 * isKind is true only after a win whose prize type is "1". btn_left uses it to choose
		 * editAddress over checkPrize.
		 */
		private boolean isKind;
		private Prize mPrize;
		private ImageView iv_close;
		private LinearLayout ll_shake_result;
		private ImageView iv_prize_pic;
		private TextView tv_prize_name;
		private TextView tv_win_hint;
		private TextView tv_remain_shakenum;
		private Button btn_left, btn_right;
		/**
		 * flag stays 0 until setShakeResult is called. Values 1 to 4 choose the fill method in
		 * showContent.
		 */
		private int flag;
		private static final int NOT_REMAIN_SHAKE_NUM = 1;
		private static final int REQUEST_FAIL = 2;
		private static final int WINNING = 3;
		private static final int NOT_WINNING = 4;
		private int remainShakeNum;
		OnDialogClickListener clickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setShakeResult(Bean<Shake> bean) {
			// A null bean maps to NOT_REMAIN_SHAKE_NUM, and a code other than "1" maps to
			// REQUEST_FAIL. Only the success path updates isWin, mPrize and remainShakeNum, so the
			// other paths keep earlier values, which are false, null and 0 on a fresh builder.
			if (bean == null) {
				flag = NOT_REMAIN_SHAKE_NUM;
			} else if (!bean.getCode().equals("1")) {
				flag = REQUEST_FAIL;
			} else {
				Shake shake = bean.getReturnObj();
				isWin = shake.getIsWin() == 1;
				if (isWin) {
					flag = WINNING;
					mPrize = shake.getPrize();
					isKind = mPrize.getType().equals("1");
				} else {
					flag = NOT_WINNING;
				}
				remainShakeNum = shake.getRemainShakeNum();
			}
			return this;
		}

		private void setNoRemainShakeNumContent() {
			ll_shake_result.setBackgroundResource(R.drawable.ic_shake_not_network);
			iv_prize_pic.setVisibility(View.GONE);
			tv_prize_name.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			tv_win_hint.setText("明天再来吧!");
			tv_remain_shakenum.setText("今日摇奖次数已用完");
			// With a null bean on a fresh builder, remainShakeNum is 0, so this path shows "好的".
			if (remainShakeNum == 0) {
				btn_left.setText("好的");
			} else {
				btn_left.setText("再来一次");
			}
		}

		private void setRequestFailContent() {
			ll_shake_result.setBackgroundResource(R.drawable.ic_shake_not_network);
			iv_prize_pic.setVisibility(View.GONE);
			tv_prize_name.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			tv_win_hint.setText("网络不给力!");
			tv_remain_shakenum.setText("请确认网络是否正常");
			if (remainShakeNum == 0) {
				btn_left.setText("好的");
			} else {
				btn_left.setText("再来一次");
			}
		}

		private void setWinningContent() {
			// For example, remainShakeNum 3 fills today_remain_shake_num with 3. Zero or below
			// shows the fixed "used up" text.
			if (remainShakeNum > 0) {
				tv_remain_shakenum.setText(context.getString(R.string.today_remain_shake_num, remainShakeNum));
			}else {
				tv_remain_shakenum.setText("今日摇奖次数已用完,请明天再来");
			}
			ll_shake_result.setBackgroundResource(R.drawable.ic_shake_winning);
			iv_prize_pic.setVisibility(View.VISIBLE);
			tv_prize_name.setVisibility(View.VISIBLE);
			// Uses the prize's thumbnail URL through the shared ImageLoader instance.
			ImageLoader.getInstance().displayImage(mPrize.getThumbPicUrl(), iv_prize_pic);
			tv_prize_name.setText(mPrize.getName());
			tv_win_hint.setText("恭喜您,中奖啦!");
			// Both prize types get the same label here. Which callback fires is decided by isKind
			// in the btn_left listener.
			if (mPrize.getType().equals("1")) {
				btn_left.setText("去领奖");
			} else {
				btn_left.setText("去领奖");
			}
			btn_right.setText("炫耀一下");
		}

		private void setNotWinningContent() {
			if (remainShakeNum > 0) {
				tv_remain_shakenum.setText(context.getString(R.string.today_remain_shake_num, remainShakeNum));
			}else {
				tv_remain_shakenum.setText("今日摇奖次数已用完,请明天再来");
			}
			ll_shake_result.setBackgroundResource(R.drawable.ic_shake_not_winning);
			iv_prize_pic.setVisibility(View.GONE);
			tv_prize_name.setVisibility(View.GONE);
			btn_right.setVisibility(View.GONE);
			tv_win_hint.setText("还差一点噢!");
			if (remainShakeNum == 0) {
				btn_left.setText("好的");
			} else {
				btn_left.setText("再来一次");
			}
		}

		/**
		 * clickListener is read when a button is clicked, not in create, so it can be set before
		 * or after create.
		 */
		public void setOnDialogClickListener(OnDialogClickListener listener) {
			this.clickListener = listener;
		}

		public ShakeResultDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ShakeResultDialog dialog = new ShakeResultDialog(context,
					R.style.Dialog_Theme_FullScreen);
			View layout = inflater
					.inflate(R.layout.activity_shake_result, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv_close = (ImageView) layout.findViewById(R.id.iv_close);
			ll_shake_result = (LinearLayout) layout
					.findViewById(R.id.ll_shake_result);
			iv_prize_pic = (ImageView) layout.findViewById(R.id.iv_prize_pic);
			tv_prize_name = (TextView) layout.findViewById(R.id.tv_prize_name);
			tv_win_hint = (TextView) layout.findViewById(R.id.tv_win_hint);
			tv_remain_shakenum = (TextView) layout
					.findViewById(R.id.tv_remain_shakenum);
			btn_left = (Button) layout.findViewById(R.id.btn_left);
			btn_right = (Button) layout.findViewById(R.id.btn_right);
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.dismiss();
					}
					dialog.dismiss();
				}
			});

			/**
			 * 未中奖时关闭；中实物奖时填写地址；中其他奖品时查看奖品
			 */
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickListener != null) {
						// No win calls dismiss(). A win with a kind prize calls editAddress(). Any
						// other win calls checkPrize(mPrize).
						if (!isWin) {
							clickListener.dismiss();
						} else {
							if (isWin && isKind) {
								clickListener.editAddress();
							} else {
								clickListener.checkPrize(mPrize);
							}
						}
					}
					dialog.dismiss();
				}
			});

			/** 右侧分享奖品 */
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (clickListener != null) {
						// btn_right is hidden in the no-shakes, request-failed and not-winning
						// states, so a click here comes from a winning layout, where mPrize is
						// set.
						clickListener.share(mPrize);
					}
					dialog.dismiss();
				}
			});
			// showContent must run after the findViewById calls above, since every fill method
			// writes to those fields.
			showContent();
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.setContentView(layout);
			return dialog;
		}

		private void showContent() {
			// A flag of 0 matches no case, leaving the inflated layout as it is.
			switch (flag) {
			case NOT_REMAIN_SHAKE_NUM:
				setNoRemainShakeNumContent();
				break;
			case REQUEST_FAIL:
				setRequestFailContent();
				break;
			case WINNING:
				setWinningContent();
				break;
			case NOT_WINNING:
				setNotWinningContent();
				break;
			}
		}
	}
}
