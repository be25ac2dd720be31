/*
 * Shows one article fetched for NewsActivity.temp_item and lets the reader page to the previous or
 * next article. onCreate sends a GETCONTENT_NEWS request whose result arrives as message 14 at
 * NewsContentHandler. That handler fills the image and text, filters the shared
 * NewsActivity.itemList down to type 3 items, and works out index and which arrow buttons show.
 * Paging by button or by horizontal fling goes through nextNews, which swaps temp_item and starts
 * this activity again. A delayed BtnRunnable hides the arrow flippers three seconds after
 * creation.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.telmerex.imusic.net.protocol.CmdDownloadTextResourceAsHtml;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.net.rep.Img;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.util.Iterator;
import java.util.Vector;

public class NewsContentActivity extends Activity implements
		GestureDetector.OnGestureListener {
	private Handler handler;
	private TextView newsContentTitle;
	private TextView textContent;
	private Button nextBtn;
	private Button prevBtn;
	private Button backBtn;
	private NetworkingPop np;
	private ImageView holderImage;
	/**
	 * Position of the entry just before the current article in the filtered itemList; set when
	 * message 14 is handled.
	 */
	private int index;
	private ViewFlipper prevViewFlipper;
	private ViewFlipper nextViewFlipper;
	private ScrollView textScrollView;
	private GestureDetector gestureDecector;
	private Handler viewFlipperTimeHandler = new Handler();
	private Runnable viewFlipperTimeRunnable;
	/**
	 * Delay in milliseconds before BtnRunnable hides the arrow flippers.
	 */
	protected final static int BTN_TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_content);
		initAllComponent();
		// The detector reports to this activity's OnGestureListener methods, so onFling below
		// drives paging.
		gestureDecector = new GestureDetector(this);
		String newsNmae = getIntent().getStringExtra("newsName");
		newsContentTitle.setText(newsNmae == null?"音乐资讯":newsNmae);
		Netparams netparams = new Netparams();
		// temp_item must be set before this screen starts; it is the only input naming which
		// article to fetch.
		netparams.setItem(NewsActivity.temp_item);
		np = NetworkingPop.getInstance(this, handler,
				NetworkingPop.GETCONTENT_NEWS, netparams,
				(byte) 0);
		backBtn.setOnClickListener(new ViewOnclickListener());
		viewFlipperTimeRunnable = new BtnRunnable();
		viewFlipperTimeHandler.postDelayed(viewFlipperTimeRunnable, BTN_TIME);
	}

	@Override
	protected void onStart() {
		ViewGroup viewLayout = (ViewGroup) findViewById(R.id.newsContent);
		viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (MenuActivity.isNightMode) {
			lp.screenBrightness = 0.2f;
		} else {
			lp.screenBrightness = 1.0f;
		}
		getWindow().setAttributes(lp);
		super.onStart();
	}


	 public boolean onTouchEvent(MotionEvent ev) {

		  Log.i("Fling", "Activity onTouchEvent!");
		  // This method and the scroll view's touch listener feed the same detector, so flings
		  // register over the text as well as elsewhere on the screen.
		  return gestureDecector.onTouchEvent(ev);

	}
	private void initAllComponent(){
		newsContentTitle = (TextView)findViewById(R.id.newscontent_title);
		holderImage = (ImageView)findViewById(R.id.holderImage);
		textContent = (TextView)findViewById(R.id.textContent);
		prevBtn = (Button)findViewById(R.id.prevBtn);
		// The arrows stay hidden until message 14 has computed index, so paging cannot begin
		// before the list position is known.
		prevBtn.setVisibility(View.GONE);
		nextBtn = (Button)findViewById(R.id.nextBtn);
		nextBtn.setVisibility(View.GONE);
		backBtn = (Button)findViewById(R.id.newscontent_backbtn);
		prevViewFlipper = (ViewFlipper)findViewById(R.id.news_prev_vf);
		nextViewFlipper = (ViewFlipper)findViewById(R.id.news_next_vf);
		textScrollView = (ScrollView)findViewById(R.id.textScroll);
		textScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDecector.onTouchEvent(event);
			}
		});
		handler = new NewsContentHandler();
	}

	class ViewOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.newscontent_backbtn:
				finish();
				break;
			case R.id.prevBtn:
				// Post-decrement passes the current value: with the article at position 4, index
				// is 3, so item 3 opens.
				nextNews(index--);
				break;
			case R.id.nextBtn:
				// Steps past the current article: index 3 becomes 5, opening the item after
				// position 4.
				index += 2;
				nextNews(index);
				break;
			}

		}
	}

	public void nextNews(int index) {
		
		if(NewsActivity.itemList == null){
			Toast.makeText(this, "数据丢失，请重新进入资讯页！", Toast.LENGTH_SHORT).show();
		}else{
			// The new instance's onCreate reads temp_item as its request item, so it has to change
			// before startActivity.
			NewsActivity.temp_item = NewsActivity.itemList.get(index);
			Intent intent = new Intent();
			intent.putExtra("newsName", NewsActivity.temp_item.nameCLUV.getClvString());
			// With this class already on top, CLEAR_TOP in standard launch mode finishes the
			// running instance and creates a new one, so paging replaces the screen instead of
			// stacking it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, NewsContentActivity.class);
			startActivity(intent);
		}
		
	}

	class BtnRunnable implements Runnable {
		public void run() {
			try {
				// Exceptions are caught and only printed, so a failure here leaves the flippers as
				// they were.
				prevViewFlipper.startAnimation(AnimationUtils.loadAnimation(
						NewsContentActivity.this, R.anim.push_left_out));
				nextViewFlipper.startAnimation(AnimationUtils.loadAnimation(
						NewsContentActivity.this, R.anim.push_right_out));
				prevViewFlipper.setVisibility(View.GONE);
				nextViewFlipper.setVisibility(View.GONE);
			} catch (Exception e) {
				System.out.println("btnRunnable exception " + e.getMessage());
			}
		}
	}


	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// fling left
			if (e1.getX() - e2.getX() > 120) {
				if (nextBtn.getVisibility() == View.VISIBLE) {
					index += 2;
					nextNews(index);
				}

				// fling right
			} else if (e1.getX() - e2.getX() < -120) {
				if (prevBtn.getVisibility() == View.VISIBLE) {
					nextNews(index--);
				}

			}
		}  catch (Exception e) {
			 System.out.println("onFling exception: " + e.getMessage());
		} 

		return true;
	}

	public void onLongPress(MotionEvent e) {
		

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	public void onShowPress(MotionEvent e) {
		

	}

	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}


	class NewsContentHandler extends Handler {
		public NewsContentHandler() {
			super();
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				NewsContentActivity.this.finish();
				break;
			case 0:
				Toast.makeText(NewsContentActivity.this, np.getNetErrorMsg(),
						Toast.LENGTH_LONG).show();
				break;
			// 14 means the article's HTML and images are ready in Tools.
			case 14:
				try {
					Tools tools = Tools.getTools();
					CmdDownloadTextResourceAsHtml ctr = tools
							.getTextResourceAsHtml();
					String content = ctr.htmlCLUV.getClvString();
					
					// Cleared first so an article without images does not keep the previous
					// picture; only the first image is shown.
					holderImage.setImageBitmap(null);
					if (ctr.imgList.size() > 0) {
						byte[] img_data = ((Img) ctr.imgList.elementAt(0)).picdata.blvBytes;
						Bitmap bitmap = BitmapFactory.decodeByteArray(img_data, 0,
								img_data.length);
						holderImage.setImageBitmap(bitmap);
					}
					
					textContent.setText(tools.replaceInfoHtml(content));
					prevViewFlipper.showNext();
					nextViewFlipper.showNext();
					Vector<ITEM> itemList = NewsActivity.itemList;
					if (itemList != null && itemList.size() > 0) {
						Iterator<ITEM> iterator = itemList.iterator();
						while (iterator.hasNext()) {
							ITEM it = iterator.next();
							// Removes non-article entries in place, so the shared vector holds
							// only type 3 items for every later lookup.
							if (it.recordType != 3) {
								iterator.remove();
							}
						}
						// index sits one before the current item: prev uses it as is, next adds 2
						index = itemList.indexOf(NewsActivity.temp_item) - 1;
						prevBtn.setVisibility(View.VISIBLE);
						nextBtn.setVisibility(View.VISIBLE);
						// The ends are found by comparing the response's resID with the first and
						// last record IDs, hiding prev at the start and next at the end.
						if (ctr.resID == itemList.get(0).recordID) {
							prevBtn.setVisibility(View.INVISIBLE);
						}
						if (ctr.resID == itemList.get(itemList.size() - 1).recordID) {
							nextBtn.setVisibility(View.INVISIBLE);
						}

					} else {
						prevBtn.setVisibility(View.INVISIBLE);
						nextBtn.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					Log
							.e("ERROR", new StringBuilder().append(
									e.getMessage()).toString());
				}
				// Set after the try block, so the arrows get listeners even when loading the
				// content throws.
				prevBtn.setOnClickListener(new ViewOnclickListener());
				nextBtn.setOnClickListener(new ViewOnclickListener());
				break;
			}
		}

	}


}
