/*
 * A horizontal pager in which each child fills the view and sits one width to the right of the
 * previous one. Touches feed a GestureDetector: a scroll drags the content and a fling moves one
 * page. Releasing without a fling snaps to the nearest page. Snaps run through a Scroller that
 * computeScroll advances frame by frame, and currentIndex records the target page. Once
 * currentIndex is 3, any touch saves the notice setting and finishes LoadShowActivity.activity.
 */
package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.telmerex.imusic.simple.controller.LoadShowActivity;
import com.telmerex.imusic.simple.controller.cache.IMusicConfig;

public class LoadViewGroup extends ViewGroup implements GestureDetector.OnDoubleTapListener {
	private Context context;
	private GestureDetector gd;
	private Scroller scroller;
	private int currentIndex = 0;

	public LoadViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		gd = new GestureDetector(context, new OnMyGesturey());
		scroller = new Scroller(context);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Child i spans x from i*width to (i+1)*width; with width 480, child 2 covers 960 to 1440.
		if (changed) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				view.measure(r - l, b - t);
				view.layout(getWidth() * i, 0, getWidth() + getWidth() * i,
						getHeight());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flung = gd.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && !flung) {
			// Rounds to the nearest page: scrollX 700 with width 480 gives (700+240)/480 = 1.
			int selIndex = (getScrollX() + getWidth() / 2) / getWidth();
			if (selIndex >= 0 && selIndex <= getChildCount()) {
				toSelIndexScroll(selIndex);
			}
		}
		// This runs after every touch event, so reaching index 3 ends the activity on the next
		// touch.
		if (currentIndex == 3) {
			IMusicConfig.setNotice();
			LoadShowActivity.activity.finish();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame takes the scroller's next x and posts another redraw until the animation
		// ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
		super.computeScroll();
	}

	public void toSelIndexScroll(int selIndex) {
		// Clamps the target to 0 through childCount-1.
		if (selIndex <= 0) {
			selIndex = 0;
		} else if (selIndex >= getChildCount() - 1) {
			selIndex = getChildCount() - 1;
		}

		if (getFocusedChild() != null) {
			getFocusedChild().clearFocus();
		}

		// startScroll takes a distance, not a target: with scrollX 700, width 480 and index 2, the
		// distance is 960-700=260.
		final int dstx = getWidth() * selIndex - getScrollX();
		scroller.startScroll(getScrollX(), 0, dstx, 0);
		currentIndex = selIndex;
		invalidate();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		currentIndex += 1;
		scroller.startScroll(getScrollX(), 0, currentIndex, 0);
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	private class OnMyGesturey extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			int ex = (int) e1.getX();
			int cx = (int) e2.getX();
			// A finger moving right goes back a page; a finger moving left goes forward, but only
			// while a next page exists.
			if (cx > ex && currentIndex >= 0) {
				toSelIndexScroll(currentIndex - 1);
				return true;
			} else if (ex > cx && currentIndex < getChildCount() - 1) {
				toSelIndexScroll(currentIndex + 1);
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, so scrollBy moves the content
			// along with the finger.
			if (distanceX > 0 && currentIndex >= 0) {
				scrollBy((int) distanceX, 0);
			} else if (distanceX <= 0 && currentIndex <= getChildCount() - 1) {
				scrollBy((int) distanceX, 0);
			} else if (distanceX > 0 && currentIndex == 2) {
				currentIndex = currentIndex + 1;
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
