/*
 * Parses JSON responses for subscription requests: fetching the category list and changing a
 * category's subscribe status. The request kind passed to the constructor selects, inside
 * parserJSON, either the list parser, which produces a CategoryList, or the generic parser, which
 * produces a Bean with just result code and text. Any other kind gives null. Both paths require a
 * "msg" object holding "rstcode" and "rsttext", and throw JSONException without it.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Category;
import com.tb.starry.bean.CategoryList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeParserImpl<T> implements Parser<T> {
    public static final int REQUEST_SUBSCRIBE_CATEGORYLIST = 1;
    public static final int REQUEST_SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS = 2;
    
    /**
     * Request kind fixed by the constructor and read by parserJSON on every call.
     */
    int parserFor;
    
    public SubscribeParserImpl(int parserFor) {
      this.parserFor = parserFor;
    }


    /**
     * The casts are unchecked, so T must be CategoryList for the list kind and Bean for the status
     * kind, or the mismatch appears only in the caller.
     */
    @SuppressWarnings("unchecked")
    public T parserJSON(String jsonStr) throws JSONException {
        T t = null;
        switch (parserFor) {
        case REQUEST_SUBSCRIBE_CATEGORYLIST:
            t = (T) parseSubscribeCategoryList(jsonStr);
            break;
        case REQUEST_SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS:
            t = (T) parseSubscribeUpdateSubscribeStatus(jsonStr);
            break;
        default:
            break;
        }
        return t;
    }
    /**
     * @param jsonStr
     * @return 解析Bean对象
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
* 查询订阅列表
* @param jsonStr
* @return 
*/
    public CategoryList parseSubscribeCategoryList(String jsonStr) throws JSONException {
        CategoryList categorylist = new CategoryList();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        categorylist.setCode(msgjson.getString("rstcode"));
        categorylist.setMsg(msgjson.getString("rsttext"));
        //订阅列表
        if (!json.isNull("list")) {
            JSONArray neiUserArray = json.getJSONArray("list");
            List<Category> categories = new ArrayList<Category>();
            for (int i = 0; i < neiUserArray.length(); i++) {
                JSONObject neiUserJson = neiUserArray.getJSONObject(i);
                Category category = new Category();
                // categoryId, subscribers and subscribeStatus go through getInt, so each must be
                // present and convertible to an int. All six fields are required, so one
                // incomplete entry throws JSONException for the whole response.
                category.setCategoryId(neiUserJson.getInt("categoryId"));
                category.setCategoryName(neiUserJson.getString("categoryName"));
                category.setSubscribers(neiUserJson.getInt("subscribers"));
                category.setContentDesc(neiUserJson.getString("contentDesc"));
                category.setSubscribeStatus(neiUserJson.getInt("subscribeStatus"));
                category.setPicUrl(neiUserJson.getString("picUrl"));
                // Categories are appended in array order.
                categories.add(category);
            }
            categorylist.setList(categories);
        }
        return categorylist;
    }


    /**
    * 订阅或取消订阅
    * @param jsonStr
    * @return 
    */
    public Bean parseSubscribeUpdateSubscribeStatus(String jsonStr) throws JSONException {
        // The status change response carries only the result block, so the generic parser is
        // enough.
        return parseBean(jsonStr);
    }
}
