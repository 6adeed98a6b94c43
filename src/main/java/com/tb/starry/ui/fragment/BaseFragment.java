/*
 * Base fragment that inflates a subclass layout and then runs the subclass hooks in a fixed order:
 * findView first, then initData, with initSkin on every resume. It also provides helpers for
 * starting activities, showing one reused toast and hiding the soft keyboard. handleErrorResponse
 * maps an exception type to a code and sends it to an internal Handler, which turns the code into
 * a toast.
 */
package com.tb.starry.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tb.starry.utils.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {


	/**
	 * Static, so it is shared by every BaseFragment subclass; each onCreateView overwrites it with
	 * that fragment's simple class name.
	 */
	public static String TAG = null;
	Toast mToast;
	protected View rootView;
	public Context mContext;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the Fragment framework attaches the returned
		// view to the container itself.
		rootView = inflater.inflate(getContentView(), container, false);
		TAG = this.getClass().getSimpleName();
		mContext=getActivity();
		// findView runs before initData so that data setup can use the views already looked up
		// from rootView.
		findView(rootView);
		initData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so skin changes made while the fragment was
		// paused are applied when it returns.
		initSkin();
	}
	
	protected abstract int getContentView();

	protected abstract void initData();

	protected abstract void findView(View mView);

	protected abstract void initSkin();
	
	public void startActivity(Class<?> clazz, boolean isFinish) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
		// When isFinish is true the host activity is finished right after the new one starts, so
		// the back button will not return to it.
		if (isFinish)
			getActivity().finish();
	}

	public void startActivity(Class<?> clazz, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtras(bundle);
		startActivity(intent);
		if (isFinish) {
			getActivity().finish();
		}
	}
	
	/**
     * 设置Drawable的大小
     * @param id
     * @return Drawable
     */
    public Drawable getResourcesDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        // Bounds are set explicitly because a drawable from getDrawable has no bounds of its own;
        // the result is a 32 by 32 pixel drawable.
        drawable.setBounds(0, 0, 32, 32);
        return drawable;
    }
	
	public void Toast(String param) {
		// Returns without doing anything if the text is empty or null, or if the fragment has no
		// live activity.
		if (TextUtils.isEmpty(param) || getActivity() == null 
				|| getActivity().isFinishing()) {
            return;
        }
        // A single Toast is reused, so a new message replaces the text of the one already showing
        // instead of queueing another toast.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), param, Toast.LENGTH_LONG);
        } else {
            mToast.setText(param);
        }
        mToast.show();
    }
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the fragment. This lets handleErrorResponse be called from any thread.
	 */
	private Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast("网络连接异常,请检查网络");
				break;
			case 1:
				Toast("请求网络在主线程请求");
				break;
			case 2:
				Toast((String)msg.obj);
				break;
			case 3:
				Toast("参数错误");
				break;
			default:
				break;
			}
		}
	};
	
	protected void handleErrorResponse(Exception e) {
		Log.e("handleErrorResponse", e.getLocalizedMessage());
		// InterruptedIOException is a subclass of IOException, so it has to be tested first or it
		// would get code 0.
		if (e instanceof InterruptedIOException) {
			errorHandler.sendEmptyMessage(1);
		} else if (e instanceof IOException) {
			errorHandler.sendEmptyMessage(0);
		} else if (e instanceof RuntimeException) {
			Message msg = new Message();
			msg.what = 2;
			// Only the exception's simple class name is shown, for example "NullPointerException",
			// not its message.
			msg.obj = e.getClass().getSimpleName();
			errorHandler.sendMessage(msg);
		} else {
			errorHandler.sendEmptyMessage(3);
		}
	}
    
    /**
	 * 隐藏软键盘
	 */
	protected void hideInputKeyboard() {
		// peekDecorView returns null when the window has no decor view yet, and in that case there
		// is nothing to hide.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}     
}
