/*
 * Runs push-to-talk voice chat between family members and a watch over an XMPP multi-user room,
 * and lets a long-pressed voice message be saved or shared. initData queues a login; the handler
 * then turns LOGIN_SUCCESS into initRoom and join, and turns JOIN_SUCCESS into loading the first
 * stored page and attaching the room listeners. Holding the mic button records an AMR file. On
 * release, or after 20 seconds, the file is sent as a "content&seconds&millis" body, and the
 * room's echo of it reaches parseMessage, which stores it and appends it to mGroupMessages. Worker
 * code hands its results to handler by message codes, and mSharesGroupMessage links the long press
 * to the later collect and share actions.
 */
package com.tb.starry.ui.chat;

import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.tb.starry.TBApplication;
import com.tb.starry.bean.PloadBatch;
import com.tb.starry.db.GroupMessageDao;
import com.tb.starry.db.GroupMessageImpl;
import com.tb.starry.http.HttpAssist;
import com.tb.starry.http.HttpAssistForm;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.forum.EditContentActivity;
import com.tb.starry.utils.DialogUtils;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.Share;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.XListView;
import com.tb.starry.widget.dialog.SharePopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手表与家长聊天
 */
public class TalkActivity extends BasicActivity implements View.OnClickListener, View.OnTouchListener, SharePopupWindow.OnSelectedListener, PlatformActionListener {
    /**
     * ll_other is the floating collect/share bar that the long-press listener positions over a
     * voice bubble; a scroll or any click hides it again.
     */
    LinearLayout ll_left, ll_right, ll_parent,ll_other;
    TextView tv_left, tv_right;
    TextView tv_collection,tv_share;
    ImageView iv_chat_voice;
    ListView lv_talks;
    RelativeLayout rl_voice_state;
    ImageView iv_voice_state;
    TextView tv_voice_state;
    FrameLayout titlebar;
    TextView tv_title;
    /**
     * Assigned in packetListener once JOIN_SUCCESS arrives, and read by sendMessage to address the
     * room; volatile makes a write made on one thread visible to reads on another.
     */
    volatile MultiUserChat muc;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_talk);
    }

    @Override
    protected void findView() {
        // The bar's two actions and the page background all route clicks to onClick, which hides
        // the bar after handling whichever view was tapped.
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_collection.setOnClickListener(this);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_parent.setOnClickListener(this);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("语音对讲");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // Only the left titlebar slot, the back button, is used on this page.
        ll_right.setVisibility(View.GONE);

        ll_left.setOnClickListener(this);

        lv_talks = (ListView) findViewById(R.id.lv_talks);
        //获取消息
        talkAdapter = new com.tb.starry.ui.chat.TalkAdapter(mContext, mGroupMessages, lv_talks);
        //语音长按
        talkAdapter.setmVoiceOnLongClickListener((v, convertView, groupMessage) -> {
            // Kept so that the collect click and onSelected later act on this same message.
            mSharesGroupMessage = groupMessage;
            View voice= convertView.findViewById(R.id.voice);
            View voice_parent= (View) voice.getParent();
            FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) ll_other.getLayoutParams();
            // The row's top plus the bubble parent's top gives the bubble's y inside the list, and
            // subtracting the bar height puts the bar just above it; for example 200 + 10 - 40
            // places the bar at 170.
            layoutParams.topMargin=convertView.getTop()+voice_parent.getTop()-ll_other.getHeight();
            layoutParams.leftMargin=voice.getLeft()+voice_parent.getLeft();
            // With Java's truncating division both branches give the same result, the bubble's
            // left plus half of (bubble width - bar width), so the bar is centred over the bubble;
            // for example left 30, bubble 120 and bar 80 give 30 + 20 = 50.
            if (voice.getWidth()>ll_other.getHeight()){
                layoutParams.leftMargin+=(voice.getWidth()-ll_other.getWidth())/2;
            }else {
                layoutParams.leftMargin-=(ll_other.getWidth()-voice.getWidth())/2;
            }
            ll_other.setVisibility(View.VISIBLE);
            ll_other.setLayoutParams(layoutParams);
            return false;
        });
        // Any scroll hides the bar, since its stored margins no longer match the moved rows.
        lv_talks.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibeltem, int visibeltemCount, int totalItemCount) {
                ll_other.setVisibility(View.INVISIBLE);
                // When the top row is visible in a non-empty list, the next older page is
                // requested; UpdateMessage changes nothing once the store has no more rows.
                if (firstVisibeltem == 0 && totalItemCount != 0) {
                    UpdateMessage();
                }

            }
        });
        lv_talks.setAdapter(talkAdapter);

        rl_voice_state = (RelativeLayout) findViewById(R.id.rl_voice_state);
        iv_voice_state = (ImageView) findViewById(R.id.iv_voice_state);
        tv_voice_state = (TextView) findViewById(R.id.tv_voice_state);

        iv_chat_voice = (ImageView) findViewById(R.id.iv_chat_voice);
        // Touches on the mic button drive the whole record-and-send cycle in onTouch.
        iv_chat_voice.setOnTouchListener(this);

    }

    /**
     * The what codes that worker code sends to handler; each is handled on the main thread in
     * handleMessage.
     */
    private static final int LOGIN_SUCCESS = 0x01;
    private static final int JOIN_SUCCESS = 0x02;

    private static final int OFFLINE_SUCCESS = 0x03;
    private static final int LIST_REFRESH = 0x04;
    private static final int JOIN_ERROR=0x05;
    private static final int UPLOAD_VOICE_SUCCESS=0x06;
    private static final int UPLOAD_VOICE_ERROR=0x07;
    private static final int COLLECTION_VOICE_SUCCESS=0x08;
    /**
     * Created during activity construction on the main thread, so this handler runs handleMessage
     * on the main looper and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    initRoom();
                    break;
                //加入房间成功
                case JOIN_SUCCESS:
                    // History is loaded before the listeners are added, so any live message that
                    // arrives afterwards is appended after the stored ones.
                    UpdateMessage();
                    packetListener();
                    hideProgressDialog();
                    break;

                //离线消息获取成功
                case OFFLINE_SUCCESS:
                    break;
                //列表刷新
                case LIST_REFRESH:
                    hideProgressDialog();
                    sort();
                    // Passes the last index as position, the same argument UpdateMessage gives for
                    // its first page.
                    talkAdapter.setMsgs(mGroupMessages,talkAdapter.getCount()-1);
                    break;
                //加入聊天室失败
                case JOIN_ERROR:
                    showToast("加入聊天失败！");
                    back();
                    break;
                //上传语音成功
                case UPLOAD_VOICE_SUCCESS:{
                    hideProgressDialog();
                    // The upload response must carry title, desc, picUrl and address; if any one
                    // is missing, getString throws, a toast is shown and nothing is shared.
                    String response=msg.obj.toString();
                    try {
                        JSONObject json=new JSONObject(response);
                        mShareTitle=json.getString("title");
                        mShareContent=json.getString("desc");
                        mShareImageUrl=json.getString("picUrl");
                        mTargetUrl=json.getString("address");
                    } catch (JSONException e) {
                        showToast("分享失败");
                        break;
                    }
                    // mSharesType is the picker position minus one, so picker positions 1 to 5
                    // select cases 0 to 4.
                    switch (mSharesType){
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
                    }
                    break;
                }
                case UPLOAD_VOICE_ERROR:
                    hideProgressDialog();
                    // The error callbacks in this class send no obj, so for them only the progress
                    // dialog is closed.
                    if (msg.obj!=null){
                        showToast(msg.obj.toString());
                    }
                    break;
                case COLLECTION_VOICE_SUCCESS:{
                    hideProgressDialog();
                    String response=msg.obj.toString();
                    try {
                        JSONObject json=new JSONObject(response);
                        // The response is expected to be shaped like {"msg":{"rsttext":...}}, and
                        // the server's text is shown as is.
                        json=json.getJSONObject("msg");
                        showToast(json.getString("rsttext"));
                    } catch (JSONException e) {
                        showToast("收藏失败");
                    }
                    break;
                }
            }
        }
    };
    /**
     * All messages on screen, oldest first, shared with talkAdapter; UpdateMessage prepends older
     * pages and parseMessage, posted from the room listener, appends new ones on the main thread.
     */
    ArrayList<GroupMessage> mGroupMessages = new ArrayList<>();
    GroupMessageDao mGroupMessageDao = null;
    TalkAdapter talkAdapter = null;

    //检查录音权限
    private void checkPermission() {
        // Only checks the current grant and shows a toast when it is missing; it requests nothing.
        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", getPackageName()));
        if (!permission) {
            showToast("不好意思，只有打开了录音权限才可以发送语音");
        }
    }

    @Override
    protected void initData() {
        // Must run before any doShareTo method; onDestroy stops the SDK again.
        ShareSDK.initSDK(mContext);
        mGroupMessageDao = new GroupMessageImpl(mContext);
        // stopRecord releases and nulls the recorder after every recording, and startRecord
        // creates a new one when the field is null.
        mRecorder = new MediaRecorder();
        showProgressDialog("提示", "正在登录中……");
        connectXMPP();
    }
    private void connectXMPP(){
        TBApplication.getInstance();
        // The login task is queued on the application's request manager and reports back only
        // through handler; LOGIN_SUCCESS is sent after initConnection returns.
        TBApplication.mRequestManager.add(() -> {
            //获取登录信息
            String user= UserUtils.getLoginMobile(mContext);
            String pwd = UserUtils.getLoginWordEncryption(mContext);
            //连接主机
            XMPPConnectionManager.getInstance().initConnection(user, pwd);
            Log.e(TAG, "登陆成功");
            handler.sendEmptyMessage(LOGIN_SUCCESS);
        });
    }

    //已加载的历史消息页数
    int mPage = 0;

    private void UpdateMessage() {
        String roomName =WatchUtils.getWatchId(mContext);
        // Each page is the next 10 older rows after the stored rows shown, received ones included,
        // and is put in front of what is shown.
        List<GroupMessage> groupMessages = mGroupMessageDao.findMessagesByRoomName(roomName, mGroupMessages.size(), 10);
        if (groupMessages == null || groupMessages.size() == 0) {

        } else {
            int size = mGroupMessages.size();
            mGroupMessages.addAll(0, groupMessages);
            // The first page passes the last index; later pages pass the count just prepended,
            // which is the new index of the row that used to be on top, so the view stays where
            // the user was. With 10 rows shown and 10 prepended, that row moves to index 10.
            if (mPage == 0) {
                talkAdapter.setMsgs(mGroupMessages, mGroupMessages.size()-1);
            } else {
                talkAdapter.setMsgs(mGroupMessages, groupMessages.size());
            }
            mPage++;
        }
        // Logs the row range of the next page, for example 10 to 20 after one page.
        Log.e(TAG, "请求的页面" + String.valueOf(mPage * 10) + "----" + String.valueOf((mPage + 1) * 10));
    }

    private void sort() {
    }

    //获取离线消息
    private void getOfflineMessage() {
        Log.e(TAG, "获取离线消息---start");
        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(XMPPConnectionManager.getInstance().getConnection());
        try {
            Iterator<org.jivesoftware.smack.packet.Message> iterator = offlineMessageManager.getMessages();
            Log.e(TAG, "离线消息有" + offlineMessageManager.getMessageCount());
            while (iterator.hasNext()) {
                org.jivesoftware.smack.packet.Message message = iterator.next();
                parseMessage(message);
            }
            offlineMessageManager.deleteMessages();
        } catch (XMPPException e) {
            e.printStackTrace();
        }

        //设置在线
        Presence presence = new Presence(Presence.Type.available);
        XMPPConnectionManager.getInstance().getConnection().sendPacket(presence);
        // The handler takes no action for OFFLINE_SUCCESS.
        handler.sendEmptyMessage(OFFLINE_SUCCESS);
    }

    //初始化房间
    private void initRoom() {
        showProgressDialog("提示", "正在连接语音对话中……");
        // The family name is the room nickname, the encrypted login word is the user password, and
        // the watch id is passed both as the room password and as the room name.
        String nickname= WatchUtils.getWatchFamily(mContext);
        String pass = UserUtils.getLoginWordEncryption(mContext);
        String rname=WatchUtils.getWatchId(mContext);
        try {
            join(nickname, pass, rname, rname);
        }catch (RuntimeException e){
            handler.sendEmptyMessage(JOIN_ERROR);
        }
    }

    //加入房间
    public void join(final String nickname, final String upwd, final String rpwd, final String rname) {
        TBApplication.getInstance();
        TBApplication.mRequestManager.add(() -> {
            try {
                // A voice-rows setting that is not a number throws NumberFormatException, a
                // RuntimeException, which is turned into JOIN_ERROR.
                int voiceRows=Integer.parseInt(WatchUtils.getWatchvoiceRows(mContext));
               XMPPConnectionManager.getInstance().joinRoom(nickname,upwd,rpwd,rname,voiceRows);
                handler.sendEmptyMessage(JOIN_SUCCESS);
            }catch (RuntimeException e){
                handler.sendEmptyMessage(JOIN_ERROR);
            }
        });
    }

    private void packetListener() {
        // The manager holds the room object created by joinRoom, and a null one ends the page.
        muc=XMPPConnectionManager.getInstance().getMuc();
        if (muc==null){
            showToast("加入聊天失败！");
            back();
        }else {
            // Every participant callback only logs; none of them change the list or the UI.
            muc.addParticipantStatusListener(new ParticipantStatusListener() {
                @Override
                public void joined(String s) {
                    Log.e(TAG, "执行了joined方法:" + s + "加入了房间");
                }

                @Override
                public void left(String s) {
                    Log.e(TAG, "执行了left方法:" + s + "离开的房间");
                }

                @Override
                public void kicked(String s, String s1, String s2) {
                    Log.e(TAG, "踢人" + s + "被踢出房间");
                }

                @Override
                public void voiceGranted(String s) {
                    Log.e(TAG, "给" + s + "授权发言");
                }

                @Override
                public void voiceRevoked(String s) {
                    Log.e(TAG, "禁止" + s + "发言");
                }

                @Override
                public void banned(String s, String s1, String s2) {
                    Log.e(TAG, "禁止加入房间（拉黑，不知道怎么理解，呵呵）" + s);
                }

                @Override
                public void membershipGranted(String s) {
                    Log.e(TAG, "授予成员权限" + s);
                }

                @Override
                public void membershipRevoked(String s) {
                    Log.e(TAG, "成员权限被移除" + s);
                }

                @Override
                public void moderatorGranted(String s) {
                    Log.e(TAG, "授予主持人权限" + s);
                }

                @Override
                public void moderatorRevoked(String s) {
                    Log.e(TAG, "移除主持人权限" + s);
                }

                @Override
                public void ownershipGranted(String s) {
                    Log.e(TAG, "授予所有者权限" + s);
                }

                @Override
                public void ownershipRevoked(String s) {
                    Log.e(TAG, "移除所有者权限" + s);
                }

                @Override
                public void adminGranted(String s) {
                    Log.e(TAG, "授予管理员权限" + s);
                }

                @Override
                public void adminRevoked(String s) {
                    Log.e(TAG, "移除管理员权限" + s);
                }

                @Override
                public void nicknameChanged(String s, String s1) {
                    Log.e(TAG, "昵称改变了" + s);
                }
            });

            // Every room message, including this user's own sends echoed back by the room, goes
            // through parseMessage, on the main thread since it changes the list the adapter shows.
            muc.addMessageListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                //解析message
                handler.post(() -> parseMessage((org.jivesoftware.smack.packet.Message) packet));
                }
            });
        }

    }

    //汇总消息
    public void parseMessage(org.jivesoftware.smack.packet.Message message) {
        // Packets without a body, such as subject or status changes, add nothing.
        if (message.getBody() == null) {
            return;
        }
        GroupMessage groupMessage = new GroupMessage();
        //去空格
        String[] msgContent = message.getBody().trim().split("&");
        //获取聊天室名
        String from = message.getFrom();
        // A sender such as "w1@rooms/m1##Mum" gives the room name "w1" and the resource "m1##Mum",
        // which splits into the mobile "m1" and the nickname "Mum".
        groupMessage.setRoomName(from.substring(0, from.indexOf("@")));
        //获取发送者
        String[] nickname_mobile = from.substring(from.lastIndexOf("/")+1).split("##");
        // A resource without "##" yields one part, so the mobile is set and the default relative
        // nickname is used.
        if (nickname_mobile.length==2){
            groupMessage.setFromMobile(nickname_mobile[0]);
            groupMessage.setFromNickname(nickname_mobile[1]);
        }else if (nickname_mobile.length==1){
            groupMessage.setFromMobile(nickname_mobile[0]);
            groupMessage.setFromNickname("亲属");
        }
        String fromMobile=groupMessage.getFromMobile();
        // Messages sent by the logged-in user are marked with read status 1.
        if (fromMobile.equals(UserUtils.getLoginMobile(mContext))) {
            groupMessage.setReadStatus(1);
        }
        // Messages whose sender mobile is the watch's own number are shown under the watch's name
        // rather than the room nickname.
        if (nickname_mobile[0].equals(WatchUtils.getWatchMobile(mContext))){
            groupMessage.setFromNickname(WatchUtils.getWatchName(mContext));
        }
        //消息内容
        if (msgContent.length == 3) {
            groupMessage.setContent(msgContent[0]);
            groupMessage.setTime(msgContent[1]);
            groupMessage.setTimestamp(msgContent[2]);
        } else if (msgContent.length == 2) {
            groupMessage.setContent(msgContent[0]);
            groupMessage.setTime(msgContent[1]);
        } else if (msgContent.length == 1) {
            groupMessage.setContent(msgContent[0]);
        }
        //头像
        groupMessage.setIcon("");

        // The local audio file name comes from the receive time in millis, not from anything in
        // the message.
        groupMessage.setFileName(String.valueOf(System.currentTimeMillis()));
        //将消息加入列表
        if (!mGroupMessages.contains(groupMessage)) {
            if (!mGroupMessages.contains(groupMessage)) {
                // A row id of -1 drops the message completely: it gets no file, is not shown and
                // causes no refresh.
                long _rowId=mGroupMessageDao.insert(groupMessage);
                if (_rowId!=-1){
                    // The audio lives in the store's file directory as fileName.amr; if it is
                    // missing, ChatUtils.getFileNameByContent is given that directory, the content
                    // string (produced on the sender side by getByteByFileDir) and the file name.
                    groupMessage.setFilePath(GroupMessageImpl.getFilePath(mContext).getAbsolutePath()
                            + File.separator
                            + groupMessage.getFileName()+".amr");
                    File file = new File(groupMessage.getFilePath());
                    if (!file.exists()) {
                        ChatUtils.getFileNameByContent(GroupMessageImpl.getFilePath(mContext).getAbsolutePath()
                                + File.separator, groupMessage.getContent(), groupMessage.getFileName());
                    }
                    // The database row id becomes the message id, and the message is appended at
                    // the end as the newest.
                    groupMessage.setId((int) _rowId);
                    mGroupMessages.add(groupMessage);
                    Log.e(TAG, "消息:" + mGroupMessages.toString());
                    Log.e(TAG, "消息有" + mGroupMessages.size());
                    // The adapter is refreshed through the UI handler.
                    handler.sendEmptyMessage(LIST_REFRESH);
                }
            }
        }

    }

    @Override
    protected void initSkin() {
        // Every skinned view is restyled here from the Skin helpers; findView has already set
        // these fields.
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        findViewById(R.id.ll_chat_voice).setBackgroundDrawable(Skin.getTalkSendBackground(mContext));
        iv_chat_voice.setImageDrawable(Skin.getTalkPressDown(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.tv_share:
                shares();
                break;
            case R.id.tv_collection:
                {
                    // The collect request sends type "YP", the watch id, the user id and the voice
                    // length, with source "2"; the share path in onSelected sends the same fields
                    // with source "1".
                    Map<String,Object> map=new HashMap<>();
                    map.put("type","YP");
                    map.put("watchid",WatchUtils.getWatchId(mContext));
                    map.put("uuid",UserUtils.getUserId(mContext));
                    map.put("time",String.valueOf(mSharesGroupMessage.getTime()));
                    map.put("source","2");
                    // The result comes back through handler as COLLECTION_VOICE_SUCCESS, or as
                    // UPLOAD_VOICE_ERROR with no obj.
                    uploadAudioForShare("收藏中...", map, new HttpAssist.UploadCallback() {
                        @Override
                        public void uploading(float progress) {

                        }

                        @Override
                        public void error() {
                            Message msg=handler.obtainMessage();
                            msg.what=UPLOAD_VOICE_ERROR;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void success(PloadBatch url) {

                        }

                        @Override
                        public void success(final String response) {
                            Message msg=handler.obtainMessage();
                            msg.obj=response;
                            msg.what=COLLECTION_VOICE_SUCCESS;
                            handler.sendMessage(msg);



                        }

                    });
                    break;
                }
        }
        // Runs after every click, including back, so the collect/share bar never stays open.
        ll_other.setVisibility(View.GONE);
    }

    /**
     * Shows the progress dialog, then posts the file of mSharesGroupMessage with the given form
     * fields on a new thread; the callback is expected to report only through handler.
     */
    private void uploadAudioForShare(final String title,final Map<String,Object> map,final HttpAssist.UploadCallback uploadCallback){
        showProgressDialog("", title);
        new Thread(()->{
            String[] file={mSharesGroupMessage.getFilePath()};
            HttpAssistForm httpAssistForm=new HttpAssistForm();
            httpAssistForm.post(UrlConfigs.HOST_AUDIO_RES+UrlConfigs.URL_BABY_AUDIO_UPLOAD,
                map,file,uploadCallback);
        }).start();
    }

    @Override
    protected void back() {
        // The base back handling runs first, and then the activity is finished.
        super.back();
        finish();
    }

    /**
     * actionType is 0 while the button is held and 1 after release or cancel; action_Y is the y
     * where the press started.
     */
    int actionType = -1;
    float action_Y = 0;
    private MediaRecorder mRecorder = null;
    String dir = null;
    /**
     * Reset on press and set by whichever of release or the 20-second auto-send runs first, so one
     * recording is sent at most once.
     */
    boolean hasSend = false;
    private String mFileName = null;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("TalkActitity", String.valueOf(event.getAction()));
        switch (event.getAction()) {
            //按下
            case MotionEvent.ACTION_DOWN: {
                hasSend=false;
                // The press time is the start of the recording length that is sent as seconds.
                beforeTime = System.currentTimeMillis();
                v.setPressed(true);
                rl_voice_state.setVisibility(View.VISIBLE);
                tv_voice_state.setText("手指上滑,取消发送");
                actionType = 0;
                action_Y = event.getY();
                dir = startRecord();
                // Starts the 300 ms meter loop, which is removed on release or cancel, or when
                // auto-send runs.
                mHandler.postDelayed(mPollTask, POLL_INTERVAL);
                //20秒后自动发送
                mHandler.postDelayed(mAutoSendMessageTask,20000);

                break;
            }

            case MotionEvent.ACTION_UP: {
                // If auto-send already sent this recording, the release only hides the overlay.
                if (hasSend) {
                } else {
                    hasSend=true;
                    // Cancels the pending auto-send so the same recording is not sent a second
                    // time.
                    mHandler.removeCallbacks(mAutoSendMessageTask);
                    // Screen y grows downward, so this holds unless the finger moved up by 50 px
                    // or more; a press at 400 released at 330 gives 70 and the recording is not
                    // sent.
                    if (action_Y - event.getY() < 50f) {
                        stopRecord();
                        // An empty result means nothing usable was recorded, and the
                        // record-permission dialog is shown instead of sending.
                        String filename = ChatUtils.getByteByFileDir(mFileName);
                        afterTime = System.currentTimeMillis();
                        if(TextUtils.isEmpty(mFileName)){
                            showToast("不能为空");
                        }else{
                        try {
                            // A hold of under 1000 ms counts as too short, and its file is
                            // deleted.
                            if (afterTime-beforeTime<1000){
                                showToast("录音时间太短");
                                File file=new File(mFileName);
                                file.delete();
                            }else {
                                if (!TextUtils.isEmpty(filename)) {
                                    // The length in seconds is truncated, so 2900 ms is sent as 2.
                                    sendMessage(filename + "&" + (int) ((afterTime - beforeTime) / 1000) + "&" + System.currentTimeMillis());
                                }else {
                                    DialogUtils.showRecordPermission(mContext);
                                }
                            }
                        } catch (Exception e) {
                            showToast("信息发送失败");
                            e.printStackTrace();
                        }
                        }
                    }
                    v.setPressed(false);
                    afterTime = System.currentTimeMillis();
                    actionType = 1;
                    mHandler.removeCallbacks(mPollTask);
                    // On the swipe-up path this is the only stop; on the other paths the earlier
                    // stopRecord has already nulled mRecorder, so this call does nothing.
                    stopRecord();
                    iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice1);
                }
                rl_voice_state.setVisibility(View.INVISIBLE);
                break;
            }
            // A cancelled gesture stops the recording, both timers and the meter, and sends
            // nothing.
            case MotionEvent.ACTION_CANCEL: {
                v.setPressed(false);
                afterTime = System.currentTimeMillis();
                rl_voice_state.setVisibility(View.INVISIBLE);
                actionType = 1;
                mHandler.removeCallbacks(mPollTask);
                mHandler.removeCallbacks(mAutoSendMessageTask);
                stopRecord();
                iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice1);
            }
            case MotionEvent.ACTION_MOVE: {

            }
        }
        // Consuming every event keeps the later MOVE, UP and CANCEL events of the gesture coming
        // to this listener.
        return true;

    }

    /**
     * Runs the meter and auto-send tasks on the main thread, so they can update views.
     */
    private Handler mHandler = new Handler();
    private Runnable mAutoSendMessageTask =new Runnable() {
        @Override
        public void run() {
            readySendMessage();
        }
    };
    /**
     * getMaxAmplitude gives the peak since the previous call, from 0 to 32767; dividing by 2700
     * gives a level of about 0 to 12, so 16200 gives 6, the third image. If the recorder throws
     * IllegalStateException, amp stays 0 and the lowest image is shown.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = 0;
            try {
                amp = mRecorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
            }
            updateStateDisplay(amp / 2700.0);
            // The task reschedules itself and runs until it is removed with removeCallbacks.
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };//按下20s自动发送
    /**
     * Runs when the button has been held for 20 seconds; no minimum-length check is needed, and
     * the swipe-up cancel does not apply here.
     */
    private void readySendMessage(){
        if (!hasSend){
            hasSend=true;
            afterTime = System.currentTimeMillis();
            stopRecord();
            String filename = ChatUtils.getByteByFileDir(mFileName);
            if (!TextUtils.isEmpty(filename)) {
                sendMessage(filename + "&" + (int) ((afterTime - beforeTime) / 1000) + "&" + System.currentTimeMillis());
            } else {
                DialogUtils.showRecordPermission(mContext);
            }
            mHandler.removeCallbacks(mPollTask);
            rl_voice_state.setVisibility(View.INVISIBLE);
        }

    }
    //发送
    private void sendMessage(String msg) {
        try{
        // A groupchat message to the room's address; the room echoes it back to the message
        // listener, which is how the sender's own message reaches parseMessage and the list.
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(muc.getRoom(), org.jivesoftware.smack.packet.Message.Type.groupchat);
        message.setBody(msg);
        // The timestamp property carries the send time in millis, next to the one inside the body.
        message.setProperty("timestamp",String.valueOf(new Date().getTime()));
        muc.sendMessage(message);
        }catch (XMPPException e){
            e.printStackTrace();
        }
    }

    /**
     * The meter refresh interval in milliseconds.
     */
    private static final int POLL_INTERVAL = 300;
    long beforeTime, afterTime;

    // 开始录音
    private String startRecord() {
        // The millis string is both the file name stem and the return value, which onTouch stores
        // in dir.
        String dir = String.valueOf(System.currentTimeMillis());
        mFileName = "/sdcard/MyVoiceForder/Record/"+dir+ ".amr";
        Log.e(TAG, "语音文件路径:"+mFileName);
        String state = Environment.getExternalStorageState();  //获取SD卡状态(挂载/没挂载)
        // An unmounted card is only logged; recording is still attempted, and any failure is
        // logged by the catch blocks below.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Log.e(TAG, "SD卡没有安装,状态是:" + state + ".");
        }

        //创建录音文件目录
        File tempFile = new File(mFileName);
        File directory = tempFile.getParentFile();
        if (!directory.exists()) {
            boolean mkdirs = directory.mkdirs();
            if (!mkdirs) {
                Log.e(TAG, "无法创建路径文件");
            }
        }
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
        }
        //对mediaRecord进行初始化
        try {
            //音频来源：麦克风
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //音频的格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //文件的名字
            mRecorder.setOutputFile(mFileName);
            //编码格式AMR_NB
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // AMR narrowband works at 8000 Hz. MediaRecorder needs the source set before the
            // format and the encoder after it, and prepare after all setters.
            mRecorder.setAudioSamplingRate(8000);
            try {
                // If prepare fails, start throws IllegalStateException, which is caught below, so
                // no recording is made and getByteByFileDir later has nothing to read.
                mRecorder.prepare();

            } catch (IOException e) {
                Log.e(TAG, "prepare() failed");
            }
            mRecorder.start();
        } catch (IllegalStateException e) {
            Log.e(TAG, "录音准备失败");
        } catch (Exception e) {
            Log.e(TAG, "录音准备失败");

        }
        return dir;
    }

    // 停止录音
    private void stopRecord() {
        // stop throws when nothing was recorded, for example after a failed start; that is
        // ignored, and the recorder is still released and nulled so the next press builds a new
        // one.
        if (null != mRecorder) {
            try {
                mRecorder.stop();
                Log.e(TAG, "保存录音" + mFileName);
            }catch (Exception e){

            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void updateStateDisplay(double signalEMA) {
        Log.e("录音信号强度", String.valueOf(signalEMA));
        // The cast floors the level, and each image covers three levels: 0 to 2 is the first
        // image, 3 to 5 the second, and so on up to 12 to 14 for the fifth.
        switch ((int) signalEMA) {
            case 0:
            case 1:
            case 2:
                iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice1);
                break;
            case 3:
            case 4:
            case 5:
                iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice2);
                break;
            case 6:
            case 7:
            case 8:
                iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice3);
                break;
            case 9:
            case 10:
            case 11:
                iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice4);
                break;
            case 12:
            case 13:
            case 14:
                iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice5);
                break;
            default:
                iv_voice_state.setImageResource(R.drawable.ic_chat_icon_voice6);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection shared through the XMPPConnectionManager singleton, so any later
        // use of this room has to log in again.
        XMPPConnectionManager.getInstance().getConnection().disconnect();
        ShareSDK.stopSDK(mContext);
        // Releases the adapter's playback player, if one was created, before the activity goes
        // away.
        if (talkAdapter.mMediaPlayer != null) {
            talkAdapter.mMediaPlayer.stop();
            talkAdapter.mMediaPlayer.release();
            talkAdapter.mMediaPlayer = null;
        }

        if (mRecorder != null) {
            // Stopping a recorder that is not recording throws. The exception is ignored, and the
            // recorder is still released and cleared.
            try {
                mRecorder.stop();
            }catch (Exception e){

            }
            mRecorder.release();
            mRecorder = null;
        }
        mGroupMessageDao = null;

    }

    /**
     * Filled from the upload response in the UPLOAD_VOICE_SUCCESS case and read by the doShareTo
     * methods.
     */
    private String mShareTitle = "";
    String mShareContent = "";
    String mShareImageUrl = Share.PIC_URL;
    /**
     * Static, so its value outlives this activity and is shared by every instance.
     */
    private static String mTargetUrl = "";
    private void shares() {
        // The popup reports the chosen entry back through onSelected.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, true);
        sharePopupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        sharePopupWindow.setSelectedListener(this);
    }
    GroupMessage mSharesGroupMessage=null;
    int mSharesType=-1;
    @Override
    public void onSelected(int position) {
        // Position 0 opens the editor with the voice; positions 1 to 5 upload the file and then
        // share to the matching target.
        mSharesType=position-1;
        if (position == 0) {
            // The audio file is rebuilt from the message content if it is missing, so the editor
            // gets a path that points to a real file.
            String path=mSharesGroupMessage.getFilePath(mContext);
            File file = new File(mSharesGroupMessage.getFilePath(mContext));
            if (!file.exists()) {
                ChatUtils.getFileNameByContent(GroupMessageImpl.getFilePath(mContext).getAbsolutePath()
                        + File.separator, mSharesGroupMessage.getContent(), mSharesGroupMessage.getFileName());
            }
            Bundle bundle = new Bundle();
            // The voice length in seconds is parsed from the message's time string.
            bundle.putLong("voice_time", Long.valueOf(mSharesGroupMessage.getTime()));
            bundle.putString("voice_path", path);
            startActivity(EditContentActivity.class, bundle, true);
        } else {
            showProgressDialog("", "分享中...");
            // The dialog can be dismissed, but the upload thread keeps running and still reports
            // through handler.
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setCancelable(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String,Object> map=new HashMap<>();
                    map.put("type","YP");
                    map.put("watchid",WatchUtils.getWatchId(mContext));
                    map.put("uuid",UserUtils.getUserId(mContext));
                    map.put("time",String.valueOf(mSharesGroupMessage.getTime()));
                    map.put("source","1");

                    String[] file={mSharesGroupMessage.getFilePath()};
                    HttpAssistForm httpAssistForm=new HttpAssistForm();
                    // A successful upload sends UPLOAD_VOICE_SUCCESS, which parses the share
                    // fields and calls the doShareTo method chosen by mSharesType.
                    httpAssistForm.post(UrlConfigs.HOST_AUDIO_RES+UrlConfigs.URL_BABY_AUDIO_UPLOAD, map, file, new HttpAssist.UploadCallback() {
                        @Override
                        public void uploading(float progress) {

                        }

                        @Override
                        public void error() {
                            Message msg=handler.obtainMessage();
                            msg.what=UPLOAD_VOICE_ERROR;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void success(PloadBatch url) {

                        }

                        @Override
                        public void success(String response) {
                            Message msg=handler.obtainMessage();
                            msg.obj=response;
                            msg.what=UPLOAD_VOICE_SUCCESS;
                            handler.sendMessage(msg);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The Weibo share sends text only: the title followed directly by the target address.
     */
    private void doShareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(mShareTitle + mTargetUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.share(sp);
    }

    /**
     * Shared as a web page: title, text, image and link all come from the upload response.
     */
    private void doShareToWechat() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        //微信分享时必须设置其shareType才起作用
        sp.setShareType(Platform.SHARE_WEBPAGE);
        //微信分享标题
        sp.setTitle(mShareTitle);
        //微信分享文本内容
        sp.setText(mShareContent);
        //微信分享图片的网络路径
        sp.setImageUrl(mShareImageUrl);
        //微信分享网页内容，即点击微信分享内容后跳转的网页路径
        sp.setUrl(mTargetUrl);
        Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);
        Log.e(TAG, wechat.getClass().getName());
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        wechat.share(sp); // 执行分享
    }

    /**
     * Uses the same web-page fields as doShareToWechat, but targets the Moments platform.
     */
    private void doShareToWechatFriends() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        //微信分享时必须设置其shareType才起作用
        sp.setShareType(Platform.SHARE_WEBPAGE);
        //微信分享标题
        sp.setTitle(mShareTitle);
        //微信分享文本内容
        sp.setText(mShareContent);
        //微信分享图片的网络路径
        sp.setImageUrl(mShareImageUrl);
        //微信分享网页内容，即点击微信分享内容后跳转的网页路径
        sp.setUrl(mTargetUrl);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        Log.e(TAG, wechat.getClass().getName());
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        wechat.share(sp); // 执行分享
    }

    /**
     * The title links to the target address, and the image comes from the response or from the
     * default share picture.
     */
    private void doShareToQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(mShareTitle);
        sp.setTitleUrl(mTargetUrl); // 标题的超链接

        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        qq.share(sp); // 执行分享
    }

    /**
     * Like doShareToQQ, plus the app name and the target address given as the site.
     */
    private void doShareToQzone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(mShareTitle);
        sp.setTitleUrl(mTargetUrl); // 标题的超链接

        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(mTargetUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        qzone.share(sp); // 执行分享
    }

    /**
     * A finished share needs no further action here.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Shows the platform's error message as a toast.
        showToast(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast("分享取消");
    }
}
