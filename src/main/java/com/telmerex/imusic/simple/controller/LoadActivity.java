/*
 * Startup screen that runs a chain of background loading steps and then opens the main screen.
 * Each step is a Runnable started on the shared `thread` field; when it ends it posts a message
 * code to `handler`, which starts the next step on the UI thread: config setup, root data with
 * notices, index page template, list data, then picture download, ending in gotoMain. Failures
 * post 0 or NONETWORK, which show a toast and still open the main screen. The steps pass results
 * forward through the fields size, scrollSize, piclist and picItemIndex, so they must run in that
 * order.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmerex.android.net.SocketConnector;
import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.connector.ConnectManager;
import com.telmerex.imusic.net.connector.HttpBreakPointLog;
import com.telmerex.imusic.net.imusic.IMusicConnector;
import com.telmerex.imusic.net.imusic.IMusicResource;
import com.telmerex.imusic.net.protocol.CmdUpgradeCheck;
import com.telmerex.imusic.net.rep.CLV;
import com.telmerex.imusic.net.rep.Commend;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.MobileInfo;
import com.telmerex.imusic.net.rep.Module;
import com.telmerex.imusic.net.rep.Present;
import com.telmerex.imusic.net.rep.ReqHeader;
import com.telmerex.imusic.net.rep.SearchKind;
import com.telmerex.imusic.simple.controller.service.DownLoadService;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.SystemMsg;
import com.telmerex.imusic.simple.database.DownloadTable;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.tools.Tools;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载页面
 */
