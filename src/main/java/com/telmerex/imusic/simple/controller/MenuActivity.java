/*
 * Abstract base activity that gives each subclass screen a popup grid menu, a bottom notice bar
 * with a play/pause button, and the dialog flows for ring-back tone ordering, ringtone download,
 * gifting, recommending, help/about text and update checks. The subclass names its root view
 * through setViewID, which onCreate calls before anything uses viewID. Network work goes through
 * NetworkingPop with this activity's MenuHandler. The handler's cases read the parsed response
 * from the Tools singleton and carry the flow on, often by starting the next request. State that
 * spans steps lives in fields such as ringCR, playRing, ringPR, PRringType and PRNetparams, and in
 * static fields of PlayerService and PlayerActivity; a SETNOTICE_ACTION broadcast keeps the notice
 * bar of every open instance in step.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdDownloadResource;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.protocol.CmdUpgradeCheck;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.Ring;
import com.telmerex.imusic.simple.controller.IMusicBroadcastReceiver.BroadcastInnerAction;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.CacheView;
import com.telmerex.imusic.simple.controller.util.OptionsMenu;
import com.telmerex.imusic.simple.controller.util.Ringertone;
import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.controller.util.SystemMsg;
import com.telmerex.imusic.simple.controller.util.SystemMsg.SystemNotice;
import com.telmerex.imusic.simple.customview.AutoScrollTextView;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.SongListTable;
import com.telmerex.imusic.tools.AlertDialogHelper;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public abstract class MenuActivity extends Activity implements MenuInterface {
	/**
	 * Static, so every screen shares one value; onStart turns it into a window brightness of 0.2
	 * when true and 1 when false, and getNightModeName turns it into the menu label.
	 */
	public static boolean isNightMode = false;
	/**
	 * When true, handler cases 17 and 20 follow the ring-back order dialog with an offer to
	 * download the ring and set it as the phone ringtone; AlertOnclickListener request 17 clears
	 * it before ordering.
	 */
	public static boolean isRing_CR = false;

	/**
	 * Cached HTML for the help and about dialogs; an empty or null value makes helpAndAbout fetch
	 * it, and handler cases 21 and 22 store the fetched text here for later calls.
	 */
	public static String help = "";
	public static String about = "";
	
	public static final String TAG = "IMUSIC_SIMPLE";

	public static final String SHARE_URL = "http://share.example/09?ca=1&wm=8410";
	/**
	 * Static and reassigned each time alertInput builds a dialog, so it always refers to the phone
	 * number field of the most recent input dialog.
	 */
	public static EditText numberEdit;
	/**
	 * Request code for AlertOnclickListener; its switch has no CANCEL_UPDATE case, so that button
	 * only closes the dialog. UPDATE and CANCEL_UPDATE share a switch with the codes 0, 1, 2, 3,
	 * 17 and 18, so new codes must not reuse those values.
	 */
	private static final int CANCEL_UPDATE = 7;
	public static int theme_bgId = R.drawable.theme_default;
	/**
	 * Set by the subclass in setViewID; it is the view the menu popup is anchored to, and
	 * R.id.player turns off the notice bar wiring.
	 */
	public int viewID = 0;
	/**
	 * The three listener fields are separate AllOnclickListener instances; the class keeps no
	 * state of its own, so which instance handles an event does not matter.
	 */
	private View.OnClickListener viewOnClickListener;
	private OnTouchListener viewOnTouchListener;
	private OnItemClickListener onItemClickListener;

	public IMusicBroadcastReceiver mbroadReceiver;

	public static final String START = "start";
	public static final String PAUSE = "pause";
	public static final String SETNOTICE = "setnotice";

	public static final String SETNOTICE_ACTION = "com.telmerex.imusic.simple.setnotice";
	public LayoutInflater inflater;
	/**
	 * 5 for gift or 6 for recommend, set by alertPR before the ring list is fetched and passed to
	 * alertInput once case 24 has stored the chosen ring in ringPR.
	 */
	public int PRringType;
	public Ring ringPR;
	public Handler handler;
	public GridView menuGrid;
	public GridView menuGridMore;
	public RelativeLayout menuView;
	public PopupWindow popupWindow;
	public ImageButton menu_btn;
	public ImageButton advert_btn;
	public AutoScrollTextView notice_msg;
	/**
	 * Set true whenever the popup is opened; MyKeyListener uses it to ignore the first MENU key
	 * that reaches the grid after opening, so that the same press does not close the popup at
	 * once.
	 */
	public boolean mainMenuKey;
	public static final int DISMISS_NOTICEDIALOG = 5;
	private static final int UPDATE = 6;
	private MyKeyListener keyListener;
	public LayoutInflater mLayoutInflater;

	/**
	 * Index order must match the position cases for R.id.gridview in onItemClick (0 feedback
	 * through 7 ring-back manager); menu_image_array is read with the same index and must be at
	 * least as long.
	 */
	public String[] menu_name_array = { "意见反馈", "夜间模式", "分享", "更多", "资讯",
			"收藏夹", "振铃管理", "彩铃管理" };
	public int[] menu_image_array = { R.drawable.ico_revert,
			R.drawable.ico_night_mode, R.drawable.ico_share,
			R.drawable.ico_more, R.drawable.ico_news, R.drawable.ico_favorite,
			R.drawable.ico_ring_manager, R.drawable.ico_crbt_manage };

	/**
	 * Positions 0 to 5 of the second grid map, in this order, to update check, help, about, exit,
	 * theme and settings in onItemClick.
	 */
	public String[] menu_name_array2 = { "版本更新", "帮助", "关于", "退出", "更换主题",
			"设置" };
	public int[] menu_image_array2 = { R.drawable.ico_update,
			R.drawable.ico_help, R.drawable.ico_about, R.drawable.ico_exit,
			R.drawable.ico_theme, R.drawable.ico_setting };

	/**
	 * Kept in a field so showOrderCRBTDialog can refuse to stack a second order dialog while one
	 * is still showing.
	 */
	AlertDialog orderCRBTDialog;
	public Ring ringCR;
	public Ring playRing;
	private AlertDialog dialog;
	/**
	 * Built by alertInput from the user's input and reused by the follow-up requests that handler
	 * cases 25, 27 and 29 start.
	 */
	private Netparams PRNetparams;
	/**
	 * Holds the most recently started request; handler case 0 reads its error text and
	 * getParentNetworkingPop returns it.
	 */
	private NetworkingPop np;
	private AlertDialog noticeDialog;
	private AlertDialog updateAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate()...");
		// Must run first because viewID is read below and in later callbacks; findViewById here
		// also needs the subclass's content view to be set already.
		setViewID();
		initMenuGridViewData();

		menu_btn = (ImageButton) findViewById(R.id.menu_btn);
		notice_msg = (AutoScrollTextView) findViewById(R.id.notice_msg);
		advert_btn = (ImageButton) findViewById(R.id.advert_btn);

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup content is inflated with no parent; it holds both grids, and the second one
		// stays hidden until the "more" cell is tapped.
		menuView = (RelativeLayout) mLayoutInflater.inflate(
				R.layout.gridview_pop, null, true);
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));

		viewOnClickListener = new AllOnclickListener();
		viewOnTouchListener = new AllOnclickListener();
		onItemClickListener = new AllOnclickListener();

		// A touch on the popup root, outside the grids, dismisses the menu; onTouch returns false
		// so the event is not consumed.
		menuView.setOnTouchListener(viewOnTouchListener);
		// getPopupWindows ignores the drawable passed here and sets its own transparent
		// ColorDrawable as the background.
		popupWindow = getPopupWindows(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, new BitmapDrawable(),
				R.style.PopupAnimation);
		if (menu_name_array2 != null && menu_image_array2 != null
				&& menu_name_array2.length > 0 && menu_image_array2.length > 0) {
			Log.e(TAG, "init menu2.....");
			menuGridMore = (GridView) menuView.findViewById(R.id.gridview_more);
			menuGridMore.setAdapter(getMenuAdapter(menu_name_array2,
					menu_image_array2));
			// Collapsing the second grid when the popup closes means the next opening always
			// starts with only the main grid.
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					menuGridMore.setVisibility(View.GONE);
				}
			});
		}

		// Every request started from this activity receives this handler, so responses are handled
		// on the thread that ran onCreate.
		handler = new MenuHandler();

		keyListener = new MyKeyListener();
		menuGrid.setOnKeyListener(keyListener);

		menu_btn.setOnClickListener(viewOnClickListener);
		// The player screen does not wire the notice bar. Other screens show the current song and
		// singer text if there is one, otherwise the system message HTML with clickable links;
		// tapping the text opens the system message list.
		if (viewID != R.id.player) {
			if (!"".equals(PlayerActivity.songSinger)) {
				notice_msg.setText(PlayerActivity.songSinger);
				notice_msg.setOnClickListener(viewOnClickListener);
			} else {
				notice_msg.setMovementMethod(LinkMovementMethod.getInstance());
				notice_msg.setText(Html.fromHtml(SystemMsg.getMsg()));
				notice_msg.setOnClickListener(viewOnClickListener);
			}
			advert_btn.setOnClickListener(viewOnClickListener);
		}

		setMenuGridViewOnItemClick();

		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or the unregister throws.
		mbroadReceiver = new IMusicBroadcastReceiver(SETNOTICE_ACTION);
		mbroadReceiver.setInnerAction(new BroadcastInnerAction() {

			@Override
			public void innerAction(Context context, Intent intent) {
				// "setnotice" reloads the song text from PlayerActivity.songSinger, while "pause"
				// and "start" only swap the button image; the player screen ignores all three.
				if (intent.getAction().equals(SETNOTICE_ACTION)) {
					String cmd = intent.getStringExtra("command");
					Log.e(TAG, "Receiver....cmd==" + cmd);
					if (viewID != R.id.player) {
						if (SETNOTICE.equals(cmd)) {
							notice_msg.setText(PlayerActivity.songSinger);
						} else if (PAUSE.equals(cmd)) {
							advert_btn.setImageResource(R.drawable.notice_puse);
						} else if (START.equals(cmd)) {
							advert_btn.setImageResource(R.drawable.notice_play);
						}
					}
				}
			}
		});
		registerReceiver(mbroadReceiver, mbroadReceiver.getIntentFilter());

		// Broadcasts the current playback state once; this instance's receiver, registered just
		// above, sets its own button from it. A RemoteException from the player is only logged.
		if (PlayerActivity.mPlayer != null) {
			try {
				if (PlayerActivity.mPlayer.isPlaying()) {
					setBottomState(true);
				} else {
					setBottomState(false);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks the network first, then picks the cached help text when kind contains the help word
	 * and the about text otherwise. If the cache is empty, the text is fetched and shown later by
	 * handler case 21 or 22; a second tap then shows the cached copy with no request.
	 */
	public void helpAndAbout(String kind) {
		if (!Tools.getTools().isNetOk()) {
			Toast.makeText(MenuActivity.this, "网络解析错误，请重试！", Toast.LENGTH_SHORT)
					.show();
		} else {
			String tempString = "";
			if (kind.contains("帮助")) {
				tempString = help;
			} else {
				tempString = about;
			}
			if (tempString == null || tempString.equals("")) {
				gethHelpAboutNextCatalog(kind);
			} else {
				inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.pop_textview, null);
				TextView textView = (TextView) view.findViewById(R.id.popText);
				textView.setText(tempString);

				// Replaces the plain text set just above with rendered HTML.
				textView.setText(Html.fromHtml(tempString));
				AlertDialogHelper.getDIYDialog(MenuActivity.this, null, view,
						kind, "确定", null, null, null).show();
			}
		}
	}

	/**
	 * Uses the record ID of the last item in the root catalog tree as the request's resource ID
	 * and the help or about word as its search key; the root is loaded on demand, and a tree with
	 * no items gives a toast and no request.
	 */
	public void gethHelpAboutNextCatalog(String name) {
		Tools tool = Tools.getTools();
		if (tool.cmdGetRoot == null) {
			tool.initRoot();
		}
		int itemSize = tool.cmdGetRoot.tree.itemSize;
		Vector itemList = tool.cmdGetRoot.tree.itemList;
		if (itemSize > 0) {
			int id = ((ITEM) itemList.elementAt(itemSize - 1)).recordID;

			Netparams netparams = new Netparams();
			netparams.setResId(id);
			netparams.setSearchKey(name);
			np = NetworkingPop.getInstance(MenuActivity.this, handler, NetworkingPop.INIT_HELP_ABOUT,
					netparams);

		} else {
			Toast.makeText(MenuActivity.this, "未能取得" + name + "信息",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs an SD card directory, since the downloaded ring is written there. The request uses the
	 * item currently held by PlayerService.playerModel, so that model must be set before this is
	 * called.
	 */
	public void setRing() {
		if (AppTools.getSDdir() == null) {
			Toast.makeText(MenuActivity.this, "请插入内存卡！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Netparams netparams;
		netparams = new Netparams();
		netparams.setItem(PlayerService.playerModel.getItem());
		np = NetworkingPop.getInstance(MenuActivity.this, handler, NetworkingPop.RESOURCE_INFO, netparams);
	}

	/**
	 * The online main screen keeps its brightness; every other screen applies the night-mode
	 * brightness each time it becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (viewID != R.id.online_main) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (isNightMode) {
				lp.screenBrightness = 0.2f;
			} else {
				lp.screenBrightness = 1f;
			}
			getWindow().setAttributes(lp);
			Log.e(TAG, "MenuActivity-- onStart().....");
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy()...");
		// Unregisters before the superclass tears the activity down, matching the registerReceiver
		// call in onCreate.
		unregisterReceiver(mbroadReceiver);
		super.onDestroy();
	}

	public abstract void setViewID();

	/**
	 * The MENU key toggles the popup, opening it 40 pixels above the bottom edge. The key is still
	 * passed to the superclass, so default handling also runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("aa", "menu onkeydown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (!popupWindow.isShowing()) {
				popupWindow
						.showAtLocation((View) findViewById(viewID),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
								0, 40);
				mainMenuKey = true;
			} else {
				popupWindow.dismiss();
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty hook that runs before the grid adapters are built, so an override can change the name
	 * and image arrays first.
	 */
	public void initMenuGridViewData() {
	}

	public void setMenuGridViewOnItemClick() {
		menuGrid.setOnItemClickListener(onItemClickListener);
		menuGridMore.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * The popup is created focusable so it receives key events for MyKeyListener; setting a
	 * non-null background lets the popup close on back or outside touch as well as through code.
	 */
	public PopupWindow getPopupWindows(View gridview, int width, int height,
			Drawable drawable, int animationStyle) {
		PopupWindow mPopupWindow = new PopupWindow(gridview, width, height, true);
		mPopupWindow.setAnimationStyle(animationStyle);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.update();
		return mPopupWindow;
	}

	/**
	 * Builds one map per menu name under the keys "itemImage" and "itemText", which the
	 * SimpleAdapter binds to R.id.item_image and R.id.item_text; for example, two names give two
	 * grid cells. The image array must be at least as long as the name array.
	 */
	public ListAdapter getMenuAdapter(String[] menuNameArray,
			int[] menuImageArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImageArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}

	/**
	 * Same mapping as getMenuAdapter but with the player_menu_item row layout.
	 */
	public ListAdapter getPlayerMenuAdapter(String[] menuNameArray,
			int[] menuImageArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImageArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.player_menu_item, new String[] { "itemImage",
						"itemText" }, new int[] { R.id.item_image,
						R.id.item_text });
		return simperAdapter;
	}

	public void goThemeActivity() {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, ThemeActivity.class);
		startActivity(intent);
	}

	public void goSyetemActivity() {
		// With no system messages a toast replaces the screen, so SystemActivity never opens on an
		// empty list.
		if (SystemMsg.count == 0) {
			Toast.makeText(MenuActivity.this, "暂无系统消息", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent();
			intent.setClass(MenuActivity.this, SystemActivity.class);
			startActivity(intent);
		}
	}

	public void goCRBTManager() {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, CRBTManagerActivity.class);
		startActivity(intent);
	}

	/**
	 * After MainGroupActivity.setNightMode runs, the tapped cell's label is reset from
	 * isNightMode, so it names the mode the next tap switches to.
	 */
	public void setNightMode(View view) {
		MainGroupActivity.setNightMode();
		TextView text = (TextView) view.findViewById(R.id.item_text);
		text.setText(getNightModeName());
	}

	public String getNightModeName() {
		return isNightMode ? "正常模式" : "夜间模式";
	}

	/**
	 * Falls back to the fixed download message when no player model exists. playType 2 takes names
	 * from the local Song, while 1, 3 and 4 take them from the online ITEM; any other playType
	 * still builds the personal message, with empty song and singer.
	 */
	public void share() {
		String song = "";
		String singer = "";
		String msg = "\"哎姆悦听\"依托中国电信云音乐平台,支持WIFI、彩振合一、海量歌曲,下载请点击 http://share.example/09?ca=1&wm=8410";
		if (PlayerService.playerModel != null) {
			if (PlayerService.playType == 2) {
				song = PlayerService.playerModel.getSong().getSongName();
				singer = PlayerService.playerModel.getSong().getSinger();
			} else if (PlayerService.playType == 1
					|| PlayerService.playType == 3
					|| PlayerService.playType == 4) {
				song = PlayerService.playerModel.getItem().nameCLUV
						.getClvString();
				singer = PlayerService.playerModel.getItem().textCLUV2
						.getClvString();
			}
			msg = getShareMsg(song, singer);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(intent, "哎姆悦听"));
	}

	/**
	 * Song and singer appear in plain text in the message and URL-encoded as UTF-8 in the link,
	 * e.g. the song "A B" becomes "A+B" in the query. If encoding throws, the fixed default
	 * message is returned.
	 */
	public String getShareMsg(String song, String singer) {
		String msg = "\"哎姆悦听\"依托中国电信云音乐平台,支持WIFI、彩振合一、海量歌曲,下载请点击 http://share.example/09?ca=1&wm=8410";
		try {
			msg = "我在用\"哎姆悦听\"欣赏"
					+ singer
					+ "的<"
					+ song
					+ "> http://share.example/000050?song="
					+ URLEncoder.encode(song, "utf-8")
					+ "&singer="
					+ URLEncoder.encode(singer, "utf-8")
					+ " 很好听。哎姆悦听支持WIFI,彩振合一,很不错，推荐你下载 http://share.example/09?ca=1&wm=8410";

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return msg;
	}

	public void goNews() {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, NewsActivity.class);
		startActivity(intent);
	}

	public void goFavMusic() {

		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, FavMusicActivity.class);
		startActivity(intent);
	}

	public void goRingManager() {

		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, RingMangerActivity.class);
		startActivity(intent);
	}

	public void goCrbtManager() {
		Intent intent = new Intent();
		intent.setClass(MenuActivity.this, CRBTManagerActivity.class);
		startActivity(intent);
	}

	/**
	 * The dialog is kept in noticeDialog so the item click handlers for R.id.notice_list can close
	 * it; its list adapter reads SystemMsg.noticelist directly.
	 */
	public void alertNotice() {
		inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.notice, null);
		ListView noticeList = (ListView) view.findViewById(R.id.notice_list);
		noticeList.setAdapter(new NoticeAdaper());
		noticeList.setOnItemClickListener(onItemClickListener);
		String s = SystemMsg.count == 0 ? "暂无系统消息" : "系统消息";
		noticeDialog = AlertDialogHelper.getDIYDialog(MenuActivity.this,
				getResources().getDrawable(R.drawable.icon), view, s, null,
				null, "取消", null);
		noticeDialog.show();
	}

	/**
	 * Reads the static notice list on every call rather than a copy. Rows are recycled through a
	 * CacheView kept as the view tag. Types 1 and 4 render HTML, 2 shows the recommendation text
	 * and 3 the gift text; any other type sets no text.
	 */
	class NoticeAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return SystemMsg.noticelist.size();
		}

		public Object getItem(int position) {
			return SystemMsg.noticelist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SystemNotice systemNotice = SystemMsg.noticelist.get(position);
			View colView = convertView;
			CacheView cacheView;
			if (colView == null) {
				// Uses the inflater field that alertNotice sets before creating this adapter.
				colView = inflater.inflate(R.layout.notice_row, null);
				cacheView = new CacheView(colView);
				colView.setTag(cacheView);
			} else
				cacheView = (CacheView) colView.getTag();

			TextView textView_info = cacheView.getTextViewByNoticeText();
			switch (systemNotice.getNoticeType()) {
			case 1:
				textView_info.setText(Html.fromHtml(systemNotice
						.getNoticeInfo()));
				break;
			case 2:
				textView_info.setText(systemNotice.getCommend().msgCLUV
						.getClvString());
				break;
			case 3:
				textView_info.setText(systemNotice.getPresent().msgCLUV
						.getClvString());
				break;
			case 4:
				textView_info.setText(Html.fromHtml(systemNotice
						.getNoticeInfo()));
				break;
			}

			return colView;
		}
	};

	class AllOnclickListener implements View.OnClickListener, OnTouchListener,
			OnItemClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the popup flush with the bottom edge, while the MENU key opens it 40 pixels
			// higher.
			case R.id.menu_btn:
				popupWindow.showAtLocation((View) findViewById(viewID),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				mainMenuKey = true;
				break;
			// Toggles playback through the remote player. After play() the state is read again, so
			// the bar only switches to playing if playback really started; with no player a toast
			// asks the user to choose a song.
			case R.id.advert_btn:
				Log.e("",
						"_________________" + PlayerActivity.mPlayer);
				if (PlayerActivity.mPlayer != null) {
					try {
						if (PlayerActivity.mPlayer.isPlaying()) {
							PlayerActivity.mPlayer.pause();
							setBottomState(false);
						} else {
							PlayerActivity.mPlayer.play();
							if (PlayerActivity.mPlayer.isPlaying()) {
								setBottomState(true);
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MenuActivity.this, "请选择歌曲！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.notice_msg:
				goSyetemActivity();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			popupWindow.dismiss();
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.gridview:
				// Position 3 is the "more" cell: it keeps the popup open and toggles the second
				// grid. mainMenuKey follows the grid's visibility so the next MENU key on the grid
				// is handled as described for MyKeyListener.
				if (position != 3) {
					popupWindow.dismiss();
				}
				switch (position) {
				case 0:
					goRevertActivity();
					break;
				case 1:
					setNightMode(view);
					break;
				case 2:
					share();
					break;
				case 3: {
					if (menuGridMore.getVisibility() == View.VISIBLE) {
						menuGridMore.setVisibility(View.GONE);
						mainMenuKey = false;
					} else {
						menuGridMore.setVisibility(View.VISIBLE);
						mainMenuKey = true;
					}

				}
					break;
				case 4:
					goNews();
					break;
				case 5:
					goFavMusic();
					break;
				case 6:
					goRingManager();
					break;
				case 7:
					goCrbtManager();
					break;
				}
				break;
			case R.id.gridview_more:
				popupWindow.dismiss();
				switch (position) {
				case 0:
					checkUpdate(MenuActivity.this);
					break;
				case 1:
					helpAndAbout(("帮助"));
					break;
				case 2:
					helpAndAbout("关于");
					break;
				case 3:
					AppTools.exitApp(MenuActivity.this);
					break;
				case 4:
					goThemeActivity();
					break;
				case 5:
					goSettingActivity();
					break;
				}
				break;
			// Clicks in the system message list are handled by notice type: 1 shows the HTML in a
			// dialog, 2 plays a recommended resource, 3 plays a gifted one and 4 opens a news
			// item. Types 2 and 3 replace the shared PlayerService model with a one-item list at
			// index 0.
			case R.id.notice_list: {
				SystemNotice sn = SystemMsg.noticelist.get(position);
				switch (sn.getNoticeType()) {
				case 1: {
					TextView text = new TextView(MenuActivity.this);
					text.setMovementMethod(LinkMovementMethod.getInstance());
					text.setText(Html.fromHtml(sn.getNoticeInfo()));
					text.setTextSize(20);
					new AlertDialog.Builder(MenuActivity.this)
							.setTitle("公告消息").setIcon(R.drawable.icon)
							.setView(text).setPositiveButton("取消", null).show();
				}
					break;
				case 2: {

					if (noticeDialog != null) {
						noticeDialog.dismiss();
						noticeDialog.cancel();
					}

					// Reads the same list element as sn again; only the recommendation part of the
					// notice is used below.
					SystemNotice sn2 = SystemMsg.noticelist.get(position);

					if (sn2 != null) {
						ITEM item = new ITEM();
						item.recordID = sn2.getCommend().resID;
						item.recordType = sn2.getCommend().type;
						item.nameCLUV.setClvString(sn2.getCommend().msgCLUV
								.getClvString());
						// The singer field is set to empty text, so share and other readers of
						// textCLUV2 get an empty singer instead of stale data.
						item.textCLUV2.setClvString("");
						PlayerService.playType = 1;
						PlayerModel pm = new PlayerModel();
						ITEM[] tempItems = { item };
						pm.setItem(item);
						pm.setAllItem(tempItems);
						pm.setIndex(0);
						PlayerService.playerModel = pm;
						Netparams params = new Netparams();
						params.setItem(item);

						// Record type 2 first fetches resource info and needs an SD card; every
						// other type requests a stream address with play kind 1, protocol 2 and a
						// picture, whose response handler case 10 plays.
						if (item.recordType == 2) {
							if (AppTools.getSDdir() == null) {
								Toast.makeText(MenuActivity.this, "请插入内存卡！",
										Toast.LENGTH_SHORT).show();
							} else {
								Netparams netparams = new Netparams();
								netparams.setItem(item);
								np = NetworkingPop.getInstance(
										MenuActivity.this, handler, NetworkingPop.RESOURCE_INFO_3,
										netparams);
							}

						} else {
							params.setPlayKind((byte) 1);
							params.setProtocol((byte) 2);
							params.setRequirePic((byte) 1);
							np = NetworkingPop.getInstance(MenuActivity.this,
									handler, NetworkingPop.SELECT_STREAMMEDIA_INFO, params, (byte) 0);

						}
					}

				}
					break;
				case 3:

					if (noticeDialog != null) {
						noticeDialog.dismiss();
						noticeDialog.cancel();
					}
					sn = SystemMsg.noticelist.get(position);
					if (sn != null) {
						ITEM item = new ITEM();
						item.recordID = sn.getPresent().resID;
						item.recordType = sn.getPresent().type;
						item.nameCLUV
								.setClvString(sn.getPresent().msgCLUV
										.getClvString());
						item.textCLUV2.setClvString("");

						// Present kind 1 plays as type 3 and kind 2 as type 1; any other kind
						// keeps the previous PlayerService.playType.
						if (sn.getPresent().kind == 1) {
							PlayerService.playType = 3;
						} else if (sn.getPresent().kind == 2) {
							PlayerService.playType = 1;
						}
						PlayerModel pm = new PlayerModel();
						ITEM[] tempItems = { item };
						pm.setItem(item);
						pm.setAllItem(tempItems);
						pm.setIndex(0);
						PlayerService.playerModel = pm;
						Netparams params = new Netparams();
						params.setItem(item);
						params.setPlayKind((byte) 1);
						params.setProtocol((byte) 2);
						params.setRequirePic((byte) 1);
						np = NetworkingPop.getInstance(MenuActivity.this,
								handler, NetworkingPop.SELECT_STREAMMEDIA_INFO, params, (byte) 0);

					}

					break;
				// NewsActivity.temp_item must be set before NewsContentActivity starts, alongside
				// the ID and title passed in the intent.
				case 4: {
					if (noticeDialog != null) {
						noticeDialog.cancel();
					}

					ITEM item = new ITEM();
					item.recordID = sn.getResID();
					item.recordType = 3;
					item.nameCLUV.setClvString(sn.getNoticeInfo());
					Intent intent = new Intent();
					intent.putExtra("newsId", sn.getResID());
					intent.putExtra("newsName", sn.getNoticeInfo());
					intent.setClass(MenuActivity.this, NewsContentActivity.class);
					NewsActivity.temp_item = item;
					startActivity(intent);
				}
					break;
				}
			}
				break;
			}
		}
	};

	/**
	 * Runs every follow-up step of the network flows. Each case reads the latest parsed response
	 * from the Tools singleton and shows a result, opens a confirm dialog or starts the next
	 * request; the Tools reference is taken once when the handler is built.
	 */
	class MenuHandler extends Handler {
		Tools tools = Tools.getTools();

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The error text comes from np, the request started most recently, so overlapping
			// requests report only the last one's error.
			case 0:
				Toast.makeText(MenuActivity.this, np.getNetErrorMsg(),
						Toast.LENGTH_LONG).show();
				break;
			case 15: {
				CmdUpgradeCheck cmdUpgradeCheck = Tools.getTools()
						.getCmdUpgradeCheck();
				// An update is offered only with an SD card present and with a
				// non-empty ModuleList. Only the first module is used.
				if (cmdUpgradeCheck != null
						&& (cmdUpgradeCheck.ModuleList
								.size() > 0) && FileManager.isHaveSDCard()) {
					com.telmerex.imusic.net.rep.Module module = cmdUpgradeCheck.ModuleList
							.get(0);
					// Only the first module is read; a blank description falls back to the fixed
					// question text.
					String updateMsg = module.describeCLUV.getClvString();
					if (updateMsg == null || updateMsg.trim().length() == 0) {
						updateMsg = "系统检测到有新版本的客户端程序，是否立即更新?";
					}
					if (module.force == 1) {

					}
					// The title shows the app version string with the ".696" part removed.
					// Confirming passes the module to AppTools.updateAPK through request UPDATE.
					updateAlert = AlertDialogHelper.getConfirmDialog(
							MenuActivity.this,
							"当前版本:"
									+ getString(R.string.apk_version).replace(
											".696", ""), updateMsg,
							new AlertOnclickListener(UPDATE, module),
							new AlertOnclickListener(CANCEL_UPDATE));
					updateAlert.show();
				} else {
					AlertDialogHelper.getNoticeDialog(
							MenuActivity.this,
							"更新信息",
							"当前版本："
									+ getString(R.string.apk_version).replace(
											".696", "") + "\n已是最新版本",
							null).show();
				}
			}
				break;
			// The response status becomes the confirm button's request code: status 0 (no
			// ring-back service yet) leads to request 18, status 1 to request 20, and any other
			// status is used as is, e.g. 2 only cancels. A null server message stays null when the
			// status is neither 0 nor 1.
			case 17: {
				int requestRingid = 0;
				byte status = tools.getRequestRing().status;
				String tempMsg = tools.getRequestRing().msgCLUV.getClvString();
				requestRingid = tools.getRequestRing().ringid;
				Netparams netparams = new Netparams();
				netparams.setResId(requestRingid);

				if (status == 0) {
					if (tempMsg == null) {
						tempMsg = "你还未开通彩铃,现在开通吗";
					}
				} else if (status == 1) {
					if (tempMsg == null) {
						tempMsg = "当前彩铃订购免费，确认订购吗？";
					}
				}
				// With isRing_CR set, the negative button does not just close the dialog; it asks
				// whether to download the ring and set it as the phone ringtone, and a yes calls
				// setRing.
				if (isRing_CR) {
					orderCRBTDialog = AlertDialogHelper
							.getConfirmDialog(
									MenuActivity.this,
									"提示",
									tempMsg,
									new AlertOnclickListener(status, netparams),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											new AlertDialog.Builder(
													MenuActivity.this)
													.setIcon(R.drawable.icon)
													.setTitle("提示")
													.setMessage(
															"是否将该振铃下载，并设置为手机铃声？")
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	setRing();
																}
															})
													.setNegativeButton("取消",
															null).show();
										}
									});
					orderCRBTDialog.show();
				} else {
					showOrderCRBTDialog(status, tempMsg, netparams);
				}
			}
				break;
			// Confirming this dialog runs AlertOnclickListener request 18, which starts request 19
			// with no parameters.
			case 18: {
				String tempMsg = tools.getCmdCrOpen().msgCLUV.getClvString();

				AlertDialogHelper.getConfirmDialog(MenuActivity.this, "提示",
						tempMsg, new AlertOnclickListener(18),
						null).show();

			}
				break;
			case 19: {
				String tempMsg = tools.getCmdCrOpenOK().msgCLUV.getClvString();
				if (tools.getCmdCrOpenOK().status == 0) {
					if (tempMsg == null) {
						tempMsg = "开通彩铃成功!";
					}
					// The question is appended even to a server message. Confirming repeats the
					// order of the same ring through request 17.
					tempMsg += "你要订购此彩铃吗?";
					// The resource ID comes from the last request-ring response held by Tools, so
					// it refers to the ring that prompted the service opening.
					Netparams netparams = new Netparams();
					netparams.setResId(tools.getRequestRing().ringid);
					AlertDialogHelper.getConfirmDialog(MenuActivity.this,
							"提示", tempMsg,
							new AlertOnclickListener(3, netparams),
							null).show();
				} else {
					if (tempMsg == null) {
						tempMsg = "开通彩铃失败!";
					}
					AlertDialogHelper.getNoticeDialog(MenuActivity.this, "提示",
							tempMsg, null).show();
				}
			}
				break;
			// Status 0 always shows the fixed success text, even if the server sent a message; any
			// other status shows the server text, or the fixed failure text when that is null.
			case 20: {
				String tempMsg;

				if (tools.getBuyRing().status == 0) {
					tempMsg = "订购成功!";
				} else {
					if (tools.getBuyRing().msgCLUV.getClvString() != null) {
						tempMsg = tools.getBuyRing().msgCLUV.getClvString();
					} else {
						tempMsg = "订购失败!";
					}
				}

				// In the combined ring-back and ringtone flow, confirming starts setRing, which
				// downloads the ring for the current player item.
				if (isRing_CR) {
					orderCRBTDialog = AlertDialogHelper
							.getConfirmDialog(
									MenuActivity.this,
									"提示",
									tempMsg + "是否将该振铃下载，并设置为手机铃声？",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Log.e("aa", "彩振合一");
											setRing();
										}
									}, null);
					orderCRBTDialog.show();
				} else {
					AlertDialogHelper.getNoticeDialog(MenuActivity.this, "提示",
							tempMsg, null).show();
				}
			}
				break;
			case 21: {
				// Stores the fetched help HTML so later help taps skip the request, then shows it
				// in the same dialog layout helpAndAbout uses.
				help = Tools.getTools().getTextResourceAsHtml().htmlCLUV
						.getClvString();
				inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.pop_textview, null);
				TextView textView2 = (TextView) view.findViewById(R.id.popText);
				textView2.setText(about);
				textView2.setText(Html.fromHtml(help));
				AlertDialogHelper.getDIYDialog(MenuActivity.this, null, view,
						"帮助", "确定", null, null, null).show();
			}
				break;
			case 22: {
				// Same as case 21 but for the about text.
				about = Tools.getTools().getTextResourceAsHtml().htmlCLUV
						.getClvString();
				inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.pop_textview, null);
				TextView textView = (TextView) view.findViewById(R.id.popText);

				textView.setText(about);
				textView.setText(Html.fromHtml(about));
				AlertDialogHelper.getDIYDialog(MenuActivity.this, null, view,
						"关于", "确定", null, null, null).show();
			}
				break;
			// Writes the downloaded ring bytes to the ringtones folder on the SD card under a name
			// built from ringCR, which case 4 must have set, and makes it the phone ringtone. A
			// local list row is added only if no row already has the same file URL, so repeating
			// the download does not duplicate it.
			case 23: {
				CmdDownloadResource downloadResource = Tools.getTools()
						.getDownloadResource();
				String path = AppTools.getSDdir()
						+ getResources().getString(R.string.ringtones);
				String ringFile = ringFileName(ringCR.nameCLUV.getClvString(),
						downloadResource.ext.getClvString());
				FileManager fileManager = new FileManager(MenuActivity.this);
				fileManager.WriteFile(path, ringFile,
						downloadResource.data.blvBytes);
				Ringertone.setMyRingtone(MenuActivity.this, path
						+ ringFile, ringCR,
						downloadResource);
				IMusicDataBase iMusicDB = new IMusicDataBase(MenuActivity.this);
				List<Song> list = SongListTable.Select(
						iMusicDB.getReadableDatabase(), "fileurl=?",
						new String[] { path + ringFile });
				if (list == null || (list != null && list.size() <= 0)) {
					ContentValues cv = new ContentValues();
					cv.put("filename", ringFile);
					cv.put("songname", ringCR.nameCLUV.getClvString());
					// The singer comes from the current player item, which setRing used to start
					// this flow.
					cv.put("singer",
							PlayerService.playerModel.getItem().textCLUV2
									.getClvString());
					cv.put("duration", AppTools.calcDuration(path
							+ ringFile));
					cv.put("album", "未知");
					cv.put("year", "未知");
					cv.put("type", downloadResource.ext.getClvString());
					// Size is whole kilobytes with integer division, e.g. 5000 bytes is stored as
					// "4KB".
					cv.put("size", (downloadResource.data.length / 1024) + "KB");
					cv.put("fileurl", path + ringFile);
					cv.put("playlistid", 1);
					cv.put("listkind", 4);
					SongListTable.insert(iMusicDB.getWritableDatabase(), cv);
				}
				iMusicDB.close();
			}
				break;
			// Only the first ring of the response is used; it is kept in ringCR because the
			// download response in case 23 needs its name, and it is requested as resource type 2.
			case 4: {
				CmdDownResourceInfo resourceInfo = Tools.getTools()
						.getDownResourceInfo();

				if (resourceInfo.rings > 0) {
					ringCR = (Ring) resourceInfo.ringsList.elementAt(0);
					Netparams ringnp = new Netparams();
					ringnp.setResId(ringCR.id);
					ringnp.setResType((byte) 2);
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							NetworkingPop.DOWNLOADRESOURCE, ringnp, (byte) 0);
				} else {
					Toast.makeText(MenuActivity.this, "暂无振铃", Toast.LENGTH_SHORT)
							.show();
				}
			}
				break;
			case 10: {
				StringBuffer sb = new StringBuffer();
				CmdSelectPlayStreammediaInfo info = Tools.getTools()
						.getSelectPlayStreammediaInfo();

				sb.append("http://");
				sb.append(info.ipCLAV.getClvString());
				sb.append(":");
				sb.append(info.port);
				sb.append(info.filenameCLUV.getClvString());

				Intent intentsbd = new Intent(
						"com.telmerex.imusic.simple.jumpplayer");
				sendBroadcast(intentsbd);
				Intent intent = new Intent(MenuActivity.this,
						PlayerService.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", sb.toString());
				bundle.putInt("command", 1);
				intent.putExtra("playerKey", bundle);
				startService(intent);

			}
				break;
			// With no price text the next request (27) starts at once with PRNetparams; otherwise
			// the price is shown and the request only starts if the user confirms. Cases 27 and 29
			// follow the same pattern.
			case 25: {
				String temp = Tools.getTools().getGiveInfo().priceinfoCLUV
						.getClvString();

				if (temp == null) {
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							27, PRNetparams);
				} else {
					new AlertDialog.Builder(MenuActivity.this)
							.setIcon(R.drawable.icon).setTitle("系统提示").setMessage(
									temp).setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											np = NetworkingPop.getInstance(
													MenuActivity.this,
													handler,
													27,
													PRNetparams);

										}
									}).setNegativeButton("取消", null).show();

				}
			}
				break;
			case 26: {
				String returnMsg = tools.getGive().resMsgCLUV.getClvString();

				// Only success closes the input dialog, so after a failure the user can correct
				// the fields and send again.
				if (tools.getGive().status == 0) {
					if (returnMsg == null) {
						returnMsg = "赠送成功!";
					}
					cancleDialog();
				} else {
					if (returnMsg == null) {
						returnMsg = "赠送失败!";
					}
				}
				Toast.makeText(MenuActivity.this, returnMsg, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case 27: {
				String crMsg = tools.getRequestGiveRing().msgCLUV
						.getClvString();

				if (crMsg == null) {
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							29, PRNetparams);
				} else {
					new AlertDialog.Builder(MenuActivity.this)
							.setIcon(R.drawable.icon).setTitle("系统提示").setMessage(
									crMsg).setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											np = NetworkingPop
													.getInstance(
															MenuActivity.this,
															handler,
															29,
															PRNetparams);

										}
									}).setNegativeButton("取消", null).show();

				}
			}
				break;
			case 28: {
				String temp = Tools.getTools().getGiveRingOK().resMsgCLUV
						.getClvString();
				if (tools.getGiveRingOK().status == 0) {
					if (temp == null) {
						temp = "赠送成功!";
					}
					cancleDialog();
				} else {
					if (temp == null) {
						temp = "赠送失败!";
					}
				}
				Toast.makeText(MenuActivity.this, temp, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			// Reads the same price field as case 25, then continues with request 31.
			case 29: {
				String ringMsg = Tools.getTools().getGiveInfo().priceinfoCLUV
						.getClvString();
				if (ringMsg == null) {
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							31, PRNetparams);
				} else {
					new AlertDialog.Builder(MenuActivity.this)
							.setIcon(R.drawable.icon).setTitle("系统提示").setMessage(
									ringMsg).setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											np = NetworkingPop.getInstance(
													MenuActivity.this,
													handler,
													31,
													PRNetparams);
										}
									}).setNegativeButton("取消", null).show();

				}
			}
				break;
			case 30: {
				String ringOkMsg = Tools.getTools().getGive().resMsgCLUV
						.getClvString();
				if (tools.getGive().status == 0) {
					if (ringOkMsg == null) {
						ringOkMsg = "赠送成功!";
					}
					cancleDialog();
				} else {
					if (ringOkMsg == null) {
						ringOkMsg = "赠送失败!";
					}
				}
				Toast.makeText(MenuActivity.this, ringOkMsg, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			// Recommendation result; the input dialog is closed only on success, as in the gift
			// cases.
			case 31: {
				String commendMsg = tools.getCommend().resMsgCLUV
						.getClvString();
				if (tools.getCommend().status == 0) {
					if (commendMsg == null) {
						commendMsg = "推荐成功!";
					}
					cancleDialog();
				} else {
					if (commendMsg == null) {
						commendMsg = "推荐失败!";
					}
				}
				Toast.makeText(MenuActivity.this, commendMsg,
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 32: {
				String crcomendMsg = Tools.getTools().getcmdCrCommend().resMsgCLUV
						.getClvString();
				Log.e("aa", "crcomendMsg==" + crcomendMsg);

				if (tools.getcmdCrCommend().status == 0) {
					if (crcomendMsg == null) {
						crcomendMsg = "推荐成功!";
					}
					cancleDialog();
				} else {
					if (crcomendMsg == null) {
						crcomendMsg = "推荐失败!";
					}
				}
				Toast.makeText(MenuActivity.this, crcomendMsg,
						Toast.LENGTH_SHORT).show();
			}
				break;
			// Lists every ring of the response by name; picking one stores it in playRing, which
			// the download response in case 34 reads, and requests it as resource type 2.
			case 33: {
				final CmdDownResourceInfo systemResInfo = Tools.getTools()
						.getDownResourceInfo();
				if (systemResInfo.rings > 0) {
					final Ring[] ringlist = new Ring[systemResInfo.rings];
					for (int i = 0; i < systemResInfo.rings; i++) {
						ringlist[i] = (Ring) systemResInfo.ringsList.elementAt(i);
					}

					String[] ringStr = new String[systemResInfo.rings];

					for (int i = 0; i < systemResInfo.rings; i++) {
						ringStr[i] = ringlist[i].nameCLUV.getClvString();
					}

					new AlertDialog.Builder(MenuActivity.this)
							.setIcon(R.drawable.icon)
							.setTitle("选择振铃:")
							.setItems(ringStr,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											playRing = ringlist[which];
											Netparams netparams = new Netparams();
											netparams.setResId(playRing.id);
											netparams.setResType((byte) 2);
											np = NetworkingPop
													.getInstance(
															MenuActivity.this,
															handler,
															35,
															netparams,
															(byte) 0);
										}
									}).show();

				} else {
					Toast.makeText(MenuActivity.this, "暂无振铃信息",
							Toast.LENGTH_SHORT).show();
				}

			}
				break;
			case 34: {

				// Writes the chosen ring, asks the media scanner to index the new file and always
				// inserts a new local list row, unlike case 23, which checks for an existing one.
				// The row is read back by its new ID and played as a one-song list at index 0.
				CmdDownloadResource resource = Tools.getTools()
						.getDownloadResource();
				String ringpath = AppTools.getSDdir()
						+ getResources().getString(R.string.ringtones);

				String ringFile = ringFileName(playRing.nameCLUV.getClvString(),
						resource.ext.getClvString());

				FileManager fileManager = new FileManager(MenuActivity.this);
				fileManager.WriteFile(ringpath, ringFile, resource.data.blvBytes);

				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri
								.parse("file://"
										+ ringpath
										+ ringFile));

				MenuActivity.this.sendBroadcast(intent);
				IMusicDataBase iMusicDB1 = new IMusicDataBase(MenuActivity.this);
				ContentValues cvring = new ContentValues();
				cvring.put("filename", ringFile);
				cvring.put("songname", playRing.nameCLUV.getClvString());
				cvring.put("singer", "");
				cvring.put(
						"duration",
						AppTools.calcDuration(ringpath
								+ ringFile));
				cvring.put("album", "未知");
				cvring.put("year", "未知");
				cvring.put("type", resource.ext.getClvString());
				cvring.put("size", (resource.data.length / 1024) + "KB");
				cvring.put("fileurl", ringpath
						+ ringFile);
				cvring.put("playlistid", 1);
				cvring.put("listkind", 4);
				long rowid = SongListTable.insert(
						iMusicDB1.getWritableDatabase(), cvring);
				List<Song> ringlist = SongListTable.Select(
						iMusicDB1.getReadableDatabase(), "_id=?",
						new String[] { String.valueOf(rowid) });
				iMusicDB1.close();
				playMusic(ringlist, ringlist.get(0), 0);
			}
				break;
			// Lists the rings for a gift or recommendation; the chosen ring goes into ringPR and
			// alertInput gets no item, because types 5 and 6 read ringPR instead.
			case 24: {
				CmdDownResourceInfo resInfo = Tools.getTools()
						.getDownResourceInfo();
				if (resInfo.rings > 0) {
					final Ring[] ringlist = new Ring[resInfo.rings];
					for (int i = 0; i < resInfo.rings; i++) {
						ringlist[i] = (Ring) resInfo.ringsList.elementAt(i);
					}

					String[] ringStr = new String[resInfo.rings];

					for (int i = 0; i < resInfo.rings; i++) {
						ringStr[i] = ringlist[i].nameCLUV.getClvString();
					}

					new AlertDialog.Builder(MenuActivity.this)
							.setIcon(R.drawable.icon).setTitle("选择振铃:")
							.setItems(ringStr, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ringPR = ringlist[which];
									alertInput(PRringType, null);
								}
							}).show();

				} else {
					Toast.makeText(MenuActivity.this, "暂无振铃信息",
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			}
		}
	}

	/**
	 * Carries a request code, and for some codes a module or request parameters, into a dialog
	 * button. Only the positive button acts. The code is either a response status (0, 1, 2, 3) or
	 * a fixed request value (UPDATE, 17, 18).
	 */
	class AlertOnclickListener implements DialogInterface.OnClickListener {
		private int request;
		private com.telmerex.imusic.net.rep.Module module;
		private Netparams netparams;

		public AlertOnclickListener(int request,
				com.telmerex.imusic.net.rep.Module module) {
			this.request = request;
			this.module = module;
		}

		public AlertOnclickListener(int request) {
			this.request = request;
		}

		public AlertOnclickListener(int status, Netparams netparams) {
			this.request = status;
			this.netparams = netparams;
		}

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				switch (request) {
				case 0:
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							18, netparams);
					break;
				case 1:
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							20, netparams);
					break;
				case 2:
					dialog.cancel();
					break;
				case 3:
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							17, netparams);
					break;
				case UPDATE:
					// A null module does nothing; otherwise the update dialog is dismissed before
					// AppTools.updateAPK starts.
					if (module != null) {
						if (updateAlert != null) {
							updateAlert.dismiss();
						}
						AppTools.updateAPK(MenuActivity.this,
								MenuActivity.this, module);
					}
					break;
				case 17:
					// Clears the combined-flow flag first, so the order responses in cases 17 and
					// 20 show the plain dialogs.
					isRing_CR = false;
					orderCRBT(PlayerService.playerModel.getItem(), handler);
					break;
				case 18:
					np = NetworkingPop.getInstance(MenuActivity.this, handler,
							19, null);
					break;
				}
				break;
			}
		}
	}

	public void goRevertActivity() {
		startActivity(new Intent(this, AdviseActivity.class));
	}

	/**
	 * Replaces both kinds of slash so the name cannot point into another folder, and turns a bare
	 * "." or ".." into underscores; e.g. name "a/b" with ext "mp3" gives "a_b.mp3", and empty name
	 * and ext give "_".
	 */
	private static String ringFileName(String name, String ext) {
		String fileName = (name + "." + ext).replace('/', '_').replace('\\', '_');
		if (fileName.equals("..") || fileName.equals(".")) {
			fileName = fileName.replace('.', '_');
		}
		return fileName;
	}

	public void goSettingActivity() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	/**
	 * Returns true only when it opened a new dialog; while the previous order dialog is showing
	 * the call does nothing and returns false.
	 */
	public boolean showOrderCRBTDialog(byte status, String tempMsg,
			Netparams netparams) {
		boolean flag = false;
		if (orderCRBTDialog == null || !orderCRBTDialog.isShowing()) {
			orderCRBTDialog = AlertDialogHelper.getConfirmDialog(this, "提示",
					tempMsg, new AlertOnclickListener(status, netparams), null);
			orderCRBTDialog.show();
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns whether a showing order dialog was cancelled, so a caller can tell if the call did
	 * anything.
	 */
	protected boolean closeOrderCRBTDialog() {
		boolean dialogIsShown = false;
		if (orderCRBTDialog != null && orderCRBTDialog.isShowing()) {
			orderCRBTDialog.cancel();
			dialogIsShown = true;
		}
		return dialogIsShown;
	}

	/**
	 * With no active connection the version string is shown instead of running the check; the
	 * response is handled in handler case 15.
	 */
	protected void checkUpdate(Context context) {
		if (isNetworkAvailable(context)) {
			np = NetworkingPop.getInstance(context, handler,
					NetworkingPop.CHECK_UPGREADE, null);
		} else {
			AlertDialogHelper.getNoticeDialog(
					context,
					"当前版本",
					getString(R.string.apk_version)
							.replace(".696", "") , null).show();
		}
	}

	/**
	 * Sets up a one-item player model as play type 4 and asks for a stream address with play kind
	 * 2; handler case 10 starts playback from the response.
	 */
	public void playCRBT(ITEM item) {
		PlayerService.playType = 4;
		PlayerModel pm = new PlayerModel();
		ITEM[] tempItems = { item };
		pm.setItem(item);
		pm.setAllItem(tempItems);
		pm.setIndex(0);
		PlayerService.playerModel = pm;
		Netparams params = new Netparams();
		params.setItem(item);
		params.setPlayKind((byte) 2);
		params.setProtocol((byte) 2);
		params.setRequirePic((byte) 1);
		np = NetworkingPop.getInstance(MenuActivity.this, handler, NetworkingPop.SELECT_STREAMMEDIA_INFO, params,
				(byte) 0);
	}

	public void playMusic(List<Song> list, Song song, int position) {
		// A missing file shows a toast and leaves the shared player model as it was.
		if (!FileManager.isExists(song.getFileUrl())) {
			Toast.makeText(MenuActivity.this, "播放文件不存在!", Toast.LENGTH_SHORT)
					.show();
		} else {
			PlayerService.playType = 2;
			PlayerModel pm = new PlayerModel();
			pm.setLocalSonglist(list);
			pm.setSong(song);
			pm.setIndex(position);
			PlayerService.playerModel = pm;
			Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
			sendBroadcast(intentsbd);
			Intent intent = new Intent(MenuActivity.this, PlayerService.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", song.getFileUrl());
			bundle.putInt("command", 1);
			intent.putExtra("playerKey", bundle);
			startService(intent);
		}
	}

	/**
	 * A null item does nothing. The handler argument, not the field, receives the response.
	 */
	public void orderCRBT(ITEM item, Handler handler) {
		if (item != null) {
			Netparams netparams = new Netparams();
			netparams.setResId(item.recordID);
			np = NetworkingPop.getInstance(MenuActivity.this, handler,
					17, netparams);
		}
	}

	/**
	 * Choice 0 leads to alertPR type 1 (gift) and choice 1 to type 2 (recommend).
	 */
	public void alertPRList(final ITEM item) {
		final String[] str = { "赠送", "推荐" };
		new AlertDialog.Builder(MenuActivity.this).setIcon(R.drawable.icon)
				.setTitle("请选择:").setItems(str, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							alertPR(1, item);
							break;
						case 1:
							alertPR(2, item);
							break;
						}
					}
				}).show();
	}

	/**
	 * Whole song maps to alertInput type 1 or 2 and ring-back tone to type 3 or 4, each only if
	 * OptionsMenu.canDownload allows that kind for the item's flag. A ring first fetches the ring
	 * list, with PRringType saved as 5 or 6 for when a ring is picked.
	 */
	public void alertPR(final int type, final ITEM item) {
		String s = type == 1 ? "赠送" : "推荐";
		final String str = s;
		final String[] itemStrs = { s + "整曲", s + "彩铃", s + "振铃" };
		new AlertDialog.Builder(MenuActivity.this).setIcon(R.drawable.icon)
				.setTitle("请选择:").setItems(itemStrs, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (OptionsMenu.canDownload(1, item.flag)) {
								alertInput(type == 1 ? 1 : 2, item);
							} else {
								Toast.makeText(MenuActivity.this,
										"暂不能" + str + "整曲",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							if (OptionsMenu.canDownload(0, item.flag)) {
								alertInput(type == 1 ? 3 : 4, item);
							} else {
								Toast.makeText(MenuActivity.this,
										"暂不能" + str + "彩铃",
										Toast.LENGTH_SHORT).show();

							}
							break;
						case 2:
							PRringType = type == 1 ? 5 : 6;

							Netparams p = new Netparams();
							p.setItem(item);
							np = NetworkingPop.getInstance(MenuActivity.this,
									handler, NetworkingPop.RESOURCE_INFO_2, p);
							break;
						}
					}
				}).show();
	}

	/**
	 * Builds the recipient dialog, keeps it in the dialog field so cancleDialog can close it after
	 * a successful response, and maps the type to a request: 1 to 26, 2 and 6 to RESCOMMEND, 3 to
	 * 28, 4 to 33 and 5 to 30.
	 */
	private void alertInput(final int type, final ITEM item) {
		dialog = new AlertDialog.Builder(MenuActivity.this).create();

		View view = mLayoutInflater.inflate(R.layout.onlineinputinfo, null);

		numberEdit = (EditText) view.findViewById(R.id.phonenumberEidt);
		final EditText addInfoEdit = (EditText) view
				.findViewById(R.id.addInfoEidt);
		final EditText nickNameEdit = (EditText) view
				.findViewById(R.id.nicknameEidt);

		Button okbtn = (Button) view.findViewById(R.id.okbtn);
		Button canclebtn = (Button) view.findViewById(R.id.canclebtn);

		Button contactBtn = (Button) view.findViewById(R.id.phonenumberBtn);
		contactBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 is what onActivityResult checks before it hands the picked
				// contact to AppTools.setPhoneNumber.
				startActivityForResult(intent, 1);
			}
		});

		okbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone_number = numberEdit.getText().toString();
				String content = addInfoEdit.getText().toString();
				String name = nickNameEdit.getText().toString();

				// Only the length is checked: exactly 11 characters passes, so a 10-digit entry is
				// rejected while 11 characters of any kind pass.
				if ((phone_number == null || phone_number.length() != 11)) {
					Toast.makeText(MenuActivity.this, "输入电话号码错误!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (content == null || "".equals(content)) {
						content = "";
					}

					if (name == null || "".equals(name)) {
						name = "";
					}

					// A new parameter object for each send; the chained requests in handler cases
					// 25, 27 and 29 reuse this instance.
					PRNetparams = new Netparams();
					PRNetparams.setPhoneNumber(phone_number);
					PRNetparams.setAddInfo(content);
					PRNetparams.setNickName(name);

					switch (type) {
					case 1:
						PRNetparams.setResId(item.recordID);
						PRNetparams.setResType(item.recordType);
						np = NetworkingPop.getInstance(MenuActivity.this,
								handler, 26, PRNetparams);
						break;
					case 2:
						PRNetparams.setResId(item.recordID);
						PRNetparams.setResType(item.recordType);
						np = NetworkingPop.getInstance(MenuActivity.this,
								handler, NetworkingPop.RESCOMMEND, PRNetparams);
						break;
					case 3:
						PRNetparams.setResId(item.recordID);
						PRNetparams.setResType(item.recordType);
						np = NetworkingPop.getInstance(MenuActivity.this,
								handler, 28, PRNetparams);
						break;
					case 4:
						PRNetparams.setResId(item.recordID);
						PRNetparams.setResType(item.recordType);
						np = NetworkingPop.getInstance(MenuActivity.this,
								handler, 33,
								PRNetparams);
						break;
					case 5:
						// Types 5 and 6 come from case 24 with a null item, so the ID and type
						// come from ringPR and a fixed resource type 2.
						PRNetparams.setResId(ringPR.id);
						PRNetparams.setResType((byte) 2);
						np = NetworkingPop.getInstance(MenuActivity.this,
								handler, 30,
								PRNetparams);
						break;
					case 6:
						PRNetparams.setResId(ringPR.id);
						PRNetparams.setResType((byte) 2);
						np = NetworkingPop.getInstance(MenuActivity.this,
								handler, NetworkingPop.RESCOMMEND,
								PRNetparams);
						break;
					}
				}
			}
		});

		canclebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setIcon(R.drawable.icon);
		dialog.setTitle("请输入信息:");
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Only acts while the input dialog is showing, so calling it after the user already closed the
	 * dialog does nothing.
	 */
	public void cancleDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog.cancel();
		}
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only for an active network that reports itself connected; no active network gives
		// false.
		return info != null && info.isConnected();
	}

	/**
	 * Installed on the main grid and returns true for every key, so the grid consumes all key
	 * events. The first MENU key after an opening only clears mainMenuKey, and from then on enable
	 * stays true, so later MENU presses close the popup.
	 */
	class MyKeyListener implements OnKeyListener {
		boolean enable = false;

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (mainMenuKey) {
					mainMenuKey = false;
					enable = true;
				} else if (enable) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}
			return true;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		Log.d("TAG", "onActivityResult");

		switch (reqCode) {
		case 1:
			Log.d("TAG", "onActivityResult PICK_CONTACT");

			// Any other result, such as the user backing out of the contact picker, leaves the
			// phone field unchanged.
			if (resultCode == Activity.RESULT_OK) {
				AppTools.setPhoneNumber(this, data);
			}
			break;
		}
	}

	/**
	 * Sends the state as a broadcast instead of changing the button directly, so every registered
	 * MenuActivity instance, this one included, updates its notice bar.
	 */
	protected void setBottomState(boolean isStart) {
		String s = isStart ? START : PAUSE;
		Intent intentpause = new Intent(SETNOTICE_ACTION);
		intentpause.putExtra("command", s);
		sendBroadcast(intentpause);
	}
	
	public NetworkingPop getParentNetworkingPop(){
		return np;
	}
	
	/**
	 * True only when the request exists, has a progress dialog and that dialog is showing; a null
	 * request gives false.
	 */
	public boolean isProgressing(NetworkingPop np) {
		return np != null && np.getProgressDialog() != null ? (np
				.getProgressDialog() != null && np.getProgressDialog()
				.isShowing()) : false;
	}
}
