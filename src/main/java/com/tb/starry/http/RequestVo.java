/*
 * Holds the settings of one request, which a caller fills in and hands to the HTTP code. The
 * constructor presets host and timeout, and the other fields stay null until assigned.
 */
package com.tb.starry.http;

import android.content.Context;

import com.tb.starry.http.parser.Parser;
import com.tb.starry.utils.UrlConfigs;

import java.util.Map;

/**
 *
 * 请求实体类，由数据请求端填写数据，交给http类使用。
 *
 */
public class RequestVo {
    public Context context;
    public String requestUrl;
    public String requestMethod;
    public Map<String, String> requestData;
    public Parser parser;
    public String host;
    public int timeOut;

    public RequestVo(){
        host = UrlConfigs.HOST;
        timeOut=20 * 1000;
    }
	/**
	 * The text lists every field except host.
	 */
	@Override
	public String toString() {
		return "RequestVo{" +
				"context=" + context +
				", requestMethod='" + requestMethod + '\'' +
				", requestUrl='" + requestUrl + '\'' +
				", requestData=" + requestData +
				", parser=" + parser +
				", timeOut=" + timeOut +
				'}';
	}


}
