/*
 * Stand-in API server, account area (/reg/...): registered check, SMS codes, register, login, password reset.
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

class RegArea {

    private final StandInServer s;

    RegArea(StandInServer s) {
        this.s = s;
        s.on(API + UrlConfigs.URL_REG_ISREG,
                c -> ok("").put("result", s.users.containsKey(c.get("mobile")) ? "1" : "0"));
        s.on(API + UrlConfigs.URL_REG_SMS, this::sms);
        s.on(API + UrlConfigs.URL_REG_REGISTER, this::register);
        s.on(API + UrlConfigs.URL_REG_LOGIN, this::login);
        s.on(API + UrlConfigs.URL_REG_RESETPWD, this::resetpwd);
    }

    // type 1: 注册, 2: 密码找回
    private JSONObject sms(Call c) {
        String mobile = c.get("mobile");
        if ("2".equals(c.get("type")) && !s.users.containsKey(mobile)) {
            return fail("该手机号未注册");
        }
        s.sendSmsCode(mobile, 6);
        return ok("验证码已发送");
    }

    private JSONObject register(Call c) throws JSONException {
        String mobile = c.get("mobile");
        if (s.users.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if (!c.get("authcode").equals(s.smsCodes.get(mobile))) {
            return fail("验证码错误");
        }
        JSONObject user = new JSONObject().put("mobile", mobile).put("pwd", c.get("pwd")).put("name", "")
                .put("faceUrl", "").put("wordEncryption", UUID.randomUUID().toString().replace("-", ""));
        s.users.put(mobile, user);
        return s.session(user, "注册成功");
    }

    private JSONObject login(Call c) throws JSONException {
        JSONObject user = s.users.get(c.get("mobile"));
        if (user == null || !user.optString("pwd").equals(c.get("pwd"))) {
            return fail("手机号或密码错误");
        }
        return s.session(user, "登录成功");
    }

    private JSONObject resetpwd(Call c) throws JSONException {
        String mobile = c.get("mobile");
        JSONObject user = s.users.get(mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!c.get("authcode").equals(s.smsCodes.get(mobile))) {
            return fail("验证码错误");
        }
        user.put("pwd", c.get("newpwd"));
        return s.session(user, "密码修改成功");
    }
}
