/*
 * Turns JSON response strings from registration, login, SMS-code and password-reset calls into
 * result beans. The constructor fixes one request kind from the REQUEST_* constants, and
 * parserJSON later switches on it to pick a single parse method, so one instance serves one kind
 * of response. Every parse method first reads the result code and text from the nested "msg"
 * object. Most then copy extra top-level fields only when a marker key is present. The SMS and
 * reset cases reuse the generic and login parsers.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.IsReg;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.Register;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册处理中心
 * 
 */
public class RegParserImpl<T> implements Parser<T> {
    /**
     * Selector values passed to the constructor; each maps to one case in parserJSON, and any
     * other value makes parserJSON return null.
     */
    public static final int REQUEST_REG_REGISTER = 1;
    public static final int REQUEST_REG_ISREG = 2;
    public static final int REQUEST_REG_SMS = 3;
    public static final int REQUEST_LOGIN = 4;
    public static final int REQUEST_REG_RESETPWD = 5;
    
    /**
     * Set only in the constructor, so an instance always parses the same response kind.
     */
    private int parserFor;
    
    public RegParserImpl(int parserFor) {
        this.parserFor = parserFor;
    }

    /**
     * The casts to T are unchecked: if the caller's T does not match the chosen method's return
     * type (Register for REQUEST_REG_REGISTER, IsReg for REQUEST_REG_ISREG, and so on), the
     * mismatch only surfaces where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    public T parserJSON(String jsonStr) throws JSONException {
        T t = null;
        switch (parserFor) {
        case REQUEST_REG_REGISTER:
            t = (T) parseRegRegister(jsonStr);
            break;
        case REQUEST_REG_ISREG:
            t = (T) parseRegIsreg(jsonStr);
            break;
        case REQUEST_REG_SMS:
            t = (T) parseRegSms(jsonStr);
            break;
        case REQUEST_LOGIN:
            t = (T) parseLogin(jsonStr);
            break;
        case REQUEST_REG_RESETPWD:
            t = (T) parseRegResetpwd(jsonStr);
            break;
        default:
            break;
        }
        return t;
    }
    
    /**
    * 解析Bean对象
    * @param jsonStr
    * @return 
    */
    public Bean parseBean(String jsonStr) throws JSONException {
        Bean<Object> bean = new Bean<Object>();
        JSONObject json = new JSONObject(jsonStr);
        // getJSONObject and getString throw JSONException when "msg", "rstcode" or "rsttext" is
        // absent, so a response without a full result block fails instead of producing a
        // half-filled bean.
        JSONObject msgjson = json.getJSONObject("msg");
        bean.setCode(msgjson.getString("rstcode"));
        bean.setMsg(msgjson.getString("rsttext"));
        return bean;
    }
    
    /**
     * 注册结果
     * @param jsonStr
     * @return 
     */
    public Register parseRegRegister(String jsonStr) throws JSONException{
        Register register = new Register();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        register.setCode(msgjson.getString("rstcode"));
        register.setMsg(msgjson.getString("rsttext"));
        //uuid
        if(!json.isNull("uuid")){
            register.setUuid(json.getString("uuid"));
            register.setWatchid(json.getString("watchid"));
            register.setWordEncryption(json.optString("wordEncryption"));
            
        }
        return register;
    }
    
    /**
     * 验证是否注册结果
     * @param jsonStr
     * @return 
     */
    public IsReg parseRegIsreg(String jsonStr) throws JSONException {
        IsReg isReg = new IsReg();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        isReg.setCode(msgjson.getString("rstcode"));
        isReg.setMsg(msgjson.getString("rsttext"));
        // A missing or null "result" leaves the field unset, so callers see only code and text.
        if(!json.isNull("result")){
            isReg.setResult(json.getString("result"));
        }
        return isReg;
    }
    
    /**
     * 验证码结果
     * @param jsonStr
     * @return 
     */
    public Bean parseRegSms(String jsonStr) throws JSONException {
        return parseBean(jsonStr);
    }
    
    /**
     * 登陆接口
     * @param jsonStr
     * @return 
     */
    public Login parseLogin(String jsonStr) throws JSONException {
        Login login = new Login();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        // Unlike the register path, login uses optString, so missing code, text or user fields
        // become empty strings rather than exceptions; only a missing "msg" object still throws.
        login.setCode(msgjson.optString("rstcode"));
        login.setMsg(msgjson.optString("rsttext"));
        if(!json.isNull("uuid")){
            login.setUuid(json.optString("uuid"));
            login.setWatchid(json.optString("watchid"));
            login.setWordEncryption(json.optString("wordEncryption"));
            login.setUserFaceUrl(json.optString("faceUrl"));
            login.setUserName(json.optString("appUserName"));
            login.setMobile(json.optString("mobile"));
        }
        return login;
    }
    
    /**
     * 忘记密码接口
     * @param jsonStr
     * @return 
     */
    public Login parseRegResetpwd(String jsonStr) throws JSONException {
        // Reset-password responses share the login layout, so they come back as a Login.
        return parseLogin(jsonStr);
    }
}
