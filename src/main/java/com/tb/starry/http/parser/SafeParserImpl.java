/*
 * Parses JSON responses for safe-zone requests into beans, with parserJSON picking the parse
 * method from the request kind given to the constructor. The list and set-square responses both
 * yield a Squares holding result code, text and an optional list of Square items built by
 * parseSquare. Delete yields a plain Bean with code and text only. An unknown kind yields null.
 */
package com.tb.starry.http.parser;

import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Square;
import com.tb.starry.bean.Squares;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全解析
 * 
 */
public class SafeParserImpl<T> implements Parser<T> {
    public static final int REQUEST_SAFE_LIST = 1;
    public static final int REQUEST_SAFE_DEL = 2;
    public static final int REQUEST_SAFE_SETSQUARE = 3;
    
    /**
     * Request kind chosen at construction; parserJSON switches on it on each call.
     */
    int parserFor;
    
    public SafeParserImpl(int parserFor) {
      this.parserFor = parserFor;
    }

    /**
     * Unchecked casts: T must match Squares for list and set-square, or Bean for delete, or the
     * caller fails when it uses the value.
     */
    @SuppressWarnings("unchecked")
    public T parserJSON(String jsonStr) throws JSONException {
        T t = null;
        switch (parserFor) {
        case REQUEST_SAFE_LIST:
            t = (T) parseSafeList(jsonStr);
            break;
        case REQUEST_SAFE_DEL:
            t = (T) parseSafeDel(jsonStr);
            break;
        case REQUEST_SAFE_SETSQUARE:
            t = (T) parseSafeSetsquare(jsonStr);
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
    * Every field is read with getString, so a square object missing any of id, name, memo, radius,
    * latitude or longitude throws JSONException and aborts the whole list parse.
    */
   public Square parseSquare(JSONObject json)  throws JSONException {
        Square square = new Square();
        square.setId(json.getString("id"));
        square.setName(json.getString("name"));
        square.setMemo(json.getString("memo"));
        square.setRadius(json.getString("radius"));
        square.setLatitude(json.getString("latitude"));
        square.setLongitude(json.getString("longitude"));
        return square;
    }
   
    public Squares parseSafeList(String jsonStr) throws JSONException {
        Squares squares = new Squares();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject msgjson = json.getJSONObject("msg");
        squares.setCode(msgjson.getString("rstcode"));
        squares.setMsg(msgjson.getString("rsttext"));
        // When "squares" is missing or JSON null the list is never set on the bean. An empty array
        // instead sets an empty list.
        if (!json.isNull("squares")) {
            JSONArray sja = json.optJSONArray("squares"); // 安全区
            List<Square> slist = new ArrayList<Square>();
            for (int i = 0; i < sja.length(); i++) {
                JSONObject ojsonsa = sja.getJSONObject(i);
                // Items keep their array order, so index i in the response becomes element i in
                // the list.
                slist.add(parseSquare(ojsonsa));
            }
            squares.setSquares(slist);
        }
        return squares;
    }

    public Squares parseSafeSetsquare(String jsonStr)  throws JSONException{
        // Setting a square returns the same layout as the list request, so the list parser is
        // reused.
        return parseSafeList(jsonStr);
    }

    public Bean parseSafeDel(String jsonStr) throws JSONException{
        // Deletion reports only the result block.
        return parseBean(jsonStr);
    }
}
