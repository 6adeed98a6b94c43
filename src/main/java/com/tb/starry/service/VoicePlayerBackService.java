/*
 * Plays a list of audio items in the background and is controlled through broadcasts rather than
 * binding. Receivers registered in onCreate handle playlist selections, play/pause toggles,
 * previous/next, seek and exit requests, and most of them end in playVoice or changeVoice, which
 * create or toggle one shared static MediaPlayer. The current channel and list index are static
 * fields, and together they decide whether a new selection toggles the current track or switches
 * to another. While a track is prepared, a timer broadcasts its position and duration once per
 * second. Playback changes rebuild an ongoing notification whose buttons send the same broadcasts
 * back to this service, and phone call states pause or resume playback through the same toggle.
 */
package com.tb.starry.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tb.starry.R;
import com.tb.starry.bean.Voice;
import com.tb.starry.ui.grow.VoiceModularPlayerActivity;
import com.tb.starry.utils.Constants;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.SharedPreferencesUtils;
import com.tb.starry.utils.ToastUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own MediaPlayer for buffering and completion events. The action strings below are
 * shared by this service, the notification buttons and the screens that send requests or receive
 * its updates.
 */
public class VoicePlayerBackService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    public static final String ACTION_VOICES = "ACTION_VOICES";
    public static final String ACTION_DRAG_PLAY_PROGRESS = "ACTION_DRAG_PLAY_PROGRESS";
    public static final String ACTION_UPDATE_PLAY_STATUS = "ACTION_UPDATE_PLAY_STATUS";
    public static final String ACTION_PLAY_STATUS = "ACTION_PLAY_STATUS";
    public static final String ACTION_PREV_VOICE = "ACTION_PREV_VOICE";
    public static final String ACTION_NEXT_VOICE = "ACTION_NEXT_VOICE";

    public static final String ACTION_UPDATE_PLAY_PROGRESS = "ACTION_UPDATE_PLAY_PROGRESS";
    public static final String ACTION_UPDATE_BUFFERING_PROGRESS = "ACTION_UPDATE_BUFFERING_PROGRESS";

    public static final String NOTIFICATION_ACTION_PLAY = "NOTIFICATION_ACTION_PLAY";
    public static final String NOTIFICATION_ACTION_EXIT = "NOTIFICATION_ACTION_EXIT";
    /**
     * True while playback is believed to be running. When a player already exists, playVoice flips
     * this flag, so receivers that set it first decide whether that call pauses or resumes.
     */
    private boolean isPlay = false;
    /**
     * Index into mVoices, where -1 means nothing is selected; initVoice and the call listener
     * treat -1 as no track. Being static, it outlasts a single service instance.
     */
    private static int position = -1;// 当前播放的位置
    /**
     * Compared with the channel of each incoming selection to choose between toggling and
     * switching tracks. It starts empty, so the first channel that arrives counts as new.
     */
    private static String voiceChannel = "";//当前播放的channel

    /**
     * Filled from Constants.VOICES when a selection arrives, not from the intent itself.
     */
    private List<Voice> mVoices;
    private Voice mVoice;// 当前正在播放的
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Static so that other classes can query isPlaying and the progress fields without binding. It
     * is null whenever no track is prepared.
     */
    public static MediaPlayer mMediaPlayer = null;
    public static int duration = 0;
    /**
     * Last known playback position in milliseconds. The timer and pause write it, and stop clears
     * it.
     */
    public static int currentPosition = 0;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    private Notification mNotification;
    private NotificationManager mNotificationManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every receiver registered here must also be unregistered in onDestroy.
        registerReceiver(voiceListReceiver, new IntentFilter(ACTION_VOICES));
        registerReceiver(updatePlayStatusReceiver, new IntentFilter(ACTION_UPDATE_PLAY_STATUS));
        registerReceiver(playStatusReceiver, new IntentFilter(ACTION_PLAY_STATUS));
        registerReceiver(playPrevReceiver, new IntentFilter(ACTION_PREV_VOICE));
        registerReceiver(playNextReceiver, new IntentFilter(ACTION_NEXT_VOICE));
        registerReceiver(exitVoiceReceiver, new IntentFilter(NOTIFICATION_ACTION_EXIT));
        registerReceiver(notificationPlay, new IntentFilter(NOTIFICATION_ACTION_PLAY));
        registerReceiver(dragPlayProgress, new IntentFilter(ACTION_DRAG_PLAY_PROGRESS));

        //获取系统电话服务，以便于在来电时做出响应，暂停音乐播放
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Events are ignored until a track is selected. Ringing forces isPlay to true so
                // the toggle in playVoice pauses; the idle state forces it to false so the toggle
                // resumes.
                if (position != -1) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE://通话结束
                            isPlay = false;
                            playVoice();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING://来电
                            isPlay = true;
                            playVoice();
                            break;
                        default:
                            break;
                    }
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(voiceListReceiver);
        unregisterReceiver(updatePlayStatusReceiver);
        unregisterReceiver(playStatusReceiver);
        unregisterReceiver(playPrevReceiver);
        unregisterReceiver(playNextReceiver);
        unregisterReceiver(exitVoiceReceiver);
        unregisterReceiver(notificationPlay);
        unregisterReceiver(dragPlayProgress);
        // Stops call callbacks so that they no longer reach playVoice once the service is
        // destroyed.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        stop();
    }

    /**
     * Picks the Voice at the current index. An index past the end falls back to the first item
     * without changing position; for example, position 5 in a 3-item list plays item 0 while
     * position stays 5. With no index or an empty list, mVoice keeps its previous value.
     */
    private void initVoice() {
        if (position != -1 && mVoices != null && mVoices.size() > 0) {
            if (position < mVoices.size()) {
                mVoice = mVoices.get(position);
            } else {
                mVoice = mVoices.get(0);
            }
        }
    }

    public static boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * 播放下一首或者上一首
     */
    private void changeVoice() {
        // Because stop releases the player first, playVoice takes its creation branch and starts
        // the newly indexed track instead of toggling the old one.
        stop();
        playVoice();
    }

    /**
     * 停止播放
     */
    private void stop() {
        // Clearing the saved offset keeps the next prepared track from resuming at the old
        // position.
        currentPosition = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Cancelling the timer halts progress broadcasts until updateProgress schedules a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * stopSelf leads to onDestroy, which unregisters the receivers and releases the player. The
     * notifications are cancelled here first.
     */
    private void exit() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();// 取消所有通知
        }
        stopSelf();
    }

    /**
     * 播放
     */
    private void playVoice() {
        initVoice();
        // A null player means nothing is prepared, so a track is built and started. Otherwise this
        // call only toggles pause and resume on the existing player.
        if (mMediaPlayer == null) {// 第一次播放
            if (mVoice == null || TextUtils.isEmpty(mVoice.getRawFilePath())) {
                ToastUtils.show(this, "文件异常");
                return;
            }
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnCompletionListener(this);
                // Starts playback once the player is prepared. When the list index is above 0, it
                // also seeks to the saved currentPosition, which is 0 after stop.
                mMediaPlayer.setOnPreparedListener(mp -> {
                    mMediaPlayer.start();
                    if (position > 0) {
                        mMediaPlayer.seekTo(currentPosition);
                    }
                });
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setDataSource(mVoice.getRawFilePath());
                // prepare() blocks until the source is ready. An IOException lands in the catch
                // block, which drops the player so that the next call starts again from creation.
                mMediaPlayer.prepare();

                // The progress timer only starts after preparation succeeds.
                updateProgress();
                isPlay = true;
            } catch (IOException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
                isPlay = false;
            }
            // The cover image is requested even if preparation failed. When the bitmap arrives,
            // the notification is rebuilt with it.
            asyncLoadImage();
        } else {
            if (isPlay) {
                mMediaPlayer.pause();
                // Saves the paused offset so the static field shows where playback stopped.
                currentPosition = mMediaPlayer.getCurrentPosition();
                isPlay = false;
            } else {
                mMediaPlayer.start();
                isPlay = true;
            }
        }
        // This status broadcast is also received by updatePlayStatusReceiver in this same service,
        // which rebuilds the notification a second time.
        updatePlayStatus(isPlay);
        updateNotification(null);
    }

    /**
     * 在后台加载音频的封面图片
     */
    private void asyncLoadImage() {
        ImageLoaderTools.init(this).loadImage(mVoice.getPlayPicUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Runs whenever the image arrives, possibly after the playback state has changed.
                // The texts come from whatever mVoice is at that moment.
                updateNotification(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 更新播放状态
     */
    private void updatePlayStatus(boolean isPause) {
        // Reports the playing flag under "playStatus", together with the channel and index, so
        // listeners can tell which item the status refers to.
        Intent intent = new Intent(ACTION_UPDATE_PLAY_STATUS);
        intent.putExtra("voiceChannel", voiceChannel);
        intent.putExtra("playStatus", isPause);
        intent.putExtra("position", position);
        sendBroadcast(intent);
    }

    /**
     * 更新音乐进度
     */
    private void updateProgress() {
        // Any earlier timer is cancelled first, so only one task ever broadcasts progress.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread once a second, starting immediately. Nothing is sent
                // while paused, stopped or before the duration is known, so a paused screen keeps
                // its last values.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    currentPosition = mMediaPlayer.getCurrentPosition();
                    duration = mMediaPlayer.getDuration();
                    if (duration > 0) {
                        Intent intent = new Intent(ACTION_UPDATE_PLAY_PROGRESS);
                        intent.putExtra("currentPosition", currentPosition);
                        intent.putExtra("duration", duration);
                        intent.putExtra("voiceChannel", voiceChannel);
                        intent.putExtra("position", position);
                        intent.putExtra("voice", mVoice);
                        intent.putExtra("playStatus", isPlaying());
                        sendBroadcast(intent);
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void updateNotification(Bitmap bitmap) {
        // A new notification is built on every call and posted under the fixed id 101, which
        // replaces the previous one instead of stacking.
        mNotification = new Notification(R.drawable.ic_launcher, "快乐英语", System.currentTimeMillis());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.notification_voice_play);
        if (bitmap != null) {
            contentViews.setImageViewBitmap(R.id.voicePicture, bitmap);
        }

        contentViews.setTextViewText(R.id.voiceTitle, mVoice.getTitle());
        contentViews.setTextViewText(R.id.voiceDesc, mVoice.getDescription());
        // The button icon follows the actual player state, not isPlay.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            contentViews.setImageViewResource(R.id.voicePlay, R.drawable.ic_notification_pause);
        } else {
            contentViews.setImageViewResource(R.id.voicePlay, R.drawable.ic_notification_play);
        }

        mNotification.contentView = contentViews;
        // The play, previous and next buttons send broadcasts that this service's own receivers
        // handle, so the controls work even when no screen is open.
        Intent playIntent = new Intent(NOTIFICATION_ACTION_PLAY);
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0, playIntent, 0);
        contentViews.setOnClickPendingIntent(R.id.voicePlay, playPendingIntent);

        Intent prevIntent = new Intent(ACTION_PREV_VOICE);
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 0, prevIntent, 0);
        contentViews.setOnClickPendingIntent(R.id.voicePrev, prevPendingIntent);

        Intent nextIntent = new Intent(ACTION_NEXT_VOICE);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, nextIntent, 0);
        contentViews.setOnClickPendingIntent(R.id.voiceNext, nextPendingIntent);

        Intent notificationIntent = new Intent(this, VoiceModularPlayerActivity.class);
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mNotification.contentIntent = notificationPendingIntent;

        mNotificationManager.notify(101, mNotification);
    }

    /**
     * 更新缓存进度
     */
    private void updateBufferedProgress(int bufferedProgress) {
        Intent intent = new Intent(ACTION_UPDATE_BUFFERING_PROGRESS);
        intent.putExtra("BufferingUpdate", bufferedProgress);
        sendBroadcast(intent);
    }

    /**
     * 更新缓冲的进度
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Converts the buffered percentage into milliseconds of media; for example, 50 percent of
        // a 240000 ms track gives 120000.
        int duration = mp.getDuration();
        int bufferedProgress = percent * duration / 100;
        updateBufferedProgress(bufferedProgress);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the buffering bar before moving on.
        updateBufferedProgress(0);
        boolean loopPlay = SharedPreferencesUtils.getBoolean(this, "LoopPlay", false);
        // With loop play on, changeVoice replays the same index from the start. Otherwise the
        // ACTION_NEXT_VOICE broadcast reaches playNextReceiver in this service, which advances and
        // wraps to 0 after the last item.
        if (loopPlay) {
            changeVoice();
        } else {
            sendBroadcast(new Intent(VoicePlayerBackService.ACTION_NEXT_VOICE));
        }
    }

    /**
     * 通过广播来传递播放列表
     */
    BroadcastReceiver voiceListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list comes from a shared static, so it must be set before this broadcast is
            // sent; the intent only carries the channel, index and jump flag.
            mVoices = Constants.VOICES;
            String tempVoiceChannel = intent.getStringExtra("voiceChannel");
            int tempPosition = intent.getIntExtra("position", -1);
            boolean jump = intent.getBooleanExtra("jump", false);
            // In the same channel, the same index toggles play/pause unless jump is set, in which
            // case nothing happens. A different index switches tracks, and an index of -1 is
            // ignored. A different channel always switches and adopts the sent index.
            if (voiceChannel.equals(tempVoiceChannel)) {// 同栏目
                if (tempPosition != -1) {
                    if (position == tempPosition) {// 同一首音频
                        if (!jump) {
                            playVoice();
                        }
                    } else {// 不是同一首音频
                        position = tempPosition;
                        changeVoice();
                    }
                }
            } else {
                voiceChannel = tempVoiceChannel;
                position = tempPosition;
                changeVoice();
            }
        }
    };

    /**
     * 接收播放暂停状态更改，切换播放和暂停
     */
    BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender's playStatus is stored as isPlay before the toggle, so true leads to a
            // pause and false leads to a resume.
            isPlay = intent.getBooleanExtra("playStatus", false);
            playVoice();
        }
    };

    /**
     * notification中暂停和播放的按钮广播接收
     */
    BroadcastReceiver notificationPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toggles based on the service's own isPlay.
            playVoice();
        }
    };

    /**
     * notification中上一首的按钮广播接收
     */
    BroadcastReceiver playPrevReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Steps back and wraps from the first item to the last; for example, index 0 in a
            // 4-item list becomes 3.
            if (position > 0) {
                position--;
            } else {
                position = mVoices.size() - 1;
            }
            changeVoice();
        }
    };

    /**
     * notification中下一首的按钮广播接收
     */
    BroadcastReceiver playNextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Advances by one, or wraps to 0 from the last item or when no list is loaded.
            if (mVoices != null && position < mVoices.size() - 1) {
                position++;
            } else {
                position = 0;
            }
            changeVoice();
        }
    };

    /**
     * notification中的暂停状态更改接收器
     */
    BroadcastReceiver updatePlayStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps isPlay in step with the latest status broadcast, including those this service
            // sends itself, then redraws the notification without a cover image.
            isPlay = intent.getBooleanExtra("playStatus", false);
            updateNotification(null);
        }
    };

    BroadcastReceiver exitVoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            exit();
        }
    };

    /**
     * 拖拽播放进度
     */
    BroadcastReceiver dragPlayProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The position is in milliseconds and is ignored when no player is prepared.
            // currentPosition is not updated here, but the timer refreshes it within a second
            // while playing.
            int seekTo = intent.getIntExtra("seekTo", 0);
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(seekTo);
            }
        }
    };
}
