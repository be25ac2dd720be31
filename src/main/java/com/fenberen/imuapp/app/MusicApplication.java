/*
 * Holds the client's process-wide state and the server API paths, and answers questions about the
 * device's network. Other code stores session, account, device and configuration values through
 * the static setters and reads them back through the getters. The two base-address methods return
 * a server override from mProperties when one is set and fall back to a built-in host otherwise.
 * The three network methods need setContext to have been called first; until then they catch the
 * failure and return 0, 0 and an empty string. No instance is ever needed, since every member is
 * static.
 */
package com.fenberen.imuapp.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.model.User;

/**
 * 
 *         系统信息实体
 */
public class MusicApplication {

    /**
     * 操作动作
     */
    // 登录时的鉴权操作
    public static final int ACTION_LOGIN_AUTH = 0x00;
    /**
     * Action codes are hex values. 0x00 through 0x09 run in sequence, then the list resumes at
     * 0x15 (decimal 21) and goes up to 0x1a (26), so no constant here takes 0x0a to 0x14.
     */
    public static final int ACTION_ORDER = 0x01;
    public static final int ACTION_DOWNLOAD = 0x02;
    public static final int ACTION_WATCH_LISTEN = 0x03;
    public static final int ACTION_SEARCH = 0x04;
    public static final int ACTION_FAV = 0x05;
    public static final int ACTION_TRASH = 0x06;
    public static final int ACTION_SKIPTRACK = 0x07;
    public static final int ACTION_CLICK = 0x08;
    public static final int ACTION_OTHER = 0x09;
    public static final int ACTION_PUBLISHPRADIO = 0x15;
    public static final int ACTION_PHOTO = 0x16;
    public static final int ACTION_TASKS = 0x17;
    public static final int ACTION_EBOOK = 0x18;
    public static final int ACTION_INTEGRATESALES = 0x19;
    public static final int ACTION_POSTS_NUM = 0x1a;
    
    public static final String CLIENT_TYPE = "1";

    /**
     * Session, account and device values shared by the whole process; each starts null and stays
     * null until its setter runs, and each getter hands back the current value with no default
     * applied.
     */
    private static String mSecret;
    private static String mProductType;
    private static String mAccount;
    private static String mAccountType;
    private static String mSource;
    private static String mVersion;
    private static String mImsi;
    private static String mSessionId;
    /**
     * Used for the system-service lookups in getNetworkStatus, getNetworkType and getAPN, so
     * setContext must be called before them; without it their lookups throw inside the try blocks
     * and the fallback result is returned.
     */
    private static Context mContext;
    private static User mUser;
    /**
     * Source of the server overrides read by getServer and getFbUrl; while it is null both methods
     * return their built-in base address.
     */
    private static SystemProperties mProperties;

    /**
     * Fallback hosts: getServer uses BASE_URL and getFbUrl uses BASE_URL_1, which is the same
     * address without the trailing webapi/ segment.
     */
    private static final String BASE_URL = "http://api.music-service.example/ting/webapi/";
    private static final String BASE_URL_1 = "http://api.music-service.example/ting/";
    
    /**
     * 鉴权接口地址
     */
    //客户端下载时的鉴权接口地址
    public static final String USERAPI_LOGIN = "Login?";
    /**
     * The endpoint paths hold no host and end in ? or &, so query parameters can be appended
     * straight after them.
     */
    public static final String USERAPI_LOGIN_WEIBO = "LoginForThirdParty?";
    public static final String USERAPI_ACCESS = "_access.jpg?";
    public static final String SYSTEMAPI_ACCESSLOG_REPORT = "_report.jpg?";

