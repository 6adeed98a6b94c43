/*
 * Shows a player screen for the current voice item and controls playback only through broadcasts.
 * Taps on play, previous and next, and seeks, send action intents. Three receivers are registered
 * in setListener and removed in onDestroy; they feed back play state, buffering and progress.
 * Initial progress, duration and play state come from static fields of VoicePlayerBackService when
 * the views are found; each progress broadcast then overwrites them and may swap in a new Voice,
 * refreshing the title, picture, description, total time and download banner. Volume is tied
 * straight to the music stream, and sharing copies the current voice's fields into the share
 * fields for one of five ShareSDK platforms picked from a popup.
 */
package com.tb.starry.ui.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tb.starry.R;
import com.tb.starry.bean.Voice;
import com.tb.starry.service.VoicePlayerBackService;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.ui.base.WebActivity;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.Share;
import com.tb.starry.utils.SharedPreferencesUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.widget.MarqueeTextView;
import com.tb.starry.widget.dialog.SharePopupWindow;

import java.util.HashMap;

public class VoiceModularPlayerActivity extends ToolBarActivity implements View.OnClickListener, SharePopupWindow.OnSelectedListener, PlatformActionListener {

    /**
     * Static, so its value outlives any single instance of the activity and is shared between
     * instances; initData and share check it for null before reading it.
     */
    private static Voice mVoice;
    /**
     * Share fields start from the Share defaults and are overwritten by share() only when mVoice
     * is non-null; otherwise the defaults or the previous share's values are sent.
     */
    private String mTargetUrl = Share.TARGET_URL;

    private MarqueeTextView voiceDescription;
    private TextView voiceTitle;
    private TextView playTotalTime;
    private TextView playProgressTime;
    private SeekBar playProgress;
    private ImageView playSeriePicture;
    private CheckBox playType;
    private ImageView shareTo;
    private CheckBox playStatus;
    private ImageButton playPrev;
    private ImageButton playNext;
    private SeekBar voiceVolume;
    private TextView hint;
    private ImageView voiceVolumeSub;
    private ImageView voiceVolumePlus;

    private AudioManager mAudioManager;
    /**
     * Used as the volume seek bar's maximum, so seek bar progress maps one-to-one onto music
     * stream volume steps.
     */
    private int mMaxVolume;
    private int mCurrentVolume;
    AlphaAnimation playTypeAnim;
    RelativeLayout parentView;