public class LoadActivity extends Activity {
	/**
	 * Step-completion codes posted by loader threads to handler; code 0, which has no constant,
	 * marks a network or server failure and shows the text from getNetErrorMsg.
	 */
	private static final int CHECKUPGRADE_OVER = 3;
	private static final int GOTO_MAIN = 1;
	private static final int INITCONFIGDATA_OVER = 2;
	private static final int LOADDATA_OVER = 4;
	private static final int LOADINDEX_LISTDATA_OVER = 7;
	private static final int LOADINDEX_PAGEDATA_OVER = 5;
	private static final int LOADINDEX_PICDATA_OVER = 8;
	private static final int NONETWORK = 6;
	private static final String TAG = "IMusicSimple";
	/**
	 * Start time taken in onCreate; gotoMain logs the total load time measured from it.
	 */
	long satrtAllTime;
	/**
	 * Number of items in the root tree, set by LoadIndexPageData and read by LoadIndexListData as
	 * size - 2.
	 */
	private int size;
	/**
	 * The single current loader thread; each handler case interrupts a still-live one and replaces
	 * it, so the field always refers to the newest step.
	 */
	private Thread thread;
	/**
	 * Database helper bound to this activity; InitConfigData opens and closes a writable database
	 * from it.
	 */
	private IMusicDataBase iMusicDB = new IMusicDataBase(this);
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the activity;
	 * loader threads post here so toasts and navigation run on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOTO_MAIN:
				gotoMain();
				break;
			case INITCONFIGDATA_OVER:
				// Interrupt only signals the old thread; it is dropped from the field before the
				// next step is started.
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
					thread = null;
				}
				thread = new Thread(new LoadData());
				thread.start();
				break;
			case CHECKUPGRADE_OVER:
				alertUpgrade();
				break;
			case LOADDATA_OVER:
				// 需要判断是否已经读过缓存，不需要再读取
				if (AppTools.getShardPreByInteger(LoadActivity.this,
						"isreadcacha", 0) == 1) {
					// Index data is reloaded unless the cache flag is 1 and the cache folder
					// exists on the SD card; only then are the index steps skipped.
					if (AppTools.getSDdir() != null
							&& FileManager.isFileExists(AppTools.getSDdir()
									+ getResources().getString(R.string.cacheSD))) {
						gotoMain();
					} else {
						if (thread != null && thread.isAlive()) {
							thread.interrupt();
							thread = null;
						}
						thread = new Thread(new LoadIndexPageData());
						thread.start();
					}
				} else {
					if (thread != null && thread.isAlive()) {
						thread.interrupt();
						thread = null;
					}
					thread = new Thread(new LoadIndexPageData());
					thread.start();
				}
				break;
			case LOADINDEX_PAGEDATA_OVER:
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
					thread = null;
				}
				thread = new Thread(new LoadIndexListData());
				thread.start();
				break;
			case LOADINDEX_LISTDATA_OVER:
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
					thread = null;
				}
				thread = new Thread(new LoadIndexPicData());
				thread.start();
				break;
			case LOADINDEX_PICDATA_OVER:
				gotoMain();
				break;
			// No network is not fatal: the user gets a toast and the app still opens the main
			// screen.
			case NONETWORK:
				Toast.makeText(LoadActivity.this,
						getString(R.string.noNetWork_msg), Toast.LENGTH_LONG)
						.show();
				gotoMain();
				break;
			// Generic failure code, produced by a caught exception or by getMsgWhat rejecting a
			// server response.
			case 0:
				Toast.makeText(LoadActivity.this, getNetErrorMsg(),
						Toast.LENGTH_LONG).show();
				gotoMain();
				break;
			}

		}

	};
	/**
	 * Total rows of type-6 templates in the downloaded index page, summed by LoadIndexPageData; it
	 * bounds the item loops of the list and picture steps. Example: two type-6 templates with 3
	 * and 5 rows give 8.
	 */
	private int scrollSize = 0;
	/**
	 * Picture names not found on the SD card, in item order; the j-th name downloaded matches the
	 * j-th entry of picItemIndex.
	 */
	private List<String> piclist = new ArrayList<>();
	/**
	 * Item positions whose pictures were queued in piclist, used to pair downloaded images with
	 * items.
	 */
	private List<Integer> picItemIndex = new ArrayList<>();

	/**
	 * With getUsingNetwork() equal to 1 config loading starts at once; otherwise a data-usage hint
	 * is shown unless the saved flowhint is already 1.
	 */
	public void alertFlow() {
		if (ConnectManager.getUsingNetwork() == 1) {
			thread = new Thread(new InitConfigData());
			thread.start();
		} else {
			int flowhint = AppTools.getShardPreByInteger(this, "flowhint", 0);
			if (flowhint == 0) {
				AlertDialog dlg = new AlertDialog.Builder(this).setTitle("提示")
						.create();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RelativeLayout menuView = (RelativeLayout) inflater.inflate(
						R.layout.flowhint, null, true);
				final CheckBox checked = (CheckBox) menuView
						.findViewById(R.id.flowcheck);
				dlg.setView(menuView);
				// The dialog cannot be dismissed without a choice, so loading only resumes through
				// the confirm button.
				dlg.setCancelable(false);
				dlg.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only a checked box stores flowhint 1, which skips this dialog on
								// later launches.
								if (checked.isChecked()) {
									AppTools.saveShardPreByInteger(
											LoadActivity.this, "flowhint", 1);
								}
								thread = new Thread(new InitConfigData());
								thread.start();
							}
						});
				dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Declining exits the app instead of loading.
								AppTools.exit(LoadActivity.this);

							}
						});
				dlg.show();
			} else {
				thread = new Thread(new InitConfigData());
				thread.start();
			}
		}
	}

	/**
	 * CLEAR_TOP plus finish() keeps the loading screen out of the back stack once the main screen
	 * opens.
	 */
	private void gotoMain() {
		Intent intent = new Intent();
		intent.setClass(LoadActivity.this, MainGroupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Log.e("time", "总时长=="+(System.currentTimeMillis()-satrtAllTime));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);

		// These static contexts are set before any loader thread starts, because the thread code
		// reads them.
		IMusicResource.context = this;

		ConnectManager.context = this;

		satrtAllTime = System.currentTimeMillis();
		
		// 获取默认皮肤信息
		MenuActivity.theme_bgId = getDefaultThemeid();

		Tools.showNotification(this, null);
		// Player and download services are started before loading begins and do not wait for its
		// result.
		startService(new Intent(this, PlayerService.class));
		startService(new Intent(this, DownLoadService.class));

		// 是否有网络是的判断
		if (!AppTools.isNetworkAvailable(this)) {
			// Without a network the flow hint is skipped and config setup starts directly; later
			// steps then report NONETWORK.
			thread = new Thread(new InitConfigData());
			thread.start();
		} else {
			alertFlow();
		}
	}

	// 弹升级提示框
	public void alertUpgrade() {
		// The prompt needs an upgrade result with at least one module and an SD card; otherwise
		// loading continues with LoadData. Only the first module is offered.
		final CmdUpgradeCheck cmdUpgradeCheck = Tools.getTools()
				.getCmdUpgradeCheck();
		if (cmdUpgradeCheck != null
				&& (cmdUpgradeCheck.ModuleList
						.size() > 0) && FileManager.isHaveSDCard()) {
			final Module module = cmdUpgradeCheck.ModuleList.get(0);

			String describeMsg = module.describeCLUV.getClvString();

			String msg = "哎姆悦听推出最新优化版本，请立即更新！";

			// The server description replaces the default text only when it is non-blank.
			if (describeMsg != null && describeMsg.trim().length() != 0) {
				msg = describeMsg;
			}

			boolean cancelable = true;
			String cancelBtnStr = "取消";
			// A forced module removes the cancel button and makes the dialog non-cancelable, so
			// only the update action remains.
			if (module.force == 1) {
				cancelable = false;
				cancelBtnStr = null;
			}

			// The title shows the first six characters of apk_version, so that string must be at
			// least six characters long.
			AlertDialog dlg = new AlertDialog.Builder(this).setTitle(
					"当前版本:" + getString(R.string.apk_version).substring(0, 6))
					.setMessage(msg).create();
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, "更新",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AppTools.updateAPK(LoadActivity.this,
									LoadActivity.this, module);
						}
					});
			if (cancelBtnStr != null) {
				dlg.setButton(AlertDialog.BUTTON_NEGATIVE, cancelBtnStr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								// Cancelling resumes loading exactly as when no upgrade is
								// offered.
								if (thread != null && thread.isAlive()) {
									thread.interrupt();
									thread = null;
								}
								thread = new Thread(new LoadData());
								thread.start();
							}
						});
			}
			dlg.setCancelable(cancelable);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes the search key and repeated key events, so holding a
					// key cannot act on the dialog.
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							|| event.getRepeatCount() > 0) {
						return true;
					}
					return false;
				}
			});
			dlg.show();
		} else {
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
				thread = null;
			}
			thread = new Thread(new LoadData());
			thread.start();
		}
	}

	/**
	 * Maps the connector's processStatus to a message. With no connector the status is 1000 and
	 * the default text is used; status 0 returns the server status text when present and
	 * netdataerror when the header or its status message is missing. Any exception yields an empty
	 * string.
	 */
	public String getNetErrorMsg() {
		String msg = "";
		try {
			int status = Tools.getTools().iMusicConnector == null ? 1000
					: Tools.getTools().iMusicConnector.processStatus;
			// Status 0 with an empty server text falls through to the switch and gets the default
			// message.
			if (status == 0) {
				if (Tools.getTools().iMusicConnector.resHeader != null
						&& Tools.getTools().iMusicConnector.resHeader.statusMSG != null) {
					msg = Tools.getTools().iMusicConnector.resHeader.statusMSG.cluv
							.getClvString();
					if (msg != null && !"".equals(msg))
						return msg;
				} else {
					return getString(R.string.netdataerror);
				}
			}
			switch (status) {
			case 5:
				msg = getString(R.string.noNetWork_msg);
				break;
			case 1:
				msg = getString(R.string.netdataerror);
				break;
			case 2:
				msg = getString(R.string.nettimeout);
				break;
			case 3:
				msg = getString(R.string.usercancel);
				break;
			case 4:
				msg = getString(R.string.dataexception);
				break;
			default:
				msg = getString(R.string.defaultneterror);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Keeps the given code only when the connector exists, processStatus is 0 and the response
	 * status is 0 or the header is null; otherwise it returns 0. Example: LOADDATA_OVER (4) with a
	 * response status of 2 becomes 0. Negative codes are returned unchanged.
	 */
	private int getMsgWhat(int msgCurrent) {
		int msgwhat = msgCurrent;
		if (msgCurrent >= 0) {
			try {
				if (Tools.getTools().iMusicConnector != null
						&& Tools.getTools().iMusicConnector.processStatus == 0) {
					if (Tools.getTools().iMusicConnector != null
							&& Tools.getTools().iMusicConnector.resHeader != null
							&& Tools.getTools().iMusicConnector.resHeader.statusMSG.status != 0) {
						msgwhat = 0;
					} else {
						System.out.println("before return : "+msgwhat);
					}
				} else
					msgwhat = 0;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "getMsgWhat() is error");
				msgwhat = 0;
			}
		}

		return msgwhat;
	}

	/**
	 * A stored theme id is accepted only if it is one of the three known drawables; any other
	 * value falls back to the default theme.
	 */
	private int getDefaultThemeid() {
		int id = AppTools.getShardPreByInteger(LoadActivity.this, "ThemeBg",
				R.drawable.theme_default);
		if (id == R.drawable.theme_default || id == R.drawable.theme_1
				|| id == R.drawable.theme_2)
			return id;
		return R.drawable.theme_default;
	}

	/**
	 * Runs the upgrade check and posts CHECKUPGRADE_OVER, passed through getMsgWhat, so
	 * alertUpgrade runs only after a clean server reply.
	 */
	class CheckUpgrade implements Runnable {

		public CheckUpgrade() {
		}

		public void run() {
			long satrtTime = System.currentTimeMillis();// 调试
			Message msg = handler.obtainMessage();
			try {
				if (AppTools.isNetworkAvailable(LoadActivity.this)) {
					Tools.getTools().upgradeCheck();
					Log.e("time","CheckUpgrade联网检查升级更新=="+(System.currentTimeMillis()-satrtTime));
					msg.what = getMsgWhat(CHECKUPGRADE_OVER);
					handler.sendMessage(msg);
				} else {
					msg.what = NONETWORK;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Order matters: saveConfig sets endpoints, initConnection fills connector and device statics,
	 * folders are created, and then download rows are reset. Any exception goes straight to the
	 * main screen without an error toast.
	 */
	class InitConfigData implements Runnable {

		public void run() {
			long satrtTime = System.currentTimeMillis();// 调试
			Message msg = handler.obtainMessage();
			try {
				/*********************** 保存配置参数 *****************************/
				saveConfig();

				/*********************** 初始化配置参数 *****************************/
				initConnection(LoadActivity.this);

				/*********************** 创建SD卡缓存文件夹(需判断SD卡是否存在) *****************************/
				createFileOrFolder(LoadActivity.this);

				/*********************** 修改未下载完成的下载队列状态 *****************************/
				SQLiteDatabase db = iMusicDB.getWritableDatabase();
				ContentValues updatecv = new ContentValues();
				// A null where-clause updates every download row, so all entries get status 0.
				updatecv.put("status", (byte) 0);
				DownloadTable.update(db, updatecv, null, null);
				db.close();
				msg.what = INITCONFIGDATA_OVER;
				Log.e("time","InitConfigData初始化配置参数=="+(System.currentTimeMillis()-satrtTime));
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = GOTO_MAIN;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Fetches the root data, builds the system notice list and ticker text in SystemMsg, and adds
	 * search suggestions before posting LOADDATA_OVER.
	 */
	class LoadData implements Runnable {

		public LoadData() {
		}

		public void run() {
			long satrtTime = System.currentTimeMillis();// 调试
			Message msg = handler.obtainMessage();
			try {
				if (AppTools.isNetworkAvailable(LoadActivity.this)) {
					Tools.getTools().initRoot();
					
					/***************************** 公告消息处理代码 *********************************************************/
					// 公告
					int news_count = 0;
					for (int i = 0; i < Tools.getTools().cmdGetRoot.tree.itemList
							.size(); i++) {
						ITEM item = (ITEM) Tools.getTools().cmdGetRoot.tree.itemList
								.elementAt(i);

						// Only items with recordType 3 and a non-null name count as announcements.
						if (item.recordType == 3
								&& item.nameCLUV.getClvString() != null) {
							news_count++;
						}
					}
					// Total = comment rows + present rows + 1 if broadcast text exists +
					// announcements. Example: 2 comments, 1 present, a broadcast and 3
					// announcements give 7.
					SystemMsg.count = Tools.getTools().cmdGetRoot.commendRows
							+ Tools.getTools().cmdGetRoot.presentRows
							+ (Tools.getTools().cmdGetRoot.informCLUV
									.getClvString() != null ? 1 : 0)
							+ news_count;

					// The ticker joins announcements, the broadcast, comments and presents, each
					// followed by six spaces, and ends with the total count text.
					StringBuilder sb = new StringBuilder();
					if (SystemMsg.count > 0) {
						final String splitStr = "      ";

						// 公告
						for (int i = 0; i < Tools.getTools().cmdGetRoot.tree.itemList
								.size(); i++) {
							ITEM item = (ITEM) Tools.getTools().cmdGetRoot.tree.itemList
									.elementAt(i);

							if (item.recordType == 3
									&& item.nameCLUV.getClvString() != null) {
								// 公告类型消息处理
								sb.append(item.nameCLUV.getClvString())
										.append(splitStr);
								SystemMsg.SystemNotice sn = new SystemMsg.SystemNotice();
								// Notice types used here: 4 announcement, 1 broadcast, 2 comment,
								// 3 present.
								sn.setNoticeType(4);
								sn.setNoticeInfo(item.nameCLUV.getClvString());
								sn.setResID(item.recordID);
								SystemMsg.noticelist.add(sn);
							}
						}

						// 系统广播消息处理
						if (Tools.getTools().cmdGetRoot.informCLUV
								.getClvString() != null) {
							sb.append(
									Tools.getTools().cmdGetRoot.informCLUV
											.getClvString()).append(splitStr);
							SystemMsg.SystemNotice sn = new SystemMsg.SystemNotice();
							sn.setNoticeType(1);
							sn.setNoticeInfo(Tools.getTools().cmdGetRoot.informCLUV
									.getClvString());
							SystemMsg.noticelist.add(sn);
						}

						// 评论消息处理
						for (int i = 0; i < Tools.getTools().cmdGetRoot.commendRows; i++) {
							Commend commend = (Commend) Tools.getTools().cmdGetRoot.commends
									.elementAt(i);

							sb.append(commend.msgCLUV.getClvString()).append(
									splitStr);
							SystemMsg.SystemNotice sn = new SystemMsg.SystemNotice();
							sn.setNoticeType(2);
							sn.setCommend(commend);
							SystemMsg.noticelist.add(sn);
						}

						// 赠送消息处理
						for (int i = 0; i < Tools.getTools().cmdGetRoot.presentRows; i++) {
							Present present = (Present) Tools.getTools().cmdGetRoot.presents
									.elementAt(i);

							sb.append(present.msgCLUV.getClvString()).append(
									splitStr);
							SystemMsg.SystemNotice sn = new SystemMsg.SystemNotice();
							sn.setNoticeType(3);
							sn.setPresent(present);
							SystemMsg.noticelist.add(sn);
						}
						sb.append(MessageFormat.format("共 {0} 条消息",
								SystemMsg.count));
						SystemMsg.msg = sb.toString();
					}

					// 搜索模板推荐数据封装
					if (Tools.getTools().cmdGetRoot.searchKindRows > 0) {
						SearchKind searchKind = (SearchKind) Tools.getTools().cmdGetRoot.searchKinds
								.elementAt(0);
						// 搜索推荐词
						for (int j = 0; j < searchKind.songKeyRows; j++) {
							CLV clv = (CLV) searchKind.songKeys.elementAt(j);
							SearchActivity.search_keys
									.add(clv.getClvString());
						}
					}

					Log.e("time","LoadData联网获取根root=="+(System.currentTimeMillis()-satrtTime));
					msg.what = getMsgWhat(LOADDATA_OVER);
					handler.sendMessage(msg);
				} else {
					msg.what = NONETWORK;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 加载首页模板
	 */
	class LoadIndexPageData implements Runnable {

		public LoadIndexPageData() {
		}

		/**
		 * Needs a non-empty root tree; the template id comes from its second-to-last item, so at
		 * least two items are needed or elementAt throws and the catch posts 0.
		 */
		public void run() {
			long satrtTime = System.currentTimeMillis();// 调试
			Message msg = handler.obtainMessage();
			try {
				if (AppTools.isNetworkAvailable(LoadActivity.this)) {
					// 首先获取首页模板
					if (Tools.getTools().cmdGetRoot != null
							&& Tools.getTools().cmdGetRoot.tree.itemList
									.size() > 0) {
						size = Tools.getTools().cmdGetRoot.tree.itemList.size();
						int resource_id = ((ITEM) Tools.getTools().cmdGetRoot.tree.itemList
								.elementAt(size - 2)).recordID;

						// 有网络情况下获取数据
						Tools.getTools().getDownLoadPage(resource_id);
						// 对滚动区域的连接进行处理
						for (int i = 0; i < Tools.getTools().cmdDownloadPage.applyrowsList
								.size(); i++) {
							// Template types and row counts are parsed from their string forms;
							// only type 6 rows add to scrollSize.
							if (Byte.parseByte(Tools.getTools().cmdDownloadPage.m_TemplateTypeList
									.elementAt(i).toString()) == 6) {
								// 记录本次要显示的图片的总共数目
								scrollSize += Short
										.parseShort(Tools.getTools().cmdDownloadPage.applyrowsList
												.elementAt(i).toString());
							}
						}
						Log.e("aa", "scrollSize==" + scrollSize);
						msg.what = getMsgWhat(LOADINDEX_PAGEDATA_OVER);
						handler.sendMessage(msg);
					} else {
						// An empty root tree skips the remaining index steps and opens the main
						// screen.
						msg.what = GOTO_MAIN;
						handler.sendMessage(msg);
					}
					Log.e("time","LoadIndexPageData联网获取首页模板数据=="+(System.currentTimeMillis()-satrtTime));
				} else {
					// 提示由handler在主线程显示
					msg.what = NONETWORK;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 加载首页范围的榜单数据
	 */
	class LoadIndexListData implements Runnable {

		public LoadIndexListData() {
		}

		/**
		 * goFirstPageByCache fills temp_cmdGetNext; the first scrollSize items then either get a
		 * bitmap from the SD cache or have their picture queued for download.
		 */
		public void run() {
			long satrtTime = System.currentTimeMillis();// 调试
			Message msg = handler.obtainMessage();
			try {
				if (AppTools.isNetworkAvailable(LoadActivity.this)) {
					// 缓存esh下载在线支持库行为榜单里面的图片资源及id
					Tools.getTools().goFirstPageByCache(size - 2, 0);
					// 获取SD的图片资源
					String picpath = AppTools.getSDdir()
							+ getResources().getString(R.string.cacheSD);
					// 封装榜单的在线支持库基础排行榜的图片，用来计算轮播
					for (int i = 0; i < scrollSize; i++) {
						ITEM item = (ITEM) Tools.getTools().temp_cmdGetNext.tree.itemList
								.elementAt(i);
						// Items already in map_imgs or with an empty picture name are skipped and
						// never queued.
						if (!OnlineMainActivity.map_imgs.containsKey(item.recordID) && item.picCLAV.getClvString() != null
								&& !"".equals(item.picCLAV.getClvString())) {
							// 从SD卡上封装图片资源
							if (FileManager.isExists(picpath
									+ item.picCLAV.getClvString())) {
								Log.i("pic", "aaaaa====path==" + picpath+ item.picCLAV.getClvString());
								OnlineMainActivity.map_imgs.put(item.recordID, BitmapFactory.decodeFile(picpath + item.picCLAV.getClvString()));
							} else {
								Log.i("pic", "bbbb====");
								// 记录要下载的图片资源名称，才从网络下载
								piclist.add(item.picCLAV.getClvString());
								// The item position is stored next to the queued name so
								// LoadIndexPicData can match images to items.
								picItemIndex.add(i);
							}
						}
					}
					Log.e("time","LoadIndexListData联网获取在线曲库首页数据=="+(System.currentTimeMillis()-satrtTime));
					msg.what = getMsgWhat(LOADINDEX_LISTDATA_OVER);
					handler.sendMessage(msg);
				} else {
					// 提示由handler在主线程显示
					msg.what = NONETWORK;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 下载图片
	 */
	class LoadIndexPicData implements Runnable {

		public LoadIndexPicData() {
		}

		/**
		 * Downloads the queued names in one call, then walks the same scrollSize items; j advances
		 * only on queued positions, so picItemIndex [1, 4] gives item 1 image 0 and item 4 image
		 * 1.
		 */
		public void run() {
			long satrtTime = System.currentTimeMillis();// 调试
			Message msg = handler.obtainMessage();
			try {
				if (AppTools.isNetworkAvailable(LoadActivity.this)) {
					// 封装的图片名称集合，准备网络获取
					String[] imagePath = new String[piclist.size()];
					piclist.toArray(imagePath);
					// 把需要从网络获取的图片名称传递进去获取
					Tools.getTools().downLoadImage(imagePath);
					int j = 0;
					// 读取ESH存放下载图片的位置，用以显示
					for (int i = 0; i < scrollSize; i++) {
						ITEM item = (ITEM) Tools.getTools().temp_cmdGetNext.tree.itemList
								.elementAt(i);
						if (picItemIndex.contains(i)) {//只封装已加入下载队列的图片
							// 获取ESH存放的图片资源
							byte[] bt = Tools.getTools().getImageData(j);
							j++;
							// Missing or empty image data leaves no map entry for that item.
							if (bt != null && bt.length > 0) {
								// 把byte[]转换为Bitmap
								Bitmap bmp = BitmapFactory.decodeByteArray(bt,
										0, bt.length);
								OnlineMainActivity.map_imgs.put(item.recordID, bmp);
							}
						}
					}
					Log.e("time","LoadIndexPicData联网获取滚动区域图片=="+(System.currentTimeMillis()-satrtTime));
					msg.what = getMsgWhat(LOADINDEX_PICDATA_OVER);
					handler.sendMessage(msg);
				} else {
					// 提示由handler在主线程显示
					msg.what = NONETWORK;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Sets the connector endpoints from string resources and stores them through IMusicResource; a
	 * non-numeric port throws, the catch logs it, and the values after it are not saved.
	 */
	public void saveConfig() {
		try {
			// wap版网关(没有网关，要注释程序生效)
			IMusicConnector.appURL = this.getResources().getString(
					R.string.ctwap_app_url);

			// 最终网络访问ip地址
			IMusicConnector.ip = this
					.getResources().getString(R.string.ctnet_app_ip);
			IMusicConnector.port = Integer.parseInt(this.getResources()
					.getString(R.string.ctnet_app_port));

			IMusicResource.saveStrDB("str_phone_flag", this
					.getResources().getString(R.string.phone_flag));

			IMusicResource.saveStrDB("str_ctwap_app_url", this
					.getResources().getString(R.string.ctwap_app_url));

			IMusicResource.saveStrDB("str_ctwap_app_ip", this
					.getResources().getString(R.string.ctwap_app_ip));
			IMusicResource.saveDB("str_ctwap_app_port", Integer
					.parseInt(this.getResources()
							.getString(R.string.ctwap_app_port)));

			IMusicResource.saveStrDB("str_ctnet_app_ip", this
					.getResources().getString(R.string.ctnet_app_ip));
			IMusicResource.saveDB("str_ctnet_app_port", Integer
					.parseInt(this.getResources()
							.getString(R.string.ctnet_app_port)));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化配置参数
	 * 
	 * @param context
	 */
	public static void initConnection(Context context) {
		// Static so it can be called with any Context; it fills the connector, socket and
		// MobileInfo statics from resources and the device, and must run before any network
		// request.
		IMusicResource.context = context;
		ReqHeader.context = context;

		// wap版网关(没有网关，要注释程序生效)
		IMusicConnector.wapGateway = context.getResources().getString(
				R.string.wap_gateway_url);

		// Timeouts and sizes come from string resources; a non-numeric value throws out of this
		// method.
		SocketConnector.DEFAULT_CONNECT_TIME_OUT = Integer.parseInt(context
				.getResources()
				.getString(R.string.socket_default_connect_timeout));
		SocketConnector.DEFAULT_READ_TIME_OUT = Integer.parseInt(context
				.getResources()
				.getString(R.string.socket_default_read_timeout));
		SocketConnector.MAX_DATA_SIZE = Integer.parseInt(context
				.getResources().getString(R.string.socket_max_data_size));

		IMusicConnector.SOCKET_TIMEOUT = Long.parseLong(context
				.getResources().getString(R.string.socket_timeout));

		IMusicConnector.clientVersion = context.getResources().getString(
				R.string.client_version);
		// UA
		IMusicConnector.clientUA = context.getResources().getString(
				R.string.client_ua);
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		// A marker file on external storage switches clientUA to the upgrade-test value.
		String ugpath = sdPath + "/android_upgrade.debug";
		// 测试升级，墙上升级地址（上升级服务器）
		if (FileManager.isExists(ugpath))
			IMusicConnector.clientUA = "Android_Upgrade";
		// 客户端代码
		IMusicConnector.clientCode = Short.parseShort(context
				.getResources().getString(R.string.client_code));
		// 匹配用户信息
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telMgr.getSubscriberId();
		String imei = telMgr.getDeviceId();
		Log.i(TAG, "imsi==" + imsi + " imei==" + imei);
		// A missing IMSI or IMEI is replaced by a fixed default string for the connector, but the
		// raw IMSI, possibly null, is what gets saved to preferences.
		if (imsi != null) {
			IMusicConnector.imsi = imsi;
		} else {
			IMusicConnector.imsi = "99999999999999";
		}
		if (imei != null) {
			IMusicConnector.imei = imei;
		} else {
			IMusicConnector.imei = "99999999999999";
		}
		// 把IMSI存入本地参数
		AppTools.saveShardPreByString(context, "imsi", imsi);

		// 检测网络类型
		IMusicConnector.nettype = AppTools.getNetInfo(context);

		// 手机系统软件版本号
		MobileInfo.softversion.setClvString(Build.VERSION.SDK);
		MobileInfo.appdata.setClvString(System.getProperty("http.agent"));
		// 获取手机分辨率
		DisplayMetrics dm = AppTools.getScreenSize(IMusicResource.context);
		// Screen size is narrowed to short for MobileInfo.
		MobileInfo.screenheight = (short) dm.heightPixels;

		MobileInfo.screenwidth = (short) dm.widthPixels;

		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Data partition size in KB = block size × block count / 1024. Example: 4096-byte blocks ×
		// 262144 blocks = 1048576 KB, then cast to int.
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		// 数据分区大小（KB）
		MobileInfo.memory = (int) (blockSize * blockCount / 1024);
		Map<String, String> map = AppTools.getCPUInfo();
		// Reads the "Processor" entry of the CPU info map, which is null if that key is absent.
		MobileInfo.cpu.setClvString(map.get("Processor"));
		MobileInfo.imei.setClvString(IMusicConnector.imei);

		MobileInfo.platformID = 0;

		// 匹配连接状态
		ConnectManager.context = context;

		// 版本号
		IMusicConnector.apkVersion = context.getResources().getString(
				R.string.apk_version);

		// 保存apk更新版本号
		IMusicResource.saveStrDB("apkVersion",
				IMusicConnector.apkVersion);

		// apk更新包现在存储位置
		IMusicConnector.apkInstallURI = context.getResources()
				.getString(R.string.apk_install_uri);

		// apk更新包存储名称
		IMusicConnector.upgradeFileName = context
				.getResources().getString(R.string.upgrade_file_name);
	}

	/**
	 * 创建SD卡缓存文件夹(需判断SD卡是否存在)
	 * 
	 * @param context
	 */
	public static void createFileOrFolder(Context context) {
		// Does nothing without an SD directory, in which case the break-point log path is not set
		// either.
		String sdDir = AppTools.getSDdir();
		if (sdDir != null) {
			Log.e("AIMUMUSIC", "sdDir==" + sdDir);

			FileManager fileManager = new FileManager(context);

			// apk更新包存储位置
			fileManager.createFile(sdDir
					+ context.getResources().getString(
							R.string.apk_install_uri), null);

			// imusic软件缓存文件夹
			// imusic软件、更新包软件缓存根文件夹
			fileManager.createFile(sdDir
					+ context.getResources().getString(R.string.cacheSD),
					null);
			// 下载音乐文件存储文件夹
			fileManager.createFile(sdDir
					+ context.getResources().getString(R.string.musicSD),
					null);
			// 下载歌词文件存储文件夹
			fileManager.createFile(sdDir
					+ context.getResources().getString(R.string.musicLrcSD),
					null);
			// 铃声文件夹
			fileManager.createFile(sdDir
					+ context.getResources().getString(R.string.ringtones),
					null);

			// 临时文件
			String tempSD = sdDir
					+ context.getResources().getString(R.string.tempSD);
			// The break-point log file name is appended directly to the temp folder path, so
			// tempSD must end with a separator.
			fileManager.createFile(tempSD, null);

			// 创建保存断点续传日志文件
			HttpBreakPointLog.bpFileURI = tempSD + "hbpl.log";
		}
	}

	/**
	 * Back from the loading screen interrupts any live loader and exits the app instead of only
	 * closing this screen.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
		AppTools.exit(this);
	}

}
