/*
 * Handles the player's stop broadcast by shutting down playback, removing the player and download
 * notifications, and then closing the application; any other action is ignored.
 */
package com.telmerex.imusic.simple.controller.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmerex.imusic.simple.controller.ImusicApplication;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;

public class AiMuBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.telmerex.imusic.simple.controller.STOP_IMUSIC_PLAYER".equals(action)) {
			Log.i("life", "收到关闭广播");

			// Each step has its own guard, so the receiver still reaches the application exit when
			// the service never started or a manager is null.
			if (MusicService.isServiceStart) {
				MusicService.exitapp(context);
			}
			if (MusicService.manager != null) {
				MusicService.manager.cancel(123321456);
			}

			if (MusicDownLoadService.manager != null) {
				MusicDownLoadService.manager.cancel(0);
			}

			ImusicApplication.getInstance().exit();

		}

	}

}
