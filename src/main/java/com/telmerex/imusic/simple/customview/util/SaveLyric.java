/*
 * Writes the given lyric text to fileName, in the directory built from AppTools.getSDdir() and the
 * musicLrcSD string resource, replacing any existing file.
 */
package com.telmerex.imusic.simple.customview.util;

import android.content.Context;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.AppTools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class SaveLyric{
	private String mFileName;
	private Context mContext;
	StringBuffer mStringBuffer;
	public SaveLyric(Context context,String fileName,String content){
		mContext = context;
		mFileName = fileName;
		mStringBuffer = new StringBuffer(content);
	}
	public void save(){
		try {
			String dir = AppTools.getSDdir()+ mContext.getString(R.string.musicLrcSD);
			// The name is appended to the directory with no separator added, and println puts a
			// line separator after the content; write errors, including a missing directory, are
			// only printed.
			PrintWriter  p = new PrintWriter(new FileOutputStream(dir+mFileName));
			p.println(mStringBuffer.toString());
			p.close();
		} catch (IOException e) {
			System.out.println("SaveLyric save exception: "+e.getMessage());
		}
		
	}
}
