/*
 * Sends a RequestVo as an HTTP POST with Apache HttpClient to vo.host plus the request path, and
 * parses the reply with vo.parser. The channel name from vo.context is added to the device fields
 * and request values, and the result is sent encrypted in a "cipher" header. The body is the JSON
 * of the request data without uuid and v, encrypted and sent as a UTF-8 string entity. A non-200
 * status or an I/O failure gives the parser a fixed reply with rstcode -2. HttpTask compares the
 * request method against the constants in Method.
 */
package com.tb.starry.http;

import com.tb.starry.TBApplication;
import com.tb.starry.utils.Base64Utils;
import com.tb.starry.utils.ChannelUtils;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request类：封装请求对象，（特指使用HttpClient的方式）
 */
public class Request<T> {

	/**
	 * The connection timeout in milliseconds; post replaces it with vo.timeOut on every call, and
	 * getTimeout reports the latest value.
	 */
	private int TIMEOUT = 20000;
	private int SO_TIMEOUT = 5000;

	public T post(RequestVo vo) throws JSONException {

		TIMEOUT = vo.timeOut;

		// Each call creates its own client, and the finally block shuts down that client's
		// connection manager.
		HttpClient httpClient = new DefaultHttpClient();
		String requestUrl = vo.host.concat(vo.requestUrl);
		Log.i("requestUrl", requestUrl);
		HttpPost httpPost = new HttpPost(requestUrl);

		// 配置请求的超时设置
		HttpParams params = new BasicHttpParams();
		httpClient.getParams().setIntParameter("http.connection.timeout", TIMEOUT);
		httpClient.getParams().setIntParameter("http.socket.timeout", SO_TIMEOUT);
		// This replaces the 5000 ms socket timeout set just above, so both timeouts end up as
		// vo.timeOut.
		httpClient.getParams().setParameter("http.socket.timeout", vo.timeOut);
		httpPost.setParams(params);
		String channelName = ChannelUtils.getChannelName(vo.context);
		// 请求消息头
		String header = getHeader(vo.requestData.get("v"), vo.requestData.get("uuid"),
				vo.requestData.get("watchid"), channelName);
		String encryptHeader = Base64Utils.encrypt("YOUR_ENCRYPT_KEY", header);
		httpPost.setHeader("cipher", encryptHeader);

		// 数据包
		if (vo.requestData != null) {
			// The cast requires requestData to be a HashMap at runtime; any other Map type throws
			// ClassCastException.
			HashMap<String, String> requestMap = (HashMap<String, String>) vo.requestData;
			JSONObject json = new JSONObject();
			// Both exceptions are swallowed, and the POST is then sent without a body.
			try {
				for (String key : requestMap.keySet()) {
					if (key.equals("uuid") || key.equals("v")) {
						continue;
					}
					json.put(key, requestMap.get(key));
				}
				String transJson = json.toString();
				Log.i("Request", vo.requestUrl + "___" + transJson);
				String bt = Base64Utils.encrypt("YOUR_ENCRYPT_KEY", transJson);
				StringEntity se = new StringEntity(bt, "UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type", "application/json; charset=UTF-8"));
				se.setContentEncoding(new BasicHeader("Accept", "application/json"));
				httpPost.setEntity(se);

			} catch (JSONException e1) {
			} catch (java.nio.charset.UnsupportedCharsetException e2) {
			}
		}

		// The default reply stays in place when execute throws an IOException, because that catch
		// leaves rtnString unchanged.
		String rtnString = "{\"host\":\"\",\"shost\":\"\",\"msg\":{\"rstcode\":\"-2\",\"rsttext\":\"网络繁忙,请您稍后重试。\"}}";
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only status 200 reads the body; any other status, redirects included, gives the
			// parser the busy reply.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				rtnString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} else {
				rtnString = "{\"host\":\"\",\"shost\":\"\",\"msg\":{\"rstcode\":\"-2\",\"rsttext\":\"网络繁忙,请您稍后重试。\"}}";
			}
		} catch (IOException e1) {

		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// The cast is unchecked, and a JSONException thrown by the parser goes up to the caller.
		T returnObj = (T) vo.parser.parserJSON(rtnString);

		return returnObj;

	}

	public class Method {
		public final static String GET = "GET";
		public final static String POST = "POST";
	}
	
	// header信息
	private static String getHeader(String v, String uuid, String watchid, String channelName) {
		// Unlike the header in HttpRequest, the appid is fixed text, the channel name is appended,
		// and there is no timestamp field.
		String header = "imei=" + TBApplication.imei + "&imsi=" + TBApplication.imsi + ""
				+ "&mac=" + TBApplication.macAddress + "&ua=" + SysConfigs.infos() + ""
				+ "&appid=YOUR_WECHAT_APP_ID&apptype=1&vv=" + TBApplication.vv
				+ "&v=" + v + "&uuid=" + uuid + "&channel=" + channelName;
		// A null watchid is sent as an empty value.
		if (watchid != null) {
			header = header + "&watchid=" + watchid;
		} else {
			header = header + "&watchid=";
		}
		return header;
	}

	protected int getTimeout() {
		return TIMEOUT;
	}

	protected int getSoTimeout() {
		return SO_TIMEOUT;
	}

}
