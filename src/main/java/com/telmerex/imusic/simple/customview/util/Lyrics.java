/*
 * Keeps the lyric lines of one song, places them on a canvas and highlights the line being sung.
 * Lines are added in start-time order through addLyrics, which centres each line horizontally and
 * stacks them downward. setCurrentTime then picks the current line, works out how far into it
 * playback is, and re-stacks all lines so that this line sits at y 0. paintLyrics draws every line
 * in white and repaints the current one in a second colour, clipped to that progress, so the
 * colour sweeps across the line. tempLine is a holding list the parser fills before sorting.
 */
package com.telmerex.imusic.simple.customview.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Lyrics  {
	private List<ALine> lyricsLine = new ArrayList<ALine>();
	/**
	 * Unsorted lines gathered by the parser; addLyrics does not read it, and the parser clears it
	 * after copying the sorted lines in.
	 */
	public List<ALine> tempLine = new ArrayList<ALine>();
	/**歌词行y坐标*/
	private int lyricsLineY;						//歌词行Y坐标
	
	private ALine currentLine;						//当前夹层歌词行
	/**
	 * Last line added; the next addLyrics call closes it by setting its end time to the new line's
	 * start time.
	 */
	private ALine prevLine;							//上一行歌词
	/**
	 * Snapshot of each line's y, taken while set is true, so repeated offsets are applied to the
	 * same base instead of adding up.
	 */
	private List<Float> lineYs = new ArrayList<Float>();	//每行歌词位移记录
	/**
	 * Right edge in pixels of the highlight clip; countPercent sets it and upperShiftOffset resets
	 * it to 0.
	 */
	private int clipRight;							//夹层歌词到右点
	/**
	 * While true, upperShiftOffset records base y values into lineYs.
	 */
	private boolean set = true;
	private int currentTime;
	private Paint lyricsPaint,clipPaint;
    private int screenWidth;						//画布宽度
	private int lyricsTextSize;						//歌词文字大小
	private int lyricsLineOffset;					//歌词行距偏移
	private int offsetMinus;
	
	public Lyrics(int screenWidth, int lyricsTextSize, int lyricsLineOffset,
			int offsetMinus) {
		this.screenWidth = screenWidth;
		this.lyricsTextSize = lyricsTextSize;
		this.lyricsLineOffset = lyricsLineOffset;
		this.offsetMinus = offsetMinus;
		this.lyricsPaint = lyricsStyle(Color.WHITE);
		this.clipPaint = lyricsStyle(Color.argb(255, 0, 255, 252));
	}

	/*画布画歌词代码段*/
	/*
	 * 重要：将歌词呈现在控件上
	 * @param 画布引用
	 */
	public void paintLyrics(Canvas canvas){
		try {
			// With zero lines the loop draws nothing; with exactly one line, such as a one-line
			// file, that line is drawn alone at a fixed position instead.
			if (lyricsLine.size() != 1) {
				for (int i = 0; i < lyricsLine.size(); i++) {
					ALine aline = (Lyrics.ALine) lyricsLine.get(i);
					canvas.drawText(aline.getContent(), aline.getX(), aline
							.getY(), lyricsPaint);
				}
				// 夹层歌词
				canvas.clipRect(0, 5, clipRight, lyricsLineOffset - offsetMinus);
				if (currentLine != null) {
					canvas.drawText(currentLine.getContent(), currentLine
							.getX(), currentLine.getY(), clipPaint);
				}
			} else {
				// Centres an estimated width of four characters at lyricsTextSize, on baseline y
				// 0.
				canvas.drawText((lyricsLine.get(0)).getContent(),
						(screenWidth - lyricsTextSize * 4) / 2, 0, lyricsPaint);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 上移歌词
	 * @param beTopLyrics
	 */
	public void upperShift(int beTopLyrics){
		try{
			lyricsLineY = 0;
			for(int i=beTopLyrics;i>=0;i--){
				ALine alineLyrics = (ALine)lyricsLine.get(i);
				alineLyrics.setY(lyricsLineY);
				lyricsLineY-=(lyricsLineOffset);
			}
			lyricsLineY = 0;
			for(int i=beTopLyrics;i<lyricsLine.size();i++){
				ALine alineLyrics = (ALine)lyricsLine.get(i);
				alineLyrics.setY(lyricsLineY);
				lyricsLineY+=(lyricsLineOffset);
			}
		}catch (Exception ex)
		{
			Log.e("IMUSIC_SIMPLE", "uperShift exception: "+ex.getMessage());
		}
	}
	/**
	 * 歌词整体上移
	 * @param offset
	 */
	public void upperShiftOffset(float offset){
		try{
			// Moves every line up by offset from its recorded base y, so passing 0 restores the
			// bases; the highlight width goes back to 0 on each call.
			clipRight = 0;
			for(int i=0;i<lyricsLine.size();i++){
				ALine alineLyrics = (ALine)lyricsLine.get(i);
				// The bases are recorded only once per setCanSet; if setCanSet is called without
				// clearLineYs, new values are appended and get(i) still reads the old ones.
				if(set){
					lineYs.add(alineLyrics.getY());
					if(i==lyricsLine.size()-1){
						set = false;
						System.out.println("no more setting..");
					}
				}
				alineLyrics.setY(lineYs.get(i)-offset);
			}
		}catch (Exception ex)
		{
			System.out.println("upperShiftOffset exception: "+ex.getMessage());
			Log.e("IMUSIC_SIMPLE", "upperShiftOffset exception: "+ex.getMessage());
		}
	}
	/**
	 * 添加歌词
	 * @param aLyricsLine
	 */
	public void addLyrics(String aLyricsLine){
		// Adds an untimed line (start 0, index 0), as used for header text.
		addLyrics(aLyricsLine, 0, 0, false);
	}
	/**
	 * Queues a line in tempLine without a position, for later sorting by start time.
	 */
	public void addTempLyrics(String aLyricsLine,int startTime){
		tempLine.add(new ALine(aLyricsLine,0,0,startTime,0));
	}
	
	/**
	 * 添加一行歌词
	 *@param  一行歌词;开始时间（毫秒）;歌词行的指针;本行是否为最后一行
	 */
	public void addLyrics(String aLyricsLine,int startTime,int index,boolean isLastLine){	
		float lyricsLineLength = 0;
		System.out.println("in addLyrics"+aLyricsLine);
		// Any line containing both ':' and '.' is shown as a single space.
		if(aLyricsLine.contains(":")&&aLyricsLine.contains("."))
			aLyricsLine = " ";
		// Width estimate in character cells: letters, digits, space and the listed punctuation
		// count as half a cell, every other character as a full cell. For "Hi 你" that is
		// 0.5+0.5+0.5+1 = 2.5, so with text size 20 and width 480, x = (480-50)/2 = 215.
		for(int i=0;i<aLyricsLine.length();i++){
			if(String.valueOf(aLyricsLine.charAt(i)).matches("^[a-zA-Z0-9 .,\"\\?!:'()<>]+$")){
				lyricsLineLength+=0.5;
			}else {
				lyricsLineLength+=1;
			}
		}
		ALine aline = new Lyrics.ALine(
				aLyricsLine, (screenWidth-(lyricsTextSize * lyricsLineLength)) / 2, this.lyricsLineY,startTime,index);
				// The highlight length uses the plain character count times the text size, not the
				// half-cell estimate.
				aline.lrcLength = (int) (aline.getContent().length()*lyricsTextSize);
		// The last line keeps end time 0 until modifySongLastTime fills it.
		if(isLastLine)
			aline.lrcEndTime = 0;
		lyricsLine.add(aline);
		if(prevLine!=null)
			prevLine.lrcEndTime = aline.getLrcStartTime();
		prevLine = aline;
		// Each added line sits one lyricsLineOffset below the previous one.
		this.lyricsLineY += (lyricsLineOffset);
	}
	/* 歌词PAINT  代码段*/
	/**
	 * 歌词样式
	 * @param color(INT)
	 * @return
	 */
	private Paint lyricsStyle(int color){
		Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextSize(lyricsTextSize);
        return paint;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * @return the lyricsTextSize
	 */
	public int getLyricsTextSize() {
		return lyricsTextSize;
	}

	/**
	 * @return the lyricsLineOffset
	 */
	public int getLyricsLineOffset() {
		return lyricsLineOffset;
	}

	/**
	 * @return the lyricsLine
	 */
	public List<ALine> getLyricsLine() {
		return lyricsLine;
	}
    /**
     * 当前播放的时间
     * @param currentTime
     */
	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
		// Matches line i when start <= currentTime < next start; the first line also matches any
		// earlier time. With no match, the loop reaches the last index and makes the last line
		// current.
		for(int i=0;i<lyricsLine.size();i++){
			if(i==(lyricsLine.size()-1)){
				//最后一行灯光效果
				currentLine = lyricsLine.get(i);
				countPercent(currentLine);
				upperShift(i);
			}else{
				if((i==0||((ALine)lyricsLine.get(i)).getLrcStartTime()<=currentTime)&&currentTime<((ALine)lyricsLine.get(i+1)).getLrcStartTime()){
					//当前播放歌词行
					currentLine = lyricsLine.get(i);
					countPercent(currentLine);
					upperShift(i);
					break;
				}
			}
		}
	}
	
	private void countPercent(ALine currentLine) {
		// Fraction of the line's time span already played, scaled onto its drawn length. With
		// start 10000, end 14000 and current 11000 the fraction is 0.25; with lrcLength 200 and x
		// 100, clipRight is 150. Before the start the fraction is negative, and past the end it is
		// above 1.
		float percent = (float)(currentTime-currentLine.getLrcStartTime())/(currentLine.getLrcEndTime()-currentLine.getLrcStartTime());
		clipRight = (int)(currentLine.getLrcLength()*percent+currentLine.getX());
	}
	/**
	 * 有时歌词时间标签有不全的时，结束时间的问题
	 * @param totalTime
	 */
	public void modifySongLastTime(int totalTime){
		// Call after parsing: the parser leaves the last line's end time at 0, which would give
		// countPercent a negative span.
		if(lyricsLine.size()!=0){
			ALine lastLine = lyricsLine.get(lyricsLine.size()-1);
			if(lastLine.getLrcEndTime() == 0)
				lastLine.lrcEndTime = totalTime;
		}
	}
	/**
	 * 根据index获取歌词行
	 * @param index
	 * @return
	 */
	public ALine getLineByIndex(int index){
		// A negative index is not checked here and throws from the list.
		if(index>=lyricsLine.size())
			return null;
		return lyricsLine.get(index);
	}
	/**
	 * 返回当前夹层歌词
	 * @return
	 */
	public ALine getCurrentLine() {
		return currentLine;
	}
	
	/**
	 * 尝试将歌词信息全部清空
	 */
	public void clearLyrics(){
		// Only the lines are cleared; prevLine, lyricsLineY, currentLine and lineYs are kept.
		this.lyricsLine.clear();
	}
	public void clearLineYs(){
		this.lineYs.clear();
	}
	public void setCanSet(){
		this.set = true;
	}
	/**
	 * 一行歌词信息类
	 *
	 */
	public class ALine implements Comparable<ALine>{
		private String content;				//歌词内容
		private float x;					//x坐标
		private float y;					//y坐标
		private int lrcIndex;				//歌词索引
		private int lrcStartTime;			//歌词开始时间
		private int lrcEndTime;				//歌词结束时间
		/**
		 * Pixel length used for the highlight; addLyrics sets it after construction.
		 */
		private int lrcLength;				//歌词长度
		
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		/**生成一个歌词行
		 * @param 歌词
		 * @param x坐标
		 * @param y坐标
		 * @param 开始时间
		 * @param 歌词索引
		 */
		public ALine(String aline,float x,float y,int lrcStartTime,int lrcIndex){
			this.x= x;
			this.y=y;
			this.content = aline;
			this.lrcStartTime = lrcStartTime;
			this.lrcIndex = lrcIndex;
		}
		public float getX() {
			return x;
		}
		public void setX(float x) {
			this.x = x;
		}
		public float getY() {
			return y;
		}
		public void setY(float y) {
			this.y = y;
		}
		public int getLrcStartTime() {
			return lrcStartTime;
		}
		public int getLrcIndex() {
			return lrcIndex;
		}
		public int getLrcEndTime() {
			return lrcEndTime;
		}
		public int getLrcLength() {
			return lrcLength;
		}
		@Override
		public String toString() {
			return "content:"+content+" x: "+x+" y: "+y+" lrcStartTime: "+lrcStartTime+" ms" +" , endTime: "+lrcEndTime;
		}
		
		@Override
		public int compareTo(ALine another) {
			return this.lrcStartTime>another.getLrcStartTime()?1:(this.lrcStartTime<another.getLrcStartTime()?-1:0);
		}
	}
}
