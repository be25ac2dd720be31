/*
 * Wraps each request to the music service in a method that builds a command object, fills it from
 * the arguments and sends it through a connector, keeping the command in a field so a getter can
 * hand it, with whatever the connector filled in, to callers. Most requests go through createNet
 * or createNetByCache, which share one static connector; the Hidden variants use a second
 * connector so background requests leave the main connector's status alone. isNetOk reads the main
 * connector's last header and process status together with the cached root tree, and records any
 * failure in is_interrupt. Browsing and searching need the root from initRoot first, since
 * directory ids and search kinds come from cmdGetRoot. Static helpers also decide whether a
 * download fits the network mode, read a file into bytes, cut text out of an HTML fragment and
 * manage one ongoing status-bar notification.
 */
package com.telmerex.imusic.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmerex.imusic.net.debug.Tracer;
import com.telmerex.imusic.net.imusic.IMusicConnector;
import com.telmerex.imusic.net.imusic.IMusicResource;
import com.telmerex.imusic.net.protocol.CmdAdvise;
import com.telmerex.imusic.net.protocol.CmdBase;
import com.telmerex.imusic.net.protocol.CmdCrCommend;
import com.telmerex.imusic.net.protocol.CmdCrDelete;
import com.telmerex.imusic.net.protocol.CmdCrMyPurchase;
import com.telmerex.imusic.net.protocol.CmdCrOpen;
import com.telmerex.imusic.net.protocol.CmdCrOpenOK;
import com.telmerex.imusic.net.protocol.CmdCrPresent;
import com.telmerex.imusic.net.protocol.CmdCrPresentOK;
import com.telmerex.imusic.net.protocol.CmdCrPurchase;
import com.telmerex.imusic.net.protocol.CmdCrPurchaseOK;
import com.telmerex.imusic.net.protocol.CmdCrSetDefault;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdDownloadNotify;
import com.telmerex.imusic.net.protocol.CmdDownloadPage;
import com.telmerex.imusic.net.protocol.CmdDownloadResource;
import com.telmerex.imusic.net.protocol.CmdDownloadShowRes;
import com.telmerex.imusic.net.protocol.CmdDownloadTextResourceAsHtml;
import com.telmerex.imusic.net.protocol.CmdEveryCommed;
import com.telmerex.imusic.net.protocol.CmdGetAddress;
import com.telmerex.imusic.net.protocol.CmdGetCommendRes;
import com.telmerex.imusic.net.protocol.CmdGetDownloadInfo;
import com.telmerex.imusic.net.protocol.CmdGetNext;
import com.telmerex.imusic.net.protocol.CmdGetRoot;
import com.telmerex.imusic.net.protocol.CmdGetWapCommend;
import com.telmerex.imusic.net.protocol.CmdJudgeWapPage;
import com.telmerex.imusic.net.protocol.CmdMemberQuery;
import com.telmerex.imusic.net.protocol.CmdMemberRegister;
import com.telmerex.imusic.net.protocol.CmdMemberRegisterOK;
import com.telmerex.imusic.net.protocol.CmdNotifyNumber;
import com.telmerex.imusic.net.protocol.CmdNotifyNumberIdentify;
import com.telmerex.imusic.net.protocol.CmdResCommend;
import com.telmerex.imusic.net.protocol.CmdResPresent;
import com.telmerex.imusic.net.protocol.CmdResPresentOK;
import com.telmerex.imusic.net.protocol.CmdResourceAppraise;
import com.telmerex.imusic.net.protocol.CmdResourceCollection;
import com.telmerex.imusic.net.protocol.CmdSearch;
import com.telmerex.imusic.net.protocol.CmdSearchAll;
import com.telmerex.imusic.net.protocol.CmdSearchSpec;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.protocol.CmdSurePriceType;
import com.telmerex.imusic.net.protocol.CmdUpgradeCheck;
import com.telmerex.imusic.net.protocol.CmdUpgradeOK;
import com.telmerex.imusic.net.protocol.CmdUploadPayFail;
import com.telmerex.imusic.net.protocol.CmdUserInfo;
import com.telmerex.imusic.net.protocol.CmdUserInfoModify;
import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.Resource;
import com.telmerex.imusic.net.rep.SearchKind;
import com.telmerex.imusic.simple.controller.MainGroupActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.DownloadData;
import com.telmerex.imusic.simple.database.DownloadTable;
import com.telmerex.imusic.simple.database.IMusicDataBase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.List;

public class Tools {
	private static final String TAG = "Tools";
	/**
	 * Single shared instance handed out by getTools; it is public, so callers can also read it
	 * directly.
	 */
	public static Tools tools;
	/**
	 * Second connector used only by the Hidden methods and the three-argument downLoadImage, kept
	 * apart so their requests do not reset the resHeader and processStatus that isNetOk inspects
	 * on iMusicConnector.
	 */
	private static IMusicConnector iMusicConnectorHidden;
	/**
	 * Main connector shared by createNet and createNetByCache; created on the first request and
	 * reused afterward, and isNetOk judges the last request sent through it.
	 */
	public static IMusicConnector iMusicConnector = null;
	public CmdGetNext cmdGetNext[] = null;	
	public CmdCrCommend cmdCrCommend;
	public static CmdMemberRegister cmdMemberRegister;
	public static CmdMemberRegisterOK cmdMemberRegisterOK;
	public CmdMemberQuery cmdMemberQuery;  //get使用
	public static CmdAdvise cmAdvise;  //记录意见
	public CmdSurePriceType cmdSurePriceType; //圈存
	public CmdGetCommendRes cmdGetCommendRes;   //手机推荐页面查询
	public CmdEveryCommed cmdEveryCommed;   //每周推荐
	public static CmdCrDelete cmdCrDelete; //从已购中退出
	public static CmdCrSetDefault cmdCrSetDefault;//设置默认铃声
	public static CmdCrMyPurchase cmdCrMyPurchase;//查询铃声
	public CmdNotifyNumber cmdNotifyNumber;
	public CmdNotifyNumberIdentify cmdNotifyNumberIdentify;
	public CmdUploadPayFail cmdUploadPayFail;
	/**
	 * Holds NONE while no failure is recorded; isNetOk stores an error code here (NET_ERROR_VALUE,
	 * the connector's process status or the response status) and keeps answering false until it is
	 * set back to NONE.
	 */
	public static int is_interrupt = Tools.NONE;
    public static int width = 0;
    public static int height = 0;
	/**
	 * Code stored in is_interrupt when the root tree is empty or the main connector got no status
	 * message.
	 */
	public final static int NET_ERROR_VALUE = 30000;
	/**
	 * Marker for "no value yet", used both for is_interrupt and for ITEM.flag in
	 * getDownResourceInfo; -128 is Byte.MIN_VALUE, so it fits a byte field.
	 */
	public static final byte NONE = -128 ;
	
