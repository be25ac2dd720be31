/*
 * A View that draws one bitmap at (currentX, currentY): type 1 draws R.drawable.dna_redyf, type 2
 * draws dna_greenyf, and any other type draws nothing. Callers set the public fields and then
 * invalidate the view.
 */
package com.telmerex.imusic.simple.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.telmerex.imusic.simple.controller.R;

public class DrawImage extends View {
	private Bitmap bitmap;
	public float currentX;
	public float currentY;
	public int type = 1;
	private Context context;

	public DrawImage(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is decoded again from resources on every draw pass.
		if (type == 1) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.dna_redyf);
		} else if (type == 2) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.dna_greenyf);
		} else {
			return;
		}
		Paint p = new Paint();

		canvas.drawBitmap(bitmap, currentX, currentY, p);
	}
}
