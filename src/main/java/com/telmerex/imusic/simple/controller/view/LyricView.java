package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.telmerex.imusic.simple.controller.model.SongLyric;

/**
 * Draws the lyric around the play time: the line being sung in the middle, highlighted, with the
 * lines before and after it above and below. The text moves up towards the next line as the
 * current one goes on.
 */
public class LyricView extends View {
	private SongLyric lyric;
	private long time;
	private Paint paint, currentPaint;

	public LyricView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
		currentPaint = new Paint(paint);
		currentPaint.setColor(Color.argb(255, 0, 255, 252));
	}

	public void setLyric(SongLyric lyric) {
		this.lyric = lyric;
	}

	/** time: the play position in ms */
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lyric == null) {
			return;
		}
		int index = lyric.getIndex(time);
		float lineHeight = paint.getTextSize() * 1.8f;
		float x = getWidth() / 2f;
		// Before the first line, index -1 puts line 0 one line below the middle.
		float y0 = getHeight() / 2f - (index + lyric.getProgress(time)) * lineHeight;
		for (int i = 0; i < lyric.size(); i++) {
			float y = y0 + i * lineHeight;
			if (y > -lineHeight && y < getHeight() + lineHeight) {
				canvas.drawText(lyric.getLine(i), x, y, i == index ? currentPaint : paint);
			}
		}
	}
}
