package com.telmerex.imusic.simple.controller.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.AboutActivity;
import com.telmerex.imusic.simple.controller.MoreActivity;
import com.telmerex.imusic.simple.controller.R;

public class PopWindow {

	private Activity activity;

	public PopWindow(Activity activity) {
		this.activity = activity;
	}

	public PopupWindow initPopWindow() {

		LayoutInflater layoutInflater = LayoutInflater.from(activity
				.getApplicationContext());
		View contentView = layoutInflater.inflate(
				R.layout.more_dialog_layout, null);
		// The final true makes the popup focusable so it receives touch and key input; the
		// background drawable set next lets it dismiss on outside touches on older Android.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.more_dialog_background));

		ImageView more_btn_recommend = (ImageView) contentView.findViewById(R.id.more_btn_recommend);
		ImageView more_btn_about = (ImageView) contentView.findViewById(R.id.more_btn_about);
		ImageView more_btn_set = (ImageView) contentView.findViewById(R.id.more_btn_set);
		ImageView more_btn_skin = (ImageView) contentView.findViewById(R.id.more_btn_skin);
		ImageView more_btn_login = (ImageView) contentView.findViewById(R.id.more_btn_login);
		ImageView more_btn_exit = (ImageView) contentView.findViewById(R.id.more_btn_exit);

		more_btn_recommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button, like the skin and login buttons, only shows a short toast and
				// leaves the popup open.
				Toast.makeText(activity, "功能开发中...", 500).show();
			}
		});

		more_btn_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AboutActivity.class);
				activity.startActivity(intent);
				// The transition is applied right after startActivity so it affects the switch
				// just started.
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				popupWindow.dismiss();
			}
		});

		more_btn_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MoreActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				popupWindow.dismiss();
			}
		});

		more_btn_skin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "功能开发中...", 500).show();
			}
		});

		more_btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "功能开发中...", 500).show();
			}
		});

		more_btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so only its two buttons close it: the positive one
				// finishes the hosting activity, and the negative one dismisses the popup.
				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("提示").setMessage("您真的要退出吗？").setCancelable(false)
						.setPositiveButton("小休息一下", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								activity.finish();
							}
						})
						.setNegativeButton("再听一会", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								popupWindow.dismiss();
							}
						}).show();
			}
		});

		return popupWindow;
	}
	
}
