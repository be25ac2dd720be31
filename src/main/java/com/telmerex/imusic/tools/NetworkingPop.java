/*
 * Runs one network request on a worker thread while a cancelable progress dialog is shown, then
 * reports the outcome to a caller's Handler as a message code. The constructor shows the dialog
 * and starts the thread; run picks a Tools call from netType and the request-type constants, and
 * sets a reply code from the reply constants. getMsgWhat then turns that code into 0 when the
 * connector reports failure. The isSendmessage flag, cleared by cancelling the dialog or by some
 * failing requests, makes run send HANDLE_MINUS1 instead. getNetErrorMsg turns the connector's
 * last status into text for the UI.
 */
package com.telmerex.imusic.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.telmerex.imusic.net.debug.Tracer;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdGetNext;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.ReqHeader;
import com.telmerex.imusic.simple.controller.PlayerActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.customview.util.SaveLyric;
import com.telmerex.imusic.simple.database.IMusicDataBase;

/**
 * Each instance serves exactly one request: the thread is created and started in the constructor
 * and nothing restarts it.
 */
public class NetworkingPop implements Runnable{
	
	private static final String TAG = "IMUSIC_SIMPLE";
	private Thread thread;
	private Handler handler;
	private Context context;
	/**
	 * Stays 0 unless run sends HANDLE_MINUS1; getNetErrorMsg checks it so an unrecognized status
	 * reads as a user cancel.
	 */
	private int msgWhat;
	private ProgressDialog progressDialog = null;
	private Netparams netparams;
	private int netType;
	private boolean isClickBack;
	private IMusicDataBase iMusicDB;
	/**
	 * Cleared from the dialog's cancel listener on the UI side and from some failing cases inside
	 * run; when false, run sends HANDLE_MINUS1 instead of the reply code.
	 */
	private boolean isSendmessage = true;
	private boolean isNetWork = true;
	/**
	 * Replaced on every getInstance call, so it only ever refers to the most recent request.
	 */
	private static NetworkingPop _instance;
	public NetworkingPop(Context context,Handler handler,int netType,Netparams netparams,byte b){
		this.context = context;
		this.handler = handler;
		this.netType = netType;
		this.netparams = netparams;
		iMusicDB=new IMusicDataBase(context);
		// Puts the context in a static field on ReqHeader, so every later request, from any
		// instance, sees the newest context.
		ReqHeader.context = context;
		// The dialog is created and shown before the worker starts, so run's dismissDlg calls
		// always find it already assigned.
		alertProgDialog();
		isSendmessage = true;
		isNetWork = true;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Always builds a new instance, which means a new dialog and a new running thread, rather than
	 * reusing the previous one.
	 */
	public static NetworkingPop getInstance(Context c,Handler handler,int netType, Netparams netparam,byte b){
		_instance = new NetworkingPop(c,handler, netType, netparam,b);
		return _instance;
	}
	
	public static NetworkingPop getInstance(Context c,Handler handler,int netType, Netparams netparam){
		return getInstance(c, handler, netType, netparam, (byte)0);
	}
	
	

	/**
	 * 弹出一个显示提示框
	 */
	public void alertProgDialog() {
		try {
			progressDialog = null;
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("联网中,请稍候...");
			progressDialog.setCancelable(true);
			// Returning true consumes only the search key; every other key, including back, gets
			// the dialog's default handling, and back cancels it because it is cancelable.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					
					if(KeyEvent.KEYCODE_SEARCH == keyCode){
						return true;
					}
					return false;
				}
			});
			// Cancelling does not end the request: the worker still finishes its Tools call, then
			// sees isSendmessage false and sends HANDLE_MINUS1 to the handler.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						isSendmessage = false;
						if(thread != null && thread.isAlive()){
							thread.interrupt();
						}
						thread = null;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called both after the switch and in run's finally block; the isShowing check makes the
	 * second call do nothing.
	 */
	public void dismissDlg(){
		if(isProgressing()){
			progressDialog.dismiss();
		}
	}
	
