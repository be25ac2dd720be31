package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class DataHelper{	
	private UpLoadRequest request;
	private Context context;
	public DataHelper(Context context){
		this.context=context;
		request = new UpLoadRequest();
	}
	/**
	 * 获取地址列表
	 * @return 请求参数
	 */
	public List<NameValuePair> UrlManager(String version,String clientType,String productType,Handler handler){
		List<NameValuePair> params = request.UrlManager(version,clientType,productType);
		HttpUtil ht = new HttpUtil(context,params,Constant.URL_MANAGER,false,handler,0);
		ht.execute();
		return params;
	}
	/**
	 * 校验登录
	 * @param authType
	 * @param accessToken
	 * @param timestamp
	 * @param handler
	 */
	public void checkLogin(String authType,String accessToken,String timestamp,Handler handler){
		List<NameValuePair> params = request.checkLogin(authType,accessToken,timestamp);
		HttpUtil ht = new HttpUtil(context,params,Constant.IMUSIC_CHECK_LOGIN,false,handler,0);
		ht.execute();
	}
	/**
	 * IMSI登陆
	 * @param imsi
	 * @param timestamp
	 * @param sig
	 * @param login method为1时追加到登录地址后的内容
	 * @param handler
	 * @param method 0：默认地址 1：追加login后的地址
	 */
	public void ImsiLogin(String imsi,String timestamp,String sig,String login,Handler handler,int method){
		List<NameValuePair> params=request.ImsiLogin(imsi,timestamp,sig);
		HttpUtil ht=null;
		switch(method){
		case 0:
			ht=new HttpUtil(context,params,Constant.IMUSIC_IMSI_LOGIN,false,handler,0);
			break;
		case 1:
			ht=new HttpUtil(context,params,Constant.IMUSIC_IMSI_LOGIN+login,false,handler,0);
			break;
		}
		ht.execute();
	}
	/**
	 * 获取推荐频道
	 * @param userId
	 * @param type
	 * @param page
	 * @param pagesize
	 * @param flag
	 * @param handler
	 */
	public void getRadioList(String userId, String type,String page,String pagesize,boolean flag,Handler handler){
		List<NameValuePair> params=request.getRadioList(userId, type,page,pagesize);
		HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_AUTH_DO,flag,handler,1);
		ht.execute();
	}
	public void getRadioDetailInfo(String userId, String radioId,String page,String pageSize,String returnLrc,boolean flag,Handler handler){
		List<NameValuePair> params=request.getRadioDetailInfo(userId, radioId,page, pageSize,returnLrc);
		HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_AUTH_DO,flag,handler,2);
		ht.execute();
	}
	/**
	 * 搜索歌曲
	 * @param keyword 搜索内容
	 * @param returnLRC 是否返回LRC歌词
	 * @param pageIndex	当前页码
	 * @param pageSize 每页数量
	 * @param un
	 * @param sig
	 * @param handler {@link Handler}
	 */
	public void getSearchInfo(String keyword,String returnLRC,String pageIndex,String pageSize,String un, String sig, Handler handler){

		List<NameValuePair> params = request.getSearchInfo(keyword,returnLRC,pageIndex,pageSize,un,sig);
		HttpUtil ht = new HttpUtil(context,params,Constant.IMUSIC_SEARCHINFO,true,handler,3);
		ht.execute();
	}
	/**获取自然语义列表
	 * 
	 * @param keyword
	 * @param returnLRC
	 * @param pageIndex
	 * @param pageSize
	 * @param un
	 * @param sig
	 * @param handler
	 */
	public void getNatureSearch(String keyword, int returnLRC, int pageIndex, int pageSize, String un, String sig, Handler handler)
	{
		List<NameValuePair> params=request.getNatureSearch(keyword,returnLRC, pageIndex,pageSize, un, sig);
		HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_NATURE_SEARCH,true,handler,3);
		ht.execute();
	}
	/**
	 * 获取曲子详细信息
	 * @param userId
	 * @param trackId
	 * @param handler
	 */
	public void getSongInfo(String userId,String trackId,Handler handler){
		List<NameValuePair> params = request.getSongInfo(userId, trackId);
		HttpUtil ht = new HttpUtil(context,params,Constant.IMUSIC_AUTH_DO,true,handler,4);
		ht.execute();
	}
	
	
	/**
	 * 添加收藏单曲
	 * @param trackId
	 * @param userId
	 * @param handler
	 */
	public void addMusicToFavorities(String trackId,String userId,Handler handler){
		List<NameValuePair> params = request.addMusicToFavorities(trackId, userId);
		HttpUtil ht = new HttpUtil(context,params,Constant.IMUSIC_AUTH_DO,false,handler,5);
		ht.execute();
	}
	/**
	 * 查询收藏单曲
	 * @param userId
	 * @param page 页码
	 * @param pagesize 每页内容
	 * @param returnLRC 是否返回歌词
	 * @param handler
	 */
	public void queryRadioFavorities(String userId,String page,String pagesize,String returnLRC,Handler handler){
		List<NameValuePair> params = request.queryRadioFavorities(userId,page,pagesize,returnLRC);
		HttpUtil ht = new HttpUtil(context,params,Constant.IMUSIC_AUTH_DO,true,handler,6);
		ht.execute();
	}
	/**
	 * 删除收藏的歌曲
	 * @param trackId
	 * @param userId
	 * @param handler
	 */
	public void removeMusicFromFavorities(String trackId,String userId,Handler handler){
		List<NameValuePair> params = request.removeMusicFromFavorities(trackId,userId);
		HttpUtil ht = new HttpUtil(context,params,Constant.IMUSIC_AUTH_DO,false,handler,7);
		ht.execute();
	}
	/**
	 * 音乐回馈
	 * @param handler
	 * @param userId
	 * @param radioId
	 * @param trickId
	 * @param playTime
	 * @param preTrickId
	 * @param title
	 * @param creator
	 * @param actionType
	 * @param ismi
	 * @param x
	 * @param y
	 * @param netWork
	 */
