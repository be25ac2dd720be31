/*
 * Shows a full-width popup menu of six image buttons at the bottom of the main tab screen and
 * keeps the tab host in step with it. setMenuEvent opens the popup above MainTabActivity.rb3. When
 * the popup takes focus it selects tab 4, and when it loses focus it restores the tab saved in
 * MainTabActivity.checkId. The buttons either open a screen, show a placeholder toast, or open the
 * exit dialog, and each one dismisses the popup. The exit dialog either shuts the app down through
 * the music service and the application object, or sends the user to the home screen.
 */
package com.telmerex.imusic.simple.controller.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.AboutActivity;
import com.telmerex.imusic.simple.controller.ImusicApplication;
import com.telmerex.imusic.simple.controller.MainTabActivity;
import com.telmerex.imusic.simple.controller.MainToolActivity;
import com.telmerex.imusic.simple.controller.MoreActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.MyMethods;
import com.telmerex.imusic.simple.controller.services.MusicService;

/**
 * 自定义主菜单
 */
public class TabMenu extends PopupWindow {

	/**
	 * View the popup is anchored to in showAtLocation; when it is null setMenuEvent shows nothing.
	 */
	private View parent;
	private Context context;
	/**
	 * Only read and written through getId_y and setId_y; nothing in this class positions the popup
	 * with it.
	 */
	private int id_y=81;
	private int checkId;
	/**
	 * Set to true by setMenuEvent when the popup is already showing, and otherwise only logged.
	 */
	private boolean ischeck=false;