    /**
     * 用户接口地址
     */
    // 用户个人信息
    public static final String USERAPI_USERINFO = "auth.do?cmd=queryUserInfo&";
    // 保存用户个人信息
    public static final String USERAPI_SAVEUSERINFO = "auth.do?cmd=modifyUserInfo&";
    // 保存用户头像
    public static final String USERAPI_SAVEUSERPORTRAIT = "UpFile3?";
    // 个人动态
    public static final String USERAPI_QUERY_MESSAGE = "auth.do?cmd=fetchMessage&";
    // 喜欢的歌
    public static final String USERAPI_QUERY_FAVORITE = "auth.do?cmd=queryRadioFavorities&";
    // 搜索用户
    public static final String USERAPI_QUERYUSERBYNICKNAME = "auth.do?cmd=queryUserListByNickName&";
    // 新用户更新动态
    public static final String USERAPI_SEND_MESSAGE = "auth.do?cmd=sentMessage&";
    // 音乐喜欢
    public static final String USERAPI_ADD_FAVORITE = "auth.do?cmd=addMusicToFavorities&";
    public static final String USERAPI_REMOVE_FAVORITE = "auth.do?cmd=removeMusicFromFavorities&";
    // 新用户音乐评价
    public static final String USERAPI_FEEDBACK = "auth.do?cmd=actionFeedback&";
    public static final String USERAPI_FEEDBACK_QUERY = "auth.do?cmd=queryFeedback&";
    public static final String USERAPI_FEEDBACK_QUERYONRANGE = "auth.do?cmd=queryFeedbackOneRange&";
    // 新用户喜欢的电台（喜欢的歌）
    public static final String USERAPI_ADD_SHARE = "uac?cmd=add_share&";
    public static final String USERAPI_GET_FOLLOWS = "uac?cmd=get_follows&";
    // 音乐标签
    public static final String USERAPI_QUERY_MUSICTAG = "auth.do?cmd=queryUserMusicTag&";
    public static final String USERAPI_ADD_MUSICTAG = "auth.do?cmd=createUserMusicTag&";
    public static final String USERAPI_DEL_MUSICTAG = "auth.do?cmd=removeUserMusicTag&";
    // 关注，好友，粉丝
    public static final String USERAPI_ISFOLLOW = "auth.do?cmd=follow&action=1&";
    /**
     * follow and followQuery each use one command and differ only in the action parameter: 1, 2
     * and 3 for follow, and 4 and 5 for followQuery.
     */
    public static final String USERAPI_FOLLOW = "auth.do?cmd=follow&action=2&";
    public static final String USERAPI_UNFOLLOW = "auth.do?cmd=follow&action=3&";
    public static final String USERAPI_QUERYFANS = "auth.do?cmd=followQuery&action=4&";
    public static final String USERAPI_QUERYFOLLOWER = "auth.do?cmd=followQuery&action=5&";
    
    // 绑定手机号
    public static final String USERAPI_MODIFY_PHONENUM = "auth.do?cmd=phoneNumModify&";
    // 修改昵称
    public static final String USERAPI_MODIFY_NICKNAME = "auth.do?cmd=modifyNickName&";
    // 最近访客
    public static final String USERAPI_QUERYRENCENTVISITOR = "auth.do?cmd=recentVisitors&action=2&";
    
    
    /**
     * 电台接口地址
     */
    // 电台列表（新）
    public static final String RADIOAPI_QUERY_PUBLIC_RADIOLIST = "auth.do?cmd=queryRadioList&";
    // 电台信息
    public static final String RADIOAPI_QUERY_RADIOINFO = "auth.do?cmd=queryRadioInfo&";
    // 查询电台信息详情（是否喜欢，进入音乐空间歌曲部分）
    public static final String RADIOAPI_QUERY_RADIODETAILINFO = "auth.do?cmd=queryRadioDetailInfo&";
    // 查询曲目的电台节目信息详情
    public static final String RADIOAPI_QUERY_TRACKINFO = "auth.do?cmd=queryTrackInfo&";
    
    
    /**
     * 彩铃接口地址
     */
    public static final String RINGAPI_ORDER = "auth.do?cmd=orderRing&";
    public static final String RINGAPI_QUERYRANDOMKEY = "auth.do?cmd=queryRandomkey";
    public static final String RINGAPI_QUERYRING = "auth.do?cmd=queryUserStatus&";
    public static final String RINGAPI_SUBSCRIBERING = "auth.do?cmd=subscribeRing&";
    
    
    /**
     * 好友接口地址
     */
    // 绑定手机查找好友
    public static final String FRIENDAPI_QUERYFRIEND = "auth.do?cmd=queryFriends&";
    public static final String FRIENDAPI_QUERYFRIENDDETAIL = "auth.do?cmd=queryFriendDetail&";
    

