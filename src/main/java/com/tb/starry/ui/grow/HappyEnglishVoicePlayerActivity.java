/*
 * Activity showing the playback screen for the voice item that VoicePlayerBackService is playing,
 * talking to the player only through broadcasts. findView seeds the progress bar, time labels and
 * play checkbox from the service's static duration, currentPosition and isPlaying(), and the
 * volume bar from the system music stream. setListener and initData both rely on views assigned in
 * findView, so findView must run first. setListener sends play, previous and next commands and
 * registers three receivers that keep the screen in step with status, buffering and progress
 * updates; onDestroy unregisters those same receivers.
 */
package com.tb.starry.ui.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Voice;
import com.tb.starry.service.VoicePlayerBackService;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.SharedPreferencesUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.widget.MarqueeTextView;

public class HappyEnglishVoicePlayerActivity extends ToolBarActivity implements View.OnClickListener {

    private ImageView playSeriePicture;
    private ProgressBar playProgress;
    private TextView playProgressTime;
    private TextView playTotalTime;
    private CheckBox playType;
    private CheckBox playStatus;
    private ImageButton playPrev;
    private ImageButton playNext;
    private TextView voiceTitle;
    private MarqueeTextView voiceDescription;

    private ImageView voiceVolumeSub;
    private ImageView voiceVolumePlus;
    private SeekBar voiceVolume;

    private TextView hint;

    /**
     * Static, so the last voice seen outlives this activity instance; it is only assigned from
     * progress broadcasts, which means it is null until the first one arrives.
     */
    private static Voice mVoice;
    /**
     * Kept as fields so onDestroy can unregister the exact instances registered in setListener.
     */
    BroadcastReceiver updatePlayStatus;
    BroadcastReceiver updateBufferingProgress;
    BroadcastReceiver updatePlayProgress;

    private AudioManager mAudioManager;
    private int mMaxVolume;
    private int mCurrentVolume;

