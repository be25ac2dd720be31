/*
 * Binds Radio items to main_list_item rows and caches each row's views in a ViewHolder stored as
 * the row's tag. Row parity picks the background and cover frame. The title and description get
 * fixed colors, text sizes and width-based padding. When the radio has an image, its HTML is
 * rendered in a WebView. The constructor keeps the given list, or an empty one for null, and reads
 * the stored screen size through SharedPreferencesUtil; nothing in this class replaces the list
 * afterwards, so the caller's list is what the adapter shows.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.MyMethods;
import com.telmerex.imusic.simple.controller.model.Radio;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class SpecialListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Radio> radios;
	private ListView list;
	private AsyncImageLoader loader;
	private SharedPreferencesUtil share;
	/**
	 * Static, so each new instance overwrites the width that every instance of this class uses in
	 * getView.
	 */
	private static int screen_width;
	private static int screen_height;

	public SpecialListAdapter(Context context, ArrayList<Radio> radios,
			ListView list) {
		if (radios != null) {
			this.radios = radios;
		} else {
			this.radios = new ArrayList<Radio>();
		}
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		loader = AsyncImageLoader.getInstance();
		share = new SharedPreferencesUtil(context);
		screen_width = share.getPhoneWidth();
		screen_height = share.getPhoneHeight();
	}

	public int getCount() {
		return radios.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Radio at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row reuses the ViewHolder from its tag; colors and text sizes are set again on
	 * every bind, and setTextSize(20) and setTextSize(12) are in scaled pixels.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Radio radio = radios.get(position);
		ViewHolder viHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_list_item, null);
			viHolder = new ViewHolder();
			viHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutItem);
			viHolder.imgAlbum = (ImageView) convertView
					.findViewById(R.id.imgalbum);
			viHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvkuxuan);
			viHolder.tvdesc = (TextView) convertView.findViewById(R.id.tvdesc);
			viHolder.imgalbum_convert = (ImageView) convertView
					.findViewById(R.id.imgalbum_convert);
			viHolder.webAlbum = (WebView) convertView
					.findViewById(R.id.webviewalbum);
			convertView.setTag(viHolder);
		} else {
			viHolder = (ViewHolder) convertView.getTag();
		}
		// 根据不同行设置不同的ICON与BACKGROUD
		if (position % 2 == 0) {
			viHolder.linearLayout
					.setBackgroundResource(R.drawable.listitem_even_selected);
			viHolder.imgalbum_convert
					.setImageResource(R.drawable.aimu_item_convert_backlight);
		} else {
			viHolder.linearLayout
					.setBackgroundResource(R.drawable.listitem_odd_selected);
			viHolder.imgalbum_convert
					.setImageResource(R.drawable.aimu_item_convert_light);
		}
		viHolder.tvdesc.setTextColor(Color.GRAY);
		viHolder.tvName.setTextColor(Color.BLACK);
		viHolder.tvName.setTextSize(20);
		viHolder.tvdesc.setTextSize(12);
		// Not focusable, so the WebView does not take focus away from the list row.
		viHolder.webAlbum.setFocusable(false);
		if (radio.getImage() != null && !radio.getImage().equals("")) {
			String imgurl = radio.getImage();
			viHolder.webAlbum.setVisibility(View.VISIBLE);
			// The image value is HTML-escaped and wrapped by MyMethods.showBigByHtml; the
			// resulting markup is also stored as the WebView's tag before it is loaded.
			String fileHtml = MyMethods.showBigByHtml(TextUtils.htmlEncode(imgurl));
			viHolder.webAlbum.getSettings().setJavaScriptEnabled(true);
			viHolder.webAlbum.setHorizontalScrollBarEnabled(false);
			viHolder.webAlbum.setVerticalScrollBarEnabled(false);
			viHolder.webAlbum.setTag(fileHtml);
			viHolder.webAlbum.loadDataWithBaseURL(null, fileHtml, "text/html",
					"UTF-8", null);
		} else {
			viHolder.webAlbum.setVisibility(View.GONE);
		}
		viHolder.tvName.setText(radio.getTitle());
		// Padding is 7% on the left and 20% on the right of the stored width; a width of 1080
		// gives 75 and 216.
		viHolder.tvName.setPadding((int)(screen_width * 0.07f), 0, (int)(screen_width * 0.2f), 0);
		// When info is null the text is cleared, but a recycled row keeps whatever padding its
		// earlier bind gave it.
		if (radio.getInfo() != null) {
			viHolder.tvdesc.setText(radio.getInfo());
			viHolder.tvdesc.setPadding((int)(screen_width * 0.07f), 0, (int)(screen_width * 0.2f), 0);
		} else {
			viHolder.tvdesc.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgAlbum;
		TextView tvName;
		TextView tvdesc;
		ImageView imgalbum_convert;
		LinearLayout linearLayout;
		WebView webAlbum;
	}
}
