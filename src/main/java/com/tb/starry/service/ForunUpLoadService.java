package com.tb.starry.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.PloadBatch;
import com.tb.starry.bean.Topic;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.http.HttpAssist;
import com.tb.starry.http.Request;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 
 *         帖子上传服务
 * 
 */
public class ForunUpLoadService extends Service
{
	// 广播参数
	public static final String ACTION = "com.android.tbjiaoyu.UpLoadForum";
	public static final String SCHEDULE = "schedule";
	public static final String RETURN_TEXT = "content";
	public static final String TOPIC = "topic";
	public static final int UPLOAD_ERROR = -1;// 上传出错
	public static final int UPLOAD_SUCCESS = -2;// 上传完成
	// 待处理帖子
	Queue<Topic> loadQueue = new LinkedList<Topic>();
	// 当前上传帖子
	Topic loadTopic = null;
	/**
	 * One worker handles one topic per run, so uploading stays off the main thread. Each start
	 * runs it on a new thread, and runs take turns, since they share loadTopic.
	 */
	Thread loadThread = new Thread(new Runnable(){
		@Override
		public synchronized void run() {
			// If the queue is empty, an error is broadcast and the service stops.
			loadTopic = loadQueue.poll();
			if (loadTopic == null) {

				serviceError();
			} else {
				ArrayList<String> paths = new ArrayList<String>();
				List<TopicContent> topicContents = loadTopic.getTopicContents();
				// A recording is added as a type 3 item with order -2, so it goes up in the same
				// batch as the images.
				if (  !TextUtils.isEmpty(loadTopic.getVoicePath()) ) {
					TopicContent topicContent = new TopicContent();
					topicContent.setContentType( 3 );
					topicContent.setContent( loadTopic.getVoicePath() );
					topicContent.setOrder( -2 );
					topicContent.setTime( loadTopic.getVoiceTime() );
					topicContents.add( topicContent );
				}
				for (TopicContent topicContent : loadTopic.getTopicContents())
				{
					// Items of type 1 and type 3 point at local files, and only files that exist
					// are queued.
					if (topicContent.getContentType() == 1 || topicContent.getContentType() == 3)
					{
						File file = new File(topicContent.getContent());
						if (file.exists())
						{
							paths.add(topicContent.getContent());
						}
					}
				}
				if (paths.size() > 0)
				{
					Log.d("ForunUpLoadService", "开始上传");
					for (int i = 0; i < paths.size(); i++)
					{
						// Each path is swapped for the file that ImageUtils.scal returns, and that
						// file is what gets uploaded.
						paths.set(i, ImageUtils.scal(getApplicationContext(), paths.get(i)).getAbsolutePath());
					}
					HttpAssist.uploadFile(paths.toArray(new String[paths.size()]), uploadCallback);
				}
				else
				{
					// The loop walks backwards so that removing an item does not shift items it
					// has not checked yet.
					for (int i = topicContents.size() - 1; i >= 0; i--)
					{
						if (TextUtils.isEmpty(topicContents.get(i).getContent()))
						{
							topicContents.remove(topicContents.get(i));
						}
					}
					// When there are no files, the topic is posted straight away without an upload
					// step.
					requestForun(loadTopic);
				}
			}
		}});
	HttpAssist.UploadCallback uploadCallback = new HttpAssist.UploadCallback(){
		@Override
		public void success(String response) {

		}
		@Override
		public void error() {
			serviceError();
		}
		@Override
		public void success(PloadBatch ploadBatch) {
			Log.d("ForunUpLoadService", "帖子图片上传成功！");
			// Both lists are walked from the end, and each type 1 or type 3 item takes the next
			// URL from the back. This expects one URL per such item, in the same order.
			int j = ploadBatch.getUrls().size() - 1;
			List<TopicContent> topicContents = loadTopic.getTopicContents();

			for (int i = topicContents.size() - 1; i >= 0; i--)
			{
				if ((topicContents.get(i).getContentType() == 1 || topicContents.get(i).getContentType() == 3)
						&& new File(topicContents.get(i).getContent()).exists())
				{
					topicContents.get(i).setContent(ploadBatch.getUrls().get(j).getUrl());
					j--;
				}
				else if (TextUtils.isEmpty(topicContents.get(i).getContent()))
				{
					topicContents.remove(topicContents.get(i));
				}
			}
			requestForun(loadTopic);
		}
		@Override
		public void uploading(float rate) {

		}
	};