public void addActionFreedback(Handler handler,String userId,String radioId,String trickId,String playTime,

			String preTrickId,String title,String creator,String actionType,

			String ismi,String x,String y,String netWork){

			List<NameValuePair> params = request.actionFeedback(userId,radioId,trickId,playTime,preTrickId,actionType,ismi,title,creator,x,y,netWork);

			HttpUtil ht = new HttpUtil(context,params,Constant.IMUSIC_FEEDBACK,false,handler,11);

			ht.execute();

			}

public void getHotWord(String returnCount,Handler handler){
	List<NameValuePair> params=request.getHotWord(returnCount);
	HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_HOTWORD,false,handler,10);
	ht.execute();
}
public void relevance(int queryType,int returnCount,String keyword,Handler handler){
	List<NameValuePair> params = request.relevance(queryType, returnCount, keyword);
	HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_RELEVANCE,false,handler,0);
	ht.execute();
}
public void getReCi(Handler handler){
	List<NameValuePair> params=new ArrayList<NameValuePair>();
	HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_OUR_HOT_WORDS,false,handler,8);
	ht.execute();
}
public void themeLoading(String timestamp,Handler handler){
	List<NameValuePair> params=request.ThemeLoadUp(timestamp);
	HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_THEME,false,handler,0);
	ht.execute();
}
/**
 * 超级专辑
 * @param handler
 */
public void getSuperSpecial(Handler handler){
	List<NameValuePair> params=request.getSuperSpecial();
	HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_SUPER_SPECIAL,true,handler,0);
	ht.execute();
}
public void getOurRadios(String chlId,Handler handler){
	List<NameValuePair> params=request.getOurRadios(chlId);
	HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_OUR_RADIOS,true,handler,1);
	ht.execute();
}
public void getTops(Handler handler){
	List<NameValuePair> params=request.getTops();
	HttpUtil ht=new HttpUtil(context,params,Constant.IMUSIC_TOP_SPECIAL,false,handler,1);
	ht.execute();
}


}