    AlphaAnimation playTypeAnim;

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        toolbar.showOverflowMenu();
        getLayoutInflater().inflate(R.layout.toolbar_back, toolbar);
        TextView titleName = (TextView) toolbar.findViewById(R.id.titleName);
        String title = "";
        titleName.setText(title);
        // Status bar colour can only be set on API 21 and up, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_happy_english_voice_play1);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.play_black);
    }

    @Override
    protected void findView() {
        playSeriePicture = (ImageView) findViewById(R.id.playSeriePicture);
        playProgress = (ProgressBar) findViewById(R.id.playProgress);
        // Seeds the bar from the service's static state so it is right before the first progress
        // broadcast; positions are in milliseconds.
        playProgress.setMax(VoicePlayerBackService.duration);
        playProgress.setProgress(VoicePlayerBackService.currentPosition);

        playProgressTime = (TextView) findViewById(R.id.playProgressTime);
        // Splits milliseconds into minutes and seconds, e.g. 125000 gives 125 s, so minutes 2 and
        // seconds 5, each passed through Utils.toTwoString; minutes are not capped, so 3700000
        // gives 61.
        String progressTime = Utils.toTwoString(VoicePlayerBackService.currentPosition / 1000 / 60) + ":"
                + Utils.toTwoString(VoicePlayerBackService.currentPosition / 1000 % 60);
        playProgressTime.setText(progressTime);
        playTotalTime = (TextView) findViewById(R.id.playTotalTime);
        String totalTime = Utils.toTwoString(VoicePlayerBackService.duration / 1000 / 60) + ":"
                + Utils.toTwoString(VoicePlayerBackService.duration / 1000 % 60);
        playTotalTime.setText(totalTime);
        voiceTitle = (TextView) findViewById(R.id.voiceTitle);
        voiceDescription = (MarqueeTextView) findViewById(R.id.voiceDescription);

        playType = (CheckBox) findViewById(R.id.playType);
        // Restores the stored "LoopPlay" flag. The change listener is attached later in
        // setListener, so this does not show the hint.
        playType.setChecked(SharedPreferencesUtils.getBoolean(mContext,"LoopPlay",false));

        playStatus = (CheckBox) findViewById(R.id.playStatus);
        playStatus.setChecked(VoicePlayerBackService.isPlaying());
        playPrev = (ImageButton) findViewById(R.id.playPrev);
        playNext = (ImageButton) findViewById(R.id.playNext);

        hint = (TextView) findViewById(R.id.hint);

        voiceVolumeSub = (ImageView) findViewById(R.id.voiceVolumeSub);
        voiceVolumePlus = (ImageView) findViewById(R.id.voiceVolumePlus);
        voiceVolume = (SeekBar) findViewById(R.id.voiceVolume);
        mAudioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        voiceVolume.setMax(mMaxVolume);
        // The SeekBar's range is the stream's own volume steps, so its progress can be passed
        // straight to setStreamVolume.
        voiceVolume.setProgress(mCurrentVolume);

    }

    @Override
    protected void initData() {
        // Skips the header when no voice has been received yet; the progress receiver fills it in
        // later.
        if(mVoice!=null)
        {
            ImageLoaderTools.init(mContext).displayImage(mVoice.getPlayBgPicUrl(),playSeriePicture);
            voiceTitle.setText(mVoice.getTitle());
            voiceDescription.setText(mVoice.getDescription());
        }
    }

    /**
     * Builds a new animation on each call: it waits 1000 ms, then fades the hint from opaque to
     * transparent over 2000 ms. setFillAfter keeps it at alpha 0, and the listener hides the view
     * when the animation ends.
     */
    private void fadeOut() {
        playTypeAnim = new AlphaAnimation(1.0f, 0.0f);
        playTypeAnim.setDuration(2000);//设置动画2s时间
        playTypeAnim.setRepeatCount(0);//不重复
        playTypeAnim.setFillAfter(true);//保持动画最后进度
        playTypeAnim.setStartOffset(1000);
        hint.setAnimation(playTypeAnim);
        playTypeAnim.startNow();
        playTypeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hint.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void setListener() {
        playStatus.setOnClickListener(this);
        playPrev.setOnClickListener(this);
        playNext.setOnClickListener(this);

        playType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persisted under the same key findView reads, so the choice carries over to the
                // next open.
                SharedPreferencesUtils.putBoolean(mContext,"LoopPlay",isChecked);
                if (isChecked) {
                    hint.setText("单曲播放");
                } else {
                    hint.setText("顺序播放");
                }
               fadeOut();
            }
        });

        voiceVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the system volume without showing the system volume panel.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // The left icon switches to the mute image only at exactly 0.
                if (progress == 0) {
                    voiceVolumeSub.setImageResource(R.drawable.ic_voice_mute);
                } else {
                    voiceVolumeSub.setImageResource(R.drawable.ic_voice_off);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        registerReceiver(updatePlayStatus = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as not playing.
                playStatus.setChecked(intent.getBooleanExtra("playStatus", false));
            }
        }, new IntentFilter("ACTION_UPDATE_PLAY_STATUS"));

        registerReceiver(updateBufferingProgress = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int progress = intent.getIntExtra("BufferingUpdate", 0);
                // The value is applied as-is against whatever max the last progress broadcast set.
                playProgress.setSecondaryProgress(progress);
            }
        }, new IntentFilter("ACTION_UPDATE_BUFFERING_PROGRESS"));


        registerReceiver(updatePlayProgress = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                int currentPosition = intent.getIntExtra("currentPosition", 0);
                int duration = intent.getIntExtra("duration", 0);
                // The max is reset on every update, so when the track changes the bar is rescaled
                // to the new duration.
                playProgress.setMax(duration);
                String time = Utils.toTwoString(currentPosition / 1000 / 60) + ":"
                        + Utils.toTwoString(currentPosition / 1000 % 60);
                playProgress.setProgress(currentPosition);
                playProgressTime.setText(time);
                // Any progress update is taken to mean playback is running.
                playStatus.setChecked(true);
                Voice voice = intent.getParcelableExtra("voice");
                // Compares references, not contents, so this block runs whenever a different Voice
                // instance arrives, not only when the track changes.
                if (mVoice != voice) {
                    mVoice = voice;
                    ImageLoaderTools.init(mContext).displayImage(mVoice.getPlayBgPicUrl(),playSeriePicture);
                    voiceTitle.setText(mVoice.getTitle());
                    //固定描述，不会变化，所以不要去重新设置，否则会变成从头滚动，
                    String des = voiceDescription.getText().toString().trim();
                    // Resetting the text restarts the marquee scroll, so it is only replaced when
                    // the description actually differs.
                    if(!des.equals(mVoice.getDescription())) {
                        voiceDescription.setText(mVoice.getDescription());
                    }

                    String playTime = mVoice.getPlayTime();
                    // Turns the stored play time into the label format, e.g. 3'25" becomes 3:25.
                    // On a track change the total time comes from the Voice rather than from
                    // duration.
                    playTotalTime.setText(playTime.replace("'", ":").replace("\"", ""));
                }
            }
        }, new IntentFilter("ACTION_UPDATE_PLAY_PROGRESS"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in setListener must be unregistered here, or the context keeps
        // holding it after the activity is gone.
        unregisterReceiver(updatePlayStatus);
        unregisterReceiver(updateBufferingProgress);
        unregisterReceiver(updatePlayProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playStatus:
                // Sends the negation of the checkbox state as read at click time. The box itself
                // is re-synced by the status and progress receivers.
                play(!playStatus.isChecked());
                break;
            case R.id.playPrev:
                prev();
                break;
            case R.id.playNext:
                next();
                break;
            default:
                break;
        }
    }

    private void play(boolean playStatus) {
        // The play state is sent to whatever handles ACTION_PLAY_STATUS; nothing on screen changes
        // until a status or progress broadcast comes back.
        Intent intent = new Intent("ACTION_PLAY_STATUS");
        intent.putExtra("playStatus", playStatus);
        sendBroadcast(intent);
    }

    private void prev() {
        // Carries no extras. The new track appears on screen only when a progress broadcast
        // delivers a different Voice.
        Intent intent = new Intent("ACTION_PREV_VOICE");
        sendBroadcast(intent);
    }

    private void next() {
        Intent intent = new Intent("ACTION_NEXT_VOICE");
        sendBroadcast(intent);
    }
}
