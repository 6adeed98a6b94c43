/*
 * Sends one multipart POST and reads the whole reply into a string. It opens the connection,
 * writes each map entry as a text part, streams each file as a "file" part, and closes the body
 * with the final boundary. Progress is reported after each file. Any IOException or non-200 status
 * goes to callback.error, and the connection is disconnected whether the upload ends in success or
 * error.
 */
package com.tb.starry.http;

import com.tb.starry.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传: the map entries go as text fields and each file as a "file" part.
 * Runs on the caller's thread; the reply text goes to callback.success(String).
 */
public class HttpAssistForm {

	/**
	 * Set once when the class loads, so every request in the process uses the same boundary text.
	 */
	private static final String BOUNDARY = "----TBFormBoundary" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";
	private static final int TIMEOUT = 20 * 1000;

	public void post(String url, Map<String, Object> params, String[] files, HttpAssist.UploadCallback callback) {
		Log.i("HttpAssistForm", url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			// The boundary here must match the one written between parts, or the server cannot
			// split the body.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append(LINE_END);
					// Written through String.valueOf, so a null value becomes the text "null".
					sb.append(String.valueOf(entry.getValue())).append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					File file = new File(files[i]);
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
					sb.append("Content-Type: application/octet-stream").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					// A missing file throws IOException here, which ends the upload with error
					// after earlier parts were already sent.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// Each file's bytes end with CRLF before the next boundary line.
					out.write(LINE_END.getBytes("UTF-8"));
					// Progress counts files, not bytes: with 4 files it reports 0.25, 0.5, 0.75
					// and 1.0, and text fields are not counted.
					callback.uploading((float) (i + 1) / files.length);
				}
			}
			// The two trailing dashes mark this as the closing boundary, the end of the body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Only status 200 counts as success; any other status skips the body and reports
			// error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				callback.error();
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8, whatever charset the reply declares.
			String response = bos.toString("UTF-8");
			Log.i("HttpAssistForm", response);
			callback.success(response);
		} catch (IOException e) {
			e.printStackTrace();
			callback.error();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
