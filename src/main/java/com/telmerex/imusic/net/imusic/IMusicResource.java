/*
 * Static access to Android string resources and to the "IMusicSimple" shared preferences, all
 * through a static context that must be assigned before any method runs. init copies two stored
 * ints into request-header and root-command fields. IMusicConnector.setURL reads the server
 * address through loadStrFromDB and loadFromDB.
 */
package com.telmerex.imusic.net.imusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.telmerex.imusic.net.debug.Tracer;
import com.telmerex.imusic.net.protocol.CmdGetRoot;
import com.telmerex.imusic.net.rep.ReqHeader;

public class IMusicResource {
	/**
	 * A null context makes the resource and load methods throw NullPointerException, while the
	 * save methods catch it and only print it.
	 */
	public static Context context;
	/**
	 * A missing resource id yields an empty string rather than an exception.
	 */
	public static String  getResourceString(int resId) {
		String value="";
		try {
			value=context.getResources().getString(resId);
		} catch (Resources.NotFoundException e) {
			Tracer.debug(e.getMessage());
		}
		return value;
	}
	/**
	 * A missing resource id yields null, so callers must check before indexing.
	 */
	public static String []  getResourceStringArray(int resId) {
		String  []value=null;
		try {
			value=context.getResources().getStringArray(resId);
		} catch (Resources.NotFoundException e) {
			Tracer.debug(e.getMessage());
		}
		return value;
	}
    /**
     * SHARED PREFERENCES NAME
     */
    private static final String SHARED_PREFERENCES_NAME = "IMusicSimple";
    
    /**
     * Keys never saved load as 0, so both fields start at 0 on a fresh install.
     */
    public static void init()
    {
    	ReqHeader.softID=loadFromDB("softID");
    	CmdGetRoot.adverID=loadFromDB("adverID");
		Tracer.debug("[db]CmdGetRoot.adverID..."+CmdGetRoot.adverID);
		Tracer.debug("[db]ReqHeader.softID..."+ReqHeader.softID);
				  
    }

    /**
     * LOAD A PARAM FROM SHARED PREFERENCES, DEFAULT, RETURN 0
     *
     * @param key KEY
     * @return int RETURN
     */
    public static int loadFromDB(String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if the key holds a value of another type, such as one
        // written by saveStrDB.
        int v = preferences.getInt(key, 0);
		Tracer.debug("value....."+v);
        return v;
    }
    public static int loadFromDB(String key,int defaultvalue) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultvalue);
    }
    public static String loadStrFromDB(String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String v = preferences.getString(key, "");
		Tracer.debug("value....."+v);
        return v;
    }

    /**
     * SAVE A PARAM TO SHARED PREFERENCES
     *
     * @param key   KEY
     * @param value VALUE
     */
    public static void saveDB(String key, int value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            // commit writes synchronously; its boolean result is ignored, and exceptions are only
            // printed.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public static void saveStrDB(String key,String  value){
		try {
			SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			// Same write path as saveDB, but for strings, which loadStrFromDB reads back with an
			// empty-string default.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	   

}
