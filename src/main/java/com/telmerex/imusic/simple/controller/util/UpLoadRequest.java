package com.telmerex.imusic.simple.controller.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds name/value lists for service requests. Every call returns a new list with keys in a fixed
 * order. Values are added as given, with no encoding or signing here.
 */
public class UpLoadRequest {

	public List<NameValuePair> UrlManager(String version, String clientType, String productType){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Version", version));
		params.add(new BasicNameValuePair("ClientType", clientType));
		params.add(new BasicNameValuePair("ProductType", productType)); 
		return params;
	}
	
	public List<NameValuePair> checkLogin(String AuthType,String AccessToken,String Timestamp){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("AuthType",AuthType));
		params.add(new BasicNameValuePair("AccessToken", AccessToken));
		params.add(new BasicNameValuePair("Timestamp", Timestamp));
		return params;
	}
	
	/**
	 * Unlike UrlManager, ClientType and ProductType are fixed to "1" and "103" here rather than
	 * passed in.
	 */
	public List<NameValuePair> ImsiLogin(String IMSI,String Timestamp,String Sig){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("IMSI", IMSI));
		params.add(new BasicNameValuePair("Timestamp", Timestamp));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		params.add(new BasicNameValuePair("Sig", Sig));
		return params;
	}
	
	/**
	 * Paging keys here are "Page" and "Pagesize", while the search commands use "PageIndex" and
	 * "PageSize"; each must match its command exactly.
	 */
	public List<NameValuePair> getRadioList(String userId,String type,String page,String pagesize){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "queryRadioList"));
		params.add(new BasicNameValuePair("UserId", userId));
		params.add(new BasicNameValuePair("Type", type));
		params.add(new BasicNameValuePair("Page", page));
		params.add(new BasicNameValuePair("Pagesize", pagesize));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;		
	}
	
	public List<NameValuePair> getRadioDetailInfo(String userId,String radioId,String page,String pagesize,String returnLRC){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "queryRadioDetailInfo"));
		params.add(new BasicNameValuePair("UserId", userId));
		params.add(new BasicNameValuePair("RadioId", radioId));
		params.add(new BasicNameValuePair("Page", page));
		params.add(new BasicNameValuePair("Pagesize", pagesize));
		params.add(new BasicNameValuePair("ReturnLRC", returnLRC));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;	
	}
	/***
	 *  按歌曲名称搜索
	 * @param keyWord      搜索所使用的关键字
	 * @param ReturnLRC    是否返回歌词:1/true，0/false
	 * @param pageIndex    页码
	 * @param pageSize     每页条数
	 * @param un           应用ID
	 * @param sig          数字签名
	 */
	public List<NameValuePair> getSearchInfo(String keyWord, String ReturnLRC, String pageIndex, String pageSize,
			String un, String sig)
	{
		// RT is the same fixed string on every call, so it never changes between requests.
		// Callback is always "?".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "QueryMusicWI"));
		params.add(new BasicNameValuePair("Type", "1"));
		params.add(new BasicNameValuePair("Keyword", keyWord));
		params.add(new BasicNameValuePair("ReturnLRC", ReturnLRC));
		params.add(new BasicNameValuePair("PageIndex",pageIndex ));
		params.add(new BasicNameValuePair("PageSize", pageSize));
		params.add(new BasicNameValuePair("RT", "1333287912854"));
		params.add(new BasicNameValuePair("DigitalSign", sig));
		params.add(new BasicNameValuePair("UN", un));
		params.add(new BasicNameValuePair("Callback", "?"));
		params.add(new BasicNameValuePair("SrcSysID", "1"));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;
	}
	
	/***
	 *  自然语言搜索
	 * @param keyWord      搜索所使用的关键字
	 * @param ReturnLRC    是否返回歌词:1/true，0/false
	 * @param pageIndex    页码
	 * @param pageSize     每页条数
	 * @param un           应用ID
	 * @param sign         数字签名
	 */
	public List<NameValuePair> getNatureSearch(String keyWord, int ReturnLRC, int pageIndex, int pageSize,
			String un , String sign)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "QueryMusicNlp"));
		params.add(new BasicNameValuePair("Keyword", keyWord));
		// The StringBuilder wrapping yields the same text as String.valueOf, e.g. 1 becomes "1".
		params.add(new BasicNameValuePair("ReturnLRC", new StringBuilder(String.valueOf(ReturnLRC)).toString()));
		params.add(new BasicNameValuePair("PageIndex", new StringBuilder(String.valueOf(pageIndex)).toString()));
		params.add(new BasicNameValuePair("PageSize", new StringBuilder(String.valueOf(pageSize)).toString()));
		params.add(new BasicNameValuePair("RT", "1333287912854"));
		params.add(new BasicNameValuePair("DigitalSign",sign));
		params.add(new BasicNameValuePair("UN", un));
		params.add(new BasicNameValuePair("SrcSysID", "1"));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;
	}
	
	public List<NameValuePair> getSongInfo(String userId,String trackId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "queryTrackInfo"));
		params.add(new BasicNameValuePair("UserId", userId));
		params.add(new BasicNameValuePair("TrackId", trackId));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;	
	}
	
	/**
	 * cmd values are sent verbatim, so their spelling must not be changed.
	 */
	public List<NameValuePair> addMusicToFavorities(String TrackId,String UserId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "addMusicToFavorities"));
		params.add(new BasicNameValuePair("TrackId", TrackId));
		params.add(new BasicNameValuePair("UserId", UserId));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;	
	}
	
	public List<NameValuePair> queryRadioFavorities(String UserId,String Page,String Pagesize,String ReturnLRC){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "queryRadioFavorities"));
		params.add(new BasicNameValuePair("UserId", UserId));
		params.add(new BasicNameValuePair("Page", Page));
		params.add(new BasicNameValuePair("Pagesize", Pagesize));
		params.add(new BasicNameValuePair("ReturnLRC", ReturnLRC));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;	
	}
	
	public List<NameValuePair> removeMusicFromFavorities(String TrackId,String UserId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "removeMusicFromFavorities"));
		params.add(new BasicNameValuePair("TrackId", TrackId));
		params.add(new BasicNameValuePair("UserId", UserId));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		return params;
	}
	
	/**
	 * Keys differ from parameter names: TrickId goes out as TrackId, PreTrickId as PreTrackId,
	 * ISMI as IMSI, ActionType as Action, and playTime as PlayedTime. UserBackUtil.addUserBack
	 * builds the same keys in the same order, so keep the two in step.
	 */
	public List<NameValuePair> actionFeedback(String UserId,String RadioId,String TrickId,String playTime
			,String PreTrickId,String ActionType,String ISMI,
			String Title,String Creator,String X,String Y,String Network){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "actionFeedback"));
		params.add(new BasicNameValuePair("UserId", UserId));
		params.add(new BasicNameValuePair("RadioId", RadioId));
		params.add(new BasicNameValuePair("TrackId", TrickId));
		params.add(new BasicNameValuePair("PlayedTime",playTime));
		params.add(new BasicNameValuePair("PreTrackId", PreTrickId));
		params.add(new BasicNameValuePair("Action", ActionType));
		params.add(new BasicNameValuePair("IMSI", ISMI));
		params.add(new BasicNameValuePair("Title", Title));
		params.add(new BasicNameValuePair("Creator", Creator));
		params.add(new BasicNameValuePair("X", X));
		params.add(new BasicNameValuePair("Y", Y));
		params.add(new BasicNameValuePair("ClientType", "1"));
		params.add(new BasicNameValuePair("ProductType", "103"));
		params.add(new BasicNameValuePair("Network", Network));
		return params;	
	}
	
	/***
	 *  热词与搜索联想
	 */
	
	public List<NameValuePair> getHotWord(String returnCount){
		// Hot-word commands carry no ClientType or ProductType, unlike the radio and track
		// commands.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "RandomHotWordsQuery"));
		params.add(new BasicNameValuePair("returnCount", returnCount));
		return params;
	}
	
	public List<NameValuePair> relevance(int queryType,int returnCount,String keyword){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "HotWordsQuery"));
		params.add(new BasicNameValuePair("Keyword", keyword));
		params.add(new BasicNameValuePair("queryType", new StringBuilder(String.valueOf(queryType)).toString()));
		params.add(new BasicNameValuePair("returnCount", new StringBuilder(String.valueOf(returnCount)).toString()));
		return params;
	}
	
	
	public  List<NameValuePair> ThemeLoadUp(String timestamp)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("timestamp", timestamp));

		return params;
	}
	/**
	 * 获取搜索关键字
	 */
	public  List<NameValuePair> getOurHotWord()
    {
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
    }
	
	/***
	 * 获取特殊专辑
	 */
	public List<NameValuePair> getSuperSpecial()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}
	/**
	 * 获取电台
	 */
	public List<NameValuePair> getOurRadios(String chlId)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("chlId", chlId));
		return params;
	}
	
	public  List<NameValuePair> getTops()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}
}