	/**
	 * 上传帖子
	 * 
	 * @param topic
	 *            待上传帖子
	 */
	private void requestForun(Topic topic)
	{
		try
		{
			String imageSRC = "";
			String desc = "";
			for (TopicContent topicContent : topic.getTopicContents())
			{
				if (topicContent.getContentType() == 1)
				{
					imageSRC = topicContent.getContent();
					break;
				}
			}
			for (TopicContent topicContent : topic.getTopicContents())
			{
				if (topicContent.getContentType() == 2)
				{
					desc = topicContent.getContent();
					// Text longer than 100 characters is cut to its first 100. For example, 150
					// characters become 100, while exactly 100 are kept.
					if (desc.length() > 100) {
						desc = desc.substring(0, 100);
					}
					break;
				}
			}
			Context context = getApplicationContext();
			RequestVo requestVo = new RequestVo();
			Gson gson = new Gson();
			requestVo.context = context;
			requestVo.host = UrlConfigs.HOST_TOPIC;
			requestVo.requestUrl = UrlConfigs.URL_ADD_TOPIC;
			requestVo.requestMethod = "POST";
			requestVo.requestData = new HashMap<String, String>();
			requestVo.requestData.put("v", SysConfigs.getVersionName(context));
			requestVo.requestData.put("uuid", UserUtils.getUserId(context));
			requestVo.requestData.put("title", topic.getTitle());
			// A theme ID, when present, is sent as cId. Otherwise the board ID is sent.
			if ( !TextUtils.isEmpty(topic.getThemeID()))
				requestVo.requestData.put("cId", topic.getThemeID());
			else
				requestVo.requestData.put("boardId", String.valueOf(topic.getBoardId()));
			requestVo.requestData.put("picUrl", imageSRC);
			requestVo.requestData.put("tDesc", desc);
			StringBuffer jsonString = new StringBuffer();
			// The content list is sent as {"topicContent":[...]}.
			jsonString.append("{\"topicContent\":").append( gson.toJson( topic.getTopicContents() ) ).append("}");
			requestVo.requestData.put("topicContent", jsonString.toString());
			requestVo.parser = new ForumParserImpl<Bean>(2);
			Request<Bean> request = new Request<Bean>();
			Log.d("ForunUpLoadService", "开始上传帖子");
			// The post runs on the worker thread, and its result goes directly to the callback.
			requestForunCallback.onResponse(request.post(requestVo));
		}
		catch (Exception e)
		{
			serviceError();
			e.printStackTrace();
		}
	}
	/**
	 * 上传回调
	 */
	ResponseCallback<Bean> requestForunCallback = new ResponseCallback<Bean>(){

		@Override
		public void onResponse(Bean result) {
			Log.d("ForunUpLoadService", "上传请求回执成功");
			Intent intent = new Intent();
			intent.setAction(ForunUpLoadService.ACTION);
			// Only code "1" counts as success, and then the cached draft with the topic's ID is
			// deleted.
			if ("1".equals(result.getCode())) {
				intent.putExtra(ForunUpLoadService.ACTION, UPLOAD_SUCCESS);
				GroupCacheImpl groupCache = new GroupCacheImpl(getApplicationContext());
				groupCache.deleteMessageByGuid(loadTopic.getId());
			} else {
				intent.putExtra(ForunUpLoadService.ACTION, UPLOAD_ERROR);
				intent.putExtra(ForunUpLoadService.RETURN_TEXT, result.getMsg());
			}
			getApplication().sendBroadcast(intent);
			Intent aimIntent = new Intent();
			// The stop intent is addressed by action and package.
			aimIntent.setAction("UpLoad.ForunUpLoadService");
			aimIntent.setPackage(getPackageName());
			stopService(aimIntent);
		}
		
	};
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{

		super.onCreate();
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		Log.d("ForunUpLoadService", "停止上传服务");
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// If the intent is null or carries no topic, an error is broadcast and the service stops.
		if (intent != null && intent.getSerializableExtra(TOPIC) != null)
		{
			Log.d("ForunUpLoadService", "启动上传服务");
			Topic topic = (Topic) intent.getSerializableExtra(TOPIC);
			loadQueue.offer(topic);
			new Thread(loadThread).start();
			super.onStart(intent, startId);
		}
		else
		{
			serviceError();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The base implementation calls onStart, which does the work.
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	/**
	 * The error value goes under the ACTION key, which is the same key that success uses.
	 */
	private void serviceError()
	{
		Log.d("ForunUpLoadService", "开始出错");
		Intent intent = new Intent();
		intent.setAction(ForunUpLoadService.ACTION);
		intent.putExtra(ACTION, UPLOAD_ERROR);
		getApplication().sendBroadcast(intent);
		Intent aimIntent = new Intent();
		aimIntent.setAction("UpLoad.ForunUpLoadService");
		aimIntent.setPackage(getPackageName());
		stopService(aimIntent);
	}

}
