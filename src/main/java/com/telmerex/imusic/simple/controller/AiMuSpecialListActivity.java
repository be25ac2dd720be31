/*
 * Lists the radio stations of one channel, fetched by the channel id from the intent, under an ad
 * banner, and opens AiMuSongListActivity for the tapped station. onCreate must run setupView
 * before setupAdView and getData, because setupView finds the ad container and reads the id,
 * title, describe and dataId extras. The response handler parses radioList into Radio objects and,
 * when at least one was parsed, stores them in radios and installs a new SpecialListAdapter. A tap
 * forwards the station's radioId, the row's shown title and description, and dataId, then records
 * an analytics event chosen by dataId.
 */
package com.telmerex.imusic.simple.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.telmerex.imusic.simple.controller.adapter.SpecialListAdapter;
import com.telmerex.imusic.simple.controller.model.Radio;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**  
 * Description：  艾慕个性台列表
 */ 
public class AiMuSpecialListActivity extends MainToolActivity {

	private SpecialListAdapter adapter;
	private ListView aimu_speciallist_list;
	private TextView aimu_specilallist_title;
	private TextView aimu_speciallist_describe;
	private ImageView aimu_speciallist_back;
	private DataHelper helper;
	private ArrayList<Radio> radios;
	private String userId;
	private int currentPage = 1; // 当前页
	private String id;
	private String title;
	private String describe;
	/**
	 * Channel category from the caller, 0 when the extra is missing; it selects the analytics
	 * event name and is passed on to the song list.
	 */
	private int dataId;
	private LinearLayout aimu_speciallist_duomeng_lin;
	private int logNum = 0;
	DomobAdView mAdview320x50;
	
	
	/**
	 * Builds a 320x50 banner, sets its targeting values and a listener whose callbacks all do
	 * nothing, and adds it to the container found in setupView.
	 */
	private void setupAdView() {
		mAdview320x50=new DomobAdView(this,"YOUR_DOMOB_PUBLISHER_ID","320x50");
		//设置Adview关键字,多个关键字请用" "分隔
		mAdview320x50.setKeyword("game");
		//设置产品设计的用户性别
		mAdview320x50.setUserGender("male");
		//设置用户生日
		mAdview320x50.setUserBirthdayStr("2000-08-08");
		//设置邮政编码
		mAdview320x50.setUserPostcode("123456");
		//设置监听动态获取广告
		mAdview320x50.setAdEventListener(new DomobAdEventListener() {
			
			@Override
			public void onDomobLeaveApplication(DomobAdView adView) {
			}
			
			@Override
			public void onDomobAdReturned(DomobAdView adView) {
			}
			
			@Override
			public void onDomobAdOverlayPresented(DomobAdView adView) {
			}
			
			@Override
			public void onDomobAdOverlayDismissed(DomobAdView adView) {
			}
			
			@Override
			public void onDomobAdFailed(DomobAdView adView, DomobAdManager.ErrorCode errorCode) {
			}
			
			@Override
			public void onDomobAdClicked(DomobAdView adView) {
			}
		});
		
		aimu_speciallist_duomeng_lin.addView(mAdview320x50);
		
		// 获取广告状态
		int  flag=mAdview320x50.getVisibility();
		if (flag==View.GONE) {
			aimu_speciallist_duomeng_lin.setVisibility(View.GONE);
		}
		if (!HttpDownloader.checkNetWorkStatus(this)) {
			mAdview320x50.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aimu_speciallist_layout);
		this.initTabTool();
		this.initPlayBtn();
		// Must run first: it finds the ad container used by setupAdView and reads the id used by
		// getData.
		this.setupView();
		setupAdView();
		this.getData(id);
	}

