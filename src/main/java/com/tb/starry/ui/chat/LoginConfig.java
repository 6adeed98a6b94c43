/*
 * Mutable holder for one XMPP connection and login: server host, port and service name, the
 * account's username and password, a session id and an online flag. It performs no checks, so
 * until a setter is called each String field reads as null, port and sessionId as 0 and isOnline
 * as false. Each field has exactly one getter and one setter, and the flag's setter is named
 * setIsOnline.
 */
package com.tb.starry.ui.chat;

/**
 * XMPP服务与用户的登陆配置, kept by XMPPLoginUtils.
 */
public class LoginConfig {
    private String host;
    private int port;
    private String serviceName;
    private String username;
    private String password;
    private int sessionId;
    private boolean isOnline;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
