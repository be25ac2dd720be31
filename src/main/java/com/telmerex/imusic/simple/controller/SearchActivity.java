/*
 * Builds the song search screen: a text box that asks the server for suggestion words as the user
 * types, plus three rows of six tappable entries filled from the network when the screen is
 * created. The rows hold hot words, a radio list and the songs of radio "50". Typing sets the
 * shared change flag, which picks both the icon and the action of the button beside the box: open
 * VoiceActivity, or start SearchSongListActivity with the typed title. Each request makes a new
 * DataHelper and passes it a Handler whose handleMessage parses the JSON reply and writes into the
 * views.
 */
package com.telmerex.imusic.simple.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.getdata.GetData;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.model.Radio;
import com.telmerex.imusic.simple.controller.quicksearch.SearchAdapter;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲查询：语音查询、文字输入查询(联想词)
 */
public class SearchActivity extends BaseActivity implements OnClickListener {
	private Context context = this;
	private boolean flag = true;
	private LinearLayout search_resou_lin, search_singer_lin, search_rege_lin;
	private TextView resou_text1, resou_text2, resou_text3, resou_text4,
			resou_text5, resou_text6;
	private TextView geshou_text1, geshou_text2, geshou_text3, geshou_text4,
			geshou_text5, geshou_text6;
	private TextView rege_text1, rege_text2, rege_text3, rege_text4,
			rege_text5, rege_text6;
	public AutoCompleteTextView search_edit;
	private ImageView search_voice;
	private DataHelper helper;
	private SharedPreferencesUtil share;
	private SlidingDrawer mDrawer;
	private PopupWindow popupWindow;
	private String userId;
	/**
	 * Last song list parsed by getRadioDetailInfo's reply; null until that reply arrives.
	 */
	private ArrayList<Music> musics;
	/**
	 * Last radio list parsed by getRadioList's reply, later passed on by the singer "more" panel;
	 * null until that reply arrives.
	 */
	private ArrayList<Radio> radios;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// VoiceActivity.result is a static handoff and is cleared after use, so the same
		// recognised text is not written again on the next resume. setText fires onTextChanged,
		// which updates change and asks for suggestions.
		if (VoiceActivity.result!=null) {
			search_edit.setText(VoiceActivity.result);
			VoiceActivity.result=null;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);
		// Views are looked up and listeners attached before any request starts, because the reply
		// handlers write straight into these views.
		initSearchHead();
		setupView();
		share = new SharedPreferencesUtil(this);
		// Read before getStudyLable because all three panel requests send userId.
		userId = share.getUserId();
		// The main version opens this screen without HomeActivity's sign-in: sign in here when no
		// user is stored, so that favourites and feedback carry the user.
		if (userId.equals("")) {
			GetData.imsiLogin(this);
		}
		// Starts the three panel requests; their replies arrive later through Handlers on the main
		// thread.
		getStudyLable();
	}

	/**
	 * 头部
	 */
	private void initSearchHead() {
		search_voice = (ImageView) findViewById(R.id.search_voice);
		search_edit = (AutoCompleteTextView) findViewById(R.id.search_edit);
		search_edit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only asks for focus; returning false lets the event still reach the text
				// box, so Enter does not start a search by itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					search_edit.requestFocus();
				}
				return false;
			}
		});
		search_edit.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// By the time this listener runs, AutoCompleteTextView has already put the chosen
				// item into the box, so getText yields the chosen word. It is sent as "title" with
				// no "dataId", unlike the search button, which also sends dataId 1.
				Intent intent = new Intent(SearchActivity.this,
						SearchSongListActivity.class);
				title = search_edit.getText().toString();
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		// The adapter is built over hanzi, the list relevance fills, and is refreshed later
		// through adapter.update(hanzi).
		adapter = new SearchAdapter<String>(this, R.layout.auto_item, hanzi,
				-1);
		search_edit.setAdapter(adapter);
		// The drop-down may show from the first typed character, offset 10 pixels below the box.
		search_edit.setThreshold(1);
		search_edit.setDropDownVerticalOffset(10);
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// change is true only while the box is empty: empty means voice input, any text
				// means search.
				if (s.length() > 0) {
					change = false;
				} else {
					change = true;
				}
				// removeAll on the list itself empties it, so old suggestions are dropped before
				// new ones are requested. Every edit asks for up to 10 words with query type 1,
				// even when the box is now empty.
				hanzi.removeAll(hanzi);
				relevance(1, 10);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged for the same edit, so the icon always matches the flag
				// just set.
				if (change) {
					search_voice
							.setImageResource(R.drawable.search_voice_select);
				} else {
					search_voice.setImageResource(R.drawable.searchbtn_select);
				}
			}
		});

		search_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the same flag as the icon, so the action always matches what the button
				// shows.
				if (change) {
					// 语音识别
					Intent intent = new Intent(SearchActivity.this,
							VoiceActivity.class);
					startActivity(intent);
				} else {
					// 搜索
					if (SearchSongListActivity.sActivity != null) {
						SearchSongListActivity.sActivity.finish();
					}
					Intent intent = new Intent(SearchActivity.this,
							SearchSongListActivity.class);
					// Only this path trims the text; the suggestion and entry paths send it as it
					// is.
					String title = search_edit.getText().toString().trim();
					intent.putExtra("title", title);
					intent.putExtra("dataId", 1);
					startActivity(intent);
					MobclickAgent.onEvent(SearchActivity.this, "Text_search");
				}
			}
		});

	}

	/**
	 * Last text used for a suggestion request or a chosen suggestion.
	 */
	private String title;
	private boolean change = true;
	/**
	 * Suggestion words shared by the relevance handler and the adapter; emptied on each text
	 * change.
	 */
	private ArrayList<String> hanzi = new ArrayList<String>();
	/** Search keywords the main version's root catalogue recommends (LoadActivity fills it). */
	public static ArrayList<String> search_keys = new ArrayList<String>();
	public SearchAdapter adapter = null;

	private void setupView() {
		search_resou_lin = (LinearLayout) findViewById(R.id.search_resou_lin);
		search_singer_lin = (LinearLayout) findViewById(R.id.search_singer_lin);
		search_rege_lin = (LinearLayout) findViewById(R.id.search_rege_lin);
		// 热搜
		resou_text1 = (TextView) findViewById(R.id.resou_text1);
		resou_text2 = (TextView) findViewById(R.id.resou_text2);
		resou_text3 = (TextView) findViewById(R.id.resou_text3);
		resou_text4 = (TextView) findViewById(R.id.resou_text4);
		resou_text5 = (TextView) findViewById(R.id.resou_text5);
		resou_text6 = (TextView) findViewById(R.id.resou_text6);
		TextView[] resou = { resou_text1, resou_text2, resou_text3, resou_text4, resou_text5, resou_text6 };
		// Fills the hot-search slots up front from search_keys. The loop stops at the shorter of
		// six views or the list, so three keys leave slots four to six with their layout text.
		// getHotWord overwrites these slots once its reply parses.
		for (int i = 0; i < resou.length && i < search_keys.size(); i++) {
			resou[i].setText(search_keys.get(i));
		}
		// 歌手
		geshou_text1 = (TextView) findViewById(R.id.geshou_text1);
		geshou_text2 = (TextView) findViewById(R.id.geshou_text2);
		geshou_text3 = (TextView) findViewById(R.id.geshou_text3);
		geshou_text4 = (TextView) findViewById(R.id.geshou_text4);
		geshou_text5 = (TextView) findViewById(R.id.geshou_text5);
		geshou_text6 = (TextView) findViewById(R.id.geshou_text6);
		// 热歌
		rege_text1 = (TextView) findViewById(R.id.rege_text1);
		rege_text2 = (TextView) findViewById(R.id.rege_text2);
		rege_text3 = (TextView) findViewById(R.id.rege_text3);
		rege_text4 = (TextView) findViewById(R.id.rege_text4);
		rege_text5 = (TextView) findViewById(R.id.rege_text5);
		rege_text6 = (TextView) findViewById(R.id.rege_text6);
		// 各猜你喜欢设置setOnClickListener
		search_resou_lin.setOnClickListener(this);
		search_singer_lin.setOnClickListener(this);
		search_rege_lin.setOnClickListener(this);
		// 热搜
		resou_text1.setOnClickListener(this);
		resou_text2.setOnClickListener(this);
		resou_text3.setOnClickListener(this);
		resou_text4.setOnClickListener(this);
		resou_text5.setOnClickListener(this);
		resou_text6.setOnClickListener(this);
		// 歌手
		geshou_text1.setOnClickListener(this);
		geshou_text2.setOnClickListener(this);
		geshou_text3.setOnClickListener(this);
		geshou_text4.setOnClickListener(this);
		geshou_text5.setOnClickListener(this);
		geshou_text6.setOnClickListener(this);
		// 热歌
		rege_text1.setOnClickListener(this);
		rege_text2.setOnClickListener(this);
		rege_text3.setOnClickListener(this);
		rege_text4.setOnClickListener(this);
		rege_text5.setOnClickListener(this);
		rege_text6.setOnClickListener(this);
	}

	private void getStudyLable() {
		// Hot row: 6 words. Singer row: page 1 of 100 radios of type 6, handled as dataId 2. Hot
		// songs row: page 1 of radio "50", 6 songs with returnLrc 0, handled as dataId 3. The
		// handlers switch on these dataId values.
		getHotWord(6);
		getRadioList(1, 100, 6, 2);
		getRadioDetailInfo("50", 1, 6, 0, 3);
	}

	/**
	 * @param radioId
	 * @param page
	 * @param pageSize
	 * @param returnLrc
	 *            获得广播的歌曲列表
	 */
	private void getRadioDetailInfo(String radioId, int page, int pageSize,
			int returnLrc, final int dataId) {
		// With no network a toast is shown and no request is made, so the hot songs row keeps its
		// earlier text.
		if (!HttpDownloader.checkNetWorkStatus(this)) {
			NewToast.makeText(this, "当前无网络,请检查网络连接!", Toast.LENGTH_SHORT).show();
		} else {
			// helper is replaced on every request, so the field only holds the latest DataHelper.
			helper = new DataHelper(this);
			// Handler() binds to the calling thread's Looper, here the main thread, so
			// handleMessage may update views.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg != null) {
						ArrayList<Music> musics = new ArrayList<Music>();
						try {
							// msg.obj carries the reply, shaped as
							// {"PlayList":[{"TrackId":..,"Title":..},..]}. getString throws if a
							// key is absent, which ends parsing in the catch below.
							JSONObject resultJson = new JSONObject(msg.obj
									.toString());
							JSONArray jsons = resultJson
									.getJSONArray("PlayList");
							for (int i = 0; i < jsons.length(); i++) {
								JSONObject lists = jsons.getJSONObject(i);
								Music music = new Music();
								if (lists.getString("TrackId") != null) {
									music.setTrackId(lists.getString("TrackId"));
								}
								if (lists.getString("Title") != null) {
									music.setTitle(lists.getString("Title"));
								}
								musics.add(music);
							}
							SearchActivity.this.musics = musics;
							switch (dataId) {
							// Exactly six songs are read by index. With 4 songs, rege_text1 to
							// rege_text4 are set, then get(4) throws, the catch ignores it, and
							// slots five and six keep their old text.
							case 3:
								rege_text1.setText(musics.get(0).getTitle());
								rege_text2.setText(musics.get(1).getTitle());
								rege_text3.setText(musics.get(2).getTitle());
								rege_text4.setText(musics.get(3).getTitle());
								rege_text5.setText(musics.get(4).getTitle());
								rege_text6.setText(musics.get(5).getTitle());
								break;
							}
						} catch (Exception e) {
						}
					}
				}
			};
			helper.getRadioDetailInfo(userId, radioId, page + "", pageSize + "",
					returnLrc + "", false, handler);
		}
	}

	/**
	 * @param page
	 * @param pageSize
	 * @param type
	 *            获得歌手的列表
	 */
	private void getRadioList(int page, int pageSize, int type, final int dataId) {
		// Unlike the other two requests, this one makes no network check first.
		helper = new DataHelper(this);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					ArrayList<Radio> radios = new ArrayList<Radio>();
					try {
						JSONObject resultJson = new JSONObject(msg.obj
								.toString());
						// Reply shape: {"ListItems":[{"RadioId":..,"Title":..},..]}.
						JSONArray jsons = resultJson.getJSONArray("ListItems");
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject lists = jsons.getJSONObject(i);
							Radio radio = new Radio();
							if (lists.getString("RadioId") != null) {
								radio.setRadioId(lists.getString("RadioId"));
							}
							if (lists.getString("Title") != null) {
								radio.setTitle(lists.getString("Title"));
							}
							radios.add(radio);
						}
					} catch (Exception e) {
					}
					// The assignment comes after the catch, so a parse failure still stores
					// whatever radios were parsed before it, possibly none. The singer row is
					// filled only if at least one was parsed.
					SearchActivity.this.radios = radios;
					if (SearchActivity.this.radios.size() > 0) {
						switch (dataId) {
						case 2:
							TextView[] geshou = { geshou_text1, geshou_text2, geshou_text3, geshou_text4, geshou_text5, geshou_text6 };
							// Up to six of the requested 100 titles are shown; the whole list goes
							// to SearchResouActivity through the singer panel.
							for (int i = 0; i < geshou.length && i < radios.size(); i++) {
								geshou[i].setText(radios.get(i).getTitle());
							}
							break;
						}
					}
				}
			}
		};
		helper.getRadioList(userId, type + "", page + "", pageSize + "", false,
				handler);
	}

	/**
	 * @param returnCount
	 * 
	 *            获取一些词语
	 */
	private void getHotWord(final int returnCount) {
		if (!HttpDownloader.checkNetWorkStatus(this)) {
			NewToast.makeText(this, "当前无网络,请检查网络连接!", Toast.LENGTH_SHORT).show();
		} else {
			helper = new DataHelper(this);
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg != null) {
						try {
							JSONObject resultJson = new JSONObject(msg.obj
									.toString());
							Log.i("life", resultJson.toString());
							JSONArray hotArray = resultJson
									.getJSONArray("hotWords");
							// Six words are read by index whatever returnCount is. A reply with 3
							// words sets slots one to three, then getString(3) throws and the
							// catch leaves slots four to six unchanged.
							resou_text1.setText(hotArray.getString(0));
							resou_text2.setText(hotArray.getString(1));
							resou_text3.setText(hotArray.getString(2));
							resou_text4.setText(hotArray.getString(3));
							resou_text5.setText(hotArray.getString(4));
							resou_text6.setText(hotArray.getString(5));
						} catch (Exception e) {
						}
					}
				}
			};
			helper.getHotWord(returnCount + "", handler);
		}
	}

	/**
	 * @param queryType
	 * @param returnCount
	 * 
	 *            获取相关词语
	 */
	private void relevance(int queryType, int returnCount) {
		helper = new DataHelper(this);
		// Captured now and compared when the reply comes, so a late answer for older text cannot
		// fill the drop-down with stale words.
		final String query = search_edit.getText().toString();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					if (msg != null && query.equals(search_edit.getText().toString())) {
						JSONObject resultJson = new JSONObject(msg.obj
								.toString());
						JSONArray hotArray = resultJson.getJSONArray("result");
						for (int i = 0; i < hotArray.length(); i++) {
							// Appends to hanzi, which onTextChanged emptied just before this
							// request.
							hanzi.add(hotArray.getString(i));
						}
						adapter.update(hanzi);
						// More than five suggestions caps the drop-down at 400 pixels. Otherwise
						// -2, ViewGroup.LayoutParams.WRAP_CONTENT, fits it to its items. For
						// example, 8 words give 400 and 3 words wrap.
						if (hanzi.size() > 5) {
							search_edit.setDropDownHeight(400);
						} else {
							search_edit.setDropDownHeight(-2);
						}
						search_edit.showDropDown();
					}
				} catch (Exception e) {
				}
			}
		};
		title = search_edit.getText().toString();
		String title_alter = null;
		try {
			// The query goes URL-encoded in UTF-8, so "a b" becomes "a+b" and Chinese characters
			// become %-escaped bytes. UTF-8 is always supported in Java, so the catch does not run
			// in practice.
			title_alter = URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		helper.relevance(queryType, returnCount, title_alter, handler);
	}

	public void onClick(View v) {
		// Runs for every click, including the "more" panels, which open SearchResouActivity
		// instead.
		if (SearchSongListActivity.sActivity != null) {
			SearchSongListActivity.sActivity.finish();
		}
		String title;
		// Built up front for the eighteen entry cases. Each entry copies its text into the box,
		// which also fires a suggestion request, then sends that text as "title" with no dataId.
		Intent intent = new Intent(SearchActivity.this,
				SearchSongListActivity.class);
		switch (v.getId()) {
		case R.id.search_resou_lin:
			// 热搜更多
			Intent intent_resou = new Intent(SearchActivity.this,
					SearchResouActivity.class);
			// dataId tells SearchResouActivity which list to show: 1 for hot words, 2 for singers.
			intent_resou.putExtra("dataId", 1);
			startActivity(intent_resou);
			MobclickAgent.onEvent(SearchActivity.this, "Imusic_resou");
			break;
		case R.id.search_singer_lin:
			// 歌手更多
			Intent intent_singer = new Intent(SearchActivity.this,
					SearchResouActivity.class);
			intent_singer.putExtra("dataId", 2);
			// radios is wrapped in an outer ArrayList, which is Serializable, so it travels as a
			// Serializable extra. Before getRadioList's reply arrives, radios is null and the
			// wrapper holds one null element.
			ArrayList<ArrayList<Radio>> list = new ArrayList<ArrayList<Radio>>();
			list.add(radios);
			intent_singer.putExtra("radios", list);
			startActivity(intent_singer);
			MobclickAgent.onEvent(SearchActivity.this, "Imusic_singer");
			break;
		case R.id.search_rege_lin:
			// 热歌更多
			intent = new Intent(SearchActivity.this,
					SearchSongListActivity.class);
			// Opens the list screen for radio "50", the same radio the hot songs row was loaded
			// from.
			intent.putExtra("dataId", 3);
			intent.putExtra("radioId", "50");
			startActivity(intent);
			MobclickAgent.onEvent(SearchActivity.this, "Imusic_rege");
			break;
		case R.id.resou_text1:
			// The entry's text is whatever last filled it: layout text, a search key, or a server
			// reply.
			search_edit.setText(resou_text1.getText() + "");
			title = resou_text1.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.resou_text2:
			search_edit.setText(resou_text2.getText() + "");
			title = resou_text2.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.resou_text3:
			search_edit.setText(resou_text3.getText() + "");
			title = resou_text3.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.resou_text4:
			search_edit.setText(resou_text4.getText() + "");
			title = resou_text4.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.resou_text5:
			search_edit.setText(resou_text5.getText() + "");
			title = resou_text5.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.resou_text6:
			search_edit.setText(resou_text6.getText() + "");
			title = resou_text6.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.geshou_text1:
			search_edit.setText(geshou_text1.getText() + "");
			title = geshou_text1.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.geshou_text2:
			search_edit.setText(geshou_text2.getText() + "");
			title = geshou_text2.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.geshou_text3:
			search_edit.setText(geshou_text3.getText() + "");
			title = geshou_text3.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.geshou_text4:
			search_edit.setText(geshou_text4.getText() + "");
			title = geshou_text4.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.geshou_text5:
			search_edit.setText(geshou_text5.getText() + "");
			title = geshou_text5.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.geshou_text6:
			search_edit.setText(geshou_text6.getText() + "");
			title = geshou_text6.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.rege_text1:
			search_edit.setText(rege_text1.getText() + "");
			title = rege_text1.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.rege_text2:
			search_edit.setText(rege_text2.getText() + "");
			title = rege_text2.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.rege_text3:
			search_edit.setText(rege_text3.getText() + "");
			title = rege_text3.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.rege_text4:
			search_edit.setText(rege_text4.getText() + "");
			title = rege_text4.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.rege_text5:
			search_edit.setText(rege_text5.getText() + "");
			title = rege_text5.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		case R.id.rege_text6:
			search_edit.setText(rege_text6.getText() + "");
			title = rege_text6.getText().toString();
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
