/*
 * Keeps a list of action strings in step with an IntentFilter. The owner registers this receiver
 * with getIntentFilter(), and every broadcast whose action is in the list is passed to the single
 * callback set through setInnerAction.
 */
package com.telmerex.imusic.simple.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class IMusicBroadcastReceiver extends BroadcastReceiver{
	private List<String> mActions = new ArrayList<String>();
	private IntentFilter mIntentFilter;
	private BroadcastInnerAction mInnerAction;
	
	interface BroadcastInnerAction{
		void innerAction(Context context, Intent intent);
	}
	
	public IMusicBroadcastReceiver(String action) {
		mActions.add(action);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(action);
	}
	
	public void setInnerAction(BroadcastInnerAction innerAction){
		this.mInnerAction = innerAction;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		for (int i = 0; i < mActions.size(); i++) {
			// An action added twice makes the callback run twice for one broadcast; when no
			// callback has been set, matching broadcasts are dropped.
			if (action.equals(mActions.get(i))) {
				if (mInnerAction != null) {
					mInnerAction.innerAction(context, intent);
				}
			}
		}
	}
	
	public IntentFilter getIntentFilter() {
		return mIntentFilter;
	}
	
	public void addFilterAction(String action){
		mActions.add(action);
		mIntentFilter.addAction(action);
	}

}
