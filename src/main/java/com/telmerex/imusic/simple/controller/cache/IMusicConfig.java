/*
 * Holds app-wide settings as static state: storage paths built from external storage, a play mode,
 * a base URL, and helpers that read and write one private preferences file. Every helper opens the
 * same preferences name through the application instance, so that instance must exist before any
 * call. Writes use commit, which blocks until the values are stored.
 */
package com.telmerex.imusic.simple.controller.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.telmerex.imusic.simple.controller.ImusicApplication;

/**
 * 保存配置信息，包括：存储路径、偏好设置
 *
 */
public class IMusicConfig {
    /**
     * Computed once at class load. SOFT_PATH and SOFT_PIC_PATH copy its value at that moment, so
     * reassigning ROOT_PATH later leaves them unchanged.
     */
    public static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String SOFT_PATH = ROOT_PATH + "/imusic/";
    public static String SOFT_PIC_PATH = ROOT_PATH + "/imusic/pic/";
    public static final String preferencesStr = "114_PREFERENCES";
    public static final String SHARE_IF_NOTICE = "share_if_notice";
    public static int play_mode = 1;

    public static String BASE_URL = "";

    /**
     * An unset key or any value other than "1" counts as on: the default "0" gives true, "1" gives
     * false, and "2" also gives true.
     */
    public static boolean ifNotice() {
        String nt = ImusicApplication.getInstance().getSharedPreferences(preferencesStr, Context.MODE_PRIVATE).getString(SHARE_IF_NOTICE, "0");
        if ("0".equals(nt)) {
            return true;
        } else if ("1".equals(nt)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Turns the notice off by writing "1" and records the installed version name with it. If the
     * package lookup throws, an empty version is stored and the commit still runs.
     */
    public static void setNotice() {
        SharedPreferences uiState = ImusicApplication.getInstance().getSharedPreferences(preferencesStr, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putString(SHARE_IF_NOTICE, "1");
        String version0 = "";
        PackageManager pm = ImusicApplication.getInstance().getPackageManager();
        PackageInfo pi1;
        try {
            pi1 = pm.getPackageInfo(ImusicApplication.getInstance().getPackageName(), 0);
            version0 = pi1.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString("Version", version0);
        editor.commit();
    }


    public static void putPreBoolean(String param, boolean paramBoolean) {
        SharedPreferences.Editor spt = ImusicApplication.getInstance().getSharedPreferences(preferencesStr, Context.MODE_PRIVATE).edit();
        spt.putBoolean(param, paramBoolean);
        spt.commit();
    }

    public static String getPreString(String paramString) {
        return ImusicApplication.getInstance().getSharedPreferences(preferencesStr, Context.MODE_PRIVATE).getString(paramString, "");
    }

    public static boolean getPreBoolean(String parma) {
        SharedPreferences spt = ImusicApplication.getInstance().getSharedPreferences(preferencesStr, Context.MODE_PRIVATE);
        return spt.getBoolean(parma, false);
    }

    public static void setClear() {
        SharedPreferences uiState = ImusicApplication.getInstance().getSharedPreferences(preferencesStr, Context.MODE_PRIVATE);
        uiState.edit().clear().commit();
    }
}