	/**
	 * Page size sent as maxrows in every paged request: getFirstPage, getFirstPageByCache,
	 * searchAll and searchBySpec.
	 */
	public static final int MAX_ROWS = 200;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Tools getTools() {

		if (tools == null) {
			tools = new Tools();
		}
		return tools;
	}

	/******************* 下载回复命令 ********************/
	// 查询资源
	private CmdSearch cmdSearch = null;
	public CmdDownloadResource downloadResource;

	/**
	 * Root tree and search kinds, read by initRoot, goFirstPage, goFirstPageByCache, search,
	 * searchAll and isNetOk.
	 */
	public CmdGetRoot cmdGetRoot = null;
	
	public CmdDownloadPage cmdDownloadPage = null;
	
	private CmdDownloadTextResourceAsHtml cmdDownloadResourceAsHtml;
	
	private CmdResourceAppraise cmdResourceAppraise;

	private CmdSearchAll cmdSearchAll = null;

	private CmdDownloadShowRes cmdDownloadShowRes = null;
	private CmdGetDownloadInfo cmdGetDownloadInfo = null;

	private CmdDownResourceInfo cmdDownResourceInfo;
	
	private CmdSelectPlayStreammediaInfo cmdSelectPlayStreammediaInfo;

	private CmdCrOpen cmdCrOpen;
	private CmdCrOpenOK cmdCrOpenOK;
	private CmdCrPurchase cmdCrPurchase;
	private CmdCrPurchaseOK cmdCrPurchaseOK;
	private CmdCrPresent cmdCrPresent;
	private CmdCrPresentOK cmdCrPresentOK;
	public CmdDownloadNotify cmdDownloadNotify;
	private CmdDownloadResource cmdDownloadResource;
	public CmdGetAddress cmdGetAddress;
	private CmdUpgradeCheck cmdUpgradeCheck;	
	private CmdUpgradeOK cmdUpgradeOK;
	private CmdResCommend cmdResCommend;
	private CmdResPresent cmdResPresent;
	private CmdResPresentOK cmdResPresentOK;	
	private CmdUserInfo cmdUserInfo;
	private CmdUserInfoModify cmdUserInfoModify;
	private CmdSearchSpec cmdSearchSpec;
	private CmdGetWapCommend cmdGetWapCommend;
	
	public String[] playerMenuItems = null; 
	
	/**
	 * Returns the command from the last getWapCommend call, or null before any.
	 */
	public CmdGetWapCommend getCmdGetWapCommend(){
		return cmdGetWapCommend;
	}
	
	//取wap推荐的列表
	public void getWapCommend(){
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GET_WAP_COMMEND");
		// A fresh command on each call, so the getter never hands out a list from an earlier
		// request.
		cmdGetWapCommend = new CmdGetWapCommend();
		createNet(IMusicConnector.CM_GET_WAP_COMMEND,cmdGetWapCommend,(byte)0);
	}
	
