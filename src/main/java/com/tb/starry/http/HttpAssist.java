package com.tb.starry.http;

import com.tb.starry.bean.PloadBatch;
import com.tb.starry.bean.Upload;
import com.tb.starry.utils.UrlConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传
 */
public class HttpAssist {

	/**
	 * 上传回调. uploadFile answers with success(PloadBatch); HttpAssistForm.post answers with
	 * success(String) carrying the raw reply.
	 */
	public interface UploadCallback {
		void uploading(float rate);

		void error();

		void success(PloadBatch ploadBatch);

		void success(String response);
	}

	/**
	 * Uploads the files in one batch to HOST_RES + URL_UPLOAD_FACEURL_BIG on the caller's thread.
	 * The reply {"msg":{"rstcode","rsttext"},"urls":[{"url"}...]} lists one URL per file, in
	 * the order sent. Any code other than "1" is an error.
	 */
	public static void uploadFile(String[] paths, final UploadCallback callback) {
		new HttpAssistForm().post(UrlConfigs.HOST_RES + UrlConfigs.URL_UPLOAD_FACEURL_BIG,
				new HashMap<String, Object>(), paths, new UploadCallback() {
					@Override
					public void uploading(float rate) {
						callback.uploading(rate);
					}

					@Override
					public void error() {
						callback.error();
					}

					@Override
					public void success(PloadBatch ploadBatch) {
					}

					@Override
					public void success(String response) {
						PloadBatch ploadBatch;
						try {
							ploadBatch = parsePloadBatch(response);
						} catch (JSONException e) {
							e.printStackTrace();
							ploadBatch = null;
						}
						if (ploadBatch == null) {
							callback.error();
						} else {
							callback.success(ploadBatch);
						}
					}
				});
	}

	private static PloadBatch parsePloadBatch(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		JSONObject msgjson = json.getJSONObject("msg");
		if (!"1".equals(msgjson.getString("rstcode"))) {
			return null;
		}
		JSONArray array = json.getJSONArray("urls");
		List<Upload> urls = new ArrayList<Upload>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Upload upload = new Upload();
			upload.setUrl(item.getString("url"));
			urls.add(upload);
		}
		PloadBatch ploadBatch = new PloadBatch();
		ploadBatch.setUrls(urls);
		return ploadBatch;
	}
}
