/*
 * Static helpers around Android connectivity and the telephony APN tables. They start and stop a
 * mobile network feature, report which network is active, turn Wi-Fi off, read and write the
 * preferred APN row, and check whether the current connection is CTWAP. Most methods use the
 * static context, which must be set before they are called; the CTWAP checks and getNetworkInfo
 * take their own Context. Most methods catch exceptions, log them and return their starting
 * default.
 */
package com.telmerex.imusic.net.connector;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

public class ConnectManager {
	/**
	 * If this is null, each method that uses it throws inside its try and returns its default: 0,
	 * false, 1 or null.
	 */
	public static Context context;
	/**
	 * Named results for startWapAPN, compared against its return value in the switch.
	 */
	public static final int APN_ALREADY_ACTIVE=0;
	public static final int APN_REQUEST_STARTED=1;
	public static final int APN_TYPE_NOT_AVAILABLE=2;
	public static final int APN_REQUEST_FAILED=3;
	public static final int APN_BUSY_NOW=4;
	public static final int APN_WIFI_OPENED=5;
	

    public static int startWapAPN(int networkType, String feature) {
    	// A thrown exception also gives 0, the same value as APN_ALREADY_ACTIVE.
    	int result = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            result = connMgr.startUsingNetworkFeature(networkType, feature);
            Log.i("[iMusic.ConnectManager.startWapAPN]",""+result);
            // Every branch just breaks, so the code from startUsingNetworkFeature is returned
            // unchanged.
            switch (result) {
                case APN_ALREADY_ACTIVE:
                    break;
                case APN_REQUEST_STARTED:
                    break;
                case APN_TYPE_NOT_AVAILABLE:                
                    break;
                case APN_REQUEST_FAILED:
                    break;
                default:
                    break;                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static boolean getMobileNetworkAvailable(){
    	 boolean result=false;
    	 try {    		
             // isConnectedOrConnecting already covers isConnected, so the result is true while the
             // mobile network is connected or still connecting.
             ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
           //手机网络处于连接状态
         if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected())||
        		 (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()))
         {        	 
        	 result=true;
         }else {
                         //Mobile网络处于未连接状态
        	 result=false;
         }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    public static int closeNetAPN(int netApnId, String feature) {
    	int result = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The feature is stopped only when the preferred APN's id equals netApnId. Since
            // getDefaultAPNID falls back to 1, a failed lookup with netApnId 1 still stops it. The
            // result is always 0.
            int defaultApnId = getDefaultAPNID();
            if(defaultApnId == netApnId){
            	connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, feature);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }   
    public static int getUsingNetwork() {
    	int result = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            // Gives the active network's type constant, -1 when no network is active, and 0 if
            // anything throws.
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

            connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (activeNetworkInfo == null) {
            	result=-1;
            }else {
            	result=activeNetworkInfo.getType();
            	Log.i("[activeNetworkInfo]",activeNetworkInfo.getTypeName());
            }
            Log.i("[getUsingNetwork]",String.valueOf(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int closeWifi() {
    	int result = 0;
        try {
            // Acts only when the active type is 1, ConnectivityManager.TYPE_WIFI; the state is
            // logged before and after the change, and the return is always 0.
            if(getUsingNetwork()==1){

            	WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            	Log.i("[iMusic.ConnectManager.isWifiEnabled]",String.valueOf(wifiManager.isWifiEnabled()));
            	wifiManager.setWifiEnabled(false);
            	Log.i("[iMusic.ConnectManager.isWifiEnabled]",String.valueOf(wifiManager.isWifiEnabled()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }    
    
    public static int getDefaultAPNID(){
    	// Defaults to 1 when the query fails or returns no rows; with several rows, the last row's
    	// _id wins.
    	int apn_id=1;
    	try {
    	 Uri uri=Uri.parse("content://telephony/carriers/preferapn");
		 Cursor cr=context.getContentResolver().query(uri, null, null, null, null);
		 cr.getColumnNames();
		 while (cr!=null&&cr.moveToNext()) {
			 apn_id=cr.getInt(cr.getColumnIndex("_id"));
		}
		 cr.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return apn_id;
    }
    public static String  getDefaultAPN(){
    	// Same query as getDefaultAPNID, but gives the name column of the last row, or null.
    	String apn_id=null;
    	try {
    	 Uri uri=Uri.parse("content://telephony/carriers/preferapn");
		 Cursor cr=context.getContentResolver().query(uri, null, null, null, null);
		 cr.getColumnNames();
		 while (cr!=null&&cr.moveToNext()) {
			 apn_id=cr.getString(cr.getColumnIndex("name"));
		}
		 cr.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return apn_id;
    }    
    public static boolean  setDefaultAPN(int apn_id){
    	boolean result=false;
    	ContentResolver resovler;
    	Uri uri;
    	ContentValues values;
    	// A failure while building the values returns false before anything is written.
    	try {
			 resovler = context.getContentResolver();  
			 uri=Uri.parse("content://telephony/carriers/preferapn");
			 values = new ContentValues();  
			 values.put("apn_id",apn_id);  
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
    	try {
	         // Update errors are swallowed without logging and give false. True only tells that
	         // the follow-up query returned a non-null cursor; its rows are not read.
	         resovler.update(uri, values, null, null);
	           /* 
	            * 根据_id查询对应的记录，确认是否修改成功
	            */  
			 Cursor c = resovler.query(uri, new String[]{"name",  "apn"}, "_id"+ "=" + apn_id, null, null);  
             if (c != null) {  
		         result=true; 
		         c.close();	 
		     }  
		} catch (Exception e) {
		}
		
    	return result;
    }	    
    public static boolean  updateAPNType(int apn_id,String type){
    	boolean result=false;
    	ContentResolver resovler;
    	Uri uri;
    	ContentValues values;
    	try {
			 resovler = context.getContentResolver();  
			 uri=Uri.parse("content://telephony/carriers");
			 values = new ContentValues();  
			 values.put("type",type);  
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
    	try {
	         // Only the row whose _id equals apn_id gets the new type; for example,
	         // updateAPNType(5, "default") uses the clause _id=5.
	         resovler.update(uri, values, "_id"+ "=" + apn_id, null);
	           /* 
	            * 根据_id查询对应的记录，确认是否修改成功
	            */  
			 Cursor c = resovler.query(uri, new String[]{"name",  "apn"}, "_id"+ "=" + apn_id, null, null);  
            if (c != null) {  
		         result=true; 
		         c.close();	 
		     }  
		} catch (Exception e) {
		}
		
    	return result;
    }
    
      /**
       * True only when a connected network's extra info, lower-cased, contains ctwap; no connected
       * network or no extra info gives false.
       */
      public static boolean isCTWAPByOtherUA(Context context){
        NetworkInfo info = getNetworkInfo(context);
        if (info != null) {
            String extraInfo = info.getExtraInfo();
            if(extraInfo == null){
            	return false;
            }
            if(extraInfo.toLowerCase().contains("ctwap")){
            	return true;
            }
		}
        return false;
    }
      
      /**
       * Reads the user column of the preferred APN, taking the last row if there are several, and
       * checks it for ctwap. An empty or failing query leaves achor empty and gives false, and the
       * cursor is closed in finally either way.
       */
      public static boolean isCTWAPbyPreferapn(Context context){
    	  String achor="";
    	  Cursor cr=null;
    	  try {
    		  Uri uri=Uri.parse("content://telephony/carriers/preferapn");
    		  cr=context.getContentResolver().query(uri, null, null, null, null);	
    		  while (cr!=null&&cr.moveToNext()) {
    			  achor=cr.getString(cr.getColumnIndex("user"));
    		  }
    		  Log.i("IMUSIC","internet is "+achor );
    		  if (achor.toLowerCase().contains("ctwap")) {
    			  return true;  
    		  }
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				 if (cr!=null) {
	    			  cr.close();
	    		  }
			}
    	
    	  return false;
      }
      /**
       * Scans every network and keeps the last one in CONNECTED state, so with two connected, the
       * later one in the array wins; gives null when none is connected or the service is missing.
       */
      public static NetworkInfo getNetworkInfo(Context context) {
  		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  		NetworkInfo netWorkInfo = null;
  		if (cm != null) {
  			NetworkInfo[] allInfos = cm.getAllNetworkInfo();
  			if (allInfos != null) {
  				for (int i = 0; i < allInfos.length; i++) {
  					if (allInfos[i].getState() == NetworkInfo.State.CONNECTED) {
  						netWorkInfo = allInfos[i];
  					}
  				}
  			}
  		}
  	
  		return netWorkInfo;
  	}
	
}
