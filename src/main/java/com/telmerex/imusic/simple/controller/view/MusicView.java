/*
 * A TextView that each constructor sets to centered, 16sp, single-line black text that scrolls as
 * a marquee. isFocused always returns true, so the marquee runs without the view actually holding
 * focus.
 */
package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MusicView extends TextView {
	public MusicView(Context paramContext) {
		super(paramContext);
		initView();
	}

	public MusicView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initView();
	}

	public MusicView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initView();
	}

	public boolean isFocused() {
		return true;
	}

	public void initView() {
		setGravity(Gravity.CENTER);
		setTextSize(16.0F);
		setSingleLine(true);
		setTextColor(Color.BLACK);
		TextUtils.TruncateAt localTruncateAt = TextUtils.TruncateAt.MARQUEE;
		setEllipsize(localTruncateAt);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
		setFocusable(true);
	}
}
