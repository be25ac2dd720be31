package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The other version's settings and session values, all in one preferences file. Named string
 * values read "" until they are set.
 */
public class SharedPreferencesUtil {

	public static final String NAME = "imusic_share";
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void saveString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public String getUserId() {
		return getString("userId", "");
	}

	public void setUserId(String userId) {
		saveString("userId", userId);
	}

	public String getTrickId() {
		return getString("trickId", "");
	}

	public void setTrickId(String trickId) {
		saveString("trickId", trickId);
	}

	public String getRecentId() {
		return getString("recentId", "");
	}

	public void setRecentId(String recentId) {
		saveString("recentId", recentId);
	}

	public String getImsi() {
		return getString("imsi", "");
	}

	public void setImsi(String imsi) {
		saveString("imsi", imsi);
	}

	public String getHotWords() {
		return getString("hotWords", "");
	}

	public void setHotWords(String hotWords) {
		saveString("hotWords", hotWords);
	}

	public String getXsit() {
		return getString("xsit", "");
	}

	public void setXsit(String xsit) {
		saveString("xsit", xsit);
	}

	public String getYsit() {
		return getString("ysit", "");
	}

	public void setYsit(String ysit) {
		saveString("ysit", ysit);
	}

	public String getSig() {
		return getString("sig", "");
	}

	public void setSessionId(String sessionId) {
		saveString("sessionId", sessionId);
	}

	/** The last top list (a JSON array) for showing before the network answers. */
	public String getTopinfo() {
		return getString("topinfos", "");
	}

	public void setTopinfos(String topinfos) {
		saveString("topinfos", topinfos);
	}

	public String getSpecialinfos() {
		return getString("specialinfos", "");
	}

	public void setSpecialinfos(String specialinfos) {
		saveString("specialinfos", specialinfos);
	}

	public int getPhoneWidth() {
		return sp.getInt("phoneWidth", 0);
	}

	public void setPhoneWidth(int width) {
		sp.edit().putInt("phoneWidth", width).commit();
	}

	public int getPhoneHeight() {
		return sp.getInt("phoneHeight", 0);
	}

	public void setPhoneHeight(int height) {
		sp.edit().putInt("phoneHeight", height).commit();
	}

	/** A setting row of the "more" screen, by its position; every setting starts on. */
	public boolean getMoreItemCheck(String position) {
		return getBoolean("moreItem" + position, true);
	}

	public void setMoreItemCheck(String position, boolean checked) {
		saveBoolean("moreItem" + position, checked);
	}
}