	public TabMenu(Context context, View parent) { 
		super(context);
		this.context = context;
		this.parent = parent;
        View custom_menu = LayoutInflater.from(context).inflate(R.layout.more_dialog_layout, null);  
        ImageView more_btn_recommend = (ImageView) custom_menu.findViewById(R.id.more_btn_recommend);
        ImageView more_btn_about = (ImageView) custom_menu.findViewById(R.id.more_btn_about);
        ImageView more_btn_set = (ImageView) custom_menu.findViewById(R.id.more_btn_set);
        ImageView more_btn_skin = (ImageView) custom_menu.findViewById(R.id.more_btn_skin);
        ImageView more_btn_login = (ImageView) custom_menu.findViewById(R.id.more_btn_login);
        ImageView more_btn_exit = (ImageView) custom_menu.findViewById(R.id.more_btn_exit);
        more_btn_recommend.setOnClickListener(ocl);
        more_btn_about.setOnClickListener(ocl);
        more_btn_set.setOnClickListener(ocl);
        more_btn_skin.setOnClickListener(ocl);
        more_btn_login.setOnClickListener(ocl);
        more_btn_exit.setOnClickListener(ocl);
         // Lets the content view take focus, so it receives the key events handled by the listener
         // below.
         custom_menu.setFocusableInTouchMode(true);
        custom_menu.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag=false;
				// The MENU key closes the open popup and consumes the event; any other key returns
				// false and passes through.
				if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
					dismiss();
					flag = true;
				}
				return flag;
			}
        });
        custom_menu.setOnFocusChangeListener(new View.OnFocusChangeListener() {    
            @Override    
            public void onFocusChange(View v, boolean hasFocus) {    
                // Gaining focus selects tab 4. Losing focus restores the tab in
                // MainTabActivity.checkId and, when MainTabActivity.flag is set, re-applies the
                // MainToolActivity check for ischeckId.
                if(hasFocus){   
                	Log.i("com", "onFocusChange..."+MainTabActivity.checkId);
                	MainTabActivity.setCurrentTab(4);
                }else{
                	MainTabActivity.setCurrentTab(MainTabActivity.checkId);
            		if(MainTabActivity.flag){
            			MainToolActivity.activity.checkChange(MainTabActivity.ischeckId);
            		}
                	Log.i("com", "onNotFocusChange..."+ MainTabActivity.checkId);
                }
                Log.i("com","check-->"+ischeck);
            }    
        });    
        this.setContentView(custom_menu);
        /**设置SelectPicPopupWindow弹出窗体的宽*/
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        /**设置SelectPicPopupWindow弹出窗体的高*/
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        /**设置SelectPicPopupWindow弹出窗体可点击 */
        this.setFocusable(true);
        /**刷新状态*/
         this.update();
    }       

    
    /**
     * One listener shared by all six buttons, which dispatches on the view id. The recommend, skin
     * and login buttons only show a toast, select tab 4 and dismiss the popup.
     */
    private View.OnClickListener  ocl=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_btn_recommend:
				Toast.makeText(context, "\u529f\u80fd\u5f00\u53d1\u4e2d...", 500).show();
				MainTabActivity.setCurrentTab(4);
				TabMenu.this.dismiss();
				break;
			case R.id.more_btn_about:
				Intent intent=new Intent(context, AboutActivity.class);
				// context must be an Activity, because the next line casts it to apply the zoom
				// transition; any other Context type would throw ClassCastException.
				context.startActivity(intent);
				((Activity)TabMenu.this.context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				TabMenu.this.dismiss();
				MainTabActivity.setCurrentTab(4);
				break;
			case R.id.more_btn_set:
				MainTabActivity.setCurrentTab(4);
				Intent intent1=new Intent(TabMenu.this.context, MoreActivity.class);
				context.startActivity(intent1);
				((Activity)TabMenu.this.context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				TabMenu.this.dismiss();
				break;
			case R.id.more_btn_skin:
				Toast.makeText(context, "\u529f\u80fd\u5f00\u53d1\u4e2d...", 500).show();
				MainTabActivity.setCurrentTab(4);
				TabMenu.this.dismiss();
				break;
			case R.id.more_btn_login:
				Toast.makeText(context, "\u529f\u80fd\u5f00\u53d1\u4e2d...", 500).show();
				MainTabActivity.setCurrentTab(4);
				TabMenu.this.dismiss();
				break;
			case R.id.more_btn_exit:
				// exit only shows the dialog, so the popup is dismissed right away while the
				// dialog stays on screen.
				exit();
				TabMenu.this.dismiss();
				break;
			}
		}
	};
    
	/**
	 * Opens the popup when it is hidden and parent is set. If it is already open, it only sets
	 * ischeck.
	 */
	public void setMenuEvent(){
		if (this!= null
				&& !this.isShowing()&&parent!=null) {
			Log.i("com","lai 1....");
			// With Gravity.BOTTOM the y offset is measured up from the bottom edge, so the menu
			// sits the height of rb3 above it.
			this.showAtLocation(parent, Gravity.BOTTOM, 0,MainTabActivity.rb3.getHeight());			
		} else if (this!= null
				&& this.isShowing()) {
			Log.i("com","lai 2....");
			ischeck=true;
		}
	}
	
	public int getCheckId() {
		return checkId;
	}
	public void setCheckId(int checkId) {
		this.checkId = checkId;
	}
	public int getId_y() {
		return id_y;
	}
	public void setId_y(int id_y) {
		this.id_y = id_y;
	}
	
	/**
	 * 退出功能
	 * 
	 */
	public void exit(){
		// The dialog cannot be cancelled, so the user must pick a button. The negative button has
		// no listener and only closes the dialog.
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("\u63d0\u793a")
		.setMessage("\u60a8\u771f\u7684\u8981\u9000\u51fa\u5417\uff1f").setCancelable(false)
		.setPositiveButton(
				"\u786e\u5b9a", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						//播放停止
						MyMethods.deleteCache(context);
						// The app shuts down in order: the cache is deleted, the service exit
						// runs, id 123321456 is cancelled when MusicService.manager is set, and
						// then the application object exits.
						MusicService.exitapp(context);
						if (MusicService.manager!=null) {
							MusicService.manager.cancel(123321456);
						}
						//退出软件
						ImusicApplication.getInstance().exit();
					}
				}).setNeutralButton("\u9690\u85cf", new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Launches the home screen as a new task, which leaves the app
								// running in the background instead of exiting.
								Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);   
								mHomeIntent.addCategory(Intent.CATEGORY_HOME);   
								mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK   
								        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);   
								context.startActivity(mHomeIntent);
							}
						}).setNegativeButton(
				"\u53d6\u6d88", null).show();
	}
}
