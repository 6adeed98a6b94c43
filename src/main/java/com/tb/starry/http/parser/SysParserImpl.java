/*
 * Converts JSON responses of system-level requests (feedback, update check, upload address,
 * welcome page, config, mall link) into result beans. The constructor fixes one REQUEST_* kind,
 * parserJSON dispatches on it, and unknown kinds return null. Each parser first reads result code
 * and text from the required "msg" object, then copies top-level fields, usually only when a
 * marker key such as "downloadurl", "url", "holdTime" or "mallurl" is present. parseBean and
 * parseSysMall are public; the other parsers are private and reached only through parserJSON.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Mall;
import com.tb.starry.bean.Shop;
import com.tb.starry.bean.Update;
import com.tb.starry.bean.Upload;
import com.tb.starry.bean.Welcome;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统处理工具
 * 
 */
public class SysParserImpl<T> implements Parser<T> {
    /**
     * The value given to the constructor must be one of these; REQUEST_SYS_CONFIG yields a Shop
     * and REQUEST_COMMON_MALL a Mall.
     */
    public static final int REQUEST_SYS_FEEDBACK = 1;
    public static final int REQUEST_SYS_UPDATE = 2;
    public static final int REQUEST_SYS_UPLOAD = 3;
    public static final int REQUEST_SYS_WELCOME = 4;
    public static final int REQUEST_SYS_CONFIG = 5;
    public static final int REQUEST_COMMON_MALL = 6;
    
    /**
     * Written once by the constructor, so each instance handles a single response kind.
     */
    private int parserFor;
    
    public SysParserImpl(int parserFor) {
        this.parserFor = parserFor;
    }

    /**
     * Unchecked casts: the caller's T must match the selected parser's result type, for example
     * Update for REQUEST_SYS_UPDATE.
     */
    @SuppressWarnings("unchecked")
    public T parserJSON(String jsonStr) throws JSONException {
        T t = null;
        switch (parserFor) {
        case REQUEST_SYS_FEEDBACK:
            t = (T) parseSysFeedback(jsonStr);
            break;
        case REQUEST_SYS_UPDATE:
            t = (T) parseSysUpdate(jsonStr);
            break;
        case REQUEST_SYS_UPLOAD:
            t = (T) parseSysUpload(jsonStr);
            break;
        case REQUEST_SYS_WELCOME:
            t = (T) parseSysWelcome(jsonStr);
            break;
        case REQUEST_SYS_CONFIG:
            t = (T)parseSysConfig(jsonStr);
            break;
        case REQUEST_COMMON_MALL:
            t = (T)parseSysMall(jsonStr);
            break;
        default:
            break;
        }
        return t;
    }
    /**
     * 解析BEAN
     * @param jsonStr
     * @return 
     */
   public Bean parseBean(String jsonStr)  throws JSONException {
        Bean<Object> bean = new Bean<Object>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        bean.setCode(msgjson.getString("rstcode"));
        bean.setMsg(msgjson.getString("rsttext"));
        return bean;
    }
   
   /**
    * Declared to return Bean though it builds a Mall, so callers reach the link only through the
    * cast to T.
    */
   public Bean parseSysMall(String jsonStr)  throws JSONException {
       Mall bean = new Mall();
       JSONObject json = new JSONObject(jsonStr);
       JSONObject msgjson = json.getJSONObject("msg");
       bean.setCode(msgjson.getString("rstcode"));
       bean.setMsg(msgjson.getString("rsttext"));
       //链接
       bean.setLink(json.getString("link"));
       return bean;
   }
    
    /**
                 * 意见反馈
     * @param jsonStr
     * @return 
     */
     private Bean parseSysFeedback(String jsonStr)  throws JSONException{
        // Feedback responses carry only the result block.
        return parseBean(jsonStr);
    }
    
    
    /**
     * 检查更新
     * @param jsonStr
     * @return 
     */
    private Update parseSysUpdate(String jsonStr)  throws JSONException {
        Update update = new Update();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        update.setCode(msgjson.getString("rstcode"));
        update.setMsg(msgjson.getString("rsttext"));
         //下载地址
        if(!json.isNull("downloadurl")){
            update.setContent(json.getString("content"));
            update.setDownloadurl(json.getString("downloadurl"));
            update.setFlen(json.getString("flen"));
            update.setFmd5(json.getString("fmd5"));
            update.setShowversion(json.getString("showversion"));
            update.setTarversion(json.getString("tarversion"));
            update.setTitle(json.getString("title"));
            update.setUpdatetype(json.getString("updatetype"));
        }
        return update;
    }
    
    /**
     * 文件上传地址
     * @param jsonStr
     * @return 
     */
    private Upload parseSysUpload(String jsonStr)  throws JSONException {
        Upload upload = new Upload();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        upload.setCode(msgjson.getString("rstcode"));
        upload.setMsg(msgjson.getString("rsttext"));
         //上传地址
        if(!json.isNull("url")){
            upload.setUrl(json.getString("url"));
            upload.setShost(json.getString("shost"));
        }
        return upload;
    }
    
    /**
     * 欢迎页
     * @param jsonStr
     * @return 
     */
    private Welcome parseSysWelcome(String jsonStr) throws JSONException {
        Welcome welcome = new Welcome();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        welcome.setCode(msgjson.getString("rstcode"));
        welcome.setMsg(msgjson.getString("rsttext"));
        //停留时长
        if (!json.isNull("holdTime")) {
            // The value is read as text and converted with Integer.valueOf, so "3" becomes 3. A
            // non-numeric value throws NumberFormatException rather than JSONException.
            welcome.setHoldTime(Integer.valueOf(json.getString("holdTime")));
        }
        return welcome;
    }
    
    /**
     * 系统配置 
     * @param jsonStr
     * @return 
     */
    private Shop parseSysConfig(String jsonStr)  throws JSONException{
        Shop shop = new Shop();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        shop.setCode(msgjson.getString("rstcode"));
        shop.setMsg(msgjson.getString("rsttext"));
        //商城链接
        if (!json.isNull("mallurl")) {
            shop.setMallurl(json.getString("mallurl"));
        }
        return shop;
    }
    
}
