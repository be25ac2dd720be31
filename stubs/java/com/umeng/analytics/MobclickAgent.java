// Stand-in for the Umeng analytics SDK: the calls the app makes, doing nothing. Nothing is
// recorded or sent, and the app depends on none of it.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onError(Context context) {
	}
}
