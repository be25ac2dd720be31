/*
 * Queries Android connectivity and the telephony preferred-APN content provider through a static
 * Context that callers must assign before calling any method; otherwise each call fails inside its
 * try block. getUsingNetwork combines the active-network check with getDefaultApnType to fill a
 * NetworkStatus. The APN getters read the last row of the preferapn query, and the two setters
 * write through the ContentResolver and then re-query to decide success. Failures are printed and
 * turned into fallback values rather than thrown.
 */
package com.telmerex.android.net;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

public class ConnectManager {
	/**
	 * Shared by every method; while it is null each call returns its fallback value.
	 */
	public static Context context = null;

	/**
      * 判断移动网络联网是否可用
      */
     public static boolean getMobileNetworkAvailable()
 	{
 		boolean bResult = false;
 		
 		try {
 	        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);	
 	        //移动联网//0
 	    	NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
 	    	// isConnectedOrConnecting also covers the connected case, so a network that is still
 	    	// connecting counts as available; a null NetworkInfo throws here and the catch answers
 	    	// true.
 	    	if (mobNetInfo.isConnected() || mobNetInfo.isConnectedOrConnecting())
 			{
 				bResult= true;
 			}
 		}
 		catch (Exception e)
 		{
 			e.printStackTrace();
 			bResult = true;//出现异常时始终返回联网可用状态
 		}
 		
 		return bResult;
 	}
     //判断当前使用的网络，有活动网络时按默认APN确定网络类型
    public static NetworkStatus getUsingNetwork()
	{
		// Starts as type -1 (NETWORK_TYPE_UNAPPLICABLE) and inactive, and is returned unchanged
		// when there is no active network or any step throws.
		NetworkStatus networkStatus = new NetworkStatus();
		try
		{
			ConnectivityManager connMgrTest =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			//连接管理器，提供各种网络连接状态的管理、移动网络连接参数管理
			NetworkInfo networkInfo = connMgrTest.getActiveNetworkInfo();
			//活动的网络连接，没有活动连接时为null
			NetworkInfo netMobileInfo = connMgrTest.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	//移动网络连接
			
			if (networkInfo != null )
	    	{
				// The type comes only from the preferred APN, not from the active network's own
				// type, so any active connection is reported as CTWAP or CTNET.
				networkStatus.networkType = ConnectManager.getDefaultApnType();
				networkStatus.networkActive = true;
	    		Log.i("[Telmerex]NetworkStatus.networkType = ", String.valueOf(networkStatus.networkType));
	    		Log.i("[Telmerex]NetworkStatus.networkActive = ", String.valueOf(networkStatus.networkActive));
	    	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return networkStatus;
	}
    
     //获取当前默认的apn类型，是ctwap还是ctnet		
    public static int getDefaultApnType()
	{
		// Returned when the query or cursor access throws.
		int apnType = NetworkStatus.NETWORK_TYPE_CTWAP;
		Cursor cr = null;
		try
		{
			final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
			cr = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			String user = "";
		    // Only the last row's "user" survives; with no rows or a null cursor, user stays ""
		    // and the test below picks CTNET.
		    while (cr != null && cr.moveToNext())
			{
		    	user = cr.getString(cr.getColumnIndex("user"));
			}
		    
		    Log.i("[Telmerex]Apn.user = ", user);
		    
		    // Case-insensitive substring test, e.g. a user value of "CtWap" lowercases to "ctwap"
		    // and matches.
		    if (user.toLowerCase().contains("ctwap"))
		    {
		    	apnType = NetworkStatus.NETWORK_TYPE_CTWAP;
		    }
		    else
		    {
		    	apnType = NetworkStatus.NETWORK_TYPE_CTNET;
		    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the cursor on both the normal and the exception path.
			if (cr != null)
			{
				cr.close();
			}
		}
		
		return apnType;
	}
    
    //获取当前默认的apnID
    public static int getDefaultAPNID()
	{
    	// Returned when the query yields no rows or throws.
    	int APN = 1;
		try
		{
			final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
			Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			String[] columns = cr.getColumnNames();
			
		    while (cr != null && cr.moveToNext())
			{
		    	// The loop keeps the _id of the last row.
		    	APN = cr.getInt(cr.getColumnIndex("_id"));
			}
		    cr.close();
		    
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return APN;
	}
    
    //获取当前默认的APN名称
    public static String getDefaultAPN()
	{
    	// Stays null when there is no preferred row or the query fails.
    	String APN = null;
		try
		{
			final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
			Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			String[] columns = cr.getColumnNames();
			
		    while (cr != null && cr.moveToNext())
			{
		    	APN = cr.getString(cr.getColumnIndex("name"));
			}
		    cr.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return APN;
	}
    	
    //设置默认APN
    public static boolean setDefaultAPN(int id)
	{
		boolean res = false;
		ContentResolver resolver;
		Uri uri;
		ContentValues values;
		try
		{
			// This first block only builds the resolver, URI and values; a failure here, such as a
			// null context, returns false before any write.
			resolver = context.getContentResolver();
			uri = Uri.parse("content://telephony/carriers/preferapn");
			values = new ContentValues();
			// Writing apn_id to the preferapn URI selects the carrier row with that _id as the
			// preferred one.
			values.put("apn_id", id);//设置需要的APN ID
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return res;
		}
		try
		{
			resolver.update(uri, values, null, null);//根据ID设置APN
			// res becomes true whenever this query returns a non-null cursor, even one with no
			// rows.
			Cursor c = resolver.query(uri, new String[]{"name","apn"},"_id="+id, null, null);//验证当前默认APN
			if (c != null) 
			{
				res = true;
				c.close();
			}
		}
		catch (Exception e)
		{
			//设置失败时返回false
		}
		
		return res;
	}
    
    //更新APN自定义属性
    public static boolean updateAPNType(int id, String type)
	{
		boolean res = false;
		ContentResolver resolver;
		Uri uri;
		ContentValues values;
		try
		{		
			resolver = context.getContentResolver();
			// Targets the carriers table itself, with the row chosen by the _id selection below,
			// rather than the preferapn URI used by setDefaultAPN.
			uri = Uri.parse("content://telephony/carriers");
			values = new ContentValues();
			values.put("type", type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return res;
		}
		try
		{
			resolver.update(uri, values, "_id="+id, null);//根据ID更新APN 
			// As in setDefaultAPN, a non-null cursor is taken as success and any exception leaves
			// res false.
			Cursor c = resolver.query(uri, new String[]{"name","apn"},"_id="+id, null, null);//验证APN
			if (c != null) 
			{
				res = true;
				c.close();
			}
			
		}
		catch (Exception e)
		{
			//更新失败时返回false
		}

		return res;
	}
   
    
}
