package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telmerex.imusic.simple.controller.model.CellIDInfo;
import com.telmerex.imusic.simple.controller.model.Music;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 *  用户反馈类
 *
 */
public class UserBackUtil {
	
	public static final int GET = 0;
	public static final int POST = 1;
	
	/*初始化经纬度*/
	private String x;
	private String y;
	private String netType="1";
	private Context context;
	private SharedPreferencesUtil sharedPreference;
	private CellIDInfoManager cellIDInfoManager;
	private WebManager webManager;
	
	/*只取一次经纬度*/
	public static boolean flag = true;
	
	public UserBackUtil(Context context){
		this.context=context;
		this.sharedPreference=new SharedPreferencesUtil(context);
		cellIDInfoManager  = new CellIDInfoManager();
		webManager = new WebManager();
	}
	
	
	public void addUserBack(Music music,String radioId,String preTrickId,
			String playTime,String type){
		if(music==null){
			return ;
		}
		String trickId=music.getTrackId();
		// getCreator and getTitle must not return null; only plain spaces are removed, not tabs.
		String creator=music.getCreator().replaceAll(" ", "");
		String title=music.getTitle().replaceAll(" ", "");
		// flag is static, so getCellID runs at most once across all instances until something sets
		// it back to true. Later calls reuse the coordinates stored in preferences.
		if(flag){
			getCellID();
		}
		/*保存在本地，反馈用*/
		String x=sharedPreference.getXsit();
		// Read from preferences, not the x/y fields, so the values reflect the last stored
		// position even if another instance wrote it.
		String y = sharedPreference.getYsit();
		String userId=sharedPreference.getUserId();
		String ISMI=sharedPreference.getImsi();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("cmd", "actionFeedback"));
		params.add(new BasicNameValuePair("UserId", userId));
		params.add(new BasicNameValuePair("RadioId", radioId));
		params.add(new BasicNameValuePair("TrackId", trickId));
		params.add(new BasicNameValuePair("PlayedTime",playTime));
		params.add(new BasicNameValuePair("PreTrackId", preTrickId));
		params.add(new BasicNameValuePair("Action", type));
		params.add(new BasicNameValuePair("IMSI",ISMI));
		params.add(new BasicNameValuePair("Title", title));
		params.add(new BasicNameValuePair("Creator", creator));
		params.add(new BasicNameValuePair("X", x));
		params.add(new BasicNameValuePair("Y", y));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		// netType stays "1" unless getCellID in this instance obtained a location.
		params.add(new BasicNameValuePair("Network", netType));
		
		
		/***
		 * 反馈接口调用
		 */

		try {
			// The boolean result is ignored; any failure, including a timeout, is only logged.
			getHttpEntity(UserBackUtil.GET, Constant.IMUSIC_FEEDBACK, params);
			
		} catch (Exception e) {
			Log.e("MusicService", "FreeBackThread getHttpEntity erroe");
		}
	}
	
	/**
	 * 获得HTTP请求。
	 * 
	 * @param method
	 *            方法，目前支持GET和POST两种方式。
	 * @param uri
	 *             请求路径
	 * @param params
	 *            请求参数
	 * @return Boolean 状态。
	 * @throws Exception
	 *             请求失败时抛出异常。
	 */
	public boolean getHttpEntity(int method, String uri,
			ArrayList<BasicNameValuePair> params) throws Exception,
			SocketTimeoutException {
		// A new client is built per call. Only the connect timeout is set, at 3 seconds.
		HttpClient client = new DefaultHttpClient();
		// 连接超时
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);


		HttpUriRequest request = null;

		switch (method) {
		case GET:
			StringBuilder sb = new StringBuilder(uri);
			if (params != null && !params.isEmpty()) {
				sb.append('?');
				for (BasicNameValuePair param : params)
					sb.append(param.getName()).append('=')
							.append(param.getValue() == null ? null : URLEncoder.encode(param.getValue(), "UTF-8"))
							.append('&');
				// Drops the trailing '&'. Names are not URL-encoded, and a null value is appended
				// as the text "null".
				sb.deleteCharAt(sb.length() - 1);
			}
			request = new HttpGet(sb.toString());
			break;

		case POST:
			request = new HttpPost(uri);
			((HttpPost) request).setEntity(new UrlEncodedFormEntity(params));
			break;
		}
		try {
			HttpResponse response = client.execute(request);
			// Only status 200 counts as success; any other status, including other 2xx codes,
			// returns false.
			return (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	public void getCellID()
	{
		// flag is cleared before the lookup, so a failed lookup is not retried.
		flag =false;
		List<CellIDInfo> list = new ArrayList<CellIDInfo>();
		try {
			list = cellIDInfoManager.getCellIDInfo(context);
		} catch (Exception e) {
			Log.i("list is null","list");
			x="0.0";
			y="0.0";
			sharedPreference.setXsit(x);
			sharedPreference.setYsit(y);
		}
		// If getCellIDInfo threw, list is still the empty list and is passed on anyway.
		Location address = 	webManager.callGear(list);
		if(address==null)
		{
			x="0.0";
			y="0.0";
			sharedPreference.setXsit(x);
			sharedPreference.setYsit(y);
			return;
		}else{
			// The int cast truncates to whole degrees, e.g. 30.27 is stored as "30".
			int destLat =(int)address.getLatitude();
			int destLong=(int)address.getLongitude();
			x=String.valueOf(destLat);
			y=String.valueOf(destLong);
			sharedPreference.setXsit(x);
			sharedPreference.setYsit(y);
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
 			// netType is set to the TelephonyManager network type code as a decimal string.
 			netType=String.valueOf( tm.getNetworkType());
		}
	}
}
