/*
 * Replaces SlidingDrawer's drawing. The handle is drawn first, and the content is clipped to the
 * area from the handle's bottom to the drawer's bottom. At rest and closed, the content is shifted
 * down. While the drawer moves, the content is placed relative to the handle using two offsets
 * read as integers from string resources. Each draw also stores the handle height in the static
 * handHeight, which LyricsView.onDraw uses to offset its drawing.
 */
package com.telmerex.imusic.simple.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

import com.telmerex.imusic.simple.controller.R;

public class LyricsSlidingDrawer extends SlidingDrawer {
	/**
	 * Static, so it is shared by every instance and holds the handle height from the most recent
	 * draw; it is 0 before any draw.
	 */
	public static int handHeight;
	private int moveUpOffset;
	private int moveDownOffset;
	
    public LyricsSlidingDrawer(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        // Integer.parseInt throws if the resource text is not a plain integer.
        moveUpOffset=Integer.parseInt(context.getResources().getString(R.string.moveUpOffset));
        moveDownOffset=Integer.parseInt(context.getResources().getString(R.string.moveDownOffset));
    }

    public LyricsSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        moveUpOffset=Integer.parseInt(context.getResources().getString(R.string.moveUpOffset));
        moveDownOffset=Integer.parseInt(context.getResources().getString(R.string.moveDownOffset));
    }
    
    /**
          * 自行绘制手柄和内容面板，代替SlidingDrawer的dispatchDraw。
          * 内容面板只在手柄下方的区域内显示；
          * 抽屉关闭时内容下移，抽屉移动时根据手柄位置和配置的偏移量绘制内容。
          */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final View handle = getHandle();
        final View content = getContent();

        drawChild(canvas, handle, drawingTime);

        canvas.save();
        final int bottom = getBottom();
        // For example, with a 400-pixel content, a drawer bottom at 480 and a handle bottom at
        // 100, the visible area is 380, so height is 20.
        int height = content.getHeight()
        - (bottom - handle.getBottom());
        int drawTop = handle.getBottom();

        // Nothing of the content is drawn above the handle's bottom edge or to the right of the
        // handle.
        canvas.clipRect(0, drawTop, handle.getRight(), bottom);

      View hand=getHandle();
      
       handHeight=hand.getHeight();
       
        if (!isMoving()) {//抽屉关闭时内容下移到手柄下方
            if (!isOpened()) {
                canvas.translate(0, height );
            }
            drawChild(canvas, content, drawingTime);
            // Balances the save at the top of the method; the moving branch restores it at the
            // end.
            canvas.restore();

        } else {
            final Bitmap cache = content.getDrawingCache();
            if (cache != null) {
                if (1==1) {
                	System.out.println("1");
                	System.out.println(handle.getBottom());
                    // The cached content bitmap is drawn with its top moveUpOffset pixels above
                    // the handle's bottom.
                    canvas.drawBitmap(cache, 0, handle.getBottom()- moveUpOffset, null);
                } else {
                	System.out.println("2");
                    canvas.drawBitmap(cache, handle.getRight(), 0, null);
                }
            } else {
                System.out.println("3");
                canvas.save();
                // Without a cache, the content is drawn live with its top moveDownOffset pixels
                // above the handle's top.
                canvas.translate(1==1 ? 0: handle.getLeft() - 41,
                        1==1 ? handle.getTop()-moveDownOffset: 0);
                System.out.println(1==1 ? handle.getTop()-41: 0);
                
                drawChild(canvas, content, drawingTime);
                canvas.restore();
            }
            canvas.restore();
        }
    }
   
}
