/*
 * Static start-up network helpers. imsiLogin reads the device IMSI, stores it in shared
 * preferences, and logs in on a background thread. A Handler then saves the returned session and
 * user ids. getURL asks DataHelper for server addresses, and its Handler overwrites
 * Constant.BASE_URL and Constant.IMUSIC_SEARCHINFO when the reply gives non-empty values. Both
 * Handlers use the no-argument constructor, so the calling thread needs a Looper. Results arrive
 * after these methods return.
 */
package com.telmerex.imusic.simple.controller.getdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telmerex.imusic.simple.controller.util.Constant;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.SystemUtil;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ParserError", "ParserError" }) public class GetData {
	
	// Static so the login thread reads the value set just before it starts; if reading the IMSI
	// fails, the previous value is kept.
	private static String imsi;
	
	public static void imsiLogin(final Context context){
		// With no network, nothing is stored, not even the IMSI.
		if (HttpDownloader.checkNetWorkStatus(context)==false) {
			return;
		}
		Handler userHandler=new Handler(){
			@Override
			public void  handleMessage(Message msg){
				 super.handleMessage(msg);
				 if (msg!=null) {
					 try{
						 // If SessionId or UserId is missing, the exception is caught below, so
						 // neither value is saved; a null msg.obj is caught the same way.
						 JSONObject jsonObj = new JSONObject(msg.obj.toString());
						 String sessionId = jsonObj.getString("SessionId");
						 String userId = jsonObj.getString("UserId");
						 SharedPreferencesUtil share=new SharedPreferencesUtil(context);
						 share.setSessionId(sessionId);
						 share.setUserId(userId);
						 Log.i("zx", "哈哈，完美执行");
					 }catch (Exception e) {
						 // malformed or missing login response is ignored
					 }
				}
			}
		};
		try {
			imsi = SystemUtil.getImsi(context);
		} catch (MusicException e) {
			e.printStackTrace();
		}
		SharedPreferencesUtil share=new SharedPreferencesUtil(context);
		share.setImsi(imsi);
		final String version=getSoftVersion(context);
		
        new Thread(){
        	public void run(){
        		super.run();
        		try {	
        			// Network I/O runs off the calling thread; on IOException only a stack trace
        			// is printed, and the Handler gets no message.
        			String result = UserApi.login(imsi, "103", "1", version, "YOUR_APP_KEY");
        			Message msg = new Message();
        			msg.obj = result;
        			userHandler.sendMessage(msg);
        		}catch (IOException e) {
        			e.printStackTrace();
        		}
        	};
        }.start();
	}
	
	// Returns this package's versionName, or the empty string when the package lookup throws.
	@SuppressLint({ "ParserError", "ParserError" }) public static String getSoftVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		String versionName="";
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static void getURL(Context context,DataHelper dataHelper){
		DataHelper dataHelper1=new DataHelper(context);
		Handler uRLHandler=new Handler(){
			@Override
			 public void  handleMessage(Message msg){
				 super.handleMessage(msg);
				
				 if (msg!=null && msg.obj!=null) {
					 try {
						
						 JSONObject jsonObj = new JSONObject(msg.obj.toString());
						// getString throws for a missing key, so a reply without Url skips both
						// updates; an empty value keeps the current address.
						if (jsonObj.getString("Url")!=null&& !jsonObj.getString("Url").equals("")) {
							Constant.BASE_URL=jsonObj.getString("Url");
						}
						 if (jsonObj.getString("SearchUrl")!=null&&!jsonObj.getString("SearchUrl").equals("")) {
							 Constant.IMUSIC_SEARCHINFO=jsonObj.getString("SearchUrl");
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		dataHelper1.UrlManager("1.1.1","1","103",uRLHandler);
	}
}
