package com.tb.starry.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.tb.starry.R;
import com.tb.starry.bean.MsgType;
import com.tb.starry.service.ResetClientIdService;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.UserUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推推送消息通知类
 */
public class GetuiPushReceiver extends BroadcastReceiver{

	/**
	 * Saved on every broadcast so logic, sendNotify and play can reach the context outside
	 * onReceive.
	 */
	Context context;
	AudioManager mAudioManager;
	private MediaPlayer mp;
	private float BEEP_VOLUME = 0.50f;
	public static final String REFRESH_MAIN_LIST = "com.tbjiaoyu.app.home.list.refresh";
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			// The action code chooses the case: 10001 brings a passthrough payload and 10002
			// brings the client ID.
			switch (bundle.getInt("action")) {
				case 10001: // 获取透传数据
					byte[] payload = bundle.getByteArray("payload");
					if (payload != null) {
						Log.e("GetuiSdkDemo", "Got Payload:" + new String(payload));
						// The payload bytes are decoded with the platform default charset.
						String data = new String(payload);
						logic(data);
					}
					break;
				case 10002: // 获取ClientID(CID)
					String cid = bundle.getString("clientid");
					Log.e("GetuiSdkDemo", "Got ClientId:" + cid);
					String old_cid = UserUtils.getClientId(context);
					// The new ID is stored and ResetClientIdService is started only when it
					// differs from the saved one, so the server is only told about a real change.
					if(!cid.equals(old_cid)) {
						UserUtils.setClientId(context, cid);
						Intent service_intent = new Intent(context, ResetClientIdService.class);
						service_intent.putExtra("clientid", cid);
						context.startService(service_intent);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理推送消息
	 * @param content 消息内容
	 */
	private void logic(String content) {
		try{
			// The payload must be a JSON object with string fields "type" and "content". If either
			// is missing, a JSONException is thrown and logged, and then no sound, notification or
			// refresh broadcast happens.
			JSONObject jo = new JSONObject(content);
			String type = jo.getString("type");
			String message = jo.getString("content");
			logicMsgType(type,message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void logicMsgType(String type,String message) {
		// Type "2" raises the music stream by seven steps and plays the alarm sound before the
		// notification goes out. Flag 5 is FLAG_SHOW_UI (1) plus FLAG_PLAY_SOUND (4).
		if(type.equals("2")) {
			mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			for(int i = 0; i < 7; i ++) {
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,5);
			}
			play();
		}
		// 发出Notification通知
		sendNotify(type,message);
		// 刷新主页面消息
		Intent refreshInetnt = new Intent(REFRESH_MAIN_LIST);
		// Receivers of REFRESH_MAIN_LIST get the same type and content that the notification
		// shows.
		Bundle mBundle = new Bundle();
		mBundle.putString("type", type);
		mBundle.putString("content", message);
		refreshInetnt.putExtras(mBundle);
		context.sendBroadcast(refreshInetnt);
		Log.e("PushDemoReceiver", "发送广播");
	}

	/**
	 * 发送通知
	 */
	@SuppressWarnings("deprecation")
	private void sendNotify(String type, String message) {

		NotificationManager ntManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(MsgType.PULL_TYPE_NAME.get(type))
				.setTicker("您有新消息，请查看！")
				.setContentText(message).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();
		Intent intent = new Intent(context,
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Because FLAG_CANCEL_CURRENT is used, the previous pending intent with this request code
		// is replaced, not reused.
		PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), R.string.app_name, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = pIntent;
		// The ID is always 0, so a new push replaces the notification already shown instead of
		// adding another.
		ntManager.notify(0, notification);
	}

	/**
	 * 播放音频
	 */
	private void play() {
		AssetFileDescriptor file = context.getResources()
				.openRawResourceFd(
						R.raw.alm);
		mp = new MediaPlayer();
		try {
			mp.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			// Playback runs at half of the current stream volume.
			mp.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e ) {
			e.printStackTrace();
			releasePlayer(mp, file);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releasePlayer(mp, file);
		} catch (IOException e) {
			e.printStackTrace();
			releasePlayer(mp, file);
		}
		// When playback finishes, the player is released and the raw resource descriptor is
		// closed.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("receiver", "onCompletion");
				releasePlayer(mp, file);
			}
		});
	}

	private void releasePlayer(MediaPlayer player, AssetFileDescriptor file) {
		player.release();
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