    /**
     * 版本接口地址
     */
    // 版本查询
    public static final String SYSTEMAPI_CLIENT_VERSION = "auth.do?cmd=queryVersion&";
    // 新功能公告
    public static final String SYSTEMAPI_ANNOUNCEQUERY = "AnnounceQuery?";
    // 支持的新浪号
    public static final String SYSTEMAPI_BUG_REPORT = "auth.do?cmd=sinaWeibo&";
    // 分享支持的第三方号
    public static final String SYSTEMAPI_URLQUERY = "UrlQuery?";
    // 系统参数列表
    public static final String SYSTEMAPI_PROPERTIESQUERY = "PropertiesQuery?";
    
    
    /**
     * 搜索接口地址
     */
    // 搜索歌曲
    public static final String SEARCHAPI_QUERYMUSICWI = "search.do?cmd=QueryMusicWI&";
    public static final String SEARCHAPI_QUERYMUSICNLP = "search.do?cmd=QueryMusicNlp&";
    // 搜索页配置随机热词
    public static final String SEARCHAPI_RANDOMHOTWORDS = "search.do?cmd=RandomHotWordsQuery&";
    // 推荐热词
    public static final String SEARCHAPI_HOTWORDS = "hotWords.do?cmd=HotWordsQuery&";
    
    
    /**
     * 个人电台接口
     */
    // 创建个人電臺
    public static final String PERSONALRADIOAPI_PUBLISH_TAG_RADIO = "auth.do?cmd=PublishPRadio&";
    /**
     * The tag-based and favourite-based radios publish through separate commands, and the tag
     * command PublishPRadio is also the value of PERSONALRADIOAPI_UPDATE_RADIOINFO, so creating
     * and editing go to the same endpoint.
     */
    public static final String PERSONALRADIOAPI_PUBLISH_FAV_RADIO = "auth.do?cmd=PublishFavorPRadio&";
    // 发布主页
    public static final String PERSONALRADIOAPI_APPLYTOHOMEPAGE = "auth.do?cmd=applyPRadio2Home&";
    // 个人电台列表
    public static final String PERSONALRADIOAPI_QUERY_RADIOLIST = "auth.do?cmd=QueryPRadioList&";
    // 查询电台列表（我关注的人关注过的电台）
    public static final String PERSONALRADIOAPI_QUERY_RADIOLISTBYUSER = "auth.do?cmd=QueryPRadioListByUser&";
    // 添加喜欢的电台
    public static final String PERSONALRADIOAPI_ADDFAV = "auth.do?cmd=AddFavorPRadio&";
    // 删除喜欢的电台
    public static final String PERSONALRADIOAPI_REMOVEFAV = "auth.do?cmd=RemoveFavorPRadio&";
    // 查询喜欢的电台(推荐)
    public static final String PERSONALRADIOAPI_QUERYFAV = "auth.do?cmd=QueryFavorPRadioList&";
    // 电台信息
    public static final String PERSONALRADIOAPI_QUERY_RADIOINFO = "auth.do?cmd=QueryPRadioInfo&";
    // 编辑（修改）
    public static final String PERSONALRADIOAPI_UPDATE_RADIOINFO = "auth.do?cmd=PublishPRadio&";
    // 区分没搜索到歌曲时搜索结果隐藏
    public static final String PERSONALRADIOAPI_FEEDBACKNOSONGS = "auth.do?cmd=feedbackNoSongsSearch&";
    public static final String PERSONALRADIOAPI_ACTION_FEEDBACK = "auth.do?cmd=TopdownPRadio&";
    // 加歌到電台
    public static final String PERSONALRADIOAPI_ADDMUSICTORADIO = "auth.do?cmd=UpdatePRadioPlaylist&";
    // 删除电台
    public static final String PERSONALRADIOAPI_REMOVERADIO = "auth.do?cmd=RemovePRadio&";
    
    
    /**
     * 声音摇一摇
     */
    public static final String BUMP_REQUEST_URL = "auth.do?cmd=bumpReq&";
    public static final String BUMP_PREPARE_URL = "auth.do?cmd=bumpPre&";
    public static final String BUMP_FEEDBACK_URL = "auth.do?cmd=bumpFb&";

    
    /**
     * The static accessors below do no validation and no synchronization; a value set from one
     * thread is the value every other caller in the process reads.
     */
    public static String getSecret() {
        return mSecret;
    }

    public static void setSecret(String secret) {
        mSecret = secret;
    }

    public static String getProductType() {
        return mProductType;
    }

    public static void setProductType(String product_type) {
        mProductType = product_type;
    }

    public static String getAccount() {
        return mAccount;
    }

    public static void setAccount(String account) {
        mAccount = account;
    }

    public static String getAccountType() {
        return mAccountType;
    }

    public static void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public static String getSource() {
        return mSource;
    }

