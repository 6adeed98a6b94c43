// Plain stand-in for ShareSDK (Platform), a sign-in and share service that can't be had here.
// authorize and showUser sign in as the identity set by ShareSDK.setSignedInUser and report
// onComplete with the user's data (id, nickname, icon, location); with no identity set they report
// onCancel, as when the user backs out of the sign-in page. share always reports onComplete and
// is recorded in ShareSDK.getShares(). Results reach the listener on the caller's looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb();

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount() {
        db.set(null, null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        HashMap<String, Object> shared = new HashMap<String, Object>(params.values);
        shared.put("platform", getName());
        ShareSDK.getShares().add(shared);
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void signIn(int action) {
        String[] user = ShareSDK.getSignedInUser();
        if (user == null) {
            report(action, null);
            return;
        }
        db.set(user[0], user[1], user[2]);
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", user[0]);
        res.put("nickname", user[1]);
        res.put("icon", user[2]);
        if (user[3] != null) {
            res.put("location", user[3]);
        }
        report(action, res);
    }

    // A null res means the sign-in was cancelled.
    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        Looper looper = Looper.myLooper();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (res == null) {
                    l.onCancel(Platform.this, action);
                } else {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        HashMap<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
