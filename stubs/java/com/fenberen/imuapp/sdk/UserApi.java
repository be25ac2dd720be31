// Replacement for the music SDK's user API (the SDK is not available): real HTTP requests on
// MusicApplication's server and paths.
package com.fenberen.imuapp.sdk;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call is a GET on MusicApplication.getServer() + its path, with the values in the query
 * string, and returns the reply text. Signed-in calls add the SessionId that login stored.
 */
public class UserApi {

	/** Signs in by IMSI; a reply with SessionId and UserId becomes the SDK's session. */
	public static String login(String imsi, String productType, String clientType,
			String version, String appKey) throws IOException {
		String reply;
		try {
			reply = get(MusicApplication.USERAPI_LOGIN, "IMSI", imsi, "ProductType", productType,
					"ClientType", clientType, "Version", version, "AppKey", appKey);
		} catch (MusicException e) {
			throw new IOException(e.getMessage());
		}
		try {
			JSONObject json = new JSONObject(reply);
			User user = new User();
			user.setUserId(json.getString("UserId"));
			MusicApplication.setSessionId(json.getString("SessionId"));
			MusicApplication.setUser(user);
			MusicApplication.setImsi(imsi);
		} catch (JSONException e) {
		}
		return reply;
	}

	public static String addToFavorite(int userId, int trackId) throws IOException, MusicException {
		return get(MusicApplication.USERAPI_ADD_FAVORITE, "UserId", "" + userId, "TrackId",
				"" + trackId, "SessionId", MusicApplication.getSessionId());
	}

	public static String removeFromFavorite(int userId, int trackId)
			throws IOException, MusicException {
		return get(MusicApplication.USERAPI_REMOVE_FAVORITE, "UserId", "" + userId, "TrackId",
				"" + trackId, "SessionId", MusicApplication.getSessionId());
	}

	/** The signed-in user's favourite songs, one page. */
	public static String queryFavorite(int page, int pageSize, boolean returnLrc)
			throws IOException, MusicException {
		User user = MusicApplication.getUser();
		return get(MusicApplication.USERAPI_QUERY_FAVORITE, "UserId",
				user == null ? null : user.getUserId(), "Page", "" + page, "Pagesize",
				"" + pageSize, "ReturnLRC", returnLrc ? "1" : "0", "SessionId",
				MusicApplication.getSessionId());
	}

	/**
	 * GET path (which ends in '?' or '&') with the name/value pairs; null values are left out.
	 * IOException when the server cannot be reached, MusicException for a status other than 200.
	 */
	static String get(String path, String... namesValues) throws IOException, MusicException {
		StringBuilder sb = new StringBuilder(MusicApplication.getServer()).append(path);
		for (int i = 0; i < namesValues.length; i += 2) {
			if (namesValues[i + 1] != null) {
				sb.append(namesValues[i]).append('=')
						.append(URLEncoder.encode(namesValues[i + 1], "UTF-8")).append('&');
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new MusicException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
