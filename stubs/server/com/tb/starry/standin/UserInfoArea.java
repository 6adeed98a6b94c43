/*
 * Stand-in API server, user info area (/userInfo/...): third-party sign-in (an account per platform identity, found
 * again by authType and authId) and binding a mobile number to such an account with an SMS code; the user's profile (face, name, sex, QR code) and
 * delivery address.
 */
package com.tb.starry.standin;

import static com.tb.starry.standin.StandInServer.API;
import static com.tb.starry.standin.StandInServer.fail;
import static com.tb.starry.standin.StandInServer.ok;

import com.tb.starry.standin.StandInServer.Call;
import com.tb.starry.utils.UrlConfigs;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoArea {

    private static final String[] ADDRESS_KEYS = {"receiver", "addressMobile", "address", "addressDetail", "province",
            "city", "area", "zipCode"};

    private final StandInServer s;

    UserInfoArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_USERINFO_AUTHLOGIN, this::authLogin);
        s.on(API + UrlConfigs.URL_USERINFO_BINDMOBILEAUTHCODE, c -> {
            s.sendSmsCode(c.get("mobile"), 6);
            return ok("验证码已发送");
        });
        s.on(API + UrlConfigs.URL_USERINFO_BINDMOBILE, this::bindMobile);
        s.on(API + UrlConfigs.URL_USERINFO_GETUSERINFO, this::getUserInfo);
        s.on(API + UrlConfigs.URL_USERINFO_SETUSERINFO, this::setUserInfo);
        s.on(API + UrlConfigs.URL_USERINFO_USERADDRESS, this::userAddress);
    }

    /** An account without a mobile is kept under its platform identity; once bound, under its mobile. */
    private static String key(String authType, String authId) {
        return "auth" + authType + ":" + authId;
    }

    // authType 2: 微信, 3: 微博, 4: QQ
    private JSONObject authLogin(Call c) throws JSONException {
        String type = c.get("authType");
        String id = c.get("authId");
        if (id.isEmpty()) {
            return fail("授权失败");
        }
        JSONObject user = null;
        for (JSONObject u : s.users.values()) {
            if (type.equals(u.optString("authType")) && id.equals(u.optString("authId"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new JSONObject().put("mobile", "").put("pwd", "").put("name", c.get("authName"))
                    .put("faceUrl", c.get("authFaceUrl")).put("location", c.get("location"))
                    .put("authType", type).put("authId", id)
                    .put("wordEncryption", UUID.randomUUID().toString().replace("-", ""));
            s.users.put(key(type, id), user);
        }
        JSONObject reply = s.session(user, "登录成功");
        if (user.optString("mobile").isEmpty()) {
            s.sessions.put(reply.getString("uuid"), key(type, id));
        }
        return reply;
    }

    /**
     * A new number becomes the signed-in platform account's login with the given password; a registered number's
     * account (right password) takes the platform identity over. Answers a new session on the account.
     */
    private JSONObject bindMobile(Call c) throws JSONException {
        JSONObject user = s.user(c);
        String mobile = c.get("mobile");
        if (user == null) {
            return fail("登录已失效");
        }
        if (!c.get("authcode").equals(s.smsCodes.get(mobile))) {
            return fail("验证码错误");
        }
        JSONObject account = s.users.get(mobile);
        if (account != null && !account.optString("pwd").equals(c.get("pwd"))) {
            return fail("该手机号已注册，密码错误");
        }
        s.users.remove(key(user.optString("authType"), user.optString("authId")));
        if (account == null) {
            account = user.put("mobile", mobile).put("pwd", c.get("pwd"));
            s.users.put(mobile, account);
        } else {
            account.put("authType", user.optString("authType")).put("authId", user.optString("authId"));
        }
        return s.session(account, "绑定成功");
    }

    /** 获取用户资料: face, name, sex ("1" 男 / "2" 女), the user's QR code (made on first asking) and delivery address. */
    private JSONObject getUserInfo(Call c) throws Exception {
        JSONObject user = s.user(c);
        if (user == null) {
            return fail("登录已失效");
        }
        if (user.optString("qrcodeurl").isEmpty()) {
            user.put("qrcodeurl", s.store(WatchQr.image("mobile=" + user.optString("mobile")), "png"));
        }
        return StandInServer.copy(user.optJSONObject("address"), ADDRESS_KEYS, ok("").put("faceurl", user.optString("faceUrl"))
                .put("name", user.optString("name")).put("sex", user.optString("sex"))
                .put("qrcodeurl", user.optString("qrcodeurl")));
    }

    /** 设置用户资料: each non-empty field replaces the kept one. */
    private JSONObject setUserInfo(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null) {
            return fail("登录已失效");
        }
        for (String[] key : new String[][]{{"faceurl", "faceUrl"}, {"name", "name"}, {"sex", "sex"}}) {
            if (!c.get(key[0]).isEmpty()) {
                user.put(key[1], c.get(key[0]));
            }
        }
        return ok("保存成功");
    }

    /** 收货地址 of the user (the app also sends the watch it was edited from). */
    private JSONObject userAddress(Call c) throws JSONException {
        JSONObject user = s.user(c);
        if (user == null || c.get("receiver").isEmpty() || c.get("address").isEmpty()) {
            return fail(user == null ? "登录已失效" : "请填写收货人和所在地区");
        }
        user.put("address", StandInServer.copy(c.body, ADDRESS_KEYS, new JSONObject()));
        return ok("保存成功");
    }
}
