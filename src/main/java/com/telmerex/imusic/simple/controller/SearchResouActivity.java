/*
 * Shows a search screen with fifteen word buttons, a text field with live suggestions and an icon
 * button, and opens SearchSongListActivity with the chosen text as its "title" extra. onCreate
 * reads the "dataId" and "radios" extras and finds the views, then getData fills the buttons
 * either with hot words fetched through DataHelper (dataId 1) or with titles from the radio list
 * (dataId 2). Typing empties the suggestion list and calls relevance, whose Handler refills hanzi
 * and opens the drop-down. The "more" button replays a slide-in animation and either refetches hot
 * words or flips the radio page kept in control. The change flag, kept by the text watcher,
 * decides whether the icon button opens VoiceActivity or runs a text search.
 */
package com.telmerex.imusic.simple.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.model.Radio;
import com.telmerex.imusic.simple.controller.quicksearch.SearchAdapter;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.customview.AutoScrollTextView;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResouActivity extends MainToolActivity implements View.OnClickListener{
	
	private SlidingDrawer mDrawer;
	private SharedPreferencesUtil share;
	private ImageView search_voice;
	/**
	 * title holds the field's text as last read by relevance or by a suggestion click.
	 */
	private String userId,title;
	private AutoScrollTextView search_resou_btn1,search_resou_btn2,search_resou_btn3,search_resou_btn4,search_resou_btn5,search_resou_btn6,search_resou_btn7,search_resou_btn8,
							search_resou_btn9,search_resou_btn10,search_resou_btn11,search_resou_btn12,search_resou_btn13,search_resou_btn14,search_resou_btn15;
	public AutoCompleteTextView search_edit;
	private Button search_resou_more_btn;
	/**
	 * True while the search field is empty. It picks the icon shown and whether the icon opens
	 * voice input or runs a search.
	 */
	private boolean  change = true;
	private TranslateAnimation am;
	private int screenWidth, screenHeight;
	/**
	 * Start offsets for setViewMove2; onCreate replaces these defaults with half the screen size.
	 */
	private float  fromX = 240;
	private float  fromY = 400;
	/**
	 * Radio page the next "more" tap shows: 0 shows entries 0-14, 1 shows entries 15-29.
	 */
	private int    control = 0;
	private String[]  s1 = {"滴答","我们结婚吧","想回到过去","后会无期","海上的月亮","有点舍不得","月亮之上","错怪","因为爱情","老爸老爸你好吗","伤不起","乌溜溜","最炫民族风","三寸天堂","回味"};
	private String[]  s2 = {"不问门派","不问出身","美声","那一天","剧情","民歌","流行","网络音乐","学生","农民","白领","潮流","奥斯卡","好运北京","草根"};
	/**
	 * Animation the next "more" tap plays: false plays setViewMove3, true plays setViewMove2, and
	 * each tap flips it.
	 */
	private boolean   flag = false;
	public SearchAdapter adapter = null;
	
	private int dataId;
	/**
	 * Stays null when the "radios" extra is absent, and then dataId 2 leaves the buttons
	 * untouched.
	 */
	private ArrayList<Radio> radios;
	private DataHelper helper;
	/**
	 * Suggestion strings behind the drop-down; the adapter is built on this list and relevance
	 * refills it from each reply.
	 */
	private ArrayList<String> hanzi = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView, so this call must stay
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_resou_layout);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Integer division runs before widening to float: a 1080x1920 screen gives (540, 960), and
		// an odd width of 1081 also gives 540.
		fromX = screenWidth/2;
		fromY = screenHeight/2;
		share = new SharedPreferencesUtil(this);
		userId = share.getUserId();
		Intent intent = getIntent();
		// A missing "dataId" extra falls back to 1, the hot-word mode.
		dataId = intent.getIntExtra("dataId", 1);
		if (intent.getParcelableArrayListExtra("radios") != null) 
			radios=(ArrayList<Radio>) intent.getParcelableArrayListExtra("radios").get(0);
		initTabTool();//底部工具栏
		initPlayBtn();
		initSearchHead();
		setupView();
		// Runs last because it writes to the buttons that setupView finds and reads radios set
		// above.
		getData(dataId);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// VoiceActivity.result is shared static state; clearing it means each voice result fills
		// the field once. setText also fires the text watcher, so suggestions are requested for
		// it.
		if (VoiceActivity.result!=null) {
			search_edit.setText(VoiceActivity.result);
			VoiceActivity.result=null;
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void setupView() {
		search_resou_btn1 = (AutoScrollTextView) findViewById(R.id.search_resou_btn1);
		search_resou_btn2 = (AutoScrollTextView) findViewById(R.id.search_resou_btn2);
		search_resou_btn3 = (AutoScrollTextView) findViewById(R.id.search_resou_btn3);
		search_resou_btn4 = (AutoScrollTextView) findViewById(R.id.search_resou_btn4);
		search_resou_btn5 = (AutoScrollTextView) findViewById(R.id.search_resou_btn5);
		search_resou_btn6 = (AutoScrollTextView) findViewById(R.id.search_resou_btn6);
		search_resou_btn7 = (AutoScrollTextView) findViewById(R.id.search_resou_btn7);
		search_resou_btn8 = (AutoScrollTextView) findViewById(R.id.search_resou_btn8);
		search_resou_btn9 = (AutoScrollTextView) findViewById(R.id.search_resou_btn9);
		search_resou_btn10 = (AutoScrollTextView) findViewById(R.id.search_resou_btn10);
		search_resou_btn11 = (AutoScrollTextView) findViewById(R.id.search_resou_btn11);
		search_resou_btn12 = (AutoScrollTextView) findViewById(R.id.search_resou_btn12);
		search_resou_btn13 = (AutoScrollTextView) findViewById(R.id.search_resou_btn13);
		search_resou_btn14 = (AutoScrollTextView) findViewById(R.id.search_resou_btn14);
		search_resou_btn15 = (AutoScrollTextView) findViewById(R.id.search_resou_btn15);
		
		//设置按钮的监听器
		search_resou_btn1.setOnClickListener(this);
		search_resou_btn2.setOnClickListener(this);
		search_resou_btn3.setOnClickListener(this);
		search_resou_btn4.setOnClickListener(this);
		search_resou_btn5.setOnClickListener(this);
		search_resou_btn6.setOnClickListener(this);
		search_resou_btn7.setOnClickListener(this);
		search_resou_btn8.setOnClickListener(this);
		search_resou_btn9.setOnClickListener(this);
		search_resou_btn10.setOnClickListener(this);
		search_resou_btn11.setOnClickListener(this);
		search_resou_btn12.setOnClickListener(this);
		search_resou_btn13.setOnClickListener(this);
		search_resou_btn14.setOnClickListener(this);
		search_resou_btn15.setOnClickListener(this);
		
		search_resou_more_btn = (Button) findViewById(R.id.search_resou_more_btn);
		search_resou_more_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tap 1 plays setViewMove3, tap 2 plays setViewMove2, and so on in turn.
				if (flag) {
					setViewMove2();
					flag = false;
				}else if(!flag){
					setViewMove3();
					flag = true;
				}
				// In hot-word mode every tap requests a fresh list; the buttons change only when
				// the reply arrives.
				if (dataId==1) {
					getHotWord(15);
				}
				// control 0 shows entries 0-14 and control 1 shows entries 15-29, leaving a button
				// past the list's end blank. Each tap flips control, so the two pages alternate.
				if (dataId==2&&radios!=null&&radios.size()>0) {
					if (control==0) {
						control=1;
						search_resou_btn1.setText(radioTitle(0));
						search_resou_btn2.setText(radioTitle(1));
						search_resou_btn3.setText(radioTitle(2));
						search_resou_btn4.setText(radioTitle(3));
						search_resou_btn5.setText(radioTitle(4));
						search_resou_btn6.setText(radioTitle(5));
						search_resou_btn7.setText(radioTitle(6));
						search_resou_btn8.setText(radioTitle(7));
						search_resou_btn9.setText(radioTitle(8));
						search_resou_btn10.setText(radioTitle(9));
						search_resou_btn11.setText(radioTitle(10));
						search_resou_btn12.setText(radioTitle(11));
						search_resou_btn13.setText(radioTitle(12));
						search_resou_btn14.setText(radioTitle(13));
						search_resou_btn15.setText(radioTitle(14));
					}else if (control==1) {
						control=0;
						search_resou_btn1.setText(radioTitle(15));
						search_resou_btn2.setText(radioTitle(16));
						search_resou_btn3.setText(radioTitle(17));
						search_resou_btn4.setText(radioTitle(18));
						search_resou_btn5.setText(radioTitle(19));
						search_resou_btn6.setText(radioTitle(20));
						search_resou_btn7.setText(radioTitle(21));
						search_resou_btn8.setText(radioTitle(22));
						search_resou_btn9.setText(radioTitle(23));
						search_resou_btn10.setText(radioTitle(24));
						search_resou_btn11.setText(radioTitle(25));
						search_resou_btn12.setText(radioTitle(26));
						search_resou_btn13.setText(radioTitle(27));
						search_resou_btn14.setText(radioTitle(28));
						search_resou_btn15.setText(radioTitle(29));
					}
				}
			}
		});
		// Each button slides from the (fromX, fromY) offset to its own place.
		setViewMove2();
	}

	// 头部搜索栏
	private void initSearchHead() {
		search_voice = (ImageView) findViewById(R.id.search_voice);
		search_edit = (AutoCompleteTextView) findViewById(R.id.search_edit);
		// The field already holds the chosen suggestion here, so its text is sent as the title.
		// Only "title" is sent, unlike the icon-button search, which also sends dataId 1.
		search_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) 
			{
				Intent intent = new Intent(SearchResouActivity.this, SearchSongListActivity.class);
				title = search_edit.getText().toString();
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		
		adapter = new SearchAdapter<String>(this,R.layout.auto_item, hanzi,-1);
		search_edit.setAdapter(adapter);
		// Suggestions are requested from the first typed character on.
		search_edit.setThreshold(1);
		search_edit.setDropDownVerticalOffset(10);

		search_edit.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View view, int keyCode, KeyEvent event) {
				switch (keyCode) {
				// 66 is KeyEvent.KEYCODE_ENTER. Returning false lets the field handle the key as
				// well.
				case 66:
					search_edit.requestFocus();
					break;

				default:
					break;
				}
				return false;
			}
		});

		search_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: typing "a" sets change to false and deleting it sets it back to true;
				// afterTextChanged then picks the icon from this flag.
				if (s.length() > 0) {
					change = false;
				} else {
					change = true;
				}
				// The list is emptied on every keystroke before the new request goes out, and the
				// reply refills it. Replies for text no longer in the field are ignored.
				hanzi.removeAll(hanzi);
				relevance(1, 10); // 第一个参数代表搜索方式，第二个参数代表搜索数量
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Runs after onTextChanged for the same edit, so change already matches the new text.
			public void afterTextChanged(Editable s) {
				if (change) {
					search_voice.setImageResource(R.drawable.search_voice_select);
				} else {
					search_voice.setImageResource(R.drawable.searchbtn_select);
				}
			}
		});

		search_voice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Empty field: open voice input, whose result onResume copies back into the field.
				// Otherwise search the trimmed text.
				if (change) {
					Intent intent = new Intent(SearchResouActivity.this,VoiceActivity.class);
					startActivity(intent);
				} else {
					// The results screen still open is finished first, so the new search replaces
					// it.
					if (SearchSongListActivity.sActivity != null) {
						SearchSongListActivity.sActivity.finish();
					}
					Intent intent = new Intent(SearchResouActivity.this,SearchSongListActivity.class);
					String title = search_edit.getText().toString().trim();
					intent.putExtra("title", title);
					intent.putExtra("dataId", 1);
					startActivity(intent);
					MobclickAgent.onEvent(SearchResouActivity.this, "Text_search");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {//点击事件的统一监听器
		// As with the icon search, a results screen that is still open is finished before a new
		// one starts.
		if (SearchSongListActivity.sActivity!=null) {
			SearchSongListActivity.sActivity.finish();
		}
		Intent intent = new Intent(SearchResouActivity.this, SearchSongListActivity.class);
		switch (v.getId()){
		case R.id.search_resou_btn1:
			AutoScrollTextView btn1 = (AutoScrollTextView)v;
			String tv1=""+btn1.getText();
			intent.putExtra("title", tv1);
			break;
		case R.id.search_resou_btn2:
			AutoScrollTextView btn2 = (AutoScrollTextView)v;
			String tv2=""+btn2.getText();
			intent.putExtra("title", tv2);
			break;
		case R.id.search_resou_btn3:
			AutoScrollTextView btn3 = (AutoScrollTextView)v;
			String tv3=""+btn3.getText();
			intent.putExtra("title", tv3);
			break;
		case R.id.search_resou_btn4:
			AutoScrollTextView btn4 = (AutoScrollTextView)v;
			String tv4=""+btn4.getText();
			intent.putExtra("title", tv4);
			break;
		case R.id.search_resou_btn5:
			AutoScrollTextView btn5 = (AutoScrollTextView)v;
			String tv5=""+btn5.getText();
			intent.putExtra("title", tv5);
			break;
		case R.id.search_resou_btn6:
			AutoScrollTextView btn6 = (AutoScrollTextView)v;
			String tv6=""+btn6.getText();
			intent.putExtra("title", tv6);
			break;
		case R.id.search_resou_btn7:
			AutoScrollTextView btn7 = (AutoScrollTextView)v;
			String tv7=""+btn7.getText();
			intent.putExtra("title", tv7);
			break;
		case R.id.search_resou_btn8:
			AutoScrollTextView btn8 = (AutoScrollTextView)v;
			String tv8=""+btn8.getText();
			intent.putExtra("title", tv8);
			break;
		case R.id.search_resou_btn9:
			AutoScrollTextView btn9 = (AutoScrollTextView)v;
			String tv9=""+btn9.getText();
			intent.putExtra("title", tv9);
			break;
		case R.id.search_resou_btn10:
			AutoScrollTextView btn10 = (AutoScrollTextView)v;
			String tv10=""+btn10.getText();
			intent.putExtra("title", tv10);
			break;
		case R.id.search_resou_btn11:
			AutoScrollTextView btn11 = (AutoScrollTextView)v;
			String tv11=""+btn11.getText();
			intent.putExtra("title", tv11);
			break;
		case R.id.search_resou_btn12:
			AutoScrollTextView btn12 = (AutoScrollTextView)v;
			String tv12=""+btn12.getText();
			intent.putExtra("title", tv12);
			break;
		case R.id.search_resou_btn13:
			AutoScrollTextView btn13 = (AutoScrollTextView)v;
			String tv13=""+btn13.getText();
			intent.putExtra("title", tv13);
			break;
		case R.id.search_resou_btn14:
			AutoScrollTextView btn14 = (AutoScrollTextView)v;
			String tv14=""+btn14.getText();
			intent.putExtra("title", tv14);
			break;
		case R.id.search_resou_btn15:
			AutoScrollTextView btn15 = (AutoScrollTextView)v;
			String tv15=""+btn15.getText();
			intent.putExtra("title", tv15);
			break;
		default:
			break;
		}
		// This put replaces whatever the switch wrote, so the title sent is always the clicked
		// view's text. Every view that uses this listener must be an AutoScrollTextView, or this cast
		// throws.
		AutoScrollTextView textview =(AutoScrollTextView)v;
		String tv=""+textview.getText();
		intent.putExtra("title", tv);
		startActivity(intent);
	}
	
	private void getData(int dataId){
		// dataId values other than 1 and 2 leave the buttons with their layout text.
		switch (dataId) {
		case 1:
			getHotWord(15);
			break;
		case 2:
			// The first screen shows radios 15-29 while control is still 0, so the first "more"
			// tap shows 0-14. As in the paging, a button past the list's end stays blank.
			if (radios!=null&&radios.size()>0) {
				search_resou_btn1.setText(radioTitle(15));
				search_resou_btn2.setText(radioTitle(16));
				search_resou_btn3.setText(radioTitle(17));
				search_resou_btn4.setText(radioTitle(18));
				search_resou_btn5.setText(radioTitle(19));
				search_resou_btn6.setText(radioTitle(20));
				search_resou_btn7.setText(radioTitle(21));
				search_resou_btn8.setText(radioTitle(22));
				search_resou_btn9.setText(radioTitle(23));
				search_resou_btn10.setText(radioTitle(24));
				search_resou_btn11.setText(radioTitle(25));
				search_resou_btn12.setText(radioTitle(26));
				search_resou_btn13.setText(radioTitle(27));
				search_resou_btn14.setText(radioTitle(28));
				search_resou_btn15.setText(radioTitle(29));
			}
			break;
		default:
			break;
		}
	}
	
	// 请求热门关键字
			// 网络请求
	private void getHotWord(int returnCount) {
		// With no network only a short toast is shown, and the buttons keep their
		// current text.
		if (!HttpDownloader.checkNetWorkStatus(SearchResouActivity.this)) {
			NewToast.makeText(SearchResouActivity.this, "当前无网络,请检查网络连接!", Toast.LENGTH_SHORT).show();
		} else {
			helper = new DataHelper(this);
			// The Handler is made on the calling thread, and the callers here run on the UI
			// thread, so handleMessage can set button text directly.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg != null) {
						// The reply's "hotWords" array fills buttons 1-15 in order. Example: with
						// only 10 words, buttons 1-10 get new text, getString(10) throws into the
						// empty catch, and buttons 11-15 keep their old text.
						try {
							JSONObject resultJson = new JSONObject(msg.obj.toString());
							Log.i("life", resultJson.toString());
							JSONArray array = resultJson.getJSONArray("hotWords");
							search_resou_btn1.setText(array.getString(0));
							search_resou_btn2.setText(array.getString(1));
							search_resou_btn3.setText(array.getString(2));
							search_resou_btn4.setText(array.getString(3));
							search_resou_btn5.setText(array.getString(4));
							search_resou_btn6.setText(array.getString(5));
							search_resou_btn7.setText(array.getString(6));
							search_resou_btn8.setText(array.getString(7));
							search_resou_btn9.setText(array.getString(8));
							search_resou_btn10.setText(array.getString(9));
							search_resou_btn11.setText(array.getString(10));
							search_resou_btn12.setText(array.getString(11));
							search_resou_btn13.setText(array.getString(12));
							search_resou_btn14.setText(array.getString(13));
							search_resou_btn15.setText(array.getString(14));
						} catch (Exception e) {
						}
					}
				}
			};
			// The count goes to DataHelper as a string, e.g. "15".
			helper.getHotWord(returnCount + "", handler);
		}
	}
		
		/**
		 * Asks DataHelper for up to returnCount suggestions for the field's current text;
		 * queryType is passed through unchanged (the caller uses 1).
		 */
		private void relevance(int queryType, int returnCount) {
			helper = new DataHelper(this);
			// Captured when the request goes out, so the reply can be matched against the field's
			// text at that time.
			final String query = search_edit.getText().toString();
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if (msg != null && query.equals(search_edit.getText().toString())) {
							JSONObject resultJson = new JSONObject(msg.obj.toString());
							JSONArray array = resultJson.getJSONArray("result");
							// Cleared again so the list holds only this reply, even when several
							// replies for the same text arrive.
							hanzi.clear();
							for (int i = 0; i < array.length(); i++) {
								hanzi.add(array.getString(i));
							}
							// The drop-down shows the refreshed hanzi list only after this update.
							adapter.update(hanzi);
							// Example: 8 suggestions cap the drop-down at 400 pixels, while 5 or
							// fewer let it wrap its content.
							if (hanzi.size()>5) {
								search_edit.setDropDownHeight(400);
							}else{
								search_edit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
							}

							search_edit.showDropDown();
						}
					} catch (Exception e) {
					}
				}
			};
			// Also stored in the title field, which the suggestion-click listener overwrites too.
			title = search_edit.getText().toString();
			String title_alter = null;
			try {
				// The text is URL-encoded as UTF-8 before sending: a space becomes "+" and each
				// Chinese character becomes three %XX bytes. Java always supports UTF-8, so the
				// catch is not expected to run; if it did, title_alter would stay null.
				title_alter = URLEncoder.encode(title, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			helper.relevance(queryType, returnCount,title_alter,handler);
		}

		// 移动动画
		private void move(float from,float to,long duration,View view) {
			// Moves on the x axis only. The field am always holds the last animation made, and
			// each call replaces the view's previous animation.
			am = new TranslateAnimation(from, to, 0, 0);
			am.setDuration(duration);
			view.setAnimation(am);
		}
		private void move(float fromX,float toX,float fromY,float toY,long duration,View view) {
			// TranslateAnimation offsets are relative to the view's laid-out place, so ending at
			// (0, 0) lands the view where the layout puts it.
			am = new TranslateAnimation(fromX, toX, fromY, toY);
			am.setDuration(duration);
			view.setAnimation(am);
		}
		
		private String radioTitle(int index) {
			// Indices past the end give an empty title. Example: with 20 radios, page 15-29 shows
			// titles 15-19 and ten blank buttons.
			return index < radios.size() ? radios.get(index).getTitle() : "";
		}
		
		private void setViewMove1() {
			// Each button slides on x from -400 to an offset equal to its current left coordinate,
			// over 60 to 100 ms.
			move(-400,search_resou_btn1.getLeft(),100,search_resou_btn1);
			move(-400,search_resou_btn2.getLeft(),80,search_resou_btn2);
			move(-400,search_resou_btn3.getLeft(),70,search_resou_btn3);
			move(-400,search_resou_btn4.getLeft(),60,search_resou_btn4);
			move(-400,search_resou_btn5.getLeft(),100,search_resou_btn5);
			move(-400,search_resou_btn6.getLeft(),80,search_resou_btn6);
			move(-400,search_resou_btn7.getLeft(),90,search_resou_btn7);
			move(-400,search_resou_btn8.getLeft(),80,search_resou_btn8);
			move(-400,search_resou_btn9.getLeft(),70,search_resou_btn9);
			move(-400,search_resou_btn10.getLeft(),60,search_resou_btn10);
			move(-400,search_resou_btn11.getLeft(),100,search_resou_btn11);
			move(-400,search_resou_btn12.getLeft(),90,search_resou_btn12);
			move(-400,search_resou_btn13.getLeft(),80,search_resou_btn13);
			move(-400,search_resou_btn14.getLeft(),70,search_resou_btn14);
			move(-400,search_resou_btn15.getLeft(),60,search_resou_btn15);
		}
		private void setViewMove2() {
			move(fromX,0,fromY,0,500,search_resou_btn1);
			move(fromX,0,fromY,0,500,search_resou_btn2);
			move(fromX,0,fromY,0,500,search_resou_btn3);
			move(fromX,0,fromY,0,500,search_resou_btn4);
			move(fromX,0,fromY,0,500,search_resou_btn5);
			move(fromX,0,fromY,0,500,search_resou_btn6);
			move(fromX,0,fromY,0,500,search_resou_btn7);
			move(fromX,0,fromY,0,500,search_resou_btn8);
			move(fromX,0,fromY,0,500,search_resou_btn9);
			move(fromX,0,fromY,0,500,search_resou_btn10);
			move(fromX,0,fromY,0,500,search_resou_btn11);
			move(fromX,0,fromY,0,500,search_resou_btn12);
			move(fromX,0,fromY,0,500,search_resou_btn13);
			move(fromX,0,fromY,0,500,search_resou_btn14);
			move(fromX,0,fromY,0,500,search_resou_btn15);
		}
		private void setViewMove3() {
			// Buttons enter from four corner offsets in a repeating cycle of four: (-400, -400),
			// (-400, 900), (500, -400), (500, 900). Each move takes 500 ms.
			move(-400,0,-400,0,500,search_resou_btn1);
			move(-400,0,900,0,500,search_resou_btn2);
			move(500,0,-400,0,500,search_resou_btn3);
			move(500,0,900,0,500,search_resou_btn4);
			move(-400,0,-400,0,500,search_resou_btn5);
			move(-400,0,900,0,500,search_resou_btn6);
			move(500,0,-400,0,500,search_resou_btn7);
			move(500,0,900,0,500,search_resou_btn8);
			move(-400,0,-400,0,500,search_resou_btn9);
			move(-400,0,900,0,500,search_resou_btn10);
			move(500,0,-400,0,500,search_resou_btn11);
			move(500,0,900,0,500,search_resou_btn12);
			move(-400,0,-400,0,500,search_resou_btn13);
			move(-400,0,900,0,500,search_resou_btn14);
			move(500,0,-400,0,500,search_resou_btn15);
		}

}
