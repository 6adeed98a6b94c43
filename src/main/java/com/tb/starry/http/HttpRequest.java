/*
 * Sends a RequestVo to UrlConfigs.HOST plus its request path over HttpURLConnection and turns the
 * reply into a typed object with the RequestVo's parser. post first builds a query-style text of
 * device fields plus the request's v, uuid and watchid through getHeader, and sends it encrypted
 * in a "cipher" header. It then writes the other request data as an encrypted JSON body and reads
 * the whole response as one string. On an I/O failure or an empty reply, the parser gets a fixed
 * JSON document whose msg object holds rstcode and rsttext. The fields conn, url and urlAddress
 * are shared by every call to post on one instance.
 */
package com.tb.starry.http;

import android.text.TextUtils;

import com.tb.starry.TBApplication;
import com.tb.starry.utils.Base64Utils;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpRequest类：封装请求对象，（不使用HttpClient的方式）
 */
public class HttpRequest<T> {

	/**
	 * Kept as a field so the finally block can disconnect whatever connection post opened.
	 */
	HttpURLConnection conn;
	URL url;
	String urlAddress = "";

	public T post(RequestVo vo) throws JSONException {

		urlAddress = UrlConfigs.HOST.concat(vo.requestUrl);
		String rtnJson = "";
		try {

			
			url = new URL(urlAddress);
			conn = (HttpURLConnection) url.openConnection();

			// 可读
			conn.setDoInput(true);
			// 可写
			conn.setDoOutput(true);

			// 设置传递的方法
			conn.setRequestMethod(vo.requestMethod);

			// 字符是否进行缓存
			conn.setUseCaches(false);
			// 重定向
			conn.setInstanceFollowRedirects(false);
			// 请求消息的消息头.浏览器（或其它客户端）可以处理的内容编码方式，处理的字符集，处理的类型
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			
			// v and uuid reach the server only inside this header, because the body loop below
			// skips them; watchid goes in both.
			String header = getHeader(vo.requestData.get("v"), vo.requestData.get("uuid"),
					vo.requestData.get("watchid"));
			String encryptHeader = Base64Utils.encrypt("YOUR_ENCRYPT_KEY", header);
			conn.setRequestProperty("cipher", encryptHeader);
			
			// 打开链接
			conn.connect();
			// The body must be written before getInputStream is called, because reading the
			// response completes the request.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 数据包
			Map<String, String> requestMap = vo.requestData;
			JSONObject json = new JSONObject();
			try {
				// Every entry except uuid and v becomes a JSON string field; a JSONException is
				// only printed, and whatever was built so far is still sent.
				for (String key : requestMap.keySet()){
					if (key.equals("uuid") || key.equals("v")) {
						continue;
					}
					json.put(key, requestMap.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String content = json.toString();
			String bt = Base64Utils.encrypt("YOUR_ENCRYPT_KEY", content);
			// writeBytes keeps only the low eight bits of each char, so the encrypted text must be
			// made of single-byte characters to arrive intact.
			out.writeBytes(bt);
			out.flush();
			out.close();

			InputStream inStrm = conn.getInputStream();
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(inStrm));
			// 将输入buffer保存到String中
			String responseStrBuilder = "";
			// Lines are joined without their line breaks, which leaves a JSON reply's meaning
			// unchanged.
			while (true) {
				String stmp = streamReader.readLine();
				if (stmp == null) {
					break;
				} else {
					responseStrBuilder += stmp;
				}
			}
			inStrm.close();
			streamReader.close();
			conn.disconnect();

			rtnJson = responseStrBuilder;
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so it has to be caught first; it
			// maps to rstcode 500, and any other I/O failure maps to 404.
			rtnJson = "{\"host\":\"\",\"shost\":\"\",\"msg\":{\"rstcode\":\"500\",\"rsttext\":\"请检查网络！\"}}";
		} catch (IOException e) {
			rtnJson = "{\"host\":\"\",\"shost\":\"\",\"msg\":{\"rstcode\":\"404\",\"rsttext\":\"请求数据失败！\"}}";
		} finally {
			// This also covers a server reply with an empty body, which gives the parser the same
			// 404 document.
			if (TextUtils.isEmpty(rtnJson)) {
				rtnJson = "{\"host\":\"\",\"shost\":\"\",\"msg\":{\"rstcode\":\"404\",\"rsttext\":\"请求数据失败！\"}}";
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		Log.i("HttpRequest:" + vo.requestUrl, vo.toString());
		Log.i("HttpRequest:" + vo.requestUrl, rtnJson);

		// The cast is unchecked: vo.parser decides the real type, and a reply it cannot parse
		// throws JSONException to the caller.
		T returnObj = (T) vo.parser.parserJSON(rtnJson);
		return returnObj;

	}

	// header信息
	private static String getHeader(String v, String uuid, String watchid) {
		// A null v or uuid becomes the text "null" here, and dafangsong carries the current time
		// in milliseconds.
		String header = "imei=" + TBApplication.imei + "&imsi=" + TBApplication.imsi + ""
				+ "&mac=" + TBApplication.macAddress + "&ua=" + SysConfigs.infos() + ""
				+ "&appid=" + TBApplication.appid + "&apptype=1&vv=" + TBApplication.vv
				+ "&v=" + v + "&uuid=" + uuid
				+ "&dafangsong=" + System.currentTimeMillis();
		// A null watchid is sent as an empty value instead of the text "null".
		if (watchid != null) {
			header = header + "&watchid=" + watchid;
		} else {
			header = header + "&watchid=";
		}
		return header;
	}

}
