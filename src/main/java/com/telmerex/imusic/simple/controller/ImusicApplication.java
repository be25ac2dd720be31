package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.Application;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.model.SystemProperties;
import com.telmerex.imusic.simple.controller.model.Music;

import java.util.ArrayList;

/**
 * The application object: keeps the open screens for exit() and the player state shared by the
 * player screen, the lists and MusicService.
 */
public class ImusicApplication extends Application {

	private static ImusicApplication instance;
	public ArrayList<Activity> activitys = new ArrayList<Activity>();

	private Music music;
	private String radioId;
	private String title;
	private String describe;
	private int dataId;
	private int curr_context;
	private int totalms;
	private boolean click;
	private boolean icon;
	private boolean local;
	private boolean sd;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// the music SDK's server: the API root of the app's settings
		SystemProperties properties = new SystemProperties();
		properties.setApiUrl(getString(R.string.imusic_api_url) + "webapi/");
		properties.setFbUrl(getString(R.string.imusic_api_url));
		MusicApplication.setProperties(properties);
	}

	public static ImusicApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activitys.add(activity);
	}

	/** Finishes every screen added so far. */
	public void exit() {
		for (Activity activity : activitys) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activitys.clear();
	}

	public Music getMusic() {
		return music;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

	public String getRadioId() {
		return radioId;
	}

	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getDataId() {
		return dataId;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public int getCurr_context() {
		return curr_context;
	}

	public void setCurr_context(int curr_context) {
		this.curr_context = curr_context;
	}

	public int getTotalms() {
		return totalms;
	}

	public void setTotalms(int totalms) {
		this.totalms = totalms;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public boolean isIcon() {
		return icon;
	}

	public void setIcon(boolean icon) {
		this.icon = icon;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public boolean isSd() {
		return sd;
	}

	public void setSd(boolean sd) {
		this.sd = sd;
	}
}
