/*
 * Records a voice clip from the microphone into an AMR file, plays it back with a spectrum
 * animation, and can delete it or pass it to EditContentActivity. mState holds one of four states
 * (normal, recording, ready to play, playing). A tap on iv_recording acts according to mState, and
 * updateUI sets the icons, the label and which buttons respond. While recording, mPollTask reposts
 * itself on mHandler to feed amplitude and elapsed time, and mAutoTask ends the recording on a
 * second tap or after three minutes. During playback a Visualizer feeds the spectrum, and a Timer
 * notices the end of playback and returns to the ready-to-play state.
 */
package com.tb.starry.ui.forum;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.DialogUtils;
import com.tb.starry.utils.Log;
import com.tb.starry.widget.SpectrumView;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class BabySaidRecordingActivity extends BasicActivity implements View.OnClickListener {

	private BabyTheme mBabyTheme;
	TextView tv_quit;
	TextView tv_status,tv_time, tv_release;
	ImageView iv_delete, iv_recording,tv_complete;
	SpectrumView mSpectrumView;
	/**
	 * Holds one of the STATE_ constants; onClick and updateUI switch on the raw numbers 0 to 3,
	 * which match them.
	 */
	int mState = 0;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_RECORDING = 1;
	public static final int STATE_PLAY = 2;
	public static final int STATE_STOP = 3;
	private MediaRecorder mRecorder = null;
	/**
	 * beforeTime is set when recording starts and afterTime when it ends; startPlaying marks the
	 * start of playback, and mediaTime keeps the recorded length in milliseconds so the label can
	 * be reset after playback.
	 */
	long afterTime,beforeTime,startPlaying;
	long mediaTime=0;
	private Handler mHandler = new Handler();
	/**
	 * Reset to false when a recording starts, so the stop bookkeeping in mAutoTask runs once per
	 * recording even if both the tap and the timeout post it.
	 */
	boolean isConfirm = false;
	
	Visualizer mVisualizer;
	private String mFileName = null;
	public MediaPlayer mMediaPlayer;
	int mCurrentPosition;
	private Timer mMediaPlayerTimer;
	private TimerTask mMediaPlayerTimerTask;
	
	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		mBabyTheme = intent.getParcelableExtra("babyTheme");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_baby_said_recording);
	}

	@Override
	protected void findView() {
		mSpectrumView = (SpectrumView) findViewById(R.id.mSpectrumView);
		tv_quit = (TextView) findViewById(R.id.tv_quit);
		tv_quit.setOnClickListener(this);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time=(TextView) findViewById(R.id.tv_time);
		iv_delete = (ImageView)findViewById(R.id.iv_delete);
		iv_recording = (ImageView) findViewById(R.id.iv_recording);
		iv_recording.setOnClickListener(this);
		tv_complete = (ImageView) findViewById(R.id.tv_complete);
		tv_release = (TextView) findViewById(R.id.tv_release);
		tv_release.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		// Built up front; startRecord makes a new recorder after stopRecord has released this one
		// and set the field to null.
		mRecorder = new MediaRecorder();
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	@Override
	protected void initSkin() {
	}

	 @Override
	protected void onPause() {
		  super.onPause();
	    }
	    
	    
	    @Override
	protected void onDestroy() {
	    	// Pending handler callbacks are removed before stopRecord sets mRecorder to null, so
	    	// mPollTask cannot run against a null recorder afterwards.
	    	mSpectrumView.stopAnimation();
			stopMediaPlayer();
			mHandler.removeCallbacksAndMessages(null);
			stopRecord();
	    	super.onDestroy();
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quit:
			back();
			break;
		// updateUI attaches this listener only in states 2 and 3, so a delete is only possible
		// once a recording file exists.
		case R.id.iv_delete:
			stopMediaPlayer();
			BaseDialog1 baseDialog1 = new BaseDialog1(mContext);
			baseDialog1.show();
			baseDialog1.setTitleMessage("提示", "是否删除当前录制内容");
			baseDialog1.setButtonText("取消", "确定");
			baseDialog1.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
				
				@Override
				public void onConfirmClick() {
					new File(mFileName).delete();
					mState=STATE_NORMAL;
					SimpleDateFormat formatter   =   new SimpleDateFormat("mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					// Formatting 0 milliseconds in UTC as mm:ss shows 00:00.
					tv_time.setText(formatter.format(Integer.valueOf(0)));
					updateUI();
				}
				
				@Override
				public void onCancelClick() {
				}
			});
			break;
		case R.id.iv_recording:
			switch(mState){
			case 0://准备录音状态
				stopMediaPlayer();
				isConfirm=false;
				// On failure the half-configured recorder is released, the permission dialog is
				// shown, and mState stays 0, so the next tap tries again.
				if (startRecord() == null) {
					stopRecord();
					DialogUtils.showRecordPermission(mContext);
					break;
				}
				mHandler.post(mPollTask);
				// The delayed mAutoTask ends the recording after 180,000 ms; a second tap posts it
				// at once, and it then removes this delayed copy.
				mHandler.postDelayed(mAutoTask,3*60000);//3分钟
				mState = STATE_RECORDING;
				updateUI();
				MobclickAgent.onEvent(mContext, " BABY_SAID_RECORDING");
				break;
			case 1://正在录音状态
				mHandler.post(mAutoTask);
				break;
			case 2://播放声音状态
				playMediaPlayer(mFileName);
				// mState becomes 3 right after playback starts; the timer task in playMediaPlayer
				// sets it back to 2 when playback ends.
				mState = STATE_STOP;
				updateUI();
				MobclickAgent.onEvent(mContext, " BABY_SAID_AUDITION");
				break;
			case 3:
				 stopMediaPlayer();
				 // 停止状态
				 mState=STATE_PLAY;
				 SimpleDateFormat formatter1   =   new SimpleDateFormat("mm:ss");
				 formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
				 // Shows the full recorded length again; for example, a mediaTime of 65,000 shows
				 // as 01:05.
				 tv_time.setText(formatter1.format(Long.valueOf(mediaTime)));
				 updateUI();
				break;
			default:
				break;
			}
			break;
		// This listener is attached only in states 2 and 3. voice_time is sent in whole seconds,
		// so 65,400 ms becomes 65.
		case R.id.tv_complete://预览
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("is_select_type", false);
			bundle1.putString("themeID", mBabyTheme.getId());
			bundle1.putString("titleText", mBabyTheme.getName());
			bundle1.putLong("voice_time", mediaTime / 1000);
			bundle1.putString("voice_path", mFileName);
			Intent intent = new Intent(mContext, EditContentActivity.class);
			intent.putExtras(bundle1);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result from the edit screen, including a cancel, is passed on to this screen's
		// caller, and this screen then closes.
		setResult(resultCode);		
		finish();
};
	
	/**
	 * Builds a timestamped .amr path in mFileName and starts the microphone. Returns the bare
	 * timestamp, not the path, or null when the microphone could not start.
	 */
	private String startRecord() {
		beforeTime = System.currentTimeMillis();
		String fileName = String.valueOf(System.currentTimeMillis());
		mFileName= "/sdcard/MyVoiceForder/Record/" + fileName + ".amr";
		Log.e(TAG, "语音文件路径:" + mFileName);

		// An unmounted card or a failed mkdirs is only logged. Recording is still attempted, and a
		// failure then shows up as an exception below, so the method returns null.
		String state = android.os.Environment.getExternalStorageState();
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.e(TAG, "SD卡没有安装,状态是:" + state + ".");
		}
		File file = new File(mFileName);
		File filePath = file.getParentFile();
		if (!filePath.exists() && !filePath.mkdirs()) {
			Log.e(TAG, "无法创建路径文件");
		}

		if (mRecorder == null)
			mRecorder = new MediaRecorder();

		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioSamplingRate(8000);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e(TAG, "prepare() failed");
			}
			mRecorder.start();
		} catch (IllegalStateException e) {
			Log.e(TAG, "录音准备失败");
			return null;
		} catch (Exception e) {
			Log.e(TAG, "录音准备失败");
			return null;
		}
		return fileName;
	}
	/**
	 * Can be called more than once: after the first call mRecorder is null and later calls do
	 * nothing.
	 */
	private void stopRecord() {
		if (mRecorder != null) {
			try {
				// stop() throws a RuntimeException when no valid audio was captured. The exception
				// is swallowed here, and the recorder is still released and cleared.
				mRecorder.stop();
			} catch (Exception e) {
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
	

	/**
	 * 播放多媒体声音
	 * 
	 * @param filePath
	 */
	private void playMediaPlayer(String filePath) {
		try {
			// Any earlier player, timer and visualizer are torn down first, so only one playback
			// runs at a time.
			stopMediaPlayer();
			mMediaPlayer = new MediaPlayer();
			
			int maxCaptureRate = Visualizer.getMaxCaptureRate();
			// The capture rate is two thirds of the maximum rate the Visualizer allows.
			int rate = (maxCaptureRate * 2 )/ 3;
		
			mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());    
			mVisualizer.setCaptureSize(256);
			// The listener is registered for FFT data only, so onFftDataCapture does the work: it
			// updates both the elapsed-time label and the spectrum.
			mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer,
						byte[] waveform, int samplingRate) {
					updatePlayerChart(waveform);
	            }
				@Override
				public void onFftDataCapture(Visualizer visualizer,
						byte[] fft, int samplingRate) {
					long currentTime = System.currentTimeMillis() - startPlaying;
					SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					tv_time.setText(formatter.format(Long.valueOf(currentTime)));
					updatePlayerChart(fft);
				}
				
			}, rate, false, true);
			mVisualizer.setEnabled(true);
			
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare(); 
			mMediaPlayer.start();
			// Taken after start(), so the label counts from the moment playback begins.
			startPlaying = System.currentTimeMillis();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					mCurrentPosition = 0;
				}
			});
			mCurrentPosition = 0;
			// 定时器，定时获取正在播放的位置
			mMediaPlayerTimer = new Timer();
			// Runs every 10 ms on the Timer thread. Once the player is no longer playing, it posts
			// to the UI thread to return to state 2, restore the length label, and stop the
			// player, which also cancels this timer.
			mMediaPlayerTimerTask = new TimerTask() {
				@Override
				public void run() {
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						mCurrentPosition = mMediaPlayer.getCurrentPosition();
						Log.i(TAG, String.valueOf(mCurrentPosition));
					} else {
						mCurrentPosition = 0;
						runOnUiThread(new Runnable() {
							public void run() {
								mState = STATE_PLAY;
								SimpleDateFormat formatter   =   new SimpleDateFormat("mm:ss");
								formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
								tv_time.setText(formatter.format(Long.valueOf(mediaTime)));
								updateUI();
								 stopMediaPlayer();
							}
						});
					}

				}
			};
			mMediaPlayerTimer.schedule(mMediaPlayerTimerTask, 0, 10);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the largest signed byte in the buffer and multiplies it by 300; for example, a peak of
	 * 40 gives 12,000. The buffer must hold at least one byte, because data[0] is read first.
	 */
	private void updatePlayerChart(byte[] data) {
		int maxamplitude = data[0];
		for (int i = 1; i < data.length; i++) {
			if (maxamplitude < data[i]) {
				maxamplitude = data[i];
			}
		}
		int db = maxamplitude*300;
		mSpectrumView.setMaxAmplitude(db);
		mSpectrumView.startAnimation();
    }
	// 停止播放MedioPlayer,首先停止定时器
	private void stopMediaPlayer() {
		if (mMediaPlayerTimer != null)
			mMediaPlayerTimer.cancel();
		mMediaPlayerTimer = null;
		if (mMediaPlayerTimerTask != null) {
			mMediaPlayerTimerTask.cancel();
		}
		mMediaPlayerTimerTask = null;
		if (mVisualizer != null) {
			mVisualizer.release();
		}
		// stop() is called only while playing; the player is then reset and released. Setting the
		// field to null makes later calls skip this block.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	/**
	 * Ends a recording. A take shorter than 1000 ms (for example 800 ms) is deleted and the screen
	 * returns to state 0. A longer take stores its length in mediaTime and moves to state 2.
	 * stopRecord runs on every call, even after isConfirm is already set.
	 */
	private Runnable mAutoTask = new Runnable() {
		@Override
		public void run() {
			if(!isConfirm){
				isConfirm=true;
				mHandler.removeCallbacks(mAutoTask);
				mHandler.removeCallbacks(mPollTask);
				afterTime = System.currentTimeMillis();
				if (afterTime - beforeTime < 1000) {
					showToast("录音时间太短");
					File file = new File(mFileName);
					file.delete();
					mState=STATE_NORMAL;
					updateUI();
				} else {
					mState=STATE_PLAY;
					mediaTime=afterTime-beforeTime;
					updateUI();
				}
			}
			stopRecord();
		}
	};
	/**
	 * Reads the peak amplitude and the elapsed time, then reposts itself every 50 ms until
	 * mAutoTask or onDestroy removes it. If getMaxAmplitude throws IllegalStateException, amp
	 * stays 0.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = 0;
			try {
				amp = mRecorder.getMaxAmplitude();
			} catch (IllegalStateException e) {
			}
			mSpectrumView.setMaxAmplitude((int) amp);
			mSpectrumView.startAnimation();
			Log.e("mRecorder", " mRecorder.getMaxAmplitude()="+ String.valueOf(amp));
			long currentTime = System.currentTimeMillis() - beforeTime;
			// The elapsed milliseconds are formatted as a date, so only minutes and seconds show.
			// For example, 65,000 shows as 01:05.
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			tv_time.setText(formatter.format(Long.valueOf(currentTime)));
			mHandler.postDelayed(mPollTask, 50);
		}
	};
	/**
	 * States 0 and 1 remove the delete and complete listeners; states 2 and 3 attach them. This is
	 * what keeps those buttons inactive until a recording exists.
	 */
	private void updateUI(){
		switch (mState) {
		case 0://刚进入录音状态
			iv_recording.setImageResource(R.drawable.stop_recording);
			iv_delete.setImageResource(R.drawable.ic_delete_normal);
			tv_complete.setImageResource(R.drawable.ic_complete_checked);
			iv_delete.setOnClickListener(null);
			tv_complete.setOnClickListener(null);
			tv_status.setText("开始录音");
			break;
		case 1://录音状态
			iv_recording.setImageResource(R.drawable.start_recording);
			iv_delete.setImageResource(R.drawable.ic_delete_normal);
			tv_complete.setImageResource(R.drawable.ic_complete_checked);
			iv_delete.setOnClickListener(null);
			tv_complete.setOnClickListener(null);
			tv_status.setText("停止录音");
			break;
		case 2://播放准备
			iv_recording.setImageResource(R.drawable.play_audio_gray);
			iv_delete.setImageResource(R.drawable.ic_delete_checked);
			tv_complete.setImageResource(R.drawable.ic_complete_normal);
			iv_delete.setOnClickListener(this);
			tv_complete.setOnClickListener(this);
			tv_status.setText("开始播放");
			break;
		case 3://正在播放
			iv_recording.setImageResource(R.drawable.ic_play_stop);
			iv_delete.setImageResource(R.drawable.ic_delete_checked);
			tv_complete.setImageResource(R.drawable.ic_complete_normal);
			iv_delete.setOnClickListener(this);
			tv_complete.setOnClickListener(this);
			tv_status.setText("停止播放");
			break;
		default:
			break;
		}

	}

	@Override
	public void back() {
		if (mState == STATE_STOP || mState == STATE_PLAY || mState == STATE_RECORDING) {
			BaseDialog1 baseDialog1 = new BaseDialog1(mContext);
			baseDialog1.show();
			baseDialog1.setTitleMessage("提示", "您录制的语音还未发布，是否确定返回");
			baseDialog1.setButtonText("取消", "确定");
			baseDialog1.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
				
				@Override
				public void onConfirmClick() {
					mSpectrumView.stopAnimation();
					stopMediaPlayer();
					finish();
				}
				
				@Override
				public void onCancelClick() {
				}
			});
		} else {
			mSpectrumView.stopAnimation();
			stopMediaPlayer();
			finish();
		}
	}
}
