/*
 * A LinearLayout whose requestLayout is a no-op, so size or content changes inside it don't
 * trigger a new layout pass from it.
 */
package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NaviLinearLayout extends LinearLayout {
	public NaviLinearLayout(Context context, AttributeSet as) {
		super(context, as);
	}

	public void requestLayout() {
	}
}
