/*
 * A gesture listener for a LinearLayout given through setLayout, which must be called before any
 * gesture arrives. Both scrolls and flings go through setSrollFling. It measures the finger
 * movement against fractions of the layout's size. On an up-right or rightward swipe it opens
 * VoiceActivity and records the "Home_voice_search" analytics event. Every call writes its outcome
 * into the static MainTabActivity.isClick.
 */
package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.telmerex.imusic.simple.controller.MainTabActivity;
import com.telmerex.imusic.simple.controller.VoiceActivity;
import com.umeng.analytics.MobclickAgent;

public class GestureLayout extends GestureDetector.SimpleOnGestureListener {
	private LinearLayout layout;
	private Context context;
	float tt = 0;
	float wtt = 0;
	float gest_width = 0;
	float gest_height = 0;

	public GestureLayout(Context context) {
		this.context = context;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}
	

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return setSrollFling(e1, e2);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return setSrollFling(e1, e2);
	}

	/**
	 * With a 480x800 layout: right at least 120 and down at least 200 is ignored; right at least
	 * 120 and up at least 200 opens voice search; otherwise right at least 240 with no downward
	 * movement also opens it.
	 */
	public boolean setSrollFling(MotionEvent e1, MotionEvent e2) {
		boolean isClick = false;
		gest_height = layout.getHeight();
		gest_width = layout.getWidth();
		Intent intent = new Intent(context, VoiceActivity.class);
		if (e2.getX() - e1.getX() >= gest_width / 4
				&& e2.getY() - e1.getY() >= gest_height / 4) {
			// a swipe to the lower right is not handled
			isClick = false;
		} else if (e2.getX() - e1.getX() >= gest_width / 4
				&& e1.getY() - e2.getY() >= gest_height / 4) {
			isClick = true;
			context.startActivity(intent);
			// 上滑 进入语音搜索
			MobclickAgent.onEvent(context,"Home_voice_search");
			
		} else if (e2.getX() - e1.getX() >= gest_width / 2
				&& e1.getY() - e2.getY() >= 0) {
			isClick = true;
			context.startActivity(intent);
			MobclickAgent.onEvent(context, "Home_voice_search");
		}
		// This is written even when false, so MainTabActivity sees the result of the latest
		// gesture.
		MainTabActivity.isClick = isClick;
		return isClick;
	}
}