    public static void setSource(String source) {
        mSource = source;
    }

    public static String getVersion() {
        return mVersion;
    }

    public static void setVersion(String version) {
        mVersion = version;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Stores the context used for system-service lookups; call this before any of the network
     * helpers.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    public static String getImsi() {
        return mImsi;
    }

    public static void setImsi(String imsi) {
        mImsi = imsi;
    }

    public static User getUser() {
        return mUser;
    }

    public static void setUser(User mUser) {
        // The parameter has the same name as the field, so the class name is needed to reach the
        // static field.
        MusicApplication.mUser = mUser;
    }

    public static SystemProperties getProperties() {
        return mProperties;
    }

    public static void setProperties(SystemProperties properties) {
        mProperties = properties;
    }

    public static String getSessionId() {
        return mSessionId;
    }

    public static void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    /**
     * Returns mProperties.getApiUrl() when it is non-null and non-empty, and BASE_URL in every
     * other case, including when mProperties is null.
     */
    public static String getServer() {
        String server = null;
        try {
            // Starting from the built-in address means each exit through the catch still returns
            // it.
            server = BASE_URL;
            boolean isNull = false;
            if (mProperties != null) {
                isNull = mProperties.getApiUrl() == null ? true : false;
            }
            // The | evaluates both sides, so length() is called even when isNull is true or
            // mProperties is null. The NullPointerException that follows is swallowed by the empty
            // catch, and server keeps BASE_URL. For example, an apiUrl of "" passes the null
            // check, has length 0 and also yields BASE_URL.
            if (isNull | mProperties.getApiUrl().length() == 0) {
            } else {
                server = mProperties.getApiUrl();
            }
        } catch (Exception e) {
        }
        return server;
    }

    // 获取新地址
    public static String getFbUrl() {
        // Works like getServer, but reads mProperties.getFbUrl() and falls back to BASE_URL_1.
        String fbUrl = null;
        try {
            fbUrl = BASE_URL_1;
            boolean isNull = false;
            if (mProperties != null) {
                isNull = mProperties.getFbUrl() == null ? true : false;
            }
            // Because of the non-short-circuit |, a null fbUrl or a null mProperties throws here,
            // and the catch leaves fbUrl at BASE_URL_1.
            if (isNull | mProperties.getFbUrl().length() == 0) {
            } else {
                fbUrl = mProperties.getFbUrl();
            }
        } catch (Exception e) {
        }
        return fbUrl;
    }

    // 网络状态：0 无连接，1 移动网络，2 WiFi
    public static short getNetworkStatus() {
        try {
            // On API level 6 the method reports mobile (1) without asking the connectivity
            // service.
            if(Build.VERSION.SDK_INT == 6)
                return 1;
            ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first, so with both connected the result is 1. getNetworkInfo
            // returns null for a type the device lacks; a missing mobile type counts as not
            // connected. A missing Wi-Fi type or an unset mContext throws, and the catch returns 0.
            NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
            if (mobile == NetworkInfo.State.CONNECTED) {
                return 1;
            }
            NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED) {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when neither the mobile nor the Wi-Fi network is connected, or when an exception
        // was caught above.
        return 0;
    }

    // 返回 TelephonyManager 的网络类型（1-10），其余为 0
    public static short getNetworkType() {
        int type = 0;
        try {
            // If mContext is unset this lookup throws, and the empty catch leaves type at 0.
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Each branch calls tm.getNetworkType() again. A type outside these ten, such as an
            // unknown or a newer one, leaves 0. For example, NETWORK_TYPE_HSDPA maps to 8 and
            // NETWORK_TYPE_GPRS maps to 1.
            if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
                type = 1;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = 2;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
                type = 3;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {
                type = 4;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                type = 5;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                type = 6;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_1xRTT) {
                type = 7;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA) {
                type = 8;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA) {
                type = 9;
            } else if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA) {
                type = 10;
            }
        } catch (Exception e) {
        }

        // The values range from 0 to 10, so the cast to short keeps them unchanged.
        return (short) type;
    }

    /**
     * Returns the extra-info string of the currently active network, or the empty string when that
     * cannot be read.
     */
    public static String getAPN() {
        String apn = "";
        try {
            ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network getActiveNetworkInfo returns null, the next line throws, and
            // the catch returns the empty string set above.
            NetworkInfo ni = conManager.getActiveNetworkInfo();
            apn = ni.getExtraInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apn;
    }
}
