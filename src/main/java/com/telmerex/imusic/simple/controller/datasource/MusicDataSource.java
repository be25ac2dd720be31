/*
 * Fetches text over HTTP and turns a JSON object into a Music. cvdRequest builds the URL with
 * query parameters, reads a 200 response through coverString, and returns null otherwise;
 * parseMusicFromJSON maps fixed keys onto setters. The class has no fields, so calls do not affect
 * each other.
 */
package com.telmerex.imusic.simple.controller.datasource;

import com.telmerex.imusic.simple.controller.model.Music;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MusicDataSource {

	/**
	 * 解析对象
	 * @param json
	 * @return
	 */
	public Music parseMusicFromJSON(String json) {
		// A missing key or bad JSON gives null.
		Music music = new Music();
		
		// Keys are matched exactly as written, including case, so the server must send LRC rather
		// than Lrc.
		try {
			JSONObject resultJson = new JSONObject(json);
			music.setTrackId(resultJson.getString("TrackId"));
			music.setTitle(resultJson.getString("Title"));
			music.setLocation(resultJson.getString("Location"));
			music.setLrc(resultJson.getString("LRC"));
			music.setCreator(resultJson.getString("Creator"));
			music.setAnnotaion(resultJson.getString("Annotation"));
			music.setInfo(resultJson.getString("Info"));
			music.setImage(resultJson.getString("Image"));
			music.setAlbum(resultJson.getString("Album"));
			music.setAllImageUrl(resultJson.getString("AllImageUrl"));
			music.setStyle(resultJson.getString("Style"));
			music.setContentId(resultJson.getString("ContentId"));
			music.setSource(resultJson.getString("Source"));
			music.setResultType(resultJson.getString("ResultType"));
		} catch (Exception e) {
			e.printStackTrace();
			music = null;
		}
		return music;
	}
	
	
	/**
	 * 
	 * @param path 连接路径
	 * @param type 请求方式post或get
	 * @param params 参数的map
	 * @return
	 * @throws Exception
	 */
	public String cvdRequest(String path, String type,
			Map<String, String> params) throws Exception {
		String paramsString = "";
		// A null or empty type falls back to POST, and the choice is upper-cased, so "get" becomes
		// GET.
		String cvType=((type == null || type.equals(""))?"POST":type).toUpperCase();
		// Parameters always go into the query string, even for POST. For example, {q: "a b", n:
		// "1"} in map order gives path?q=a+b&n=1 once the trailing & is dropped.
		if (params != null) {
			Set<String> key = params.keySet();
			Iterator<String> sum = key.iterator();
			while (sum.hasNext()) {
				String keyString = sum.next();
				String valueString = params.get(keyString);
				System.out.println("key:" + keyString + "  value:" + params.get(keyString));
				paramsString += keyString + "=" + URLEncoder.encode(valueString, "UTF-8") + "&";
			}
			if (paramsString.length() > 0) {
				paramsString = paramsString.substring(0,
						paramsString.length() - 1);
				path += "?" + paramsString;
			}
		}
		System.out.println("paramsString     " + paramsString);
		System.out.println("path     " + path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setRequestMethod(cvType);
			// Only status 200 yields a body. Any other code returns null after closing the error
			// stream if one exists, and the finally block disconnects in both cases.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				return coverString(inputStream, "UTF-8");
			}
			InputStream errorStream = conn.getErrorStream();
			if (errorStream != null) {
				errorStream.close();
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads the stream line by line and appends a newline after each, so "a\r\nb" comes back as
	 * "a\nb\n". The stream is closed once reading ends, and null is returned for a null stream, an
	 * unknown charset or a read failure.
	 */
	public String coverString(InputStream is, String encode) {
		if (is != null) {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, encode));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				return sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
