/*
 * Backs a chat ListView of voice messages. For each GroupMessage it inflates an outgoing or
 * incoming bubble, then fills in the date header, sender name, avatar, duration and read marker.
 * Taps go to playback and long presses go to an external listener. Playback uses one shared
 * MediaPlayer and one AnimationDrawable, so at most one message plays and animates at a time, and
 * currentPlayIndex records which row last started. A tap marks the message read in the database
 * through gmDao and in msgs; if its audio file is gone, the file is rebuilt from the stored Base64
 * content before playing.
 */
package com.tb.starry.ui.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.db.GroupMessageImpl;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TalkAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced wholesale by the constructor and setMsgs; list positions index straight into it.
     */
    ArrayList<GroupMessage> msgs= new ArrayList<GroupMessage>();
    private VoiceOnLongClickListener mVoiceOnLongClickListener;
    public MediaPlayer mMediaPlayer = new MediaPlayer();
    AnimationDrawable anim;
    /**
     * Row last started by playMusic; it defaults to 0, so the first tap on row 0 takes the
     * same-row branch.
     */
    int currentPlayIndex;
    ListView listView;
    GroupMessageImpl gmDao = null;
    /**
     * Position of the last tapped bubble, read from the view tag only after playMusic returns.
     */
    int playViewID = 0;

    public TalkAdapter(Context context, ArrayList<GroupMessage> items, ListView listView) {
        this.context = context;
        this.msgs = items;
        this.listView = listView;
        gmDao = new GroupMessageImpl(context);
    }

    /**
     * Null or empty lists are ignored, so a failed load leaves the current chat shown; otherwise
     * the data is swapped, rows are refreshed and the list scrolls to p.
     */
    public void setMsgs(ArrayList<GroupMessage> items, int p) {
        if(items != null && items.size() > 0) {
            msgs = items;
            notifyDataSetChanged();
            listView.setSelection(p);
        }
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new row from one of two layouts,
        // chosen by whether the sender is the logged-in user.
        final GroupMessage talk = msgs.get(position);
        String mobile = talk.getFromMobile();
        String nickname = talk.getFromNickname();
        String timestamp = talk.getTimestamp();
        View view;
        if (mobile.equals(UserUtils.getLoginMobile(context)))
            view = LayoutInflater.from(context).inflate(R.layout.item_talk_out, parent, false);
        else
            view = LayoutInflater.from(context).inflate(R.layout.item_talk_in, parent, false);

        TextView sendtime = (TextView) view.findViewById(R.id.sendtime);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView name = (TextView) view.findViewById(R.id.nickname);
        ImageView read_status = (ImageView) view.findViewById(R.id.read_status);

        // A missing timestamp becomes "0", so the parses below always get digits.
        if (TextUtils.isEmpty(timestamp)) timestamp = "0";
        SimpleDateFormat df= new SimpleDateFormat("MM月-dd日");
        SimpleDateFormat timef= new SimpleDateFormat("HH:mm");
        String showTime;
        // Header rules: row 0 always shows its month-day date, and a row from today shows only
        // HH:mm. An older row shows its date only when that date differs from the previous row's
        // date; otherwise the header is hidden. Example: rows dated 05-01, 05-01 and 05-02 (none
        // today) show the date on rows 0 and 2 only.
        if(position == 0) {
            showTime = df.format(Long.valueOf(timestamp));
        } else {
            if (df.format(new Date()).equals(df.format(Long.valueOf(timestamp)))) {
                showTime = timef.format(Long.valueOf(timestamp));
            } else {
                String prevTimestamp = msgs.get(position -1).getTimestamp();
                if (TextUtils.isEmpty(prevTimestamp)) prevTimestamp = "0";
                if(!df.format(Long.valueOf(timestamp)).equals(df.format(Long.valueOf(prevTimestamp)))) {
                    showTime = df.format(Long.valueOf(timestamp));
                } else {
                    showTime = "";
                }
            }
        }

        if(TextUtils.isEmpty(showTime)) {
            sendtime.setVisibility(View.GONE);
        } else {
            sendtime.setVisibility(View.VISIBLE);
            sendtime.setText(showTime);
        }

        name.setText(nickname);
        TextView time = (TextView) view.findViewById(R.id.time);
        // The duration is parsed as an integer, with an empty value counting as 0; a non-numeric
        // value throws NumberFormatException here.
        int voiceTime = Integer.valueOf(TextUtils.isEmpty(talk.getTime()) ? "0" : talk.getTime());
        time.setText(String.valueOf(voiceTime) + "”");
        // Read status 1 hides the marker; any other value shows it.
        if(talk.getReadStatus() == 1) {
            read_status.setVisibility(View.INVISIBLE);
        } else {
            read_status.setVisibility(View.VISIBLE);
        }

        FrameLayout voice = (FrameLayout) view.findViewById(R.id.voice);
        TextView voice_state = (TextView) view.findViewById(R.id.voice_state);
        final ImageView iv_voice_state = (ImageView) view.findViewById(R.id.iv_voice_state);

        StringBuilder voiceState = new StringBuilder();
        // voice_state gets one "0" per unit of duration, so 4 gives "0000" and the text grows with
        // the recording length.
        for(int i = 0; i < voiceTime; i++) voiceState.append("0");
        voice_state.setText(voiceState);

        // The watch check comes first, so watch messages show the stored watch name and face image
        // instead of the sender's nickname. For other senders, three fixed nicknames map to their
        // own avatars and any other gets the generic face; the background tells own messages from
        // others'.
        if (mobile.equals(WatchUtils.getWatchMobile(context))) { //Watch
            name.setText(WatchUtils.getWatchName(context));
            if(!TextUtils.isEmpty(WatchUtils.getWatchFaceUrl(context))) {
                ImageLoader.getInstance().displayImage(WatchUtils.getWatchFaceUrl(context), icon);
            } else {
                icon.setImageResource(R.drawable.ic_face_other);
            }
            voice.setBackgroundResource(R.drawable.__ic_talk_child_bg);
        } else {
            if (mobile.equals(UserUtils.getLoginMobile(context))) { //Logged-in user
                if(nickname.equals("爸爸")) icon.setImageResource(R.drawable.ic_face_father);
                else if(nickname.equals("妈妈")) icon.setImageResource(R.drawable.ic_face_mother);
                else if(nickname.equals("星空侠")) icon.setImageResource(R.drawable.ic_face_starman);
                else icon.setImageResource(R.drawable.ic_face_other);
                voice.setBackgroundResource(R.drawable.__ic_talk_me_bg);
            } else {  //Other parent or starman
                if(nickname.equals("爸爸")) icon.setImageResource(R.drawable.ic_face_father);
                else if(nickname.equals("妈妈")) icon.setImageResource(R.drawable.ic_face_mother);
                else if(nickname.equals("星空侠")) icon.setImageResource(R.drawable.ic_face_starman);
                else icon.setImageResource(R.drawable.ic_face_other);
                voice.setBackgroundResource(R.drawable.__ic_talk_other_bg);
            }
        }

        // The position is stored as the tag so the click handler can read back which row was
        // tapped.
        voice.setTag(position);
        voice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the cached file is gone, the message is reloaded by id and its Base64
                // content is written into the message file directory. If the reload returns null,
                // the original path is passed on unchanged.
                String path = talk.getFilePath();
                File file = new File(talk.getFilePath());
                if(!file.exists()) {
                    GroupMessage newGroupMessage = gmDao.findMessagesByRoomNameID(talk.getId());

                    if(newGroupMessage != null) {
                        // A separator is appended because getFileNameByContent joins path and name
                        // directly.
                        path = ChatUtils.getFileNameByContent(GroupMessageImpl.getFilePath(context).getAbsolutePath() + File.separator, newGroupMessage.getContent(), talk.getFileName());
                    }
                }
                playMusic(path, position, iv_voice_state);
                // This is set after playMusic, so during playMusic playViewID still holds the
                // previous tap's position.
                playViewID = Integer.valueOf(v.getTag().toString());
            }
        });
        // Captured so the long-press handler can pass both the bubble and its whole row; the press
        // is consumed by returning true even when no listener is set.
        final View itemView = view;
        voice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mVoiceOnLongClickListener != null) {
                    mVoiceOnLongClickListener.OnLongClickListener(v, itemView, talk);
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Marks the message read in the database and in msgs before playing, so the redraw triggered
     * by stopAnim no longer shows its unread marker.
     */
    private void playMusic(String name, int position, ImageView v) {
        gmDao.setMessageStatus(msgs.get(position).getId());
        msgs.get(position).setReadStatus(1);
        getView(playViewID,null,listView);
        startAnim(v);
        try {
            // Example: with row 3 playing, a tap on row 5 stops row 3, and the index check below
            // then starts row 5. A second tap on row 5 while it plays only stops it. A tap on row
            // 5 while it is idle restarts it through the same-row branch.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                stopAnim();
            } else if (currentPlayIndex == position) {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(name);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // Completion only stops the animation; the player keeps its data until the next
                // reset.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAnim();
                    }
                });
            }
            if (currentPlayIndex != position) {
                currentPlayIndex = position;
                startAnim(v);
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(name);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopAnim();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopAnim();
            Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始播放动画
     * @param v 语音动画视图
     */
    private void startAnim(ImageView v) {
        // Stops and rewinds any running animation first, so only one bubble animates; the new
        // view's background must be an AnimationDrawable or the cast throws.
        if (anim != null && anim.isRunning()) {
            anim.stop();
            anim.selectDrawable(0);
        }
        anim = (AnimationDrawable) v.getBackground();
        anim.start();
    }

    /**
     * 停止播放动画
     */
    private void stopAnim() {
        if (anim != null && anim.isRunning()) {
            anim.stop();
            anim.selectDrawable(0);
        }
        // Redraws every row, which also picks up the read status set in playMusic.
        notifyDataSetChanged();
    }

    /**
     * Gives a relative label for time only when preTime and time fall in different minutes (their
     * yyyyMMddHHmm strings differ); the same minute gives an empty string.
     */
    private String showTime(long preTime, long time) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String preStr = sdf.format(new Date(preTime));
        String curStr = sdf.format(new Date(time));
        if (!preStr.equals(curStr))
            result = showTime(time, -1);

        return result;
    }

    /**
     * Compares calendar fields against now, year first and then down to minute, rather than
     * elapsed time. Within the same hour, an earlier minute gives HH:mm, and the same or a later
     * minute gives HH:mm only for position 0. An earlier hour today gives HH:mm, and earlier days,
     * months and years give relative labels. A field later than now yields an empty string.
     * Example: Jan 31 checked on Feb 1 gives one month ago.
     */
    private String showTime(long time, int position) {
        String result = "";
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(new Date(time));
        c2.setTime(new Date());
        int year1 = c1.get(Calendar.YEAR);
        int year2 = c2.get(Calendar.YEAR);
        if (year1 == year2) {
            int month1 = c1.get(Calendar.MONTH);
            int month2 = c2.get(Calendar.MONTH);
            if (month1 == month2) {
                int day1 = c1.get(Calendar.DAY_OF_MONTH);
                int day2 = c2.get(Calendar.DAY_OF_MONTH);
                if (day1 == day2) {
                    int h1 = c1.get(Calendar.HOUR_OF_DAY);
                    int h2 = c2.get(Calendar.HOUR_OF_DAY);
                    if (h1 == h2) {
                        int m1 = c1.get(Calendar.MINUTE);
                        int m2 = c2.get(Calendar.MINUTE);
                        if (m1 < m2) {
                            result = toTwoString(c1.get(Calendar.HOUR_OF_DAY))
                                    + ":" + toTwoString(m1);
                        } else {
                            if(position == 0) {  //首次创建时间
                                result = toTwoString(c1.get(Calendar.HOUR_OF_DAY))
                                        + ":" + toTwoString(m1);
                            }
                        }
                    } else {
                        if (h1 < h2) {
                            result = toTwoString(c1.get(Calendar.HOUR_OF_DAY))
                                    + ":" + toTwoString(c1.get(Calendar.MINUTE));
                        }
                    }
                } else {
                    if (day1 < day2) {
                        int sub = day2 - day1;
                        if (sub == 1) {
                            result = "昨天";
                        } else if (sub == 2) {
                            result = "前天";
                        } else {
                            // Day numbers are subtracted within the month, so day 3 checked on day
                            // 10 gives 7 days.
                            int posF = day2 - day1;
                            result = posF + "天前";
                        }
                    }
                }
            } else {
                if (month1 < month2) {
                    int posF = month2 - month1;
                    result = posF + "个月前";
                }
            }
        } else {
            if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
                if (year2 - year1 == 1) {
                    result = "去年";
                } else if (year2 - year1 == 2) {
                    result = "前年";
                } else {
                    int posF = year2 - year1;
                    result = posF + "年前";
                }
            }
        }
        return result;
    }

    /**
     * Zero-pads to two digits, so 7 becomes "07".
     */
    private String toTwoString(int time) {
        return String.format("%02d", time);
    }

    /**
     * The adapter ignores the boolean result and always consumes the long press itself.
     */
    public interface VoiceOnLongClickListener {
        boolean OnLongClickListener(View v, View itemView, GroupMessage talk);
    }

    public VoiceOnLongClickListener getmVoiceOnLongClickListener() {
        return mVoiceOnLongClickListener;
    }

    public void setmVoiceOnLongClickListener(VoiceOnLongClickListener mVoiceOnLongClickListener) {
        this.mVoiceOnLongClickListener = mVoiceOnLongClickListener;
    }
}
