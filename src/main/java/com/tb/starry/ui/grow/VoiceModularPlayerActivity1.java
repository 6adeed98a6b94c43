/*
 * Player screen for a fixed six-track playlist. It drives a separate player service by starting it
 * with a track, then by broadcast actions, and it mirrors what the service broadcasts back.
 * getIntentData fills the list and findView binds views and reads the music stream volume.
 * initData shows the track at the shared index and starts the service with it, and setListener
 * registers receivers for play state, buffering, progress, completion and notification prev/next,
 * plus the button and volume handlers. The track index and current track are static, so a new
 * instance of the screen resumes where the last one stopped.
 */
package com.tb.starry.ui.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Voice;
import com.tb.starry.service.VoicePlayerService;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VoiceModularPlayerActivity1 extends ToolBarActivity implements View.OnClickListener {

    /**
     * Position in mVoices, kept within 0..size-1 by the wrap-around in nextVoice and prevVoice;
     * being static, it survives the activity being recreated in the same process.
     */
    private static int PLAY_INDEX = 0;
    /**
     * Track currently shown by showData; the same static field is what initData hands to the
     * service.
     */
    private static Voice mVoice;
    private final List<Voice> mVoices = new ArrayList<>();
    // Receivers registered in setListener, unregistered in onDestroy.
    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();
    private TextView titleName;
    private AudioManager mAudioManager;
    /**
     * Used as the seek bar maximum so each bar step equals one music stream volume step.
     */
    private int mMaxVolume;
    private int mCurrentVolume;


    private ImageView playSeriePicture;
    private ImageButton playPush;

    private TextView voiceTitle;
    private TextView voiceDescription;
    private ProgressBar playProgress;
    private Chronometer playProgressTime;
    private ImageButton playPrev;
    private ImageButton playNext;
    private ImageView voiceVolumeSub;
    private ImageView voiceVolumePlus;
    private SeekBar voiceVolume;
    private CheckBox playType;
    private CheckBox playStatus;


    @Override
    protected void getIntentData() {

        // List order is playback order; adding or removing entries changes the range PLAY_INDEX
        // wraps over.
        Voice voice1 = new Voice();
        voice1.setTitle("《泰坦尼克号》电影主题曲");
        voice1.setDescription("【多纳亲子英文-休闲系列1】");
        voice1.setRawFilePath("http://media.example/public/media/泰坦尼克号.mp3");
        voice1.setPlayBgPicUrl("http://media.example/public/media/泰坦尼克号.jpg");
        voice1.setPlayPicUrl("http://media.example/public/media/泰坦尼克号.jpg");
        mVoices.add(voice1);

        Voice voice2 = new Voice();
        voice2.setTitle("Apologize");
        voice2.setDescription("【多纳亲子英文-休闲系列2】");
        voice2.setRawFilePath("http://media.example/public/media/Apologize.mp3");
        voice2.setPlayBgPicUrl("http://media.example/public/media/Apologize.jpg");
        voice2.setPlayPicUrl("http://media.example/public/media/Apologize.jpg");
        mVoices.add(voice2);

        Voice voice3 = new Voice();
        voice3.setTitle("彩云之南");
        voice3.setDescription("【多纳亲子英文-休闲系列3】");
        voice3.setRawFilePath("http://media.example/public/media/彩云之南.mp3");
        voice3.setPlayBgPicUrl("http://media.example/public/media/彩云之南.jpg");
        voice3.setPlayPicUrl("http://media.example/public/media/彩云之南.jpg");
        mVoices.add(voice3);

        Voice voice4 = new Voice();
        voice4.setTitle("默");
        voice4.setDescription("【多纳亲子英文-休闲系列4】");
        voice4.setRawFilePath("http://media.example/public/media/默.mp3");
        voice4.setPlayBgPicUrl("http://media.example/public/media/默.jpg");
        voice4.setPlayPicUrl("http://media.example/public/media/默.jpg");
        mVoices.add(voice4);

        Voice voice5 = new Voice();
        voice5.setTitle("你最珍贵");
        voice5.setDescription("【多纳亲子英文-休闲系列5】");
        voice5.setRawFilePath("http://media.example/public/media/你最珍贵.mp3");
        voice5.setPlayBgPicUrl("http://media.example/public/media/你最珍贵.jpg");
        voice5.setPlayPicUrl("http://media.example/public/media/你最珍贵.jpg");
        mVoices.add(voice5);

        Voice voice6 = new Voice();
        voice6.setTitle("情书");
        voice6.setDescription("【多纳亲子英文-休闲系列6】");
        voice6.setRawFilePath("http://media.example/public/media/情书.mp3");
        voice6.setPlayBgPicUrl("http://media.example/public/media/情书.jpg");
        voice6.setPlayPicUrl("http://media.example/public/media/情书.jpg");
        mVoices.add(voice6);

    }

    @Override
    public void onCreateCustomToolBar(final Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);

        toolbar.showOverflowMenu();
        getLayoutInflater().inflate(R.layout.toolbar_back, toolbar);
        titleName = (TextView) toolbar.findViewById(R.id.titleName);
        titleName.setText("当前播放");
        // setStatusBarColor exists only from API 21 (Lollipop), hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_voice_modular_play);
    }

    @Override
    protected void findView() {
        playSeriePicture = (ImageView) findViewById(R.id.playSeriePicture);
        playProgress = (ProgressBar) findViewById(R.id.playProgress);
        playProgressTime = (Chronometer) findViewById(R.id.playProgressTime);

        voiceTitle = (TextView) findViewById(R.id.voiceTitle);
        voiceDescription = (TextView) findViewById(R.id.voiceDescription);
        playType = (CheckBox) findViewById(R.id.playType);
        playStatus = (CheckBox) findViewById(R.id.playStatus);
        playPrev = (ImageButton) findViewById(R.id.playPrev);
        playNext = (ImageButton) findViewById(R.id.playNext);

        voiceVolumeSub = (ImageView) findViewById(R.id.voiceVolumeSub);
        voiceVolumePlus = (ImageView) findViewById(R.id.voiceVolumePlus);
        voiceVolume = (SeekBar) findViewById(R.id.voiceVolume);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Read once here, so volume changes made elsewhere, such as with hardware keys, are not
        // shown on the bar afterwards.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        voiceVolume.setMax(mMaxVolume);
        voiceVolume.setProgress(mCurrentVolume);
    }

    @Override
    protected void initData() {
        // Takes the service's static playing flag so the box is right before the first
        // UPDATE_PLAY_STATUS broadcast arrives.
        playStatus.setChecked(VoicePlayerService.isPlaying());
        // With an empty list mVoice keeps its previous static value, and that value is what gets
        // sent to the service below.
        if (mVoices != null && mVoices.size() > 0) {
            mVoice = mVoices.get(PLAY_INDEX);
            showData();
        }

        Intent intent = new Intent(VoiceModularPlayerActivity1.this, VoicePlayerService.class);
        intent.putExtra("Voice", mVoice);
        startService(intent);
    }

    private void showData() {
        // The background image URL goes into the large picture; mContext and mDisplayImageOptions
        // come from the base class.
        ImageLoaderTools.init(mContext).displayImage(mVoice.getPlayBgPicUrl(), playSeriePicture,
                mDisplayImageOptions);
        voiceTitle.setText(mVoice.getTitle());
        voiceDescription.setText(mVoice.getDescription());
    }

    @Override
    protected void setListener() {
        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // These action strings and extra keys must match exactly what VoicePlayerService
                // sends, or the receivers never fire or read defaults.
                boolean playState = intent.getBooleanExtra("playStatus", false);
                playStatus.setChecked(playState);
            }
        }, new IntentFilter("UPDATE_PLAY_STATUS"));

        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int percent = intent.getIntExtra("BufferingUpdate", 0);
                playProgress.setSecondaryProgress(percent);
            }
        }, new IntentFilter("UPDATE_BUFFERED_PROGRESS"));

        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int currentPosition = intent.getIntExtra("currentPosition", 0);
                int duration = intent.getIntExtra("duration", 0);

                // 进度条最大值为总时长（秒）
                playProgress.setMax(duration/1000);

                // Example: duration 215000 ms gives max 215; currentPosition 64500 gives
                // 215*64500/215000 = 64. The guard avoids dividing by zero before the duration is
                // known, when the max is 0 too.
                int progress = duration > 0 ? (playProgress.getMax() * currentPosition) / duration : 0;
                // Example: 64500 ms is 64 s, so minutes 64/60 = 1 and seconds 64%60 = 4, each
                // passed through Utils.toTwoString.
                String time = Utils.toTwoString(currentPosition / 1000 / 60) + ":" + Utils.toTwoString(currentPosition / 1000 % 60);

                playProgress.setProgress(progress);
                playProgressTime.setText(time);
            }
        }, new IntentFilter("UPDATE_PROGRESS"));

        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A checked playType means repeat the same track when it ends; otherwise advance,
                // wrapping to the first track after the last.
                if (playType.isChecked()) {
                    currentVoice();
                } else
                    nextVoice();
            }
        }, new IntentFilter("PLAY_COMPLE"));

        // Notification prev/next use the same methods as the on-screen buttons but leave
        // playStatus unchanged.
        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                prevVoice();
            }
        }, new IntentFilter("NOTIFICATION_PREV"));

        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                nextVoice();
            }
        }, new IntentFilter("NOTIFICATION_NEXT"));

        playStatus.setOnClickListener(this);
        playPrev.setOnClickListener(this);
        playNext.setOnClickListener(this);
        voiceVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, including programmatic setProgress, and flag 0
                // shows no system volume UI; a progress of 0 swaps the left icon to mute.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                if (progress == 0) {
                    voiceVolumeSub.setImageResource(R.drawable.ic_voice_mute);
                } else
                    voiceVolumeSub.setImageResource(R.drawable.ic_voice_off);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Keeping each receiver lets onDestroy unregister every one of them.
     */
    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.add(receiver);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is not cleared, so each receiver is unregistered exactly once per instance only
        // because onDestroy runs once.
        for (BroadcastReceiver receiver : mReceivers) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playPrev:
                prevVoice();
                // Checked right away because the service is asked to play the newly selected
                // track.
                playStatus.setChecked(true);
                break;
            case R.id.playStatus:
                // The checkbox's own click has already flipped its state; the service's
                // UPDATE_PLAY_STATUS reply then sets it to the real state.
                Intent playIntent = new Intent();
                playIntent.setAction("NOTIFICATION_PLAY");
                sendBroadcast(playIntent);
                showData();
                break;
            case R.id.playNext:
                nextVoice();
                playStatus.setChecked(true);
                break;
        }

    }

    private void nextVoice() {
        // True while PLAY_INDEX is not the last index. With 6 tracks, indices 0 to 4 advance by
        // one and index 5 wraps to 0.
        if (mVoices.size() - 2 >= PLAY_INDEX) {
            PLAY_INDEX++;
        } else
            PLAY_INDEX = 0;
        // The track is shown before the service is told, the reverse of the order in prevVoice.
        mVoice = mVoices.get(PLAY_INDEX);
        showData();
        Intent nextIntent = new Intent("NEXT_VOICE");
        nextIntent.putExtra("Voice", mVoices.get(PLAY_INDEX));
        sendBroadcast(nextIntent);
    }

    /**
     * Resends the current track under the NEXT_VOICE action so the service plays it again;
     * PLAY_INDEX and mVoice stay unchanged.
     */
    private void currentVoice() {
        Intent nextIntent = new Intent("NEXT_VOICE");
        nextIntent.putExtra("Voice", mVoices.get(PLAY_INDEX));
        sendBroadcast(nextIntent);
        showData();
    }

    private void prevVoice() {
        Intent prevIntent = new Intent("PREV_VOICE");
        // At index 0 this wraps to size-1, which is 5 with six tracks.
        if (PLAY_INDEX >= 1) {
            PLAY_INDEX--;
        }else
            PLAY_INDEX = mVoices.size() - 1;
        mVoice = mVoices.get(PLAY_INDEX);
        prevIntent.putExtra("Voice", mVoices.get(PLAY_INDEX));
        sendBroadcast(prevIntent);
        showData();
    }
}
