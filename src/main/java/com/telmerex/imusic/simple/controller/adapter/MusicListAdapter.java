/*
 * Feeds a ListView with rows built from a list of Music objects: each row shows a number, title
 * and creator, with the background alternating by position parity. Callers set the playing id with
 * setIsTrickId, choose with setRecentId whether it is matched against each item's recent id or its
 * track id, and pick the play or pause icon with setIsposition. getView reads all three on every
 * bind, but the setters do not notify, so rows change only on the next redraw. dataUpDate,
 * changeData, addItem, addItems and remove call notifyDataSetChanged when they change the list,
 * and getMusics returns the list instance the adapter holds.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.Music;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Music> musics;
	/**
	 * Picks the icon on the matching row: true gives the search_play drawable, false gives
	 * search_pause.
	 */
	private boolean iscurr_position;
	/**
	 * Id of the playing item, empty at start. In track-id mode an empty value matches no row; in
	 * recent-id mode it is compared directly with equals.
	 */
	private String trickId = "";
	/**
	 * Chooses which Music id getView compares with trickId: getRecentId when true, getTrackId when
	 * false.
	 */
	private boolean isRecentId = false;

	/**
	 * A null list is replaced by an empty one, so musics is never null through the constructor,
	 * dataUpDate or changeData.
	 */
	public MusicListAdapter(Context context, ArrayList<Music> musics) {
		if (musics != null) {
			this.musics = musics;
		} else {
			this.musics = new ArrayList<Music>();
		}
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setIsTrickId(String trickId) {
		this.trickId = trickId;
		Log.i("MusicListAdapter", "trickId==" + trickId);
	}

	public void setIsposition(boolean isPosition) {
		this.iscurr_position = isPosition;
	}

	public void setRecentId(boolean flag) {
		this.isRecentId = flag;
	}

	/**
	 * Unlike changeData, a null argument is ignored and leaves the current list and display as
	 * they were.
	 */
	public void dataUpDate(ArrayList<Music> musics) {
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

	/**
	 * Row ids are just positions, so an item's id shifts when remove deletes an earlier item.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView brings its ViewHolder in its tag, so findViewById runs only when a
	 * row is first inflated. The number, title, colors, icon visibility and background are then
	 * set again, so a reused row shows nothing left over from its earlier position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.music_list_item, null);
			viHolder = new ViewHolder();
			viHolder.imusic_list_item_id = (TextView) convertView
					.findViewById(R.id.imusic_list_item_id);
			viHolder.imusic_list_item_songname = (TextView) convertView
					.findViewById(R.id.imusic_list_item_songname);
			viHolder.imusic_list_item_imgplay = (ImageView) convertView
					.findViewById(R.id.imusic_list_item_playimage);
			viHolder.imusic_list_item_album = (TextView) convertView
					.findViewById(R.id.imusic_list_item_album);
			viHolder.imusic_list_item_lin = (LinearLayout) convertView
					.findViewById(R.id.imusic_list_linear_item);
			convertView.setTag(viHolder);
		} else {
			viHolder = (ViewHolder) convertView.getTag();
		}
		Music music = musics.get(position);
		// Pads one-digit numbers: position 0 shows "01", position 8 shows "09", and position 9
		// shows "10".
		if (position < 9) {
			viHolder.imusic_list_item_id.setText("0" + (position + 1));
		} else {
			viHolder.imusic_list_item_id
					.setText((position + 1) + "");
		}
		viHolder.imusic_list_item_songname.setText(music.getTitle());
		viHolder.imusic_list_item_songname.setTextColor(Color.BLACK);
		viHolder.imusic_list_item_album.setTextColor(Color.GRAY);
		if (musics.size() > 0) {
			if (isRecentId) {
				String uuid = musics.get(position).getRecentId();
				if (trickId.equals(uuid)) {
					viHolder.imusic_list_item_imgplay.setVisibility(View.VISIBLE);
					// The icon takes the number's place on the matching row; the else branch
					// restores the number, so a recycled row does not keep the icon.
					viHolder.imusic_list_item_id.setVisibility(View.GONE);
					// This pause drawable is always replaced just below, by play when
					// iscurr_position is true and by pause otherwise.
					viHolder.imusic_list_item_imgplay.setImageResource(R.drawable.search_pause);
					if (iscurr_position) {
						viHolder.imusic_list_item_imgplay.setImageResource(R.drawable.search_play);
					} else {
						viHolder.imusic_list_item_imgplay.setImageResource(R.drawable.search_pause);
					}
				} else {
					viHolder.imusic_list_item_imgplay.setVisibility(View.GONE);
					viHolder.imusic_list_item_id.setVisibility(View.VISIBLE);
				}
			} else {
				String playId = musics.get(position).getTrackId();
				// An empty trickId matches nothing, so clearing the playing id removes the icon
				// from every row in track-id mode.
				if (!"".equals(trickId) && playId.equals(trickId)) {
					viHolder.imusic_list_item_imgplay.setVisibility(View.VISIBLE);
					viHolder.imusic_list_item_id.setVisibility(View.GONE);
					viHolder.imusic_list_item_imgplay.setImageResource(R.drawable.search_pause);
					if (iscurr_position) {
						viHolder.imusic_list_item_imgplay.setImageResource(R.drawable.search_play);
					} else {
						viHolder.imusic_list_item_imgplay.setImageResource(R.drawable.search_pause);
					}
				} else {
					viHolder.imusic_list_item_imgplay.setVisibility(View.GONE);
					viHolder.imusic_list_item_id.setVisibility(View.VISIBLE);
				}
			}
		}
		viHolder.imusic_list_item_album.setText(music.getCreator());
		if (position % 2 == 0) {
			viHolder.imusic_list_item_lin
					.setBackgroundResource(R.drawable.listitem_even_selected);
		} else {
			viHolder.imusic_list_item_lin
					.setBackgroundResource(R.drawable.listitem_odd_selected);
		}
		return convertView;
	}

	class ViewHolder {
		TextView imusic_list_item_id;
		TextView imusic_list_item_songname;
		TextView imusic_list_item_album;
		ImageView imusic_list_item_img;
		LinearLayout imusic_list_item_lin;
		ImageView imusic_list_item_imgplay;
	}

	/**
	 * Unlike dataUpDate, null clears the list to empty and still refreshes the rows.
	 */
	public void changeData(ArrayList<Music> musics) {
		if (musics == null) {
			this.musics = new ArrayList<Music>();
		} else {
			this.musics = musics;
		}
		notifyDataSetChanged();
	}

	public void addItem(Music music) {
		if (music == null)
			return;
		this.musics.add(music);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list; edits made through it show up only after
	 * notifyDataSetChanged is called.
	 */
	public ArrayList<Music> getMusics() {
		return musics;
	}

	/**
	 * A position outside 0..getCount()-1 throws IndexOutOfBoundsException from ArrayList.remove.
	 */
	public void remove(int position) {
		musics.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Appends in place; if the current list came from a caller, that caller's list grows too.
	 */
	public void addItems(ArrayList<Music> musics) {
		if (musics != null) {
			this.musics.addAll(musics);
			notifyDataSetChanged();
		}
	}
}
