/*
 * A process-wide singleton that holds one XMPP connection and the last joined multi-user chat
 * room. initConnection builds a configuration from the configured host and port with SASL,
 * reconnection, security mode and automatic presence enabled. It then replaces any connected
 * instance and logs in, retrying recursively on failure. joinRoom joins a room over that
 * connection and stores the MultiUserChat for getMuc. getConnection throws until a connection has
 * been assigned, so callers must initialize first.
 */
package com.tb.starry.ui.chat;

import com.tb.starry.utils.Log;
import com.tb.starry.utils.UrlConfigs;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XMPPConnectionManager {
    private static XMPPConnectionManager instance;
    /**
     * 会议室对象
     */
    private static MultiUserChat muc;

    /**
     * Attempt counter for initConnection; it is reset to 1 on success and after giving up.
     */
    private int RECONNECT = 1;

    /**
     * Marks a full room address; a room name without it gets this suffix plus the server's service
     * name.
     */
    private final String CONFERENCE = "@conference.";

    private XMPPConnectionManager() {
    }

    public static XMPPConnectionManager getInstance() {
        if (instance == null) {
            instance = new XMPPConnectionManager();
        }
        return instance;
    }

    public void setMuc(MultiUserChat muc) {
        this.muc = muc;
    }

    public MultiUserChat getMuc() {
        return muc;
    }

    ConnectionConfiguration connectionConfiguration;
    XMPPConnection connection;

    /**
     * 初始化连接
     * @param user 用户名
     * @param pass 用户密码
     * @return 连接对象
     */
    public XMPPConnection initConnection(String user, String pass) {
        connectionConfiguration = new ConnectionConfiguration(
                UrlConfigs.HOST_IM, UrlConfigs.PORT_IM);
        // 开启SASL认证
        connectionConfiguration.setSASLAuthenticationEnabled(true);
        // 开启重连
        connectionConfiguration.setReconnectionAllowed(true);
        // 设置安全模式
        connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        // 开启自动发送状态
        connectionConfiguration.setSendPresence(true);
        // A live previous connection is disconnected before it is replaced, including between
        // retries where connect succeeded but login failed.
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        connection = new XMPPConnection(connectionConfiguration);
        try {
            connection.connect();
            connection.login(user, pass);
            RECONNECT = 1;
        } catch (Exception e) {
            // Trace: failures raise RECONNECT from 1 to 2, 3 and 4, and each one recurses; the
            // fourth failure reaches 5, resets the counter and stops. That makes at most four
            // attempts per call, and the last connection is returned with no exception, whether or
            // not it is logged in.
            RECONNECT++;
            if(RECONNECT < 5) {
                Log.e("XMPP连接管理", "登陆失败");
                e.printStackTrace();
                initConnection(user, pass);
            } else {
                RECONNECT = 1;
            }
        }
        return connection;
    }

    public XMPPConnection getConnection() {
        if (connection == null) {
            // Thrown before the first initConnection call.
            throw new RuntimeException("请先初始化XMPPConnection连接");
        }
        return connection;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 加入会议室
     * @param user 用户名
     * @param upwd 用户密码
     * @param pwd 会议室密码
     * @param roomName 会议室名称
     * @param historyCount 获取历史消息条数
     * @throws RuntimeException 第二次加入失败时抛出
     */
    public void joinRoom(String user, String upwd, String pwd, String roomName, int historyCount) throws RuntimeException {
        // Only a null connection triggers login here; an existing connection is used as is, even
        // if it is disconnected.
        if(connection == null) {
            XMPPConnectionManager.getInstance().initConnection(user, upwd);
        }

        final MultiUserChat muc = new MultiUserChat(connection, roomName.contains(CONFERENCE) ? roomName : roomName + CONFERENCE + connection.getServiceName());

        int tryCount = 0;
        // Loops until a join succeeds, which stores the room and exits; the first XMPPException
        // retries, and the second is rethrown as a RuntimeException.
        while(true) {
            tryCount++;
            try {
                DiscussionHistory history = new DiscussionHistory();
                // Limits how many past messages the server replays when the room is joined.
                history.setMaxStanzas(historyCount);  //获取历史消息的条数
                // Waits for the server's reply up to Smack's configured packet reply timeout.
                muc.join(user,pwd,history,SmackConfiguration.getPacketReplyTimeout());
                Log.e("XMPP连接管理", "会议室【" + roomName + "】加入成功........");
                if(muc != null) {
                    XMPPConnectionManager.getInstance().setMuc(muc);
                    System.out.print("进入成功");
                    Log.e("XMPP连接管理", "进入成功");
                    break;
                } else {
                    Log.e("XMPP连接管理", "进入失败");
                }
            } catch (XMPPException e) {
                Log.e("XMPP连接管理", "加入聊天室出错");
                Log.e("XMPP连接管理", e.getMessage());
                if(tryCount==2){
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
