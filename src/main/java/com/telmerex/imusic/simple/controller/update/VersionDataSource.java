/*
 * Fetches the latest app version from the server by POSTing to Constant.IMUSIC_URL +
 * "update/update.action" and turns the JSON reply into a VersionInfo. getVersionSorce calls
 * queryStringForPost and hands the text to xmlToVersion. getInstance lazily builds one shared
 * instance under the class lock.
 */
package com.telmerex.imusic.simple.controller.update;

import com.telmerex.imusic.simple.controller.util.Constant;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionDataSource {

	private static VersionDataSource dataSource;

	private final String VersionUrl = Constant.IMUSIC_URL + "update/update.action";

	public VersionDataSource() {

	}

	public static synchronized VersionDataSource getInstance() {
		if (dataSource == null) {
			dataSource = new VersionDataSource();
		}
		return dataSource;
	}

	/**
	 * Three outcomes: a parsed VersionInfo; an empty VersionInfo when the reply is null (non-200
	 * status) or the "网络异常" marker; null when anything else throws.
	 */
	public VersionInfo getVersionSorce() {
		VersionInfo versionSorce = null;
		String url = VersionUrl;
		try {
			String result = queryStringForPost(url);
			if (result != null && !result.equals("网络异常")) {
				versionSorce = xmlToVersion(result);
			} else {
				versionSorce = new VersionInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionSorce;
	}

	/**
	 * Parses result as a JSON object. optString gives "" for a missing key, and keys are
	 * case-sensitive, so the path must arrive as "Path". Malformed JSON returns a VersionInfo on
	 * which no setter was called.
	 */
	public VersionInfo xmlToVersion(String result) {
		VersionInfo versioninfo = new VersionInfo();
		try {
			JSONObject json = new JSONObject(result);
			String optionalValue = json.optString("optional");
			versioninfo.setIsoptional(optionalValue);
			String pathValue = json.optString("Path");
			versioninfo.setPath(pathValue);
			String versionValue = json.optString("version");
			versioninfo.setVersion(versionValue);
			String descValue = json.optString("describe");
			versioninfo.setDesc(descValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versioninfo;
	}

	/**
	 * 通过post方式执行URL请求，获取响应结果
	 * 
	 * @param url 请求地址
	 * @return 响应内容；状态码非200时为null，网络异常时为"网络异常"
	 */

	public static String queryStringForPost(String url) {
		String result = null;
		HttpPost request = new HttpPost(url);
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			// 发送请求，获取返回数据
			HttpResponse response = client.execute(request);

			// 判断请求是否成功
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = "网络异常";
		} catch (IOException e) {
			e.printStackTrace();
			result = "网络异常";
		} finally {
			// Shutdown runs on every path, so each call builds and discards its own client.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
