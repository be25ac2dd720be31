/*
 * Builds the server endpoint URLs used by the request helpers from two base addresses read out of
 * string resources. Every field is set once, when the class is first loaded, so the application
 * instance must already exist at that point.
 */
package com.telmerex.imusic.simple.controller.util;

import com.telmerex.imusic.simple.controller.ImusicApplication;
import com.telmerex.imusic.simple.controller.R;

public class Constant {

	public static String BASE_URL=ImusicApplication.getInstance().getString(R.string.imusic_api_url);
    public static final int TIMEOUT = 5000;
    public static String IMUSIC_THEME=ImusicApplication.getInstance().getString(R.string.imusic_server_url)+"welcome/getWelcomePage.action";
    /**
     * Final URLs are concatenated at class load. Reassigning the non-final BASE_URL later leaves
     * them unchanged, although the non-final search fields can still be reassigned one by one.
     */
    public static final String URL_MANAGER=BASE_URL+"webapi/PropertiesQuery";
    public static final String IMUSIC_CHECK_LOGIN=BASE_URL+"webapi/CheckLogin";
    public static final String IMUSIC_IMSI_LOGIN=BASE_URL+"webapi/Login";
    public static final String IMUSIC_AUTH_DO=BASE_URL+"webapi/auth.do";
    public static String IMUSIC_SEARCHINFO=BASE_URL+"webapi/search.do";
    public static String IMUSIC_NATURE_SEARCH=BASE_URL+"webapi/search.do";
    public static final String IMUSIC_HOTWORD=BASE_URL+"webapi/search.do";
    public static final String IMUSIC_FEEDBACK=BASE_URL+"webapi/auth.do";
    public static final String IMUSIC_RELEVANCE=BASE_URL+"webapi/hotWords.do";

    public static String IMUSIC_URL=ImusicApplication.getInstance().getString(R.string.imusic_server_url);
    public static final String IMUSIC_OUR_HOT_WORDS=IMUSIC_URL+"keyword/getHotKeyword.action";
    public static final String IMUSIC_SUPER_SPECIAL=IMUSIC_URL+"channel/getChannelList.action";
    public static final String IMUSIC_OUR_RADIOS=IMUSIC_URL+"channel/getChannelDetail.action";
    public static final String IMUSIC_TOP_SPECIAL=IMUSIC_URL+"topic/getTopicList.action";
}
