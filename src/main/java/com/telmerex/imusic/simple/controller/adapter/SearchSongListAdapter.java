/*
 * Binds Music search results to search_songlist_item rows. Each row shows a padded number, title
 * and creator, plus the album in 《》 when it has one. When the preference read in the constructor
 * allows, a cover picture is also rendered as HTML in a WebView. The constructor reads that
 * preference and the stored screen size once through SharedPreferencesUtil, and initView uses the
 * width for paddings on every bind. setIsTrickId, setRecentId and setIsposition decide which row
 * shows the play or pause icon in place of its number, and dataUpDate swaps in a new list and
 * refreshes.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.content.Context;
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
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.model.MyMethods;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class SearchSongListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Music> musics;
	private SharedPreferencesUtil share;
	private AsyncImageLoader loader;
	private ListView list;
	/**
	 * Static, so each new instance overwrites the width that every instance of this class uses.
	 */
	private static int screen_width;
	private static int screen_height;
	private boolean iscurr_position;
	private String trickId = "";
	private boolean isRecentId = false;
	private int pos = -1;

	/*
	 * 用于设置是否为最近播放
	 */
	public void setRecentId(boolean flag) {
		this.isRecentId = flag;
	}

	/*
	 * 设置播放歌曲id
	 */
	public void setIsTrickId(String trickId) {
		// Stored without notifying; rows change only when the list is next redrawn.
		this.trickId = trickId;
	}

	/*
	 * 设置播放图标显示播放或暂停
	 */
	public void setIsposition(boolean isPosition) {
		this.iscurr_position = isPosition;
	}

	/*
	 * 如果歌曲列表为null则使用一个空列表
	 */
	public SearchSongListAdapter(Context context, ArrayList<Music> musics,
			ListView list) {
		if (musics != null) {
			this.musics = musics;
		} else {
			this.musics = new ArrayList<Music>();
		}
		this.context = context;
		share = new SharedPreferencesUtil(context);
		this.list = list;
		this.inflater = LayoutInflater.from(this.context);
		loader = AsyncImageLoader.getInstance();
		// Read once here, so a later change to this preference affects only adapters created
		// afterwards.
		download = share.getMoreItemCheck("1");
		screen_width = share.getPhoneWidth();
		screen_height = share.getPhoneHeight();
	}

	/**
	 * 这个方法主要用于数据更新
	 */
	public void dataUpDate(ArrayList<Music> musics) {
		// A null argument is ignored, keeping the current rows.
		if (musics != null) {
			this.musics = musics;
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return musics.size();
	}

	public Object getItem(int position) {
		return musics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * No ViewHolder tag is used: initView looks up every view with findViewById on each bind, for
	 * fresh and recycled rows alike, and sets their content again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Music music = musics.get(position);		
		if (convertView == null) {
			view = inflater.inflate(R.layout.search_songlist_item, null);
			initView(music, view, position);
		} else {
			view = convertView;
			initView(music, view, position);
		}
		return view;
	}

	/**
	 * Set in the constructor from the stored preference; when true, initView loads a cover picture
	 * into the row's WebView.
	 */
	private boolean download;

	private void initView(Music music, View view, int position){
		TextView search_songlist_item_id = (TextView) view
		.findViewById(R.id.search_songlist_item_id);
		TextView search_songlist_item_songname = (TextView) view
		.findViewById(R.id.search_songlist_item_songname);
		TextView search_songlist_item_singer = (TextView) view
		.findViewById(R.id.search_songlist_item_singer);
		TextView search_songlist_item_album = (TextView) view
		.findViewById(R.id.search_songlist_item_album);
		ImageView search_song_list_item_img_covert = (ImageView) view
		.findViewById(R.id.search_song_list_item_img_covert);
		ImageView search_songlis_item_imgplay = (ImageView) view
		.findViewById(R.id.search_songlist_item_playimage);
		LinearLayout search_songlist_item_lin = (LinearLayout) view
		.findViewById(R.id.search_songlist_item_lin);
		WebView search_song_list_item_webview = (WebView) view
		.findViewById(R.id.search_song_list_item_webview);
		LinearLayout search_songlist_item_lin2 = (LinearLayout) view
		.findViewById(R.id.search_songlist_item_lin2);
		// Left padding is 7% and right padding 20% of the stored width, truncated to int; a width
		// of 1080 gives 75 and 216.
		search_songlist_item_songname.setPadding((int)(screen_width * 0.07f), 0, (int)(screen_width * 0.2f), 0);
		search_songlist_item_lin2.setPadding((int)(screen_width * 0.07f), 0, (int)(screen_width * 0.2f), 0);
		
		/**
		 * 此处用于设置列表前的ID
		 */
		if (position < 9) {
			search_songlist_item_id.setText("0" + (position + 1));
		} else {
			search_songlist_item_id.setText((position + 1) + "");
		}
		search_songlist_item_songname.setText(music.getTitle());
		search_songlist_item_singer.setText(music.getCreator());
		if (music.getAlbum() != null && !music.getAlbum().equals("")) {
			search_songlist_item_album.setVisibility(View.VISIBLE);
			// An album value of "X" is shown as "《X》"; an empty or null album hides the view
			// instead.
			search_songlist_item_album.setText("《" + music.getAlbum() + "》");
		} else {
			search_songlist_item_album.setVisibility(View.GONE);
		}
		
		/**
		 * 此处用于设置歌曲图片
		 */
		if (download) {
			String imgurl = "";
			if (music.getAllImageUrl() != null
					&& !music.getAllImageUrl().equals("")) {
				String imgUrl = music.getAllImageUrl();
				// Takes the text from the first "h" up to, but not including, the first "|"; for
				// "xhAB|C" the result is "hAB". If "|" is missing or comes before the first "h",
				// substring throws, the exception is caught, and imgurl stays empty while the
				// WebView is still made visible.
				try {
					imgurl = imgUrl.substring(imgUrl.indexOf("h"), imgUrl
							.indexOf("|"));
				} catch (StringIndexOutOfBoundsException e1) {
					e1.printStackTrace();
				}

				search_song_list_item_webview.setVisibility(View.VISIBLE);
			} else {
				search_song_list_item_webview.setVisibility(View.GONE);
			}
			// Characters such as < and & in the URL are HTML-escaped before
			// MyMethods.showPicByHtml puts it into the markup. An empty imgurl is passed in the
			// same way.
			String fileHtml = MyMethods.showPicByHtml(TextUtils.htmlEncode(imgurl));
			search_song_list_item_webview.setHorizontalScrollBarEnabled(false);
			search_song_list_item_webview.setVerticalScrollBarEnabled(false);
			search_song_list_item_webview.getSettings().setJavaScriptEnabled(
					true);
			search_song_list_item_webview.loadDataWithBaseURL(null, fileHtml,
					"text/html", "UTF-8", null);
			// A non-focusable WebView does not take focus away from the list row that contains it.
			search_song_list_item_webview.setFocusable(false);
		} else {
			search_song_list_item_webview.setVisibility(View.GONE);
		}
		/**
		 * 此处用于设置列表中歌曲正在播放时的ICON图片
		 */
		if (musics.size() > 0) {
			if (isRecentId) {
				String uuid = musics.get(position).getRecentId();
				// Both conditions are needed: an empty trickId matches no row, so clearing the
				// playing id hides the icon everywhere.
				if (trickId.equals(uuid) && !trickId.equals("")) {
					search_songlis_item_imgplay.setVisibility(View.VISIBLE);
					search_songlist_item_id.setVisibility(View.GONE);
					// Always replaced just below, by play when iscurr_position is true and by
					// pause otherwise.
					search_songlis_item_imgplay
							.setImageResource(R.drawable.search_play);
					if (iscurr_position) {
						search_songlis_item_imgplay
								.setImageResource(R.drawable.search_play);
					} else {
						search_songlis_item_imgplay
								.setImageResource(R.drawable.search_pause);
					}
				} else {
					search_songlis_item_imgplay.setVisibility(View.GONE);
					search_songlist_item_id.setVisibility(View.VISIBLE);
				}
			} else {
				String playId = musics.get(position).getTrackId();
				// The playing id and the row's track id must both be non-empty and equal before
				// the icon replaces the number.
				if (!"".equals(trickId) && playId.equals(trickId)
						&& !"".equals(playId)) {
					search_songlis_item_imgplay.setVisibility(View.VISIBLE);
					search_songlist_item_id.setVisibility(View.GONE);
					search_songlis_item_imgplay
							.setImageResource(R.drawable.search_play);
					if (iscurr_position) {
						search_songlis_item_imgplay
								.setImageResource(R.drawable.search_play);
					} else {
						search_songlis_item_imgplay
								.setImageResource(R.drawable.search_pause);
					}
				} else {
					search_songlis_item_imgplay.setVisibility(View.GONE);
					search_songlist_item_id.setVisibility(View.VISIBLE);
				}
			}
		}
		/**
		 * 此处用于按奇偶行设置背景与图片
		 */		
		if (position % 2 == 0) {
			search_songlist_item_lin
					.setBackgroundResource(R.drawable.listitem_even_selected);
			search_song_list_item_img_covert
					.setImageResource(R.drawable.aimu_item_convert_backlight);
		} else {
			search_songlist_item_lin
					.setBackgroundResource(R.drawable.listitem_odd_selected);
			search_song_list_item_img_covert
					.setImageResource(R.drawable.aimu_item_convert_light);
		}		
	}

	class ViewHolder {
		
		TextView search_songlist_item_id;
		TextView search_songlist_item_songname;
		TextView search_songlist_item_singer;
		TextView search_songlist_item_album;
		ImageView search_song_list_item_img_covert;
		LinearLayout search_songlist_item_lin;
		ImageView search_songlis_item_imgplay;
		WebView search_song_list_item_webview;
		LinearLayout search_songlist_item_lin2;
	}

}
