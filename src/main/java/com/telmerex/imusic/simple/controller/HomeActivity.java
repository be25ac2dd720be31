/*
 * Splash screen shown at launch. onCreate clears the stored configuration when the installed
 * version is newer, records the screen size, shows a cached promotional image if one is saved and
 * today lies in its date window, requests the current theme, calls GetData.imsiLogin, and starts a
 * thread that after two seconds posts message 1 so the handler opens MainTabActivity (and
 * LoadShowActivity when IMusicConfig.ifNotice() is true) and finishes. The theme path runs
 * requestTheme, its handler, xmlLoadTheme, setImage and DownupImage, whose callback saves the
 * image file name, topic id and dates to shared preferences for setLoadUpImage to read on a later
 * launch. The downImg flag marks whether the saved image may be shown.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.telmerex.imusic.simple.controller.cache.IMusicConfig;
import com.telmerex.imusic.simple.controller.getdata.GetData;
import com.telmerex.imusic.simple.controller.model.LoadTheme;
import com.telmerex.imusic.simple.controller.update.VersionTask;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.util.UserBackUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class HomeActivity extends Activity {
	private ImageView imgIndex;
	private LoadTheme theme;
	private SharedPreferencesUtil share;
	private int screen_width;
	private int screen_height;
	private DataHelper helper;
	private UserBackUtil userBack;

	/**
	 * Created while the activity is constructed on the main thread, so the timer thread's message
	 * is handled on the UI thread; any message, not only 1, ends the splash with a fade.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					Intent intent = new Intent(HomeActivity.this,	MainTabActivity.class);
					startActivity(intent);
					if (IMusicConfig.ifNotice()) {
						Intent intent3 = new Intent();
						intent3.setClass(HomeActivity.this,LoadShowActivity.class);
						startActivity(intent3);
					}
					break;
				}
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				HomeActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//统计错误信息并反馈
		MobclickAgent.onError(this);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/**判断版本是否更新，更新的版本清除配置*/
		updateVersion();
		setContentView(R.layout.home);
		share = new SharedPreferencesUtil(HomeActivity.this);
		//获取当前设备的屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screen_width = metric.widthPixels; // 屏幕宽度（像素）
		screen_height = metric.heightPixels; // 屏幕高度（像素）
		share.setPhoneWidth(screen_width);
		share.setPhoneHeight(screen_height);
		imgIndex = (ImageView) findViewById(R.id.splash);
		//初始化URL
		GetData.getURL(HomeActivity.this, helper);
		setLoadUpImage();
		requestTheme();
		GetData.imsiLogin(this);
		// Fixed two-second delay that does not wait for the theme request; if the sleep is
		// interrupted, the message is still sent.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();

		ImusicApplication.getInstance().addActivity(this);
		
		//获取基站信息
		new Thread(){
			public void run(){
				userBack = new UserBackUtil(HomeActivity.this);
						userBack.getCellID();						
			}
		}.start();

	}
	/**判断软件版本是否更新，更新的话，清除配置*/
	private void updateVersion() {
		// The version is compared only when the update preference is true; if the package info
		// cannot be read, currentVersion stays empty and nothing is cleared.
		boolean isFirst = IMusicConfig.getPreBoolean("update");
		if (isFirst) {
			String currentVersion="";
			PackageManager packageManager =  getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
				currentVersion = packageInfo.versionName; // 获取当前版本号;
			} catch (Exception e) {
				e.printStackTrace();
			}
			String pre_version = IMusicConfig.getPreString("Version");
			if (!pre_version.equals("") &&!currentVersion.equals("")) {
				// A positive result from compareVersion(current, stored) clears the whole
				// configuration; an empty stored or current version skips the check.
				if (VersionTask.compareVersion(currentVersion, pre_version)>0) {
					IMusicConfig.setClear();
				}
			}
		}
	}
	//从缓存目录里获取之前缓存的图片
	public void setLoadUpImage() {
		SharedPreferencesUtil share = new SharedPreferencesUtil(
				getApplicationContext());
		String stricon = share.getString("address", "");
		String end = share.getString("endDate", "");
		String start = share.getString("startDate", "");
		boolean isSave = share.getBoolean("downImg", false);
		Calendar c = Calendar.getInstance();
		long timelong = c.getTimeInMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd mm:hh:ss");
		long startime = 0, endtime = 0;
		// Empty or unparsable dates leave the times at 0; if only start parses, endtime stays 0.
		// In both cases the window check below fails and the bundled image is used.
		try {
			Date timestart = formatter.parse(start);
			Date timend = formatter.parse(end);
			startime = timestart.getTime();
			endtime = timend.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.i("com", "startime-->" + startime + "endtime-->" + endtime);
		// Without a saved file name, or with downImg false (a newer download not yet finished),
		// the bundled home_main image is shown.
		if (stricon.equals("") || !isSave) {
			imgIndex.setImageResource(R.drawable.home_main);
		} else {
			String path = getCacheDir() + "/" + stricon;
			Log.i("com", timelong + "--------<" + path);
			// The cached file is used only when now lies inclusively between start and end and the
			// file decodes to a bitmap.
			if (startime <= timelong && timelong <= endtime) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					imgIndex.setImageBitmap(bitmap);
				} else {
					imgIndex.setImageResource(R.drawable.home_main);
				}
			} else {
				imgIndex.setImageResource(R.drawable.home_main);
			}
		}

	}

	//启动时加载主题
	private void requestTheme() {
		// The theme is requested only with a network connection; otherwise helper stays null and
		// nothing is downloaded.
		if (HttpDownloader.checkNetWorkStatus(this)) {
			helper = new DataHelper(HomeActivity.this);

			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					super.handleMessage(msg);
					SharedPreferencesUtil share = new SharedPreferencesUtil(
							getApplicationContext());
					// Every failure path, including a null message, a null obj, a parse error or
					// an empty address, sets downImg true, so the image already saved stays
					// eligible.
					if (msg != null) {
						try {
							Log.i("com", msg.obj.toString() + "--有");
							// 加载主题
							theme = xmlLoadTheme(msg.obj.toString());
							if (!theme.getAddress().trim().equals("")) {
								setImage(theme);
							} else {
								share.saveBoolean("downImg", true);
							}
						} catch (Exception e) {
							share.saveBoolean("downImg", true);
						}
					} else {
						share.saveBoolean("downImg", true);
					}
				}

			};

			// The current time in milliseconds is passed as the first argument of themeLoading.
			helper.themeLoading(System.currentTimeMillis() + "", handler);
		}
	}

	// 加载数据
	public LoadTheme xmlLoadTheme(String result) {

		LoadTheme themelist = new LoadTheme();

		try {

			// optInt and optString yield 0 or an empty string for missing keys, but getString
			// throws for a missing description, createDate, startDate or endDate; parsing then
			// stops, fields set earlier are kept, and the partly filled object is still returned.
			JSONObject resultJson = new JSONObject(result);

			themelist.setTopicId(resultJson.optInt("id"));

			themelist.setTitle(resultJson.optString("title"));

			themelist.setDescription(resultJson.getString("description"));

			themelist.setAddress(resultJson.optString("imgUrl"));

			themelist.setCreateDate(resultJson.getString("createDate"));

			themelist.setStartDate(resultJson.getString("startDate"));

			themelist.setEndDate(resultJson.getString("endDate"));

		} catch (Exception e) {

			e.printStackTrace();

		}

		return themelist;

	}

	public void setImage(LoadTheme theme) {
		SharedPreferencesUtil share = new SharedPreferencesUtil(HomeActivity.this);
		Long id = share.getLong("topicId",0L);
		String url = share.getString("address", "");
		// Only the last path segment is kept, e.g. a URL ending in /img/a.png gives a.png,
		// matching how the name is saved after download.
		String address = theme.getAddress().substring(theme.getAddress().lastIndexOf("/") + 1);
		// Same topic and file name means the saved image is current, so no download starts;
		// otherwise downImg goes false until the new download's callback sets it true.
		if (id == theme.getTopicId() && url.equals(address)) {
			share.saveBoolean("downImg", true);
		} else {
			share.saveBoolean("downImg", false);
			// The previous image is deleted by its saved name from the cache directory before the
			// new one is fetched.
			if (!url.equals("")) {
				//删除本地原来的图片
				String path = getCacheDir() + "/" + url;
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
			// Created only for its constructor, which starts the load.
			new DownupImage(HomeActivity.this, theme, imgIndex);
		}
	}

	private class DownupImage {
		private Context context;
		private AsyncImageLoader asyncImageLoaders;
		private LoadTheme themes;

		public DownupImage(Context context, LoadTheme themes, ImageView layoutimg) {
			this.context = context;
			this.themes = themes;
			asyncImageLoaders = AsyncImageLoader.getInstance();
			Drawable loadrawable = load(themes.getAddress());
			// A non-null immediate result is shown in the splash view right away.
			if (loadrawable != null) {
				layoutimg.setImageDrawable(loadrawable);

			}
		}

		// 下载图片
		public Drawable load(String urload) {
			Drawable loadrawable;
			loadrawable = asyncImageLoaders.loadDrawable(context, urload,
					new AsyncImageLoader.ImageCallback() {


						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Only a loaded image updates the saved name, topic id and dates and
							// sets downImg true; these are the values setImage and setLoadUpImage
							// read.
							if (imageDrawable != null) {
								SharedPreferencesUtil share = new SharedPreferencesUtil(
										getApplicationContext());
								String addreesurl = imageUrl.substring(imageUrl
										.lastIndexOf("/") + 1);
								share.saveBoolean("downImg", true);
								share.saveLong("topicId", themes.getTopicId());
								share.saveString("address", addreesurl);
								share.saveString("startDate",
										themes.getStartDate());
								share.saveString("endDate", themes.getEndDate());
							}
						}
					});
			return loadrawable;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
        // Analytics session calls are paired between onResume and onPause.
        MobclickAgent.onResume(this);

	}
	@Override
	protected void onPause(){
		super.onPause();
        MobclickAgent.onPause(this);

	}
	
}
