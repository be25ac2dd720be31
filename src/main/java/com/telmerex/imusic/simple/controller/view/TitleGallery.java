package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The banner of topics on the home screen. Each picture is as wide as the screen, so one fling
 * turns exactly one picture.
 */
public class TitleGallery extends Gallery {

	public TitleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous picture, a fling to the left the next one.
		if (e2.getX() > e1.getX()) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
