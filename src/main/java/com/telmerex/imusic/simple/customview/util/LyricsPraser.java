/*
 * Turns raw LRC-style lyric text into the timed lines of a shared Lyrics object. The single
 * instance and all of its state are static. getInstance with sizes must be called first; then
 * readFile or readNetLyrics appends text lines to lyricsCache, and parselyricsCache turns the
 * cache into Lyrics entries and empties it. Header tags on the first four lines become untimed
 * lines, and each time tag becomes a line placed in start-time order.
 */
package com.telmerex.imusic.simple.customview.util;

import android.util.Log;

import com.telmerex.imusic.file.FileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

public class LyricsPraser{
	//一次歌词服务只允许出现一个LyricsPraser
	private static LyricsPraser _lyricsPraserInstance;
	
	/**
	 * Raw text lines waiting for parselyricsCache; the cache is cleared only at the end of a
	 * parse, so two reads before a parse are combined.
	 */
	private static Vector<String> lyricsCache;
	private static Lyrics lyrics;
	/**
	 * Width of the time tag body (8 for mm:ss.xx, 5 for mm:ss), decided at most once, because
	 * isConfirmTimeTagLeng is never reset.
	 */
	private static int timeTagLength;
	private static boolean isConfirmTimeTagLeng;
	
	private static int screenWidth;						//画布宽度
	private static int lyricsTextSize;					//歌词文字大小
	private static int lyricsLineOffset;
	
