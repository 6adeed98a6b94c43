package com.tb.starry.http.parser;

import org.json.JSONException;

/**
 * 接口数据解析: turns the server's reply text into the caller's bean.
 */
public interface Parser<T> {

	T parserJSON(String jsonStr) throws JSONException;
}