    private String mShareTitle = Share.TITLE;
    String mShareContent = Share.DESC;
    String mShareImageUrl = Share.PIC_URL;
    private ImageView wawayayaKidsSongAppDownload;
    /**
     * Starts true and becomes false once the banner's close button is tapped, which keeps later
     * voice changes on this screen from showing the banner again.
     */
    boolean hasShowKidsSongAppDownload = true;
    private ImageView wawayayaKidsSongClose;

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        // Inflates the back-button toolbar layout into the toolbar and blanks its title text; on
        // Lollipop and above the status bar is also made transparent.
        toolbar.showOverflowMenu();
        getLayoutInflater().inflate(R.layout.toolbar_back, toolbar);
        TextView titleName = (TextView) toolbar.findViewById(R.id.titleName);
        titleName.setText("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_voice_modular_play);

        // 初始化、集成ShareSDK
        ShareSDK.initSDK(mContext);

        ActionBar actionBar = getSupportActionBar();
        // Relies on the base class having installed the toolbar as the support action bar;
        // otherwise getSupportActionBar returns null and this line throws.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.play_black);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void findView() {
        parentView = (RelativeLayout) findViewById(R.id.parentView);
        playSeriePicture = (ImageView) findViewById(R.id.playSeriePicture);

        playProgress = (SeekBar) findViewById(R.id.playProgress);
        // The bar's range and position start from the service's static duration and position, read
        // in the same units as the millisecond values that progress broadcasts later send.
        playProgress.setMax(VoicePlayerBackService.duration);
        playProgress.setProgress(VoicePlayerBackService.currentPosition);

        playProgressTime = (TextView) findViewById(R.id.playProgressTime);

        // Splits a millisecond position into minutes and seconds with integer division: 125000 ms
        // gives 125000/1000/60 = 2 and (125000/1000)%60 = 5, and each part is then passed through
        // Utils.toTwoString.
        String progressTime = Utils.toTwoString((int) (VoicePlayerBackService.currentPosition / 1000 / 60))
                + ":" + Utils.toTwoString((int) ((VoicePlayerBackService.currentPosition / 1000) % 60));
        playProgressTime.setText(progressTime);

        playTotalTime = (TextView) findViewById(R.id.playTotalTime);
        String totalTime = Utils.toTwoString((int) (VoicePlayerBackService.duration / 1000 / 60))
                + ":" + Utils.toTwoString((int) ((VoicePlayerBackService.duration / 1000) % 60));
        playTotalTime.setText(totalTime);

        voiceTitle = (TextView) findViewById(R.id.voiceTitle);
        voiceDescription = (MarqueeTextView) findViewById(R.id.voiceDescription);

        playType = (CheckBox) findViewById(R.id.playType);
        // The loop mode is persisted under the "LoopPlay" key with a default of false, and the
        // same key is written back when the box changes.
        playType.setChecked(SharedPreferencesUtils.getBoolean(mContext, "LoopPlay", false));
        shareTo = (ImageView) findViewById(R.id.shareTo);
        playStatus = (CheckBox) findViewById(R.id.playStatus);
        playStatus.setChecked(VoicePlayerBackService.isPlaying());
        playPrev = (ImageButton) findViewById(R.id.playPrev);
        playNext = (ImageButton) findViewById(R.id.playNext);
        hint = (TextView) findViewById(R.id.hint);

        voiceVolumeSub = (ImageView) findViewById(R.id.voiceVolumeSub);
        voiceVolumePlus = (ImageView) findViewById(R.id.voiceVolumePlus);
        voiceVolume = (SeekBar) findViewById(R.id.voiceVolume);

        // 获取当前音量
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Reads the music stream's current level once here; later changes made outside this screen
        // are not reflected on the bar.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        voiceVolume.setMax(mMaxVolume);
        voiceVolume.setProgress(mCurrentVolume);

        wawayayaKidsSongAppDownload = (ImageView) findViewById(R.id.wawayayaKidsSongAppDownload);
        // The banner's download and close buttons share the activity's onClick switch with the
        // player controls.
        wawayayaKidsSongAppDownload.setOnClickListener(this);

        wawayayaKidsSongClose = (ImageView) findViewById(R.id.wawayayaKidsSongClose);
        wawayayaKidsSongClose.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // 设置背景
        if (null != mVoice) {
            ImageLoaderTools.init(mContext).displayImage(mVoice.getPlayBgPicUrl(), playSeriePicture);

            // 设置文本
            voiceTitle.setText(mVoice.getTitle());
            voiceDescription.setText(mVoice.getDescription());
        }

    }

