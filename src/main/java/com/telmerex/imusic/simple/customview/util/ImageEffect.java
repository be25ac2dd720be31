package com.telmerex.imusic.simple.customview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * 图片特效: 倒影和边框
 */
public class ImageEffect {
	private static final int REFLECTION_GAP = 4;
	private static final int BORDER = 3;

	/**
	 * 原图下方加一个渐隐的倒影(原图下半部分上下翻转), 返回新图
	 */
	public static Bitmap createWithReflectedImages2(Context context, Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), paint);
		return result;
	}

	/**
	 * 图片四周加白色边框, 返回新图
	 */
	public static Bitmap createBorderImages2(Context context, Bitmap original) {
		Bitmap result = Bitmap.createBitmap(original.getWidth() + 2 * BORDER,
				original.getHeight() + 2 * BORDER, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, BORDER, BORDER, null);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BORDER);
		canvas.drawRect(BORDER / 2f, BORDER / 2f, result.getWidth() - BORDER / 2f,
				result.getHeight() - BORDER / 2f, paint);
		return result;
	}
}