	public boolean isProgressing(){
		boolean isProgressing = false;
		if(progressDialog != null && progressDialog.isShowing()){
			isProgressing = true;
		} 
		return isProgressing;
	}
	
	public ProgressDialog getProgressDialog(){
		return progressDialog;
	}
	
	/**
	 * Builds the text in order: no connectivity first, then the server's own status text, then a
	 * fixed message per connector processStatus.
	 */
	public String getNetErrorMsg(){
		String msg = null;
		if(!AppTools.isNetworkAvailable(context)){
			msg = context.getString(R.string.noNetWork_msg);
			return msg;
		}
		// With no connector yet the status is taken as 1000, which matches no case and falls to
		// the default message.
		int processStatus = Tools.getTools().iMusicConnector == null ? 1000 : Tools.getTools().iMusicConnector.processStatus;
		// Status 0 means the exchange completed. A non-empty server status text is returned as is.
		// A missing header or statusMSG gives netdataerror. An empty text falls through to the
		// switch, where 0 hits the default branch.
		if(processStatus == 0){
			if(Tools.getTools().iMusicConnector.resHeader != null && Tools.getTools().iMusicConnector.resHeader.statusMSG!=null){
				msg =  Tools.getTools().iMusicConnector.resHeader.statusMSG.cluv.getClvString();
				if(msg != null && !"".equals(msg))
					return msg;
			}else{
				msg = context.getString(R.string.netdataerror);
				return msg;
			}
		}
		System.out.println("123123:"+processStatus);
		switch (processStatus) {
		case 1:
			msg = context.getString(R.string.netdataerror);
			break;
		case 2:
			msg = context.getString(R.string.nettimeout);
			break;
		case 3:
			msg = context.getString(R.string.usercancel);
			break;
		case 4:
			msg = context.getString(R.string.dataexception);
			break;
		case 5:
			msg = context.getString(R.string.noNetWork_msg);
			break;
		default:
			msg = context.getString(R.string.defaultneterror);
			// msgWhat is -1 only after run sent HANDLE_MINUS1, so for example a status of 0 with
			// empty text then reads as a user cancel.
			if(msgWhat == -1){
				msg = context.getString(R.string.usercancel);
			}
			break;
		}
		return msg;
	}
	
