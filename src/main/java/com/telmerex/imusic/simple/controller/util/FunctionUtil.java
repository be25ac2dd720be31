/*
 * Shared helpers for screens: adding a track to favourites with automatic re-login, building a
 * share intent for a track, and turning a JSON array into Music objects. The favourite call does
 * its network work on a new thread and reports back through a Handler created on the calling
 * thread, which then shows a toast. A per-instance counter limits how many times that call re-logs
 * in and repeats itself.
 */
package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.getdata.GetData;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.view.NewToast;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用模块方法
 *
 */
public class FunctionUtil{
	private DataHelper helper;
	private  Context context;
	/**
	 * Counts consecutive re-login retries in addMusicToFavorities. It is shared by every call on
	 * this instance and is reset to zero once a reply is accepted.
	 */
	private  int logNum=0;
	
	public FunctionUtil(Context context){
		this.context=context;
		helper = new DataHelper(context);
	}

	/**
	 * 添加单曲到收藏
	 * @param userId 	用户ID
	 * @param trackId 	音乐ID
	 */
	public void addMusicToFavorities(String userId,final String trackId){
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, such as the main thread.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg!=null){
					String recode=null;
					try {
						JSONObject js = new JSONObject(msg.obj.toString());
						// A non-null exId marks a reply that needs a fresh login. When logNum
						// reaches 3 the reply is accepted anyway, so at most three re-login rounds
						// run.
						boolean flag= js.isNull("exId");
						// 重新登录最多重试3次
						if (logNum==3) {
							flag=true;
						}
						if(flag){
							logNum=0;
							recode=js.getString("Result");
						}
						else {
							GetData.imsiLogin(context);
							logNum++;
							addMusicToFavorities(userId, trackId);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Result "0" means the track was added and "1" means it was already saved.
					// Anything else shows the failure toast, including an empty message whose null
					// obj made the parse above throw.
					if(recode!=null && recode.equals("0")){
						NewToast.makeText(context, "添加收藏歌曲成功！", Toast.LENGTH_SHORT).show();
					}else if(recode!=null && recode.equals("1")){
						NewToast.makeText(context, "该歌曲已经收藏！", Toast.LENGTH_SHORT).show();
					}else{
						NewToast.makeText(context, "添加收藏歌曲失败！", Toast.LENGTH_SHORT).show();
					}
				} 
			}
		};
		new Thread(){   
			public void run() {   
			super.run(); 
			try {
				String retStr = UserApi.addToFavorite(Integer.parseInt(userId), Integer.parseInt(trackId));
				System.out.println("添加收藏："+retStr);
				Message msg = new Message();
				msg.obj = retStr;
				handler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			} catch (MusicException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
			};   
			}.start();
	}

	
	/**
	 * 分享歌曲
	 * @param m 需要分享的歌曲
	 */
	public Intent share(Music m) {
		String s=m.getLocation();
		// Text after the last '|' in the location is appended to the message. For a location "a|b"
		// the body ends with "，b"; with no '|', nothing is added.
		int lastmp3po=s.lastIndexOf("|");
		String body="#哎姆悦听#我正在收听"+m.getCreator()+"歌手的《"+m.getTitle()+"》歌曲，你也来听听吧";
		if (lastmp3po!=-1) {
			body =body+"，"+s.substring(lastmp3po+1);
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, body);
		return shareIntent;
	}
	/**
	 * 将JSON数组解析为音乐列表
	 * @param array
	 * @return 音乐列表
	 * @throws JSONException
	 */
	public ArrayList<Music> getMusics(JSONArray array) throws JSONException{
		ArrayList<Music> musics=new ArrayList<Music>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject js=array.getJSONObject(i);
			Music music=new Music();
			// Each field is copied only when its key is present, so keys missing from an entry
			// leave the Music's own default.
			if (js.optString("TrackId", null)!=null) {
				music.setTrackId(js.getString("TrackId"));
			}
			if (js.optString("Title", null)!=null) {
				music.setTitle(js.getString("Title"));
			}
			if (js.optString("Album", null)!=null) {
				music.setAlbum(js.getString("Album"));
			}
			if (js.optString("Creator", null)!=null) {
				music.setCreator(js.getString("Creator"));
			}
			if (js.optString("Location", null)!=null) {
				music.setLocation(js.getString("Location"));
			}
			if (js.optString("Annotation", null)!=null) {
				music.setAnnotaion(js.getString("Annotation"));
			}
			if (js.optString("LRC", null)!=null) {
				music.setLrc(js.getString("LRC"));
			}
			if (js.optString("AllImageUrl", null)!=null) {
				music.setAllImageUrl(js.getString("AllImageUrl"));
			}
			musics.add(music);
		}
		return musics;
	}
}
