package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.telmerex.imusic.simple.controller.AiMuMusicActivity;
import com.telmerex.imusic.simple.controller.MainTabActivity;
import com.telmerex.imusic.simple.controller.VoiceActivity;

public class CheckViewFlipper extends ViewFlipper {
	/**
	 * Refreshed on every fling: tt from the activity layout height, wtt from the bottom bar width,
	 * and gest_width and gest_height from this view's size.
	 */
	float tt = 0;
	float wtt = 0;
	float gest_width = 0;
	float gest_height = 0;
	private Context context;
	private GestureDetector gd;

	public CheckViewFlipper(Context context) {
		super(context);
		this.context = context;
		gd = new GestureDetector(context,new PlayGesture());
	}

	public CheckViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gd = new GestureDetector(context,new PlayGesture());
	}

	/**
	 * Replaces the context used to build and start the VoiceActivity intent.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
    
     
    /**
     * Because super.dispatchTouchEvent is never called, child views never receive touches; the
     * detector's result alone decides whether the event is consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent event){ 
          return gd.onTouchEvent(event); 
    }
	
	protected class PlayGesture extends GestureDetector.SimpleOnGestureListener{
		  @Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				boolean result = false;
				Log.i("com","lai le mei you...");
				Intent intent = new Intent(context,VoiceActivity.class);
				  // The size is read at fling time, so the thresholds below follow the current
				  // layout.
				  gest_height = getHeight();
				  gest_width = getWidth();
			  Log.e("all height", gest_height + "  "+gest_width );
			  wtt = MainTabActivity.bottom_linearout.getWidth();
			  tt = AiMuMusicActivity.linearLayout.getHeight();
			  if(tt >= 0 && wtt >= 0){
			  if(e1.getX() >= wtt && e1.getY() >=  tt-40 && e2.getX() >= wtt && e2.getY() >=  tt-40){
			  // For a 400x800 view the three cases are: left at least 100 and down at least 200;
			  // right at least 100 and up at least 200; or left at least 200 with any vertical
			  // movement.
			  if(e1.getX() - e2.getX()>=gest_width/4 && e2.getY() - e1.getY() >= gest_height/4){
				  context.startActivity(intent);
				  result = true;
			  }else if(e2.getX() - e1.getX() >= gest_width/4 && e1.getY() - e2.getY() >= gest_height/4){
				  context.startActivity(intent);
				  result = true;
			  }else if(e1.getX() - e2.getX()>= gest_width/2){
				  context.startActivity(intent);
				  result = true;
			  }
			  }	  
			  }else{
				  Log.e("linearyout error ", "no init");
			  }  	
		
			
		
			
			// Unmatched flings fall back to the default listener result.
			return  result || super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