	/**
	 * Maps run's reply code to 0 when the connector shows failure, so the handler can treat 0 as
	 * the error case. Negative codes such as HANDLE_MINUS1 pass through unchanged.
	 */
	private int getMsgWhat(int msgWhat){
		// A set PlayerActivity.allCrbtRing flag takes priority: it is cleared here and the reply
		// becomes NW_ORDER_CRBT_OK_WHAT (20), whatever request ran.
		if(PlayerActivity.allCrbtRing){
			PlayerActivity.allCrbtRing = false;
			msgWhat = NW_ORDER_CRBT_OK_WHAT;
		}else{
			try{
				// Example: RESOURCE_INFO_WHAT (4) stays 4 only when processStatus is 0 and
				// statusMSG.status is 0. If processStatus is 2, or the connector is null, the
				// reply becomes 0. A null statusMSG throws inside the try and also gives 0.
				if(msgWhat>=0){
					if(Tools.getTools().iMusicConnector != null 
							&& Tools.getTools().iMusicConnector.processStatus==0){
						if(Tools.getTools().iMusicConnector != null 
								&& Tools.getTools().iMusicConnector.resHeader != null 
								&& Tools.getTools().iMusicConnector.resHeader.statusMSG.status != 0){
							msgWhat = 0;
						}else{
							System.out.println("before return : "+msgWhat);
						}
					}else{
						msgWhat = 0;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, "getMsgWhat() is error");
				msgWhat = 0;
			}
		}
		return msgWhat;
	}
	
	/**
	 * Reply codes placed in Message.what for the handler. Several share numbers with request types
	 * below, and GET_HELP_WHAT and GET_ABOUT_WHAT carry the same values as INIT_HELP_ABOUT and
	 * GET_HELP_ABOUT.
	 */
	public static final int GETNEXT_COLUMN_WHAT = 5;
	public static final int GETNEXT_NEWS_WHAT = 3;
	public static final int RESOURCE_INFO_WHAT = 4;
	public static final int SEARCH_ALL_WHAT = 6;
	public static final int SEARCH_SPEC_WHAT = 7;
	public static final int SEARCH_SPEC_LETTER_WHAT = 8;
	public static final int SEARCH_ALL_SINGER_WHAT = 9;
	public static final int APPRAISE_WHAT = 11;
	public static final int CRBT_SET_DEFAULT_WHAT = 12;
	public static final int CRBT_DELETE_WHAT = 13;
	public static final int GETCONTENT_NEWS_WHAT = 14;
	public static final int CHECK_UPGREADE_WHAT = 15;
	public static final int DOWNLOAD_INFO_WHAT = 16;
	public static final int NW_ORDER_CRBT_WHAT = 17;
	public static final int NW_OPEN_CRBT_WHAT = 18;
	public static final int NW_OPEN_CRBT_OK_WHAT = 19;
	public static final int NW_ORDER_CRBT_OK_WHAT = 20;
	public static final int INIT_HELP_ABOUT = 21;
	public static final int GET_HELP_ABOUT = 22;
	public static final int GET_HELP_WHAT = 21;
	public static final int GET_ABOUT_WHAT = 22;
	public static final int DOWNLOADRESOURCE_WHAT = 23;
	public static final int RESOURCE_INFO_2_WHAT = 24;
	public static final int CRPRESENT_WHAT = 27;
	public static final int RESPRESENT_WHAT = 25;
	public static final int RESPRESENT_OK_WAHT = 26;
	public static final int CRPRESENT_OK_WHAT = 28;
	public static final int RINGPRESENT_WAHT = 29;
	public static final int RINGPRESENT_OK_WHAT = 30;
	public static final int RESCOMMEND_WAHT = 31;
	public static final int CR_PRESENT_WAHT = 32;
	public static final int RESOURCE_INFO_3_WHAT = 33;
	public static final int DOWNLOADRESOURCE_2_WHAT = 34;
	public static final int ADD_FAV_WHAT = 35;
	public static final int ADVISE_REVERT_WHAT = 37;
	
	/**
	 * Request types passed as netType and chosen by the switch in run. Some cases send one of
	 * these values back directly as the reply, such as NW_OPEN_CRBT_OK and ADVISE_REVERT.
	 */
	public static final int GETNEXT_COLUMN = 1;
	public static final int SEARCH_SPEC = 5;
	public static final int SEARCH_SPEC_LETTER = 6;
	public static final int NW_CRPRESENT = 11;
	public static final int DOWNLOADRESOURCE = 23;
	public static final int NW_CR_MYPURCHASE = 10;
	public static final int CR_PRESENT = 33;
	public static final int CRPRESENT_OK = 29;
	public static final int RESPRESENT = 26;
	public static final int RESPRESENT_OK = 27;
	public static final int CRPRESENT = 28;
	public static final int RINGPRESENT = 30;
	public static final int RINGPRESENT_OK = 31;
	public static final int RESCOMMEND = 32;
	public static final int RESOURCE_INFO_3 = 34;
	public static final int DOWNLOADRESOURCE_2 = 35;
	public static final int ADD_FAV = 36;
	
	public static final int SEARCH_ALL = 4;
	public static final int SEARCH_ALL_SINGER = 7;
	
	public static final int GETNEXT_NEWS = 3;
	
	public static final int RESOURCE_INFO_2 = 24;
	
	public static final int RESOURCE_INFO = 2;
	
	/**
	 * Sent when isSendmessage is false at the end of run, telling the handler the result should be
	 * ignored.
	 */
	public static final int HANDLE_MINUS1 = -1;	//直接取消

	public static final int SELECT_STREAMMEDIA_INFO = 8;
	
	public static final int SELECT_STREAMMEDIA_INFO_WHAT = 10;
	
	public static final int APPRAISE = 9;
	
	public static final int NW_CR_SET_DEFAULT = 12;
	public static final int NW_CR_DELETE = 13;
	public static final int NW_CR_SHOWCR = 25;

	public static final int CHECK_UPGREADE = 15;
	
	public static final int GETCONTENT_NEWS = 14;
	
	public static final int DOWNLOAD_INFO = 16;
	
	public static final int NW_OPEN_CRBT = 18;
	
	public static final int NW_OPEN_CRBT_OK = 19;
	
	public static final int NW_ORDER_CRBT = 17;
	
	public static final int NW_ORDER_CRBT_OK = 20;
	
	public static final int ADVISE_REVERT = 37;
	@Override
	public void run() {
		
		// The message comes from the caller's handler, so sendMessage delivers it on that
		// handler's thread.
		Message msg = handler.obtainMessage();
		Tools tool = Tools.getTools();
		
		try{
					
			//联网前检查网络是否可用
			if(!AppTools.isNetworkAvailable(context)){
				msg.what = 0;
				isNetWork = false;
				if(isSendmessage){
					handler.sendMessage(msg);
					return;
				}
			}
			
			// Each case calls Tools and sets msg.what. Cases with their own try/catch leave
			// msg.what at the obtained value when the call throws. Exceptions from other cases go
			// to the outer catch, which sends 0.
			switch (netType) {
			case GETNEXT_NEWS:
			{
				int eventId = netparams.getResId();
				// A resource id of 0 means no column was chosen: the root tree is loaded and the
				// item third from the end is used. Example: with 5 items the element at index 2 is
				// taken; with fewer than 3 the lookup throws and the outer catch sends 0.
				if(eventId == 0){
					tool.initRoot();
					int size = tool.cmdGetRoot.tree.itemList.size();
					ITEM item = (ITEM)tool.cmdGetRoot.tree.itemList.elementAt(size -3) ;
					eventId = item.recordID;
				}
				System.out.println("page number: " + netparams.getPageNumber());
				tool.getFirstPage(eventId,netparams.getPageNumber());
				msg.what = GETNEXT_NEWS_WHAT;
				break;
			}
			case RESOURCE_INFO:
				tool.getDownResourceInfo(netparams.getItem());
				msg.what = RESOURCE_INFO_WHAT;
				break;
			case SEARCH_ALL:
				Tools.getTools().initRoot();
				Tools.getTools().searchAll(netparams.getSearchKey(), netparams.getSearchKind(), netparams.getPageNumber());
				msg.what = SEARCH_ALL_WHAT;
				break;
			case SEARCH_SPEC:
				Tools.getTools().searchBySpec(netparams.getSearchType(), netparams.getSearchKey(), netparams.getFormat(), netparams.getBytes(), netparams.getPageNumber());
				msg.what = SEARCH_SPEC_WHAT;
				break;
			case SEARCH_SPEC_LETTER:
				Tools.getTools().searchBySpec(netparams.getSearchType(), netparams.getSearchKey(), netparams.getFormat(), netparams.getBytes(), netparams.getPageNumber());
				msg.what = SEARCH_SPEC_LETTER_WHAT;
				break;
			case SEARCH_ALL_SINGER:
				Tools.getTools().initRoot();
				Tools.getTools().searchAll(netparams.getSearchKey(), netparams.getSearchKind(), netparams.getPageNumber());
				msg.what = SEARCH_ALL_SINGER_WHAT;
				break;
			case SELECT_STREAMMEDIA_INFO:
				Tools.getTools().cmdSelectPlayStreammediaInfo(netparams.getItem(), netparams.getPlayKind(), netparams.getProtocol(), netparams.getRequirePic());
				msg.what = SELECT_STREAMMEDIA_INFO_WHAT;
				break;
			case GETNEXT_COLUMN:
				tool.getFirstPage(netparams.getResId(), netparams.getPageNumber());
				msg.what = GETNEXT_COLUMN_WHAT;
				break;
			case APPRAISE:
				tool.cmdResourceAppraise(netparams.getFlag(), netparams.getResId(), netparams.getResType());
				msg.what = APPRAISE_WHAT;
				break;
			/**
			 * 设置为默认铃声
			 */
			case NW_CR_SET_DEFAULT:
				try{
					System.out.println("set moren");
					tool.cmdCrSetDefault(netparams.getResId());
					msg.what = CRBT_SET_DEFAULT_WHAT;
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case NW_CR_DELETE:
				try{
					System.out.println("delete ring request.");
					tool.cmdCrDelete(netparams.getResId());
					msg.what = CRBT_DELETE_WHAT;
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case CHECK_UPGREADE:
				try{
					
					tool.upgradeCheck();
					msg.what = CHECK_UPGREADE_WHAT;
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case DOWNLOAD_INFO:
			{
				ITEM item = netparams.getItem();
				tool.getDownResourceInfo(item);
				CmdDownResourceInfo downResourceInfo = Tools.getTools().getDownResourceInfo();
				try{
					if(downResourceInfo != null){
						// The lyric from the resource info is saved as "name-text.lrc". Its own
						// try/catch lets getDownloadInfo still run if saving fails.
						new SaveLyric(context, item.nameCLUV.getClvString() + "-" + item.textCLUV2.getClvString() + ".lrc", downResourceInfo.lyricCLUV.getClvString()).save();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				tool.getDownloadInfo(item,iMusicDB);
				msg.what = DOWNLOAD_INFO_WHAT;
				break;
			}
			case GETCONTENT_NEWS:
				netparams.getResId();
				try{
					tool.getMusicResourcePage(netparams.getItem());
				}catch(Exception e){
					e.printStackTrace();
					// A failed page load clears isSendmessage, so the handler receives
					// HANDLE_MINUS1 rather than GETCONTENT_NEWS_WHAT.
					isSendmessage = false;
					Log.e(TAG, "netType==14 is error");
				}
				msg.what = GETCONTENT_NEWS_WHAT;
				break;
			case NW_ORDER_CRBT:
				try{
					tool.requestRing(netparams.getResId());
					msg.what = NW_ORDER_CRBT_WHAT;
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, "netType==6 is error");
					}
				break;
			case NW_OPEN_CRBT:
				try{
					tool.cmdCrOpen();
					// A non-null message from the open command is reported as NW_OPEN_CRBT_WHAT
					// for the UI to show. Otherwise the confirming command runs at once and the
					// reply is NW_OPEN_CRBT_OK (19).
					if(tool.getCmdCrOpen().msgCLUV.getClvString() != null){
						msg.what = NW_OPEN_CRBT_WHAT ;
					}else{
						tool.cmdCrOpenOK();
						msg.what = NW_OPEN_CRBT_OK;
					}
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, "netType==18 is error");
				}
				break;
			case NW_OPEN_CRBT_OK:
				try{
					tool.cmdCrOpenOK();
					msg.what = NW_OPEN_CRBT_OK;
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, "netType==19 is error");
				}
				break;
			case NW_ORDER_CRBT_OK:
				try{
					tool.buyRing(netparams.getResId());
					msg.what = NW_ORDER_CRBT_OK;
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, "netType==20 is error");
				}
				break;
			case INIT_HELP_ABOUT:
				try {
					int Resid = netparams.getResId();
					String searchStr = netparams.getSearchKey();
					tool.getFirstPage(Resid,0);
					CmdGetNext getNext = tool.temp_cmdGetNext;
					for (int i = 0; i < getNext.tree.itemList.size(); i++) {
						ITEM item = (ITEM) getNext.tree.itemList.get(i);
						// Only the first item whose name contains the search key has its resource
						// page loaded; the loop stops there.
						if (item.nameCLUV.getClvString().contains(searchStr)) {
							Netparams netparams = new Netparams();
							netparams.setItem(item);
							tool.getMusicResourcePage(item);
							break;
						}
					}
					// The reply code depends only on which of the two search strings was passed;
					// any other key leaves msg.what at the value obtainMessage gave it.
					if (searchStr.equals("帮助")) {
						msg.what = INIT_HELP_ABOUT;
					} else if (searchStr.equals("关于")) {
						msg.what = GET_HELP_ABOUT;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "netType==21 is error");
				}
				break;
				
			case DOWNLOADRESOURCE:
				tool.getDownloadResource(netparams.getResId(), netparams.getResType());
				msg.what = DOWNLOADRESOURCE_WHAT;
				break;
			case RESOURCE_INFO_2:
				Tools.getTools().getDownResourceInfo(netparams.getItem());
				msg.what = RESOURCE_INFO_2_WHAT;
				break;
			case NW_CR_MYPURCHASE:
				try{
					tool.cmCRMyPurchase();
					msg.what = NW_CR_SHOWCR;
					System.out.println("33333");
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case RESPRESENT:
				tool.getGiveInfo(netparams.getResId(),netparams.getResType());
				msg.what = RESPRESENT_WHAT;
				break;
			case RESPRESENT_OK:
				tool.doGivePresent( netparams.getResId(), netparams.getResType(), netparams.getPhoneNumber(), netparams.getAddInfo(), netparams.getNickName());
				msg.what = RESPRESENT_OK_WAHT;
			break;
			case CRPRESENT:
				tool.requestGiveRing(netparams.getResId());
				msg.what = CRPRESENT_WHAT;
				break;
			case CRPRESENT_OK:
				tool.giveRing( netparams.getResId(),netparams.getPhoneNumber(), netparams.getAddInfo(),netparams.getNickName());
				msg.what = CRPRESENT_OK_WHAT;
				break;
			case RINGPRESENT:
				tool.getGiveInfo(netparams.getResId(),netparams.getResType());
				msg.what = RINGPRESENT_WAHT;
				break;
			case RINGPRESENT_OK:
				tool.doGivePresent( netparams.getResId(), netparams.getResType(), netparams.getPhoneNumber(), netparams.getAddInfo(), netparams.getNickName());
				msg.what = RINGPRESENT_OK_WHAT;
				break;
			case RESCOMMEND:
				tool.doCommend( netparams.getResId(), netparams.getResType(), netparams.getPhoneNumber(), netparams.getAddInfo(), netparams.getNickName());
				msg.what = RESCOMMEND_WAHT;
				break;
			case CR_PRESENT:
				tool.cmdCrCommend(netparams.getResId(), netparams.getPhoneNumber(), netparams.getAddInfo(), netparams.getNickName());
				msg.what = CR_PRESENT_WAHT;
				break;
			case RESOURCE_INFO_3:
				Tools.getTools().getDownResourceInfo(netparams.getItem());
				msg.what = RESOURCE_INFO_3_WHAT;
				break;
			case DOWNLOADRESOURCE_2:
				tool.getDownloadResource(netparams.getResId(), netparams.getResType());
				msg.what = DOWNLOADRESOURCE_2_WHAT;
				break;
			case ADD_FAV:
				try{
					tool.notifyCollect(netparams.getItem());
					msg.what = ADD_FAV_WHAT;
				}catch(Exception e){
					e.printStackTrace();
					isSendmessage = false;
					Tracer.error("netType = 35 is error");
				}
				break;
			case ADVISE_REVERT:
				try{
					Log.e("", "advise^^^^^^^^^^^^^^");
					tool.cmAdvise(netparams.getAddInfo());
					msg.what=ADVISE_REVERT;
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}	
			
			// Dismissed before the reply is sent, so the dialog is already closing when the
			// handler reacts.
			dismissDlg();
			// Turns a reply code into 0 when the connector shows failure, or into 20 while the
			// PlayerActivity flag is set.
			msg.what = getMsgWhat(msg.what);
			Log.e(TAG, "msg.what=="+msg.what);
			if(isSendmessage){
				handler.sendMessage(msg);
			}else{
				System.out.println("send...-1");
				// Recording -1 here is what makes a later getNetErrorMsg call fall back to the
				// user-cancel text for unrecognized statuses.
				msgWhat = NetworkingPop.HANDLE_MINUS1;
				msg.what = msgWhat;
				handler.sendMessage(msg);
			}
		}catch(Exception e){
			e.printStackTrace();
			msg.what = 0;
			System.out.println("send error");
			if(isSendmessage){
				handler.sendMessage(msg);
			}
			
		}finally{
			// Runs on every path, including the early return for no network, so the dialog is
			// closed whatever the outcome.
			dismissDlg(); //确保对话框一定会消失
		}
	}

}