	/**
	 * @return 获得未订购的ring
	 */
	public CmdCrOpen getCmdCrOpen() {
		return cmdCrOpen;
	}
	/**
	 * @return 获得已订购的ringOK
	 */
	public CmdCrOpenOK getCmdCrOpenOK() {
		return cmdCrOpenOK;
	}
	/**
	 * @return 记录手机号
	 */
	public CmdNotifyNumber getCmdNotifyNumber() {
		return cmdNotifyNumber;
	}
	public CmdNotifyNumberIdentify getCmdNotifyNumberIdentify() {
		return cmdNotifyNumberIdentify;
	}
	/**
	 * @return 升级检查
	 */
	public CmdUpgradeCheck getCmdUpgradeCheck() {
		return cmdUpgradeCheck;
	}
	/**
	 *  升级校验
	 */
	public void upgradeOK(int resid,String ver){
		cmdUpgradeOK=new CmdUpgradeOK();
		cmdUpgradeOK.id=resid;
		cmdUpgradeOK.versionCLAV.setClvString(ver);
		createNet(IMusicConnector.CM_UPGRADE_OK,cmdUpgradeOK,(byte)0);
	}
	/**
	 * Confirms a ring purchase by id with an empty reserve block; the command stays in
	 * cmdCrPurchaseOK, which getBuyRing returns.
	 */
	public void buyRing(int resid) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_CR_PURCHASE_OK");
		cmdCrPurchaseOK = null;
		cmdCrPurchaseOK = new CmdCrPurchaseOK();
		cmdCrPurchaseOK.ringid = resid;
		cmdCrPurchaseOK.reserveData = new BLV();
		createNet((byte)(-93), cmdCrPurchaseOK,(byte)1);
	}
	/**
	 * The command goes into a static field, so every Tools instance sees the same result, not only
	 * the singleton.
	 */
	public void cmCRMyPurchase() {
		cmdCrMyPurchase = new CmdCrMyPurchase();
		createNet((byte)(-88), cmdCrMyPurchase,(byte)0);
	}
	//查询会员 
	public void cmMemberQuery() {
		cmdMemberQuery = new CmdMemberQuery();
		createNet((byte)50, cmdMemberQuery,(byte)0);
	}
	/**
	 * Same query as cmMemberQuery but over the hidden connector, so its outcome does not show up
	 * in isNetOk; both write the same cmdMemberQuery field, so the later call's command replaces
	 * the earlier one.
	 */
	public void cmMemberQueryHidden() {
		cmdMemberQuery = new CmdMemberQuery();
		createNetHidden((byte)50, cmdMemberQuery,(byte)0);
	}
	public void cmMemberRegister() {
		cmdMemberRegister = new CmdMemberRegister();
		createNet((byte)48, cmdMemberRegister,(byte)0);
	}
	public void cmMemberRegisterOK() {
		cmdMemberRegisterOK = new CmdMemberRegisterOK();
		createNet((byte)49, cmdMemberRegisterOK,(byte)1);
	}
	public void cmSurePriceType(int id,int type,CLV pricetype,byte kind) {
	}
	/**
	 * Sends ring id with the target msid, a message and a nickname, each wrapped in its
	 * length-value field; getcmdCrCommend returns the command.
	 */
	public void cmdCrCommend(int id,String msid,String msg,String nicname) {
		cmdCrCommend = new CmdCrCommend();
		cmdCrCommend.ringid = id;
		cmdCrCommend.msidCLAV.setClvString(msid);
		cmdCrCommend.msgCLUV.setClvString(msg);
		cmdCrCommend.nicknameCLUV.setClvString(nicname);
		createNet((byte)(-90), cmdCrCommend,(byte)0);
	}
	/**
	 * @return 推荐信息
	 */
	public CmdCrCommend getcmdCrCommend (){
		return cmdCrCommend;
	}
	/**
	 * 记录意见
	 */
	public void cmAdvise( String str){
		cmAdvise = new CmdAdvise();
		cmAdvise.content.setClvString(str);
		createNet(IMusicConnector.CM_ADVISE, cmAdvise,(byte)0);
	}
	//退订
	public void cmdCrDelete(int id){
		cmdCrDelete = new CmdCrDelete();
		cmdCrDelete.ringid = id;
		createNet(IMusicConnector.CM_CR_DELETE, cmdCrDelete,(byte)0);
	}
	public void cmdCrOpen() {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_CR_OPEN");
		cmdCrOpen = new CmdCrOpen();
		createNet((byte)(-96), cmdCrOpen,(byte)0);
	}
	public void cmdCrOpenOK() {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_CR_OPEN_OK");
		cmdCrOpenOK = new CmdCrOpenOK();
		createNet((byte)(-95), cmdCrOpenOK,(byte)1);
	}
	/**
	 * 设置默认铃声
	 * @param id
	 */
	public void cmdCrSetDefault(int id){
		cmdCrSetDefault = new CmdCrSetDefault();
		cmdCrSetDefault.ringid = id;
		createNet(IMusicConnector.CM_CR_SET_DEFAULT, cmdCrSetDefault,(byte)0);
	}
	//下载完成后通知
	public void cmdDownloadNotify(int id,byte type){
		cmdDownloadNotify = new CmdDownloadNotify();
		cmdDownloadNotify.resID = id;
		cmdDownloadNotify.type = type;
		createNet(IMusicConnector.CM_DOWNLOAD_NOTIFY, cmdDownloadNotify,(byte)1);
	}
	public void cmdEveryCommed () {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_EVERY_COMMEND");
		cmdEveryCommed = new CmdEveryCommed();
		createNet(IMusicConnector.CM_EVERY_COMMEND,cmdEveryCommed,(byte)0);
	}
	public void cmdGetAddress(){
		cmdGetAddress=null;
		cmdGetAddress=new CmdGetAddress();
		createNet(IMusicConnector.CM_GET_ADDRESS,cmdGetAddress,(byte)0);
	}
	public void cmdGetCommendRes() {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GET_COMMEND_RES");
		cmdGetCommendRes = new CmdGetCommendRes();
		createNet(IMusicConnector.CM_GET_COMMEND_RES,cmdGetCommendRes,(byte)0);
	}
	public void cmdGetCommendResHidden() {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GET_COMMEND_RES hidden");
		cmdGetCommendRes = new CmdGetCommendRes();
		createNetHidden(IMusicConnector.CM_GET_COMMEND_RES,cmdGetCommendRes,(byte)0);
	}
	
    /**
     * Same steps as createNet but on iMusicConnectorHidden: clears the last header and process
     * status first, so values read after connect come from this request only.
     */
    private void createNetHidden(byte cmd, CmdBase cmdBase, byte result)
    {
		if (iMusicConnectorHidden == null) {
			iMusicConnectorHidden = new IMusicConnector();
		}
		iMusicConnectorHidden.resHeader = null;
		iMusicConnectorHidden.processStatus = 0;
		iMusicConnectorHidden.connect(cmd, cmdBase, result);
    }
	
	//判断伪网页的状态报文
	public CmdJudgeWapPage cmdJudgeWapPage(int id,byte type,byte kind,CLV pricetype,byte seq,CLV requrl,CLV pagedata){
		CmdJudgeWapPage cjwp = new CmdJudgeWapPage();
		cjwp.pricetype = pricetype;
		cjwp.resID = id;
		cjwp.type = type;
		cjwp.seq = seq;
		cjwp.requrl = requrl;
		cjwp.pagedata = pagedata;
		createNet((byte)26,cjwp, (byte)0);
		return cjwp;
	}
	/**
	 *记录手机号
	 * @param num
	 */
	public void cmdNotifyNumber(String num) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>cmdNotifyNumber");
		cmdNotifyNumber = new CmdNotifyNumber();
		cmdNotifyNumber.number.setClvString(num);
		createNet(IMusicConnector.CM_NOTIFY_NUMBER, cmdNotifyNumber,(byte)0);
		
	}
	public void cmdNotifyNumberIdentify(String num, String identify) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CmdNotifyNumberIdentify");
		cmdNotifyNumberIdentify = new CmdNotifyNumberIdentify();
		cmdNotifyNumberIdentify.number.setClvString(num);
		cmdNotifyNumberIdentify.identify.setClvString(identify);
		createNet(IMusicConnector.CM_NOTIFY_NUMBER_IDENTIFY, cmdNotifyNumberIdentify,(byte)0);
	}
	/**
	 *  播放节目选择码率
	 * @param recode
	 * @param kind
	 * @param protocol
	 * @param requirePic
	 */
	public void cmdSelectPlayStreammediaInfo(ITEM recode,byte kind,byte protocol,byte requirePic){
		cmdSelectPlayStreammediaInfo = new CmdSelectPlayStreammediaInfo();	
		cmdSelectPlayStreammediaInfo.resID = recode.recordID;
		cmdSelectPlayStreammediaInfo.type = recode.recordType;
		cmdSelectPlayStreammediaInfo.kind = kind;
		cmdSelectPlayStreammediaInfo.protocol = protocol;
		cmdSelectPlayStreammediaInfo.requirePic = requirePic;
		createNet(IMusicConnector.CM_SELECT_STREAMMEDIA_INFO, cmdSelectPlayStreammediaInfo,(byte)0);		
	}

	//查询用户基本信息
	public void cmdUserInfo(){
		cmdUserInfo = new CmdUserInfo();
		createNet(IMusicConnector.CM_USER_INFO,cmdUserInfo,(byte)0);
	}
	
	/**
	 * Nickname and area go into length-value strings, sex and age as raw numbers;
	 * getUserInfoModify returns the command.
	 */
	public void cmdUserInfoModify(String nickname,byte sex,short age,String area){
		cmdUserInfoModify = new CmdUserInfoModify();
		cmdUserInfoModify.nicknameCLUV.setClvString(nickname);
		cmdUserInfoModify.sex = sex;
		cmdUserInfoModify.age = age;
		cmdUserInfoModify.areaCLUV.setClvString(area);
		createNet(IMusicConnector.CM_USER_INFO_MODIFY,cmdUserInfoModify,(byte)1);
	}
	
	/*********************** 查询手机推荐 请求命令 *******************/	
	public void doCommend(int resid, int restype, String msid,String msg,String nicname){
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_RES_COMMEND");
		cmdResCommend = null;
		cmdResCommend = new CmdResCommend();
		cmdResCommend.resID = resid;
		cmdResCommend.type = (byte)restype;
		cmdResCommend.msidCLAV.setClvString(msid);
		cmdResCommend.msgCLUV.setClvString(msg);
		cmdResCommend.nicknameCLUV.setClvString(nicname);
		createNet(IMusicConnector.CM_RES_COMMEND,cmdResCommend,(byte)0);
	}
	/************** 查询赠送信息 **************/
	public void getGiveInfo(int resid, int restype){
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_RES_PRESENT");
		cmdResPresent = null;
		cmdResPresent = new CmdResPresent();
		cmdResPresent.resID = resid;
		cmdResPresent.type = (byte)restype;		
		createNet(IMusicConnector.CM_RES_PRESENT,cmdResPresent,(byte)0);
	}
	/*********************** 手机推荐赠送完成 *******************/
	public void doGivePresent(int resid, int restype, String msid,String msg,String nicname){
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_RES_PRESENT_OK");
		cmdResPresentOK = null;
		cmdResPresentOK = new CmdResPresentOK();
		cmdResPresentOK.resID = resid;
		cmdResPresentOK.type = (byte)restype;
		cmdResPresentOK.msidCLAV.setClvString(msid);
		cmdResPresentOK.msgCLUV.setClvString(msg);
		cmdResPresentOK.nicknameCLUV.setClvString(nicname);
		createNet(IMusicConnector.CM_RES_PRESENT_OK,cmdResPresentOK,(byte)1);
	}
	
