/*
 * Parses JSON responses for user-profile requests: saving and fetching the profile, uploading a
 * new avatar, and binding a mobile number together with its verification-code step. The
 * constructor's request kind picks the parser inside parserJSON, and unknown kinds give null. The
 * parsers differ in strictness: the generic, bind-phone and get-profile parsers use optString so
 * absent fields become empty strings, while the avatar upload parser requires its fields. The
 * get-profile parser also builds a nested Address from flat top-level keys.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Address;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Upload;
import com.tb.starry.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParserImpl<T> implements Parser<T> {
    public static final int REQUEST_USERINFO_SETUSERINFO = 1;
    public static final int REQUEST_USERINFO_GETUSERINFO = 2;
    public static final int REQUEST_USERINFO_UPDATEFACE = 3;
    public static final int REQUEST_USERINFO_BINDMOBILE = 4;
    /**
     * This kind has no dedicated method; parserJSON sends it straight to parseBean.
     */
    public static final int REQUEST_USERINFO_BINDMOBILE_AUTHCODE = 5;
    
    private int parserFor;
    
    public UserInfoParserImpl(int parserFor) {
        this.parserFor = parserFor;
    }

    /**
     * The casts are unchecked, so T must match the selected parser's result type: Bean, UserInfo,
     * Upload or Bean of Map.
     */
    @SuppressWarnings("unchecked")
    public T parserJSON(String jsonStr) throws JSONException {
        T t = null;
        switch (parserFor) {
        case REQUEST_USERINFO_SETUSERINFO:
            t = (T) parseUserSetUserInfo(jsonStr);
            break;
        case REQUEST_USERINFO_GETUSERINFO:
            t = (T) parseUserGetUserInfo(jsonStr);
            break;
        case REQUEST_USERINFO_UPDATEFACE:
            t = (T) parseUploadUserFace(jsonStr);
            break;
        case REQUEST_USERINFO_BINDMOBILE:
            t = (T) parseBindPhone(jsonStr);
            break;
        case REQUEST_USERINFO_BINDMOBILE_AUTHCODE:
            t = (T) parseBean(jsonStr);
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
   public Bean parseBean(String jsonStr)  throws JSONException {
        Bean<Object> bean = new Bean<Object>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        // optString yields an empty string for a missing code or text, but getJSONObject still
        // throws when "msg" itself is missing.
        bean.setCode(msgjson.optString("rstcode"));
        bean.setMsg(msgjson.optString("rsttext"));
        return bean;
    }
   /**
    * 绑定手机号解析
    * @param jsonStr
    * @return
    * @throws JSONException
    */
   public Bean<Map<String,String>> parseBindPhone(String jsonStr)  throws JSONException {
       Bean<Map<String,String>> bean = new Bean<Map<String,String>>();
       JSONObject json = new JSONObject(jsonStr);
       JSONObject msgjson = json.getJSONObject("msg");
       bean.setCode(msgjson.optString("rstcode"));
       bean.setMsg(msgjson.optString("rsttext"));
       // All three keys are put whether or not the response has them, so a failed bind gives a map
       // whose wordEncryption, uuid and watchid values are empty strings.
       Map<String,String> returnOjb = new HashMap<String,String>();
       returnOjb.put("wordEncryption", json.optString("wordEncryption"));
       returnOjb.put("uuid", json.optString("uuid"));
       returnOjb.put("watchid", json.optString("watchid"));
       bean.setReturnObj(returnOjb);
       return bean;
   }
    /**
     * 用户资料设置
     * @param jsonStr
     * @return 
     */
    public Bean parseUserSetUserInfo(String jsonStr) throws JSONException{
        // Saving the profile reports only the result block.
        return parseBean(jsonStr);
    }
    
    
    /**
     * 获取用户资料
     * @param jsonStr
     * @return 
     */
    public UserInfo parseUserGetUserInfo(String jsonStr) throws JSONException {
        UserInfo  userinfo = new UserInfo();
        JSONObject json = new JSONObject(jsonStr);
        // Only this parser tolerates a missing or non-object "msg": it substitutes an empty object
        // so code and text become empty strings instead of throwing.
        JSONObject msgjson = json.optJSONObject("msg");
        if (msgjson == null) msgjson = new JSONObject();
        userinfo.setCode(msgjson.optString("rstcode"));
        userinfo.setMsg(msgjson.optString("rsttext"));
    
        userinfo.setFaceurl(json.optString("faceurl"));//用户头像
        userinfo.setName(json.optString("name"));//用户名称
        userinfo.setQrcodeurl(json.optString("qrcodeurl"));//二维码
        userinfo.setSex(json.optString("sex"));//性别
        // The address fields sit at the top level of the response rather than in a nested object.
        // A fresh Address is attached every time, even when all its fields are empty.
        Address address = new Address();
        address.setReceiver(json.optString("receiver"));
        address.setAddressMoible(json.optString("addressMobile"));
        address.setAddress(json.optString("address"));
        address.setAddressDetail(json.optString("addressDetail"));
        address.setProvince(json.optString("province"));
        address.setCity(json.optString("city"));
        address.setArea(json.optString("area"));
        address.setZipCode(json.optString("zipCode"));
        userinfo.setAddress(address);
       
        return userinfo;
    }
    
    /**
     * 修改头像 上传图片
     * @param jsonStr
     * @return 
     */
    private Upload parseUploadUserFace( String jsonStr) throws JSONException {
        Upload upload = new Upload();
        JSONObject json = new JSONObject(jsonStr);
        // Strict reads: a missing "msg", "rstcode" or "rsttext" throws JSONException.
        JSONObject msgjson = json.getJSONObject("msg");
        upload.setCode(msgjson.getString("rstcode"));
        upload.setMsg(msgjson.getString("rsttext"));
        // url and shost are set together only when url is present; shost is then required.
        if(!json.isNull("url")){
            upload.setUrl(json.getString("url"));
            upload.setShost(json.getString("shost"));
        }
        return upload;
    }
}