	private void setupView() {
		SharedPreferencesUtil share = new SharedPreferencesUtil(this);
		userId = share.getUserId();
		aimu_speciallist_duomeng_lin = (LinearLayout) findViewById(R.id.aimu_speciallist_duomeng_lin);
		aimu_speciallist_list = (ListView) this.findViewById(R.id.aimu_speciallist_list);
		aimu_specilallist_title = (TextView) this.findViewById(R.id.aimu_speciallist_title);
		aimu_speciallist_describe = (TextView) this.findViewById(R.id.aimu_speciallist_describe);
		aimu_speciallist_back = (ImageView) this.findViewById(R.id.aimu_speciallist_back);
		aimu_speciallist_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AiMuSpecialListActivity.this.finish();
			}
		});
		
		// 取得Intent中设置的参数
		Intent intent = this.getIntent();
		dataId = intent.getIntExtra("dataId", 0);
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		describe = intent.getStringExtra("describe");
		aimu_specilallist_title.setText(title);
		aimu_speciallist_describe.setText(describe);
		
		// 设置列表点击监听
		aimu_speciallist_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Title and description are taken from the row's text views, not from the Radio
				// object.
				Intent intent = new Intent(AiMuSpecialListActivity.this,AiMuSongListActivity.class);
				TextView v1 = (TextView) view.findViewById(R.id.tvkuxuan);
				TextView v2 = (TextView) view.findViewById(R.id.tvdesc);
				// radios is assigned together with the adapter, so any row that can be tapped has
				// an entry at the same position.
				String radioId = radios.get(position).getRadioId();
				intent.putExtra("radioId", radioId);
				intent.putExtra("title", v1.getText().toString());
				intent.putExtra("describe", v2.getText().toString());
				intent.putExtra("dataId", dataId);
				startActivity(intent);
				// 配合友盟统计针对不同的频道统计不同的id
				Radio obj = radios.get(position);
				Map<String, String> purchase = new HashMap<String, String>();
				purchase.put("radio_id", obj.getRadioId());
				purchase.put("radio_name", obj.getTitle());
				// dataId values 0 to 5 each map to one event name; any other value records no
				// event.
				switch (dataId) {
				case 0:
					MobclickAgent.onEvent(AiMuSpecialListActivity.this, "Pingdao_kuxuan",purchase);
					break;
				case 1:
					MobclickAgent.onEvent(AiMuSpecialListActivity.this, "Pingdao_qinggan",purchase);
					break;
				case 2:
					MobclickAgent.onEvent(AiMuSpecialListActivity.this, "Pindao_qingjing",purchase);
					break;
				case 3:
					MobclickAgent.onEvent(AiMuSpecialListActivity.this, "Pindao_fengge",purchase);
					break;
				case 4:
					MobclickAgent.onEvent(AiMuSpecialListActivity.this, "Pindao_zhuanti",purchase);
					break;
				case 5:
					MobclickAgent.onEvent(AiMuSpecialListActivity.this, "Pindao_zhiding",purchase);
					break;
				default:
					break;
				}
			}
		});
		
	}

	
	/**
	 * 获取其他电台列表的方法   根据传递过来的Id参数
	 * @param id
	 */
	private void getData(String id) {
			// Delegates directly to getOurRadioList with the channel id from the intent.
			getOurRadioList(id);
	}

	// 获取电台列表的数据方法
	private void getOurRadioList(String chlId) {
		Log.i("life", "执行获取电台列表");
		if (!HttpDownloader.checkNetWorkStatus(this)) {
			NewToast.makeText(this, "当前无网络,请检查网络连接!",Toast.LENGTH_SHORT).show();
		}else {
			helper = new DataHelper(this);
			// Runs when DataHelper delivers the reply and replaces the list only if parsing yields
			// at least one station.
			Handler handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					
					super.handleMessage(msg);
					Log.i("life",msg+"");
					
					if (msg != null) {
						// This local list shadows the field, which is only updated once parsing
						// has produced stations.
						ArrayList<Radio> radios = new ArrayList<Radio>();
						try {
							//解析数据
							JSONObject resultJson = new JSONObject(msg.obj.toString());
							Log.i("life",msg.obj.toString());
							JSONArray array = resultJson.getJSONArray("radioList");
							// 得到数据初始化数据集合
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Radio radio = new Radio();
								// Each field is copied only when present and not JSON null, so a
								// Radio may lack any of them.
								if (!obj.isNull("radioId")&&obj.getString("radioId") != null) {
									radio.setRadioId(obj.getString("radioId"));
								}
								if (!obj.isNull("title")&&obj.getString("title") != null) {
									radio.setTitle(obj.getString("title"));
								}
								if (!obj.isNull("info")&&obj.getString("info") != null) {
									radio.setInfo(obj.getString("info"));
								}
								if (!obj.isNull("image")&&obj.getString("image") != null) {
									// Only the part before the first "|" is kept, so "a.jpg|b.jpg"
									// gives "a.jpg"; an image without "|" is used whole.
									if (obj.getString("image").contains("|")) {
										radio.setImage(obj.getString("image").substring(0,obj.getString("image").indexOf("|")));
									}else {
										radio.setImage(obj.getString("image"));
									}
								}
								radios.add(radio);
							}
							// An empty result leaves the previous list and adapter in place and
							// only shows a toast.
							if (radios.size() > 0) {
								AiMuSpecialListActivity.this.radios = radios;
								adapter = new SpecialListAdapter(AiMuSpecialListActivity.this, radios,aimu_speciallist_list);
								aimu_speciallist_list.setAdapter(adapter);
							}else {
								NewToast.makeText(AiMuSpecialListActivity.this, "暂无数据",Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A parse failure is logged and shown to the user the same way as an
							// empty result.
							Log.e("life", "解析电台列表失败", e);
							NewToast.makeText(AiMuSpecialListActivity.this, "暂无数据",Toast.LENGTH_SHORT).show();
						}
					
				}
				};
			};
			// The chlId is the only request parameter; the stored userId is not sent here.
			helper.getOurRadios(chlId, handler);
		}
	};
	
	// 友盟统计
	protected void onResume() {
		// Resume and pause are both reported to the analytics library so it can time the visit.
		super.onResume();
		MobclickAgent.onResume(AiMuSpecialListActivity.this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
}
