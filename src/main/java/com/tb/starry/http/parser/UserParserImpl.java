/*
 * Parses JSON responses for user-settings requests: saving and fetching configuration, setting a
 * family relation and resetting the device push id. parserJSON switches on the kind given to the
 * constructor. Save-config and reset-id produce a plain Bean, fetch-config a UserConfig and
 * set-relation a SetRelation; other kinds produce null. Code and text are read with optString from
 * a required "msg" object, so only that object's absence throws.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.SetRelation;
import com.tb.starry.bean.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParserImpl<T> implements Parser<T> {
    public static final int REQUEST_USER_SETCONFIG = 1;
    public static final int REQUEST_USER_GETCONFIG = 2;
    public static final int REQUEST_USER_SETRELATION = 3;
    public static final int REQUEST_USER_RESETCID = 4;
    
    /**
     * Request kind fixed at construction; parserJSON reads it on each call.
     */
    private int parserFor;
    
    public UserParserImpl(int parserFor) {
        this.parserFor = parserFor;
    }

    /**
     * The casts are unchecked, so T has to match the selected parser's return type, or the error
     * shows up where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public T parserJSON(String jsonStr) throws JSONException {
        T t = null;
        switch (parserFor) {
        case REQUEST_USER_SETCONFIG:
            t = (T) parseUserSetconfig(jsonStr);
            break;
        case REQUEST_USER_GETCONFIG:
            t = (T) parseUserGetconfig(jsonStr);
            break;
        case REQUEST_USER_SETRELATION:
            t = (T) parseUserSetrelation(jsonStr);
            break;
        case REQUEST_USER_RESETCID:
            t = (T) parseUserResetcid(jsonStr);
            break;
        default:
            break;
        }
        return t;
    }
    

    /**
     * 解析Bean对象
     * 
     * @param jsonStr
     * @return Bean
     * @throws JSONException
     */
     public Bean parseBean(String jsonStr) throws JSONException {
            Bean<Object> baseBean = new Bean<Object>();
            JSONObject json = new JSONObject(jsonStr);
            JSONObject langJson = json.getJSONObject("msg");
            // Missing code or text become empty strings instead of exceptions.
            baseBean.setCode(langJson.optString("rstcode"));
            baseBean.setMsg(langJson.optString("rsttext"));
            return baseBean;       
    }
     
    /**
     * 用户设置
     * @param jsonStr
     * @return Bean
     * @throws JSONException
     */
    public Bean parseUserSetconfig(String jsonStr) throws JSONException {
        // Saving settings returns only the result block.
        return parseBean(jsonStr);
    }
    
    
    /**
     * 获取用户设置
     * @param jsonStr
     * @return UserConfig
     * @throws JSONException
     */
    public UserConfig parseUserGetconfig(String jsonStr) throws JSONException {
         UserConfig userConfig = new UserConfig();
            JSONObject json = new JSONObject(jsonStr);
            JSONObject langJson = json.getJSONObject("msg");
            userConfig.setCode(langJson.optString("rstcode"));
            userConfig.setMsg(langJson.optString("rsttext"));
            // disturb marks a returned configuration. When it is present, start, end and trail
            // must be there too or getString throws. When it is absent, the UserConfig holds only
            // code and text.
            if(!json.isNull("disturb")){
                userConfig.setDisturb(json.getString("disturb"));
                userConfig.setStart(json.getString("start"));
                userConfig.setEnd(json.getString("end"));
                userConfig.setTrail(json.getString("trail"));
            }
            return userConfig;
    }
    
//  "rstcode" - STRING  // 接口执行结果码 
//  "rsttext" - STRING  // 接口执行结果文本描述
//  "result" - STRING  // 结果

    /**
     * 设置亲情关系
     * @param jsonStr
     * @return SetRelation
     * @throws JSONException
     */
    public SetRelation parseUserSetrelation(String jsonStr) throws JSONException {
        SetRelation setRelation = new SetRelation();
           JSONObject json = new JSONObject(jsonStr);
           JSONObject langJson = json.getJSONObject("msg");
           setRelation.setCode(langJson.optString("rstcode"));
           setRelation.setMsg(langJson.optString("rsttext"));
           // A missing or JSON null result is left unset; a present one is copied as a string.
           if(!json.isNull("result")){
               setRelation.setResult(json.getString("result"));
           }
           return setRelation;
    }
    
    /**
     * 用户重置设备的推送id
     * @param jsonStr
     * @return Bean
     * @throws JSONException
     */
    public Bean parseUserResetcid(String jsonStr) throws JSONException {
        // Resetting the push id returns only the result block, so the generic parser is reused.
        return parseBean(jsonStr);
    }
}