    private void fadeOut() {

        // Fades the hint from fully opaque to transparent over 2000 ms after a 1000 ms delay;
        // fill-after keeps it transparent, and the end callback also makes it invisible.
        playTypeAnim = new AlphaAnimation(1, 0);
        playTypeAnim.setDuration(2000);
        // 设置重复次数,-1 表示永久
        playTypeAnim.setRepeatCount(0);
        // 设置结束后保持原状，即结束时状态
        playTypeAnim.setFillAfter(true);
        // The listener is attached after startNow, so the start callback that makes the hint
        // visible may run only if the animation has not begun yet.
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
        // Each click listener routes into onClick, which switches on the view id.
        playStatus.setOnClickListener(this);
        shareTo.setOnClickListener(this);
        playPrev.setOnClickListener(this);
        playNext.setOnClickListener(this);

        // 播放循环方式
        playType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means single-track repeat and unchecked means sequential play; the
                // choice is saved first and then shown briefly in the fading hint.
                SharedPreferencesUtils.putBoolean(mContext, "LoopPlay", isChecked);
                if (isChecked) {
                    hint.setText("单曲播放");
                } else {
                    hint.setText("顺序播放");
                }
                fadeOut();
            }
        });

        // 播放进度
        playProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only when the finger lifts, not on every move, so one broadcast
                // carries the final progress value as "seekTo".
                Intent intent = new Intent("ACTION_DRAG_PLAY_PROGRESS");
                intent.putExtra("seekTo", seekBar.getProgress());
                sendBroadcast(intent);
            }
        });

        // 音量控制
        voiceVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is written straight to the music stream as its volume index; flags of 0
                // means no system volume panel is shown, and reaching 0 swaps the icon to the mute
                // image.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                if (0 == progress) {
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

        // 更新播放状态
        updatePlayStatus = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as false, which unchecks the play button.
                boolean state = intent.getBooleanExtra("playStatus", false);
                playStatus.setChecked(state);
            }
        };
        // Registration here is matched by unregisterReceiver in onDestroy; each of the three
        // receivers must be registered before onDestroy runs, or unregistering throws.
        registerReceiver(updatePlayStatus, new IntentFilter("ACTION_UPDATE_PLAY_STATUS"));

        // 缓冲进度
        updateBufferingProgress = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The buffering value is read and discarded, so the buffering broadcast has no
                // visible effect.
                intent.getIntExtra("BufferingUpdate", 0);
            }
        };
        registerReceiver(updateBufferingProgress, new IntentFilter("ACTION_UPDATE_BUFFERING_PROGRESS"));

        // 编辑播放进度
        updatePlayProgress = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int currentPosition = intent.getIntExtra("currentPosition", 0);
                int duration = intent.getIntExtra("duration", 0);

                // Each tick resets the bar's maximum to the broadcast duration before setting
                // progress, so a new track's length replaces the old one, and it marks the play
                // button as playing.
                playProgress.setMax(duration);
                String time = Utils.toTwoString((int) (currentPosition / 1000 / 60))
                        + ":" + Utils.toTwoString((int) ((currentPosition / 1000) % 60));
                playProgress.setProgress(currentPosition);
                playProgressTime.setText(time);
                playStatus.setChecked(true);

                Voice voice = intent.getParcelableExtra("voice");
                // Compares object references, so any Voice instance that is not the one already
                // held triggers a full refresh of picture, title, description, total time and
                // banner.
                if (mVoice != voice) {
                    mVoice = voice;

                    ImageLoaderTools.init(mContext).displayImage(mVoice.getPlayBgPicUrl(), playSeriePicture);

                    // 设置文本
                    voiceTitle.setText(mVoice.getTitle());

                    //防止界面重绘
                    String description = voiceDescription.getText().toString().trim();
                    // The trimmed on-screen text is compared with the raw description, so setText
                    // is skipped when they match; a description with leading or trailing spaces
                    // never matches and is set again on every refresh.
                    if (!description.equals(mVoice.getDescription())) {
                        voiceDescription.setText(mVoice.getDescription());
                    }
                    String playTime=mVoice.getPlayTime();
                    // The play time is converted by replacing each apostrophe with a colon and
                    // removing double quotes, so a value written as 03'25" becomes 03:25.
                    playTotalTime.setText(playTime.replace("\'", ":").replace("\"", ""));
                    //判断是否显示广告栏
                    if (!TextUtils.isEmpty(mVoice.getpChannelId())&&mVoice.getpChannelId().equals("40")&&hasShowKidsSongAppDownload) {
                        findViewById(R.id.wawayayaKidsSong).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.wawayayaKidsSong).setVisibility(View.GONE);
                    }
                }
            }
        };
        registerReceiver(updatePlayProgress, new IntentFilter("ACTION_UPDATE_PLAY_PROGRESS"));
    }

    // 播放状态
    BroadcastReceiver updatePlayStatus;
    // 缓冲进度
    BroadcastReceiver updateBufferingProgress;
    // 播放进度
    BroadcastReceiver updatePlayProgress;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束ShareSDK
        ShareSDK.stopSDK(mContext);
        unregisterReceiver(updatePlayStatus);
        unregisterReceiver(updateBufferingProgress);
        unregisterReceiver(updatePlayProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareTo:
                share();
                break;
            case R.id.playPrev:
                prev();
                break;
            case R.id.playStatus:
                // Sends the negation of the box's check state as read when the click listener
                // runs.
                play(playStatus.isChecked() ? false : true);
                break;
            case R.id.playNext:
                next();
                break;
            case R.id.wawayayaKidsSongAppDownload:
                //wawayayakidssong描述
                Bundle bundle = new Bundle();
                bundle.putString("title", "应用详情");
                bundle.putString("url", "http://a.app.qq.com/o/simple.jsp?pkgname=wawayaya.kids_song");
                // Opens the app details page in WebActivity, passing the title and address in the
                // bundle.
                startActivity(WebActivity.class, bundle, false);
                break;
            case R.id.wawayayaKidsSongClose:
                findViewById(R.id.wawayayaKidsSong).setVisibility(View.GONE);
                // Hides the banner and clears the flag so the progress receiver will not show it
                // again.
                hasShowKidsSongAppDownload=false;
                break;
            default:
                break;
        }
    }

    private void play(boolean playStatus) {
        // Play, previous and next only broadcast an action; whatever receiver registers for that
        // action performs the change, and the UI updates when state and progress broadcasts come
        // back.
        Intent intent = new Intent("ACTION_PLAY_STATUS");
        intent.putExtra("playStatus", playStatus);
        sendBroadcast(intent);
    }

    private void prev() {
        Intent intent = new Intent("ACTION_PREV_VOICE");
        sendBroadcast(intent);
    }

    private void next() {
        Intent intent = new Intent("ACTION_NEXT_VOICE");
        sendBroadcast(intent);
    }

    private void share() {
        // Without a held Voice the share uses whatever values the share fields already contain.
        if (null != mVoice) {
            mShareTitle = mVoice.getTitle();
            mShareContent = mVoice.getDescription();
            mShareImageUrl = mVoice.getPlayPicUrl();
            mTargetUrl = mVoice.getContentUrl();
        }
        SharePopupWindow popupWindow = new SharePopupWindow(mContext);

        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // 动画
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // The listener is attached after the popup is shown, so onSelected fires only for choices
        // made after this call.
        popupWindow.setSelectedListener(this);
    }

    @Override
    public void onSelected(int position) {
        // Positions map to platforms in popup order: 0 Wechat, 1 WechatMoments, 2 SinaWeibo, 3 QQ,
        // 4 QZone; any other position does nothing.
        switch (position) {
            case 0:
                doShareToWechat();
                break;
            case 1:
                doShareToWechatFriends();
                break;
            case 2:
                doShareToSinaWeibo();
                break;
            case 3:
                doShareToQQ();
                break;
            case 4:
                doShareToQzone();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @功能描述 : 分享到新浪微博
     */
    private void doShareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Weibo gets a single text built by joining the title and target URL with no separator
        // between them.
        sp.setText(mShareTitle + mTargetUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        weibo.share(sp);

    }

    /**
     * @功能描述 : 分享到微信好友
     */
    private void doShareToWechat() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // Shared as a web page card, so the title, text, image and target URL all appear in the
        // message.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(mShareTitle);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);
        Wechat wechat = (Wechat)ShareSDK.getPlatform(Wechat.NAME);
        Log.e(TAG, wechat.getClass().getName());
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        wechat.share(sp);
    }

    /**
     * @功能描述 : 分享到微信朋友圈
     */
    private void doShareToWechatFriends() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        // Same web page card as the Wechat share, sent to the WechatMoments platform instead.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(mShareTitle);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);
        Platform wechatFriends = ShareSDK.getPlatform(WechatMoments.NAME);
        Log.e(TAG, wechatFriends.getClass().getName());
        wechatFriends.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        wechatFriends.share(sp);
    }

    /**
     * @功能描述 : 分享到QQ
     */
    private void doShareToQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(mShareTitle);
        // QQ takes the target URL as the link on the title rather than as a separate page URL.
        sp.setTitleUrl(mTargetUrl); // 标题的超链接
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
    }

    /**
     * @功能描述 : 分享到QQ空间
     */
    private void doShareToQzone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(mShareTitle);
        sp.setTitleUrl(mTargetUrl); // 标题的超链接
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        // QZone also needs a site name and site URL; the app name and the same target URL fill
        // them.
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(mTargetUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qzone.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
