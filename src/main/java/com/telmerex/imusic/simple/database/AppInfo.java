/*
 * Wraps one private SharedPreferences file, named by SP_NAME, behind a process-wide singleton.
 * getInstance keeps the first Context it receives in a static field, and every getter and setter
 * reopens the same file through that Context. Getters return fixed defaults for missing keys, and
 * each setter writes one key and commits it at once.
 */
package com.telmerex.imusic.simple.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppInfo {
	private static final String SP_NAME = "iMusic_simple";
	private static Context context;
	private static AppInfo appInfo;
	
	//创建AppInfo实例，传入context
	public static AppInfo getInstance(Context c) {
		if(appInfo == null) {
			appInfo = new AppInfo(c);
		}
		return appInfo;
	}
	
	private AppInfo(Context c) {
		this.context = c;
	}
	
	//boolean 类型的SharedPreference
	public boolean getBoolean(String name){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		/*当获取的值不存在时设置默认值为true*/
		return sp.getBoolean(name, true);
	}
	//int 类型的SharedPreference
	public int getInt(String name){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		 /*当获取的值不存在时设置默认值为0*/
		return sp.getInt(name, 0);
	}
	//String 类型的SharedPreference
	public String getString(String name){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		 /*当获取的值不存在时设置默认值为null*/
		return sp.getString(name, null);
	}
	
	
	//设置boolean类型SharedPreference
	public boolean setBoolean(String name,boolean value){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(name, value);
		// commit writes to disk before returning and returns false if the write failed, so callers
		// can check the result.
		return editor.commit();
	}
	//设置Int类型SharedPreference
	public boolean setInt(String name,int value){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(name, value);
		return editor.commit();
	}
	//设置String类型的SharedPreference
	public boolean setString(String name,String value){
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(name, value);
		return editor.commit();
	}
}
