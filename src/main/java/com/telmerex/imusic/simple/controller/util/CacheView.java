/*
 * Caches the child views of one list-row view so an adapter looks up each view with findViewById
 * once. Each getter checks its field and, when it is null, finds the view by id under baseView and
 * keeps it, so later calls return the kept view. Some getters share a field across two ids, so on
 * any one instance the first of them called fixes which view it holds. setSongsStar alone looks
 * its views up on every call.
 */
package com.telmerex.imusic.simple.controller.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.R;

public class CacheView {
	private View baseView;
	
	/**主页来源新闻资讯*/
	private ImageView colImg; 
	private TextView colName; 
	private TextView colDescribe; 
	private TextView news_row_text,notice_row_text;
	private ImageView news_img,news_row_img;
	/**本机和在线音乐列表*/
	private TextView songsName; 
	private TextView singerNmae; 
	private TextView songsDescribe; 
	private CheckBox songsCheckbox;
	/**歌曲时长*/
	public TextView duration;
	private ImageButton addQueue;
	private TextView newsMsg;
	
	/**
	 * Shared by all instances; index i is the id of star i+1.
	 */
	private static int[] stars = { R.id.star_1, R.id.star_2, R.id.star_3,
			R.id.star_4, R.id.star_5 };
	private CheckBox localSongCheckbox;
	
	/**
	 * Every lookup starts from this row root.
	 */
	public CacheView(View baseView) {
		super();
		this.baseView = baseView;
	}
	
	/**
	 * When the id is not in the row's layout, findViewById returns null, so the getter returns
	 * null and looks again on the next call.
	 */
	public ImageView getImageView() {
		if(colImg == null){
			colImg = (ImageView) baseView.findViewById(R.id.col_img);
		}
		return colImg;
	}
	
	public TextView getTextViewByColName() {
		if(colName == null){
			colName = (TextView) baseView.findViewById(R.id.col_name);
		}
		return colName;
	}
	
	public TextView getTextViewByColDescribe() {
		if(colDescribe == null){
			colDescribe = (TextView) baseView.findViewById(R.id.col_describe);
		}
		return colDescribe;
	}
	
	public TextView getTextViewBySongs() {
		if(songsName == null){
			songsName = (TextView) baseView.findViewById(R.id.songs_name);
		}
		return songsName;
	}
	
	public TextView getTextViewBySinger() {
		if(singerNmae == null){
			singerNmae = (TextView) baseView.findViewById(R.id.singer_name);
		}
		return singerNmae;
	}
	//在线歌曲名
	public TextView getTextViewBySong() {
		// Shares songsName with getTextViewBySongs: if that was called first on this instance,
		// this returns the songs_name view, not online_mr_song.
		if(songsName == null){
			songsName = (TextView) baseView.findViewById(R.id.online_mr_song);
		}
		return songsName;
	}
	
	/**
	 * The field is public, so a caller can set it directly and skip the lookup.
	 */
	public TextView getTextViewByDuration() {
		if(duration == null){
			duration = (TextView) baseView.findViewById(R.id.online_mr_duration);
		}
		return duration;
	}
	
	public ImageButton getButtonByaddQueue(){
		if(addQueue==null){
			addQueue=(ImageButton)baseView.findViewById(R.id.online_mr_addqueue);
		}
		return addQueue;
	}
	
	//在线歌手名
		public TextView getTextViewBySingername() {
			// Shares singerNmae with getTextViewBySinger, so the first of the two called decides
			// which view is cached.
			if(singerNmae == null){
				singerNmae = (TextView) baseView.findViewById(R.id.online_mr_singer);
			}
			return singerNmae;
		}
	
	public TextView getTextViewBySongsDescribe() {
		if(songsDescribe == null){
			songsDescribe = (TextView) baseView.findViewById(R.id.music_describe);
		}
		return songsDescribe;
	}

	public CheckBox getSongsCheckBox(){
		if(songsCheckbox == null){
			songsCheckbox = (CheckBox) baseView.findViewById(R.id.songs_checkbox);
		}
		return songsCheckbox;
	}
	
	public CheckBox getLocalSongsCheckBox(){
		if(localSongCheckbox == null){
			localSongCheckbox = (CheckBox) baseView.findViewById(R.id.local_mr_checked);
		}
		return localSongCheckbox;
	}
	/**
	 * Sets the first count stars red and leaves the rest unchanged, so count 3 reddens star_1 to
	 * star_3 only. A count above five throws once the array runs out, after the five are set, and
	 * the exception is caught and printed.
	 */
	public void setSongsStar(int count){
		try {
			for (int i = 0; i < count; i++) {
				 ((ImageView)baseView.findViewById(stars[i])).setImageResource(R.drawable.star_red);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public TextView getTextViewByNews() {
		if(newsMsg == null){
			newsMsg = (TextView) baseView.findViewById(R.id.news_text);
		}
		return newsMsg;
	}
	
	public ImageView getImageViewByOnlinenews() {
		if(news_img == null){
			news_img = (ImageView) baseView.findViewById(R.id.news_img);
		}
		return news_img;
	}
	
	public ImageView getImageViewByNewsImg() {
		if(news_row_img == null){
			news_row_img = (ImageView) baseView.findViewById(R.id.news_row_img);
		}
		return news_row_img;
	}
	public TextView getTextViewByNewsText() {
		if(news_row_text == null){
			news_row_text = (TextView) baseView.findViewById(R.id.news_row_text);
		}
		return news_row_text;
	}
	
	public TextView getTextViewByNoticeText() {
		if(notice_row_text == null){
			notice_row_text = (TextView) baseView.findViewById(R.id.notice_row_text);
		}
		return notice_row_text;
	}
}
