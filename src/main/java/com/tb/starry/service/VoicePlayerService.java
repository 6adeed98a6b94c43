/*
 * Plays one Voice at a time through a static MediaPlayer and is driven by broadcasts, not binding.
 * onStartCommand stores the Voice passed in the start intent and registers receivers for the play,
 * prev/next and exit actions. The play receiver calls playVoice, which creates and prepares the
 * player from the voice's raw file path on first use, then starts or pauses it by isPause and
 * rebuilds an ongoing notification. While the player exists, a Timer broadcasts position and
 * duration every second, and buffering percentages are broadcast as milliseconds. Completion or
 * destroy releases the player and the timer through stop(); completion also broadcasts
 * PLAY_COMPLE.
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
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tb.starry.R;
import com.tb.starry.bean.Voice;
import com.tb.starry.ui.grow.VoiceModularPlayerActivity;
import com.tb.starry.utils.ImageLoaderTools;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own buffering and completion listener, so one instance receives the events of
 * whichever player playVoice last built.
 */
public class VoicePlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    /**
     * Outgoing broadcast actions: completion, play status (extra playStatus), position and
     * duration in ms (UPDATE_PROGRESS) and buffered milliseconds (extra BufferingUpdate).
     */
    public static final String PLAY_COMPLE = "PLAY_COMPLE";

    /**
     * Received by changeVoiceReceiver, which expects the new Voice as the "Voice" extra.
     */
    public static final String PREV_VOICE = "PREV_VOICE";

    public static final String NEXT_VOICE = "NEXT_VOICE";

    public static final String UPDATE_PLAY_STATUS = "UPDATE_PLAY_STATUS";

    public static final String UPDATE_PROGRESS = "UPDATE_PROGRESS";

    public static final String UPDATE_BUFFERED_PROGRESS = "UPDATE_BUFFERED_PROGRESS";

    /**
     * NOTIFICATION_PLAY and NOTIFICATION_EXIT are registered in onStartCommand; the notification's
     * play button sends NOTIFICATION_PLAY.
     */
    public static final String NOTIFICATION_PLAY = "NOTIFICATION_PLAY";
    public static final String NOTIFICATION_PREV = "NOTIFICATION_PREV";
    public static final String NOTIFICATION_NEXT = "NOTIFICATION_NEXT";
    public static final String NOTIFICATION_EXIT = "NOTIFICATION_EXIT";

    /**
     * Timer and task are created together in updateProgress and nulled together in stop, so the
     * next updateProgress builds fresh ones; a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static, so the current voice outlives a service instance; replaced by each start intent and
     * by each prev/next broadcast.
     */
    private static Voice mVoice = new Voice();
    /**
     * Public and static so isPlaying() can be checked from other classes; null means nothing is
     * prepared.
     */
    public static MediaPlayer mMediaPlayer = null;
    /**
     * Decides whether playVoice starts or pauses; the play receiver flips it after each playVoice
     * call.
     */
    private boolean isPause = false;
    private Notification mNotification;
    private NotificationManager mNotificationManager;

    /**
     * False both while paused and after stop(), since stop() nulls the player.
     */
    public static boolean isPlaying(){
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; all control goes through the registered broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 0 returned below equals Service.START_STICKY_COMPATIBILITY.
        mVoice = intent.getParcelableExtra("Voice");

        // Each receiver registered here is unregistered in onDestroy; the two lists must stay in
        // step.
        IntentFilter playVoiceFilter = new IntentFilter(NOTIFICATION_PLAY);
        registerReceiver(playVoiceReceiver, playVoiceFilter);

        IntentFilter changeFilter = new IntentFilter();
        changeFilter.addAction(PREV_VOICE);
        changeFilter.addAction(NEXT_VOICE);
        registerReceiver(changeVoiceReceiver, changeFilter);

        IntentFilter exitVoiceFilter = new IntentFilter(NOTIFICATION_EXIT);
        registerReceiver(exitVoiceReceiver, exitVoiceFilter);

        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playVoiceReceiver);
        unregisterReceiver(changeVoiceReceiver);
        unregisterReceiver(exitVoiceReceiver);
        // stop() runs after unregistering, so no late play or change broadcast can rebuild the
        // player.
        stop();
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        // Every tick reports only while playing with a known duration, so paused ticks send
        // nothing. Example: 12.3 s into a 180 s clip broadcasts currentPosition=12300 and
        // duration=180000.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        int duration = mMediaPlayer.getDuration();
                        // 当前进度
                        if (duration > 0) {
                            Intent intent = new Intent(UPDATE_PROGRESS);
                            intent.putExtra("currentPosition", currentPosition);
                            intent.putExtra("duration", duration);
                            sendBroadcast(intent);
                        }
                    }
                }
            };
        }
        // First tick at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 更新缓存进度
     */
    private void updateBufferedProgress(int bufProgress) {
        // Used by onCompletion with 0 to reset the listeners' buffered bar.
        Intent intent = new Intent(UPDATE_BUFFERED_PROGRESS);
        intent.putExtra("BufferingUpdate", bufProgress);
        sendBroadcast(intent);
    }

    private void playVoice() {
        // The player is built only when none exists; an existing one is just started or paused
        // below.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mMediaPlayer.start();
                    }
                });
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setDataSource(mVoice.getRawFilePath());
                // prepare() is synchronous, so a bad path or stream throws here and lands in the
                // catch.
                mMediaPlayer.prepare();
                // The progress timer starts only when a player is created, matching stop(), which
                // clears both.
                updateProgress();
                isPause = false;
                updatePlayStatus(!isPause);
                //更新播放图片
                asyncLoadImage();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
                // On failure the half-built player is released and listeners get playStatus=false;
                // the early return skips the notification update.
                mMediaPlayer.release();
                mMediaPlayer = null;
                updatePlayStatus(false);
                return;
            }
        }
        // Reached for both a new and an existing player; for a new one isPause was just set false,
        // so it starts.
        if (isPause) {
            mMediaPlayer.pause();
            isPause = true;
            updatePlayStatus(!isPause);
        } else {
            mMediaPlayer.start();
            isPause = false;
            updatePlayStatus(!isPause);
        }
        // Rebuilt with no bitmap, so the picture view keeps its layout default until
        // asyncLoadImage completes.
        updateNotification(null);
    }

    /**
     * Only a successful load rebuilds the notification with the picture; failure and cancel leave
     * it as is.
     */
    private void asyncLoadImage() {
        ImageLoaderTools.init(this).loadImage(mVoice.getPlayPicUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                updateNotification(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 更新播放状态
     */
    private void updatePlayStatus(boolean playStatus) {
        // playStatus is true while playing and false when paused or on a failed start.
        Intent intent = new Intent(UPDATE_PLAY_STATUS);
        intent.putExtra("playStatus", playStatus);
        sendBroadcast(intent);
    }

    /**
     * 切换歌曲
     */
    private void changeVoice() {
        // stop() nulls the player, so playVoice builds a new one for the new mVoice; isPause at
        // that moment decides start or pause.
        stop();
        playVoice();
    }

    /**
     * Null checks make this safe to call twice, as happens when completion is followed by destroy.
     */
    private void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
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
     * stopSelf leads to onDestroy, which unregisters the receivers and releases the player.
     */
    private void exit(){
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        stopSelf();
    }

    /**
     * Builds the whole notification again on every call; the play icon reflects isPlaying() at the
     * moment of the call.
     */
    private void updateNotification(Bitmap bitmap) {
        mNotification = new Notification(R.drawable.ic_launcher, "快乐英语", System.currentTimeMillis());
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentViews = new RemoteViews(getPackageName(),
                R.layout.notification_voice_play);

        if (bitmap != null) {
            contentViews.setImageViewBitmap(R.id.voicePicture, bitmap);
        }
        contentViews.setTextViewText(R.id.voiceTitle, mVoice.getTitle());
        contentViews.setTextViewText(R.id.voiceDesc, mVoice.getDescription());
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            contentViews.setImageViewResource(R.id.voicePlay, R.drawable.ic_voice_pause);
        } else {
            contentViews.setImageViewResource(R.id.voicePlay, R.drawable.ic_voice_play);
        }
        mNotification.contentView = contentViews;

        Intent playIntent = new Intent(NOTIFICATION_PLAY);
        // All pending intents use request code 0 and flags 0; their different actions keep them
        // apart.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0, playIntent, 0);
        contentViews.setOnClickPendingIntent(R.id.voicePlay, playPendingIntent);

        Intent prevIntent = new Intent(NOTIFICATION_PREV);
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 0, prevIntent, 0);
        contentViews.setOnClickPendingIntent(R.id.voicePrev, prevPendingIntent);

        Intent nextIntent = new Intent(NOTIFICATION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, nextIntent, 0);
        contentViews.setOnClickPendingIntent(R.id.voiceNext, nextPendingIntent);

        Intent notificationIntent = new Intent(this, VoiceModularPlayerActivity.class);
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mNotification.contentIntent = notificationPendingIntent;
        // A fixed id of 101 makes each call replace the previous notification instead of adding
        // one.
        mNotificationManager.notify(101, mNotification);
    }

    BroadcastReceiver exitVoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            exit();
        }
    };

    BroadcastReceiver changeVoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new Voice comes from the broadcast's "Voice" extra before the player is rebuilt.
            mVoice = intent.getParcelableExtra("Voice");
            changeVoice();
            isPause = true; // the new voice plays, so the next play click pauses it
        }
    };

    BroadcastReceiver playVoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Trace: first click with isPause false creates and starts the player, then sets
            // isPause true; the next click pauses, then sets it false; the third starts again.
            playVoice();
            updateNotification(null);
            if (isPause) {
                isPause = false;
            } else {
                isPause = true;
            }
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Intent intent = new Intent(UPDATE_BUFFERED_PROGRESS);
        int duration = mp.getDuration();
        // Percent of total length to ms: 40% of a 180000 ms clip gives 72000. Multiplying before
        // dividing keeps the integer result exact to the millisecond.
        int buf = (percent * duration) / 100;
        intent.putExtra("BufferingUpdate", buf);
        sendBroadcast(intent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // isPause is not reset here, so the next playVoice uses whatever value it had when
        // playback ended.
        stop();
        updateBufferedProgress(0);
        Intent intent = new Intent(PLAY_COMPLE);
        sendBroadcast(intent);
    }
}