	//通过单例模式获取时，必须通过主动调用getInstance(x,x,x,x)来实例化这个LyricsPraser类
	public static LyricsPraser getInstance(){
		return _lyricsPraserInstance;
	}
	/*
	 * 通过getInstance主动获取对象时首次的初始化歌词对象的方法。
	 */
	public static LyricsPraser getInstance(int screenWidth,int lyricsTextSize,int lyricsLineOffset,int offsetMinus){
		// Sizes are applied only on the first call; later calls return the existing instance and
		// ignore their arguments.
		if(_lyricsPraserInstance == null){
			_lyricsPraserInstance = new LyricsPraser();
			LyricsPraser.screenWidth = screenWidth;
			LyricsPraser.lyricsTextSize = lyricsTextSize;
			LyricsPraser.lyricsLineOffset = lyricsLineOffset;
			lyricsCache = new Vector<String>();
			timeTagLength = 0;
			isConfirmTimeTagLeng = false;
			lyrics = new Lyrics(screenWidth, lyricsTextSize, lyricsLineOffset, offsetMinus); 
		}
		return _lyricsPraserInstance;
	}
	/**
	 * 读取歌词的方法，把每一行歌词缓存到vector中
	 * @param filePath
	 * @param fileName
	 */
	public  boolean readFile(String filePath,String fileName)
	{
		System.out.println("lysric file exist!!!");
		InputStream in = null;
        try {
			in =  FileManager.getFileStream(filePath, fileName);
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			// Reads as many bytes as available() reports in one read call, decodes them as UTF-8
			// and splits on '\n'; a '\r' from CRLF text stays on each line and is removed later by
			// trim.
			byte[] tmp = new byte[in.available()];
			in.read(tmp);
			byteout.write(tmp);
			
			byte[] content = byteout.toByteArray();		
			String lyrcisText = new String(content, "UTF-8");
			String[] lyrcisTextArr = lyrcisText.split("\n");
			for (int i = 0; i < lyrcisTextArr.length; i++) {
				this.lyricsCache.add(lyrcisTextArr[i]);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			System.out.println("readFileError");
		}catch (Throwable  ex)
		{
			throw ex;
		}finally {
			if(in != null){
				try{
					in.close();
				}catch (IOException e){
					System.out.println(e.getMessage());
				}
			}
		}
		
		return true;
	}
	public void readNetLyrics(String lyricsContent)
	{
		InputStream in =  new ByteArrayInputStream(lyricsContent.getBytes());
        try {
			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			byte[] tmp = new byte[in.available()];
			in.read(tmp);
			byteout.write(tmp);
			
			byte[] content = byteout.toByteArray();		
			String lyrcisText = new String(content, "UTF-8");
			String[] lyrcisTextArr = lyrcisText.split("\n");
			for (int i = 0; i < lyrcisTextArr.length; i++) {
				this.lyricsCache.add(lyrcisTextArr[i]);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
			System.out.println("readFileError");
		}catch (Throwable  ex)
		{
			throw ex;
		}
	}
	
	/**
	 * 读取歌词时调用，一次性对歌词的信息全部完成了收集
	 */
	public void parselyricsCache(){
		lyrics.clearLyrics();
		int lyricsSize = this.lyricsCache.size();
		// An empty cache leaves Lyrics empty, and a single-line cache becomes one untimed line
		// that paintLyrics draws alone.
		if(lyricsSize == 0){
			return;
		}
		//初始化文件长度无效的歌词文件
		if(lyricsSize== 1 ){
			System.out.println("size == 1");
			lyrics.addLyrics(this.lyricsCache.get(0));
			lyricsCache.clear();
			return;
		}
		// The tag width is read from the second-to-last line. With a digit at index 1 and ':' at
		// index 3, a ']' at index 9 means "[mm:ss.xx]" (8), and a ']' at index 6 means "[mm:ss]"
		// (5). Lines of 9 characters or fewer leave it undecided for a later parse.
		String aLyricsLine = this.lyricsCache.get(lyricsSize-2);
		char flag1 = 0,flag2 = 0;
		if(aLyricsLine.length() > 3){
			flag1 = aLyricsLine.charAt(1);
			flag2 = aLyricsLine.charAt(3);
		}
		if(aLyricsLine.length()>3&&(flag1>='0'&&flag1<='9')&&':'==flag2&&!isConfirmTimeTagLeng){
			if(aLyricsLine.length()>9){
				if(aLyricsLine.charAt(9)==']'){
					timeTagLength = 8;
				}else if(aLyricsLine.charAt(6)==']'){
					timeTagLength = 5;
				}
				isConfirmTimeTagLeng = true;
			}
		}
		//得到歌名信息
		int temp = 0;
		String tag1 = "ti:";
		String tag2 = "ar:";
		String tag3 = "al:";
		String tag4 = "by:";
		String[] head = new String[4];
		head[0] = tag1;
		head[1] = tag2;
		head[2] = tag3;
		head[3] = tag4;
		try{
			while (temp<4) {
				aLyricsLine = lyricsCache.get(temp);
				if(aLyricsLine.indexOf(head[temp]) != -1){
					lyrics.addLyrics(aLyricsLine.substring(aLyricsLine.indexOf(head[temp])+3, aLyricsLine.indexOf(']')));
				}
				temp++;
			}
		}catch (Exception ex)
		{
			Log.e("ERROR", "praser prase lyrics's head."+ex.getMessage());
		}
		
		try{
			//一定区别有[]标识的文本和其他无标识的文本
			int indexOfLrcContent =0;	//歌词行的指针
			// From index 0 on (header tags are no time and are left out), a line like
			// "[t1][t2]text" yields one entry per tag, all sharing
			// the part after the last ']'.
			for(int i=indexOfLrcContent;i<lyricsSize;i++){			
				System.out.println("adfkjsdflkj");
				aLyricsLine = lyricsCache.get(i);

				// Splitting "[00:12.00][01:30.00]Hello" on ']' gives "[00:12.00", "[01:30.00" and
				// "Hello": each part starting with '[' is a tag, and the last part is the text. A
				// line ending in ']' holds only tags and gets empty text.
				String[] partsLrc = aLyricsLine.split("]");
				int timeCount = partsLrc.length;
				for(int j =0;j<timeCount;j++){
					if(partsLrc[j].length() > 0 && partsLrc[j].charAt(0) == '['){
						String timeTagStr = partsLrc[j].substring(1, partsLrc[j].length());
						int timeValue;
						try{
							timeValue = computeTimeTag(timeTagStr);
						}catch (Exception ex){
							// A tag that is no time, such as [offset:500] or [xx], is left out; the other lines stay.
							continue;
						}
						lyrics.addTempLyrics(aLyricsLine.trim().endsWith("]") ? "" : partsLrc[partsLrc.length-1].trim(), timeValue);
					}
				}
			}
			Lyrics.ALine[] line = new Lyrics.ALine[lyrics.tempLine.size()];
			lyrics.tempLine.toArray(line);
			// Sorting by start time lets addLyrics chain end times, so each line ends where the
			// next begins, and the final line is flagged as last.
			Arrays.sort(line);
			int length = line.length;
			for (int k = 0; k < length; k++) {
				lyrics.addLyrics(line[k].getContent(), line[k].getLrcStartTime(),k,k==length-1);
			}
		}catch (Exception ex)
		{
			Log.e("ERROR", "praser prase lyrics's content."+ex.getMessage());
		}
		// Both holding lists are emptied even if parsing failed part-way.
		lyrics.tempLine.clear();
		lyricsCache.clear();
	}
	/**
	 * 计算每行歌词开始时间
	 * @param timeStr
	 * @return 开始时间（毫秒）
	 */
	private int computeTimeTag(String timeStr){
		// The first two characters are minutes; seconds are read from index 3 only when the tag is
		// 8 or 5 characters long, and otherwise count as 0. "02:30.50" gives (120+30.5)*1000 =
		// 150500 ms, "02:30" gives 150000, and "02:30.5" gives only 120000. A non-numeric start
		// throws NumberFormatException, which the caller treats as no time tag.
		int minute = Integer.parseInt(timeStr.substring(0, 2));
		float second = 0;
		if(timeStr.length() == 8)
			second = Float.parseFloat(timeStr.substring(3, 8));
		else if(timeStr.length() == 5)
			second = Float.parseFloat(timeStr.substring(3, 5));
		return (int)((minute * 60 + second)*1000);
	}
	

	/**
	 * @return the lyricsLineOffset
	 */
	public int getLyricsLineOffset() {
		return lyricsLineOffset;
	}

	/**
	 * @return the lyricsTextSize
	 */
	public int getLyricsTextSize() {
		return lyricsTextSize;
	}

	public Lyrics getLyrics() {
		return lyrics;
	}

	/**
	 * @return the screenWidth
	 */
	public int getScreenWidth() {
		return screenWidth;
	}
}
