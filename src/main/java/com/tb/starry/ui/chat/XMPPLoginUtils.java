/*
 * Saves and restores XMPP login settings (server host, port, service name, user name, password,
 * session id and online flag) through SharedPreferencesUtils. setXMPPLoginConfig writes the fields
 * of a LoginConfig, and getXMPPLoginConfig reads them back into a fresh LoginConfig, falling back
 * to defaults for anything not saved.
 */
package com.tb.starry.ui.chat;

import android.content.Context;

import com.tb.starry.utils.SharedPreferencesUtils;

/**
 * 存取XMPP服务与用户的登陆配置类
 *
 */
public class XMPPLoginUtils {
    private static final String XMPP_HOST = "";
    private static final String XMPP_PORT = "";
    private static final String XMPP_SNAME = "";

    private static final String XMPP_UNAME = "";
    private static final String XMPP_UPASS = "";
    private static final String XMPP_SESSIONID = "";
    private static final String XMPP_ONLINE = "";

    /**
     * Writes every field of config, with port and session id stored as ints, the online flag as a
     * boolean and the rest as strings; config must not be null, since its getters are called
     * directly.
     */
    public static void setXMPPLoginConfig(Context context, LoginConfig config) {
        SharedPreferencesUtils.putString(context, XMPP_HOST, config.getHost());
        SharedPreferencesUtils.putInt(context, XMPP_PORT, config.getPort());
        SharedPreferencesUtils.putString(context, XMPP_SNAME, config.getServiceName());

        SharedPreferencesUtils.putString(context, XMPP_UNAME, config.getUsername());
        SharedPreferencesUtils.putString(context, XMPP_UPASS, config.getPassword());
        SharedPreferencesUtils.putInt(context, XMPP_SESSIONID, config.getSessionId());
        SharedPreferencesUtils.putBoolean(context, XMPP_ONLINE, config.isOnline());

    }

    /**
     * Builds a new LoginConfig on each call and reads each value with the same type it was written
     * with; a missing value falls back to "", 0 or false, so before any save the port is 0 and
     * online is false.
     */
    public static LoginConfig getXMPPLoginConfig(Context context) {
        LoginConfig config = new LoginConfig();
        config.setHost(SharedPreferencesUtils.getString(context, XMPP_HOST, ""));
        config.setPort(SharedPreferencesUtils.getInt(context, XMPP_PORT, 0));
        config.setServiceName(SharedPreferencesUtils.getString(context, XMPP_SNAME, ""));

        config.setUsername(SharedPreferencesUtils.getString(context, XMPP_UNAME, ""));
        config.setPassword(SharedPreferencesUtils.getString(context, XMPP_UPASS, ""));
        config.setSessionId(SharedPreferencesUtils.getInt(context, XMPP_SESSIONID, 0));
        config.setIsOnline(SharedPreferencesUtils.getBoolean(context, XMPP_ONLINE, false));
        return config;
    }
}
