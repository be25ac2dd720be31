/*
 * Shows one level of a news catalogue. onCreate reads the newsId and newsName extras and requests
 * page 0 of that node through NetworkingPop; newsHandler fills the list when message 3 arrives.
 * NewsListAdapter draws each ITEM from the CmdGetNext result, with an icon and text size chosen by
 * record type. A tap on a type 3 item opens NewsContentActivity and a tap on a type 32 item opens
 * another NewsActivity. Before opening an article it copies the page's items into the static
 * itemList and sets temp_item, which NewsContentActivity reads for its request and for
 * previous/next paging.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.net.protocol.CmdGetNext;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.util.CacheView;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.util.Vector;

public class NewsActivity extends Activity {

	private Handler handler;
	private TextView newsTitle;
	private Button backBtn;
	private ListView list;
	private LayoutInflater inflater;
	private NetworkingPop np;
	private CmdGetNext temp_cmdGetNext;
	private NewsListAdapter adapter;
	private AllClickListener listener;
	/**
	 * The item chosen for reading; NewsContentActivity sends it as its request item and replaces
	 * it when paging.
	 */
	public static ITEM temp_item;
	/**
	 * Shared with NewsContentActivity, which removes the non-type-3 entries from this same vector
	 * before paging between articles.
	 */
	public static Vector<ITEM> itemList = new Vector<ITEM>();
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.news);
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		newsTitle = (TextView)findViewById(R.id.news_title);
		backBtn = (Button)findViewById(R.id.news_backbtn);
		list = (ListView)findViewById(R.id.news_list);
		listener = new AllClickListener();
		backBtn.setOnClickListener(listener);
		
		// Defaults to 0 when the extra is absent; the title falls back to a fixed default when the
		// name is null.
		int newsId = getIntent().getIntExtra("newsId", 0);
		String newsNmae = getIntent().getStringExtra("newsName");
		handler = new newsHandler();
		newsTitle.setText(newsNmae == null?"音乐资讯":newsNmae);
		Netparams netparams = new Netparams();
		netparams.setResId(newsId);
		list.setVisibility(ListView.VISIBLE);
		list.setOnItemClickListener(listener);
		netparams.setPageNumber(0);
		// The handler passed here receives the network results; the list has contents only after
		// message 3 reaches newsHandler.
		np = NetworkingPop.getInstance(this,
				handler, NetworkingPop.GETNEXT_NEWS, netparams,
				(byte) 0);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		ViewGroup viewLayout = (ViewGroup) findViewById(R.id.news);
		// Background and brightness come from MenuActivity's static settings and are reapplied on
		// every start, so a change made elsewhere shows on return: 0.2 in night mode, 1.0
		// otherwise.
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (MenuActivity.isNightMode) {
			lp.screenBrightness = 0.2f;
		} else {
			lp.screenBrightness = 1.0f;
		}
		getWindow().setAttributes(lp);
	}

	class AllClickListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		public void onClick(View v) {
			switch(v.getId()){
			case R.id.news_backbtn:
				finish();
				break;
			}
			
		}
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions map straight onto the response's itemList, the same source NewsListAdapter
			// draws from.
			ITEM itemoldnews = (ITEM) temp_cmdGetNext.tree.itemList.elementAt(position);
			switch(itemoldnews.recordType){
			case 3://普通资源文件
				Intent i=new Intent();
				i.putExtra("newsId", itemoldnews.recordID);
				i.putExtra("newsName", itemoldnews.nameCLUV.getClvString());
				temp_item = itemoldnews;
				// Clears and then refills, so itemList holds exactly this page's items in list
				// order and NewsContentActivity can find temp_item in it.
				if (itemList != null && itemList.size() != 0) {
					itemList.clear();
				}
				itemList.addAll(temp_cmdGetNext.tree.itemList);
				i.setClass(NewsActivity.this, NewsContentActivity.class);
				startActivity(i);
				break;
			case 32://新闻列表
				Intent ii=new Intent();
				ii.putExtra("newsId", itemoldnews.recordID);
				ii.putExtra("newsName", itemoldnews.nameCLUV.getClvString());
				// A news-list item opens a new instance of this same activity for that node,
				// stacking one screen per level.
				ii.setClass(NewsActivity.this, NewsActivity.class);
				startActivity(ii);
				break;
			}
			
		}
		
	}
	
	
	class newsHandler extends Handler{
		public newsHandler() {
			super();
		}
		public void handleMessage(Message msg) {
			Tools tools = null;
			// -1 closes the screen, 0 shows NetworkingPop's error text, and 3 means the page
			// result is ready in Tools.
			switch (msg.what) {
			case -1:
				NewsActivity.this.finish();
				break;
			case 0:
				Toast.makeText(NewsActivity.this, np.getNetErrorMsg(),
						Toast.LENGTH_LONG).show();
				break;
			//音乐资讯首页
			case 3:
				tools = Tools.getTools();
				// Kept in a field because the item click listener indexes it by position.
				temp_cmdGetNext = tools.temp_cmdGetNext;
				adapter = new NewsListAdapter(temp_cmdGetNext);
				list.setAdapter(adapter);
				break;
			}
		}
	}
	
	class NewsListAdapter extends BaseAdapter{
		private CmdGetNext cmdGetNext;
		public NewsListAdapter(CmdGetNext tempCmdGetNext) {
			cmdGetNext = tempCmdGetNext;
		}
		
		public int getCount() {
			// Counts from tree.itemSize rather than itemList.size(), so the two are expected to
			// agree.
			return cmdGetNext.tree.itemSize;
		}

		public Object getItem(int position) {
			return cmdGetNext.tree.itemList.elementAt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup paramViewGroup) {
			ITEM itemoldnews = (ITEM) cmdGetNext.tree.itemList.elementAt(position);
			View colView = convertView;
			CacheView cacheView;
			if (colView == null) {
				colView = inflater.inflate(R.layout.news_row, null);
				// Creates a CacheView that keeps references to the row's child views
				cacheView = new CacheView(colView);
				colView.setTag(cacheView);
			} else {
				// Reuse the cached child view references
				cacheView = (CacheView) colView.getTag();
			}

			TextView textView_Name = cacheView.getTextViewByNewsText();
			ImageView img = cacheView.getImageViewByNewsImg();
			textView_Name.setText(itemoldnews.nameCLUV.getClvString());
			
			// Icon and text size follow record type: 3 gets the info icon at size 18, 32 the
			// news-file icon at 20, 10 the favourite icon at 16.
			switch(itemoldnews.recordType){
			case 3://普通资源文件
				img.setImageResource(R.drawable.ico_info);
				textView_Name.setTextSize(18);
				break;
			case 32://新闻列表
				img.setImageResource(R.drawable.news_file_ico);
				textView_Name.setTextSize(20);
				break;
			case 10://子分类文件
				img.setImageResource(R.drawable.ico_favorite);
				textView_Name.setTextSize(16);
				break;
			}
			return colView;
		}
		
	}
	
}
