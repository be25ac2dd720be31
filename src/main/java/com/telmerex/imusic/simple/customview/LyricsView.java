package com.telmerex.imusic.simple.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.customview.util.Lyrics;

/**
 * Draws lyrics below the drawer handle; run() drives a redraw every 500 ms when started on its own
 * thread.
 */
public class LyricsView extends View implements Runnable {
	private boolean isSlidingDrawerOpened;//抽屉是否打开
	private View hand;//抽屉中的手柄
	private int seekToTime=0; //位置
	private LyricsSlidingDrawer lsd;
	private boolean touchDown;//判断手指是否离开
	private Bitmap lyricsBackground;
	private boolean updateLyrics = true;
	private float touchDownY; //手指按下时的位置
	private float moveOffset; //移动偏移量
	private Lyrics lyrics;
	private int bottom;
	private Lyrics.ALine currentLine;
	private int canvasOpenOffset;
	private int canvasClosedOffset;
	private float moveToY = 0.0f;//滑动到的位置
    public LyricsView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Only this constructor reads the closed offset and the others chain to it, so it is
        // always set; the resource must hold a plain integer.
        canvasClosedOffset=Integer.parseInt(context.getResources().getString(R.string.canvasClosedOffset));
    }

	public LyricsView(Context context) {
        this(context, null);
    }

    /** CONSTRUCTORS **/

    public LyricsView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    private OnLyricsViewChangeListener lyricsChangeListener;
    
    /**********************************lyricsChangeListener ******************************************/
	public void setOnLyricsViewChangeListener(OnLyricsViewChangeListener l) {
		lyricsChangeListener = l;
	}
	
	/**
     * Notification that the user has started a touch gesture.
     */
    void onStartTrackingTouch() {
	    // A listener is optional; with none set the notification is dropped.
	    if (lyricsChangeListener != null) {
	    	lyricsChangeListener.onStartTrackingTouch(this);
	    }
    }

    /**
     * Notification that the user has stopped a touch gesture.
     */
    void onStopTrackingTouch() {
	    if (lyricsChangeListener != null) {
	    	lyricsChangeListener.onStopTrackingTouch(this);
	    }
    }

    public interface OnLyricsViewChangeListener {
        /**
         * Notification that the user has started a touch gesture. Clients may want to use this to disable advancing the
         * lyrics.
         */
        void onStartTrackingTouch(LyricsView lyricsView);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this to re-enable
         * advancing the lyrics.
         */
        void onStopTrackingTouch(LyricsView lyricsView);

        /**
         * Notification that the progress has changed. Clients can use the fromUser parameter to distinguish
         * user-initiated changes from those that occurred programmatically.
         * 
         * @param lyricsView
         *            The LyricsView whose progress has changed
         * @param progress
         *            The current progress.
         * @param fromUser
         *            True if the progress change was initiated by the user.
         */
        void OnLyricsViewChanged(LyricsView lyricsView, int progress, boolean fromUser);
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSlidingDrawerOpened) {
			// handHeight is 0 until the drawer has drawn once, so an open drawer before then gives
			// no shift.
			canvas.translate(0, LyricsSlidingDrawer.handHeight);
		} else {
			canvas.translate(0, canvasClosedOffset);
		}
        // Without lyrics only the translation happens and nothing is drawn.
        if (lyrics != null)
            lyrics.paintLyrics(canvas);
    }

    public void run() {
        // Exits once interrupted; the catch restores the interrupt flag that sleep clears, so this
        // check sees it.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // postInvalidate because this runs off the UI thread, where invalidate may not be
            // called.
            postInvalidate();
        }
    }

    /** GETTER AND SETTER. **/

    public boolean isSlidingDrawerOpened() {
		return isSlidingDrawerOpened;
	}

	public void setSlidingDrawerOpened(boolean isSlidingDrawerOpened) {
		this.isSlidingDrawerOpened = isSlidingDrawerOpened;
	}
	
	/**
	 * false freezes the current lyric line, e.g. while the user drags; times passed in meanwhile
	 * are dropped.
	 */
	public void setUpdateLyrics(boolean updateLyrics) {
		this.updateLyrics = updateLyrics;
	}

    public void setLyrics(Lyrics lyrics) {
        this.lyrics = lyrics;
    }

    public void setLyricsTime(int currentTime) {
    	if(updateLyrics){
    		// setLyrics must have been called before any time arrives while updating is on.
    		this.lyrics.setCurrentTime(currentTime);
    	}
    }

	public int getSeekTime() {
		return seekToTime;
	}
	
    public LyricsSlidingDrawer getLsd() {
		return lsd;
	}

	public void setLsd(LyricsSlidingDrawer lsd) {
		this.lsd = lsd;
		//获取手柄部分
		 hand=this.lsd.getHandle();
	    // Copies handHeight at call time, so calling this before the drawer's first draw stores 0.
	    this.canvasOpenOffset=LyricsSlidingDrawer.handHeight;
	}
	
	
}
