// Plain stand-in for ShareSDK, a sign-in and share service that can't be had here.
// Settings for a test or the start runner:
// - setSignedInUser(userId, userName, userIcon, location): the identity every platform signs in
//   as (location may be null); setSignedInUser(null, null, null, null) signs nobody in, and then
//   authorize reports onCancel.
// - getShares(): what was shared, one map per share with the ShareParams set ("title", "text",
//   "url", "titleUrl", "imageUrl", "site", "siteUrl", "shareType") and "platform" (its name).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static volatile String[] signedInUser;
    private static final List<HashMap<String, Object>> shares = new ArrayList<HashMap<String, Object>>();
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    static {
        platforms.put(Wechat.NAME, new Wechat());
        platforms.put(WechatMoments.NAME, new WechatMoments());
        platforms.put(SinaWeibo.NAME, new SinaWeibo());
        platforms.put(QQ.NAME, new QQ());
        platforms.put(QZone.NAME, new QZone());
    }

    public static void setSignedInUser(String userId, String userName, String userIcon, String location) {
        signedInUser = userId == null ? null : new String[]{userId, userName, userIcon, location};
    }

    static String[] getSignedInUser() {
        return signedInUser;
    }

    public static List<HashMap<String, Object>> getShares() {
        return shares;
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static void stopSDK() {
    }

    // Forgets every platform's signed-in account.
    public static void deleteCache() {
        for (Platform platform : platforms.values()) {
            platform.removeAccount();
        }
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static Platform getPlatform(String name) {
        return platforms.get(name);
    }
}