//======================== 下载显示图片信息========================================================
	/**
	 * 下载显示图片信息
	 * 
	 * @param fileName
	 *            String[] 资源名称
	 * 
	 */
	public void downLoadImage(String[] fileName) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_DOWNLOAD_SHOW_RES");
		cmdDownloadShowRes = null;
		cmdDownloadShowRes = new CmdDownloadShowRes();

		cmdDownloadShowRes.rows = (short) fileName.length;

		for (String temp : fileName) {
			CLV fileNameCLAV = new CLV("CLAV");
			fileNameCLAV.setClvString(temp);
			cmdDownloadShowRes.fileNameCLAVList.addElement(fileNameCLAV);
		}

		createNetByCache(IMusicConnector.CM_DOWNLOAD_SHOW_RES, cmdDownloadShowRes,
				(byte) 0, "CACHE_KEY_DOWNLOAD_SHOW_RES_ONLINE");
	}
	
	/**
	 * Like createNet, on the same main connector, but forwards key as a fourth argument to
	 * connect.
	 */
	private void createNetByCache(byte cmdType, CmdBase cmd, byte result, String key) {
		if (iMusicConnector == null) {
			iMusicConnector = new IMusicConnector();
		}
		iMusicConnector.resHeader = null;
		iMusicConnector.processStatus = 0;
		iMusicConnector.connect(cmdType, cmd, result, key);
	}

	/**
	 * 下载显示图片信息
	 * 
	 * @param fileName
	 *            String 资源名称
	 * 
	 */
	public void downLoadImage(String fileName) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_DOWNLOAD_SHOW_RES");
		cmdDownloadShowRes = null;
		cmdDownloadShowRes = new CmdDownloadShowRes();
		cmdDownloadShowRes.rows = 1;
		CLV fileNameCLAV = new CLV("CLAV");
		fileNameCLAV.setClvString(fileName);
		cmdDownloadShowRes.fileNameCLAVList.addElement(fileNameCLAV);
		createNet(IMusicConnector.CM_DOWNLOAD_SHOW_RES,cmdDownloadShowRes,(byte)0);
	}
	
	/**
	 * Fills a command the caller owns instead of the shared field and sends it on the hidden
	 * connector, so getImageData does not see this reply; the caller reads localCmd itself.
	 */
	public void downLoadImage(CmdDownloadShowRes localCmd,String fileName) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_DOWNLOAD_SHOW_RES");
		localCmd.rows = 1;
		CLV fileNameCLAV = new CLV("CLAV");
		fileNameCLAV.setClvString(fileName);
		localCmd.fileNameCLAVList.addElement(fileNameCLAV);
		createNetHidden(IMusicConnector.CM_DOWNLOAD_SHOW_RES,localCmd,(byte)0);

	}

	/**
	 * 获得地址
	 * 
	 * @return
	 */
	public CmdGetAddress getAddress(){
		return cmdGetAddress;
	}
	/**
	 * 获得购买反馈信息
	 * 
	 * @return
	 */
	public CmdCrPurchaseOK getBuyRing() {
		return cmdCrPurchaseOK;
	}

	/**
	 * 获得推荐的响应结果
	 * 
	 * @return
	 */
	public CmdResCommend getCommend(){
		return cmdResCommend;
	}
	/**
	 * 获得手机推荐
	 * 
	 * @return
	 */
	public CmdGetCommendRes getCommendRes(){
		return cmdGetCommendRes;
	}

	/**
	 * 获得下载页面报文
	 */
	public void getDownLoadPage( int id) {
		cmdDownloadPage = null;
		cmdDownloadPage = new CmdDownloadPage();
		cmdDownloadPage.id = id;
		createNetByCache(IMusicConnector.CM_DOWNLOAD_PAGE, cmdDownloadPage,(byte) 0,"CACHE_KEY_DOWNLOAD_PAGE_ONLINE");
		// Logging templateList.size() right after the request needs the command's list to be
		// non-null once connect returns.
		Log.d(TAG,cmdDownloadPage.templateList.size()+" OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_DOWNLOAD_PAGE 222 "+ id);
	}
	
	

	/**
	 * 获取查询个人下载的列表
	 * @return null 错误
	 */
	public CmdGetDownloadInfo getDownloadInfo(){
		return cmdGetDownloadInfo;
	}

	/**
	 * 创建cmdGetDownloadInfo并请求数据 ===========================取下载的信息
	 * 参数item 必须设置recordType recordID
	 */
	public void getDownloadInfo(ITEM item,IMusicDataBase iMusicDataBase) {

		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GETDOWNLOAD_INFO");
		 cmdGetDownloadInfo = null;
		cmdGetDownloadInfo = new CmdGetDownloadInfo();
		cmdGetDownloadInfo.rowcount = 1;
		cmdGetDownloadInfo.resIDList.addElement(String.valueOf(item.recordID));
		cmdGetDownloadInfo.typeList.addElement(String.valueOf(item.recordType));
		cmdGetDownloadInfo.reserveDataList.addElement(item.reserveDataBLV);
		// 下载表
		List<DownloadData> downloadList = 	DownloadTable.select(iMusicDataBase
				.getReadableDatabase(), "resid=?", new String[] { String
				.valueOf(item.recordID) });
		if (downloadList != null && downloadList.size() > 0) {// 该资源已经下载
			cmdGetDownloadInfo.downloadFlagList.add(1);
		} else {
			cmdGetDownloadInfo.downloadFlagList.add(0);
		}
		createNet(IMusicConnector.CM_GETDOWNLOAD_INFO, cmdGetDownloadInfo,(byte)0);
	}

	/**
	 * 评论
	 * 
	 * @param resid
	 */
	public void cmdResourceAppraise(byte flag, int resid,byte type ){
		cmdResourceAppraise = null;
		cmdResourceAppraise = new CmdResourceAppraise();
		cmdResourceAppraise.flag = flag;
		cmdResourceAppraise.resID = resid;
		cmdResourceAppraise.type = type;
		createNet(IMusicConnector.CM_RESOURCE_APPRAISE, cmdResourceAppraise,(byte) 0);
	}
	
	public CmdResourceAppraise getCmdResourceAppraise(){
		return cmdResourceAppraise;
	}
	

	/**
	 * 获取指定位置页面模板类型
	 * 
	 * @param templindex
	 * @return
	 */
	public int getDownloadPageTempType(int templindex) {
		return Integer.parseInt((String) cmdDownloadPage.m_TemplateTypeList.elementAt(templindex));
	}

	/**
	 * 获得下载列表的资源
	 * 
	 * @return null 错误
	 */
	public Resource getDownloadResource(int index) {
		return cmdGetDownloadInfo == null ? null : (Resource) cmdGetDownloadInfo.resourceList.elementAt(index);
	}

	/**
	 * 下载资源
	 * 
	 * @param resID
	 * @param type
	 */
	public void getDownloadResource( int resID,byte type ) {
		downloadResource = new CmdDownloadResource();
		downloadResource.resID = resID;
		downloadResource.type = type;
		createNet(IMusicConnector.CM_DOWN_RESOURCE, downloadResource,(byte)0);
	}

	public CmdDownloadResource getDownloadResource() {
		return downloadResource;
	}
	
	
	/**
	 * 获得每周推荐
	 * 
	 * @return
	 */
	public CmdEveryCommed getEveryCommed(){
		return cmdEveryCommed;
	}
	public CmdResPresentOK getGive(){
		return cmdResPresentOK;
	}
	
	/**
	 * 获得赠送需要的信息
	 * 
	 * @return
	 */
	public CmdResPresent getGiveInfo(){
		return cmdResPresent;
	}
	/**
	 * 获得赠送的响应结果
	 * 
	 * @return
	 */
	public CmdCrPresentOK getGiveRingOK(){
		return cmdCrPresentOK;
	}

	/**
	 * 获得图片资源
	 * 
	 * @return null 错误
	 */
	public byte[] getImageData(int index) {
		return ((BLV) cmdDownloadShowRes.resFileBLVList.elementAt(index)).blvBytes;
	}

	/**
	 * 获得packageid资源包的页面 --- 查询铃声资源的歌词详情
	 */
	public void getMusicResourcePage(ITEM item) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_DOWN_TEXTRESOURCE_AS_HTML");
			cmdDownloadResourceAsHtml = new CmdDownloadTextResourceAsHtml();
			cmdDownloadResourceAsHtml.resID = item.recordID;
			cmdDownloadResourceAsHtml.type = item.recordType;
			cmdDownloadResourceAsHtml.reserveData = item.reserveDataBLV;
			createNet(IMusicConnector.CM_DOWN_TEXTRESOURCE_AS_HTML, cmdDownloadResourceAsHtml,(byte) 0);
	}

	/**
	 * 获取页面模板总数
	 * 
	 * @return
	 */
	public int getPageTempNum() {
		return cmdDownloadPage.templateList.size();
	}

	/**
	 * 判断铃声是否下载 ============== 取指定的信息
	 */
	public void getDownResourceInfo(ITEM item) {

		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_DOWNRESOURCE_INFO");
		cmdDownResourceInfo = null;
		cmdDownResourceInfo = new CmdDownResourceInfo();
		cmdDownResourceInfo.resID = item.recordID;
		cmdDownResourceInfo.type = item.recordType;
		createNet(IMusicConnector.CM_DOWN_RESOURCE_INFO, cmdDownResourceInfo, (byte)0);
		// ITEM联网没有成功 基本信息  填充
		if(item.flag == NONE)
		{
			item.flag = cmdDownResourceInfo.flag;
			item.nameCLUV = cmdDownResourceInfo.singgerCLUV;
		}
		
	}
	
	/**
	 * 下载范围判断 
	 * @param netJudge 当前网络模式
	 * @param downJudge 下载判断值
	 * @return
	 */
	public static boolean canDownload(int netJudge,byte downJudge) {
		boolean isDown = true;
		
		switch(netJudge) {
			case 0 :
				isDown =  (downJudge & 0x01) != 0;
				break;
			case 1 :
				isDown =  (downJudge & 0x02) != 0;
				break;
			case 2 :
				isDown =  (downJudge & 0x04) != 0;
				break;
			case 3 :
				isDown =  (downJudge & 0x08) != 0;
				break;
			case 4 :
				isDown =  (downJudge & 0x10) != 0;
				break;
			case 5 :
				isDown =  (downJudge & 0x20) != 0;
				break;
			case 6 :
				isDown =  (downJudge & 0x40) != 0;
				break;
		}
		
		return isDown;
	}

	/**
	 * 获得下载响应的信息
	 * 
	 * @return
	 */
	public CmdDownResourceInfo getDownResourceInfo(){
		return cmdDownResourceInfo;
	}
	

	/**
	 * 获得赠送需要的信息
	 * 
	 * @return
	 */
	public CmdCrPresent getRequestGiveRing(){
		return cmdCrPresent;
	}
	/**
	 * 获得购买需要的信息
	 * 
	 * @return
	 */
	public CmdCrPurchase getRequestRing(){
		return cmdCrPurchase;
	}
	/**
	 * 获得查询结果
	 * 
	 */
	public CmdSearch getSearch() {
		return cmdSearch;
	}
	
	/**
	 * 获得查询的铃声信息
	 * 
	 */
	public CmdSearchAll getSearchAll () {
		return cmdSearchAll;
	}
	
	/**
	 * 根据指定类型查询的结果
	 * @return
	 */
	public CmdSearchSpec getSearchBySpec(){
		return cmdSearchSpec;
	}
	  
	public CmdSelectPlayStreammediaInfo getSelectPlayStreammediaInfo(){
		return cmdSelectPlayStreammediaInfo;
	}
	
	/**
	 * 获取页面模板内容
	 * 
	 * @param templindex
	 * @return
	 */
	public Object getTemp(int templindex) {
		return cmdDownloadPage.templateList.elementAt(templindex);
	}

	/**
	 * 获得指定单元格的长度
	 * 
	 * @param templindex
	 * @return
	 */
	public int getTempLength(int templindex) {
		return Integer.parseInt((String) cmdDownloadPage.applyrowsList.elementAt(templindex));
	}
	
	/**
	 * 获取歌词
	 * 
	 * @return
	 */
	public CmdDownloadTextResourceAsHtml getTextResourceAsHtml(){
		return cmdDownloadResourceAsHtml;
	}
	/**
	 * 获得用户信息
	 * 
	 * @return
	 */
	public CmdUserInfo getUserInfo(){
		return cmdUserInfo;
	}
	
	public CmdUserInfoModify getUserInfoModify(){
		return cmdUserInfoModify;
	}
	/**
	 * 赠送当前资源
	 * 
	 * @param resid
	 * @param msid
	 * @param msg
	 * @param nicname
	 */
	public void giveRing(int resid, String msid,String msg,String nicname){
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_CR_PRESENT_OK ");
		cmdCrPresentOK = null;
		cmdCrPresentOK = new CmdCrPresentOK();
		cmdCrPresentOK.ringid = resid;
		cmdCrPresentOK.msidCLAV.setClvString(msid);
		cmdCrPresentOK.msgCLUV.setClvString(msg);
		cmdCrPresentOK.nicknameCLUV.setClvString(nicname);
		createNet(IMusicConnector.CM_CR_PRESENT_OK, cmdCrPresentOK,(byte) 1);
	}


	/**
	 * 根据菜单项获取第一页的内容 --- 取得树形表 ===========================请求树形根的信息
	 * 参数index 菜单项
	 */
	public void goFirstPage( int index, int pagenumber) {
		initRoot();
		if(iMusicConnector == null || isNetOk())
		{
			if (null != cmdGetRoot && cmdGetRoot.tree.itemList.size() >= 1) {
				// index must be a valid position in the root's item list.
				int dirID = ((ITEM) cmdGetRoot.tree.itemList.elementAt(index))
						.recordID;
				getFirstPage(dirID, pagenumber);
			} else {
				if(cmdGetRoot != null)
				cmdGetRoot = null;
			}
		}

	}
	
	/**
	 * Requests the root only when none is held, its tree is missing or its itemSize is 0 or less;
	 * otherwise the cached root is reused and no network call is made.
	 */
	public void initRoot() {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GETROOT");
		if (cmdGetRoot == null
				|| cmdGetRoot.tree == null
				|| cmdGetRoot.tree.itemSize <= 0) {
			cmdGetRoot = new CmdGetRoot();
			Log.d(TAG,"init root 222 "+cmdGetRoot);
			createNet(IMusicConnector.CM_GETROOT, cmdGetRoot, (byte)0);
		}
	}
	
	/**
	 * Returns true only when no failure is recorded, the root has items and the main connector's
	 * last request has a status message, process status 0 and an accepted status; each failing
	 * check sets is_interrupt so later calls fail fast.
	 */
	public boolean isNetOk()
	{
		boolean isOk = true;
		// A recorded failure wins over every other check, so once is_interrupt leaves NONE this
		// returns false without looking at the connector.
		if(is_interrupt != NONE)
		{
			isOk = false;
			Log.d(TAG, " isNetOk is_interrupt 000 "+cmdGetRoot);
		}else if (null == cmdGetRoot || cmdGetRoot.tree.itemList.size() < 1) {
			isOk = false;
			is_interrupt = NET_ERROR_VALUE;
			if(cmdGetRoot != null)
				Log.d(TAG, " isNetOk 111 "+cmdGetRoot.tree.itemList.size());
			else
				Log.d(TAG, " isNetOk 111 cmdGetRoot == null");
		}else
		{
		
				// With no main connector yet there is no request to judge, so the state counts as
				// healthy.
				if(iMusicConnector == null)
				{
					isOk = true;
					Log.d(TAG, " isNetOk iMusicConnector == null "+cmdGetRoot);
				}else if(iMusicConnector.resHeader == null || iMusicConnector.resHeader.statusMSG == null)
				{
					isOk = false;
					is_interrupt = NET_ERROR_VALUE;
					Log.d(TAG, " isNetOk 222 "+cmdGetRoot);
				}else if(iMusicConnector.processStatus != 0)
				{
					isOk = false;
					is_interrupt = iMusicConnector.processStatus;
					Log.d(TAG, is_interrupt+" isNetOk 333 ");
				}else if(iMusicConnector.resHeader.statusMSG.status > 0x20 && 
						(iMusicConnector.resHeader.statusMSG.status < 0x30 || iMusicConnector.resHeader.statusMSG.status > 0x64))
				{
					isOk = false;
					is_interrupt = iMusicConnector.resHeader.statusMSG.status;
					Log.d(TAG, " isNetOk 555 "+(int) iMusicConnector.resHeader.statusMSG.status);
				}
		}
		return isOk;
	}

	/**
	 * 无内容返回空 有内容返回根目录的内容
	 */
	public void getFirstPage(int dirID,int pagenumber){
		Log.e(TAG,"resource_id=="+dirID+"pageNumber=="+pagenumber);
		 CmdGetNext temp_cmdGetNext = new CmdGetNext();
		temp_cmdGetNext.dirID = dirID;
		temp_cmdGetNext.maxrows = MAX_ROWS;
		temp_cmdGetNext.pagenumber = pagenumber;
		createNet(IMusicConnector.CM_GETNEXT, temp_cmdGetNext,(byte)0);
		this.temp_cmdGetNext = null;
		this.temp_cmdGetNext = temp_cmdGetNext;
		Log.e(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GETNEXT "+temp_cmdGetNext.tree.itemList.size());
	}
	
		/**
	 * 根据菜单项获取第一页的内容 --- 取得树形表,从缓存
	 * @param index 菜单项
	 */ 
	public void goFirstPageByCache(int index, int pagenumber) {
		initRoot();
		if(iMusicConnector == null || isNetOk())
		{
			if (null != cmdGetRoot && cmdGetRoot.tree.itemList.size() >= 1) {
				int dirID = ((ITEM) cmdGetRoot.tree.itemList.elementAt(index)).recordID;
				getFirstPageByCache(dirID, pagenumber);
			} else {
				if(cmdGetRoot != null)
				cmdGetRoot = null;
			}
		}

	}
	
	/**
	 * Most recent directory page from getFirstPage or getFirstPageByCache; public so callers read
	 * the page items from it.
	 */
	public CmdGetNext temp_cmdGetNext = null;
	/**
	 * 无内容返回空 有内容返回根目录的内容
	 */
	public void getFirstPageByCache(int dirID,int pagenumber){
		Log.e(TAG,"resource_id=="+dirID+"pageNumber=="+pagenumber);
		 CmdGetNext temp_cmdGetNext = new CmdGetNext();
		temp_cmdGetNext.dirID = dirID;
		temp_cmdGetNext.maxrows = MAX_ROWS;
		temp_cmdGetNext.pagenumber = pagenumber;
		createNetByCache(IMusicConnector.CM_GETNEXT, temp_cmdGetNext, (byte)0, "CACHE_KEY_GET_NEXT_ONLINE");
		this.temp_cmdGetNext = null;
		this.temp_cmdGetNext = temp_cmdGetNext;
		Log.e(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GETNEXT "+temp_cmdGetNext.tree.itemList.size());
	}

	/**
	 * Always replaces the root with a fresh command, unlike initRoot, and fetches it on the hidden
	 * connector; the main connector's status stays untouched, though cmdGetRoot, which isNetOk
	 * also checks, changes.
	 */
	public void initRootHidden() {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_GETROOT");
		cmdGetRoot = new CmdGetRoot();
		Log.d(TAG,"init root 222 "+cmdGetRoot);
		createNetHidden(IMusicConnector.CM_GETROOT, cmdGetRoot, (byte)0);
	}
	
	/**
	 * 记录收藏
	 */
	public void notifyCollect(ITEM recode) {
		Tracer.debug("OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_RESOURCE_COLLECTION");
		 CmdResourceCollection cmdResourceCollection = new CmdResourceCollection();
		cmdResourceCollection.resID = recode.recordID;
		cmdResourceCollection.type = recode.recordType;
		createNet(IMusicConnector.CM_RESOURCE_COLLECTION, cmdResourceCollection,(byte) 0);
	}
/**
	 * 铃声赠送
	 */
	public void requestGiveRing( int resid){
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_CR_PRESENT "+resid);
		cmdCrPresent = null;
		cmdCrPresent = new CmdCrPresent();
		cmdCrPresent.ringid = resid;
		createNet(IMusicConnector.CM_CR_PRESENT, cmdCrPresent,(byte) 0);
	}
	/**
	 * 铃声购买 
	 * @param resid
	 */
	public void requestRing( int resid){
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>CM_CR_PURCHASE "+resid);
		CmdCrPurchase localCmdCrPurchase = new CmdCrPurchase();
		localCmdCrPurchase.ringid = resid;
		this.createNet((byte)(-94), localCmdCrPurchase,(byte) 0);
		cmdCrPurchase = localCmdCrPurchase;
	}
	/* 取 搜索 的 结果 */
	public void search(String key, int kind_id) {
		cmdSearch = null;
		cmdSearch = new CmdSearch();
	
		 if(kind_id==0){
			 SearchKind sk=(SearchKind) cmdGetRoot.searchKinds.elementAt(kind_id);
				cmdSearch.type=sk.type;
				
			}else {
				cmdSearch.type = (byte) kind_id;
			}
		 Log.e(TAG,"type=="+cmdSearch.type);
		cmdSearch.keyCLUV.setClvString(key);
		Log.d(TAG,cmdSearch.type+" OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>search搜索 "+cmdSearch.keyCLUV.getClvString()+" "+kind_id);
		createNet(IMusicConnector.CM_SEARCH, cmdSearch,(byte) 0);
	}
	
	/** 取 搜索 的 结果  */
	public void searchAll(String key, int kind_id,int pagenumber) {
		try{
			cmdSearchAll = null;
			cmdSearchAll = new CmdSearchAll();
			if(kind_id==0){
				if(cmdGetRoot.searchKinds!=null && cmdGetRoot.searchKinds.size()!=0){
					SearchKind sk=(SearchKind) cmdGetRoot.searchKinds.elementAt(kind_id);
					cmdSearchAll.type=sk.type;
				}else{
					cmdSearchAll.type = (byte) kind_id;
				}
			}else{
				 cmdSearchAll.type = (byte) kind_id;
			}
			cmdSearchAll.maxrows = MAX_ROWS;
			cmdSearchAll.pagenumber = pagenumber;
			cmdSearchAll.keyCLUV.setClvString(key);
			Log.d(TAG,cmdSearchAll.type+" OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>search搜索 "+cmdSearchAll.keyCLUV.getClvString()+" "+kind_id);
			createNet(IMusicConnector.CM_SEARCH_ALL, cmdSearchAll,(byte) 0);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求指定类型的搜索
	 * @param sType 分类id
	 * @param key 
	 * @param format
	 * @param blvBytes
	 * @param pagenumber
	 */
	public void searchBySpec(int sType,String key,String format,byte[] blvBytes,int pagenumber){
		cmdSearchSpec = null;
		cmdSearchSpec = new CmdSearchSpec();
		cmdSearchSpec.type = (byte)sType;
		cmdSearchSpec.keyCLUV.setClvString(key);
		cmdSearchSpec.format.setClvString(format);
		BLV data = new BLV();
		// A null blvBytes leaves the BLV as constructed, so the request still carries a data
		// field.
		if(blvBytes != null){
			data.length = blvBytes.length;
			data.blvBytes = blvBytes;
		}		
		cmdSearchSpec.data = data;
		cmdSearchSpec.maxrows = MAX_ROWS;
		cmdSearchSpec.pagenumber = pagenumber;
		
		createNet(IMusicConnector.CM_SEARCH_SPEC, cmdSearchSpec,(byte) 0);
	}

	/**
	 * 查看是否升级
	 * 
	 */
	public void upgradeCheck() {
		Log.d(TAG, "====================== upgradeCheck() begin");
		cmdUpgradeCheck = new CmdUpgradeCheck();
		createNet(IMusicConnector.CM_UPGRADE_CHECK, cmdUpgradeCheck, (byte) 0);
		Log.d(TAG, "====================== upgradeCheck() end");
	}
	/**
	 * The three strings go into length-value fields and both reserve blocks are empty BLVs; the
	 * command is public in cmdUploadPayFail.
	 */
	public void uploadPayFail( String pricetype,String inurl,String failurl,int resID,byte type,byte kind ) {
		Log.d(TAG,"OK-->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>cmdUploadPayFail");
		cmdUploadPayFail = new CmdUploadPayFail();
		cmdUploadPayFail.pricetype.setClvString(pricetype);
		cmdUploadPayFail.inurl.setClvString(inurl);
		cmdUploadPayFail.failurl.setClvString(failurl);
		cmdUploadPayFail.resID = resID;
		cmdUploadPayFail.type = type;
		cmdUploadPayFail.kind = kind;
		cmdUploadPayFail.reserveData = new BLV();
		cmdUploadPayFail.reserve = new BLV();
		createNet((byte)27, cmdUploadPayFail, (byte)0);
	}
	

	/**
	 * 创建iMusicConnector 并发送cmdBase命令
	 * 
	 * @param cmd
	 *            数据命令
	 * @param cmdBase
	 *            请求数据
	 * @param result
	 */
	private void createNet(byte cmd, CmdBase cmdBase, byte result) {

		if (iMusicConnector == null) {
			iMusicConnector = new IMusicConnector();
		}
		iMusicConnector.resHeader = null;
		iMusicConnector.processStatus = 0;
		iMusicConnector.connect(cmd, cmdBase, result);
	}
	
	/**
	 * 流转换到字节数组
	 * @param name
	 * @return
	 */
	public static byte[] streamToByte(String name){
		try
		{
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(name));
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			int len = 0;
			byte[] data = new byte[1024];
			while((len = bis.read(data)) != -1)
			{
				bos.write(data, 0, len);
			}
			bis.close();
			return bos.toByteArray();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Cuts visible text out of a small HTML fragment: it starts after the tag holding size=, or
	 * after <body> when there is none, ends before the first </font> or else </body>, then turns
	 * each CRLF into a newline and rewrites each line's leading whitespace. Null or empty input
	 * returns a fixed placeholder text.
	 */
	public String replaceInfoHtml(String htmlStr) {
		if( htmlStr == null || "".equals(htmlStr))
			return "暂无内容";
		String[] replaceStr = {"size=", "<body>" ,"</font>", "</body>", "\r\n"};
		int start_index = htmlStr.indexOf(replaceStr[0]);  
		String temp_str;
		if(start_index >= 0)
		{
			// Skips the rest of that tag; for example '<font size=3>Hi</font>' becomes
			// 'Hi</font>'.
			temp_str = htmlStr.substring(start_index + replaceStr[0].length());
			temp_str = temp_str.substring(temp_str.indexOf(">")+1);
		}else
		{
			temp_str = htmlStr.substring(htmlStr.indexOf(replaceStr[1])+replaceStr[1].length());
		}
		int end_index = temp_str.indexOf(replaceStr[2]);
		// The text must hold </font> or </body> after the start point; with neither, end_index
		// stays -1 and the substring below throws.
		if(end_index < 0)
		{
			end_index = temp_str.indexOf(replaceStr[3]);
		}

		temp_str = temp_str.substring(0,end_index);
		end_index = -1;
		// Example: 'Hello\r\n  World' splits into 'Hello' and '  World'; the two leading spaces
		// are replaced by the two NUL characters of the replacement string and the pieces are
		// joined with one \n. The loop repeats until no CRLF is left.
		while((end_index = temp_str.indexOf(replaceStr[4])) > -1)
		{
			String first = temp_str.substring(0, end_index);
			String last = temp_str.substring(end_index + replaceStr[4].length());
			// The pattern also matches the empty string, so the replacement goes in at the start
			// of the line even when it has no leading whitespace; the class covers the ideographic
			// space as well as \s.
			last = last.replaceFirst("[\\s　]*", "\0\0");
			temp_str = first + "\n" + last;
		}
		// The first line gets the same leading-whitespace treatment, since the loop only touched
		// the lines after each CRLF.
		temp_str = temp_str.replaceFirst("[\\s　]*", "\0\0");
		return temp_str;
	}
	
	/**
	 * One notification object created on the first showNotification and reused, so its icon,
	 * ticker and timestamp come from that first call.
	 */
	private static Notification notification;
	/**
	 *  显示通知栏消息
	 * @param context
	 * @param text 内容
	 */
	public static void showNotification(Context context,String text)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		if(notification  == null)
		{
			int icon = R.drawable.icon;  
			CharSequence tickerText = context.getResources().getString(R.string.app_name);// 状态栏显示的通知文本提示 
			notification = new Notification(icon, tickerText, System.currentTimeMillis());
		}
		//用户点击后跳转的activity
        Intent intent = new Intent();          
        intent.setAction("android.intent.action.MAIN");
        IMusicResource.context = context;
        intent.addCategory(Intent.CATEGORY_LAUNCHER);          

        ComponentName cn =
		    new ComponentName(context, 
		    		MainGroupActivity.class); 
		intent.setComponent(cn);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,0 );
        CharSequence contentText = text != null ? text : ""; //通知栏内容  
        notification.setLatestEventInfo(context, IMusicResource.getResourceString(R.string.app_name), contentText, pendingIntent); //通知栏的详细内容 	
        // FLAG_ONGOING_EVENT keeps the notification showing until clearNotification cancels it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        
        // clearNotification uses the same id, and calling this again replaces the shown
        // notification instead of adding a second one.
        notificationManager.notify(100001, notification);
	}
	
	/**
	 * Cancels the notification posted under the id showNotification uses; with none showing, the
	 * cancel does nothing.
	 */
	public static void clearNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100001);
	}
}
