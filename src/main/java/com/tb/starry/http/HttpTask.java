/*
 * Runs one request off the calling thread and hands the parsed result back through a Handler. The
 * constructor stores the RequestVo and callback, then queues a BaseTask on
 * TBApplication.mRequestManager. Its run calls Request.post and sends the result in a Message, and
 * handleMessage passes that result to the callback.
 */
package com.tb.starry.http;

import android.os.Handler;
import android.os.Message;

import com.tb.starry.TBApplication;
import com.tb.starry.utils.Log;

import org.json.JSONException;

/**
 * 异步网络请求操作,此类不是网络访问的真正操作类，HttpTask类表示一个封装好的异步任务
 */
public class HttpTask<T> {

	RequestVo vo; 
	ResponseCallback<T> callback;

	public HttpTask(RequestVo vo, ResponseCallback<T> callback) {
		
		Log.i("HttpTask",vo.requestUrl);
		this.vo = vo;
		this.callback = callback;
		// The fields must already be set at this point, because the queued task reads vo and
		// callback from another thread.
		TBApplication.mRequestManager.add(new BaseTask()); 
	}

	/**
	 * The Handler is created without a Looper argument, so it binds to the thread that builds the
	 * HttpTask, and the callback runs on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			callback.onResponse((T) msg.obj);
		}
	};

	class BaseTask implements Runnable {

		@Override
		public void run() {
			
			Message msg = new Message();
			Request<T> request = new Request<T>();

			T object = null;
			try {
				if (vo.requestMethod.equals(Request.Method.GET)) {// 表示获取数据
					object = request.post(vo);
				}else{
					object = request.post(vo);
				}

				//向主线程发送完成消息
				msg.obj=object;
				handler.sendMessage(msg);
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	

	}
}
