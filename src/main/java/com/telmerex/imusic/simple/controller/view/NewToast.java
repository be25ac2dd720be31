/*
 * Builds a toast from R.layout.newtoast with the given text in R.id.text0. One static Toast is
 * reused across calls, and each call replaces its view, gravity and duration. The vertical offset
 * is 20% of the phone height stored by SharedPreferencesUtil; for a height of 800 that is 160
 * pixels. The returned toast still needs show().
 */
package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;

public class NewToast extends Toast {
	private static int screen_width;
	private static int screen_height;
	private static SharedPreferencesUtil share;
	private static Toast toast;

	public NewToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		share = new SharedPreferencesUtil(context);
		screen_width = share.getPhoneWidth();
		screen_height = share.getPhoneHeight();
		// The shared static toast is built on the application context, not on the caller's
		// context.
		context = context.getApplicationContext();
		if (toast == null) {
			toast = new Toast(context);
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		View layout = inflater.inflate(R.layout.newtoast, null);
		TextView textView = (TextView)layout.findViewById(R.id.text0);
		textView.setText(text);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0,(int) (0.2f * screen_height));
		toast.setDuration(duration);
		return toast;
	}

}
