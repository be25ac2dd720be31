package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.view.NewToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流的读取类
 * 
 */
public class StreamTool {
	/**
	 * 保存文件
	 * 
	 * @param inStream
	 *          输入流
	 * @param path
	 *          源路径，用于取文件后缀
	 * @throws IOException
	 */
	public static void save(InputStream inStream,String path,Handler handler,Context context,int fileLenth,Music music) throws IOException{
		if(Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)){
			//sd卡剩余空间，如果小于等于该文件大小，不下载
			long availableStore=getAvailaleSize();
			if(availableStore<=fileLenth){
				NewToast.makeText(context, "sd卡储存空间不足", Toast.LENGTH_SHORT).show();
				return;
			}
			// 以歌名和歌手作为文件名，保留源文件后缀
			int subCharIndex=path.lastIndexOf(".");
			//下载到imusic/song
			String rawPath="imusic/song/"+music.getTitle()+"_"+music.getCreator()+
			        path.substring(subCharIndex);
			
			File file = new File(Environment.getExternalStorageDirectory(),rawPath);
			File songDir = new File(Environment.getExternalStorageDirectory(),"imusic/song");
			String songDirPath = songDir.getCanonicalPath() + File.separator;
			// Title and creator become part of the file name, so a value holding "../" could
			// resolve outside imusic/song. The canonical-path prefix check rejects that. The
			// trailing separator keeps a sibling such as imusic/songX from passing.
			if(!file.getCanonicalPath().startsWith(songDirPath)){
				throw new IOException("Invalid file name: " + rawPath);
			}
			//判断文件夹是否存在
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if(!file.exists()){
				NewToast.makeText(context, "<"+music.getTitle()+">"+"开始下载", Toast.LENGTH_SHORT).show();
				file.createNewFile();
				if(inStream==null||path==null){
					file.delete();
					return;
				}
				FileOutputStream fos = new FileOutputStream(file);
				boolean done=false;
				try{
				byte[] buffer = new byte[1024];
				int len = -1;
				int downLen=0;
				while ((len = inStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					downLen++;
					// downLen counts 1024-byte reads, not bytes. A progress message goes out every
					// fileLenth/20 reads, e.g. fileLenth 2000 sends at read 100 with arg1 80. The
					// first test avoids a modulo by zero when fileLenth is below 20.
					if(fileLenth/20!=0 && downLen%(fileLenth/20)==0){
						if(handler!=null){
							Message msg=new Message();
							msg.what=2;
							msg.arg1=(int) (downLen*0.8f);
							handler.sendMessage(msg);
						}
					}
							
				}
				done=true;
				}finally{
					try{
						fos.close();
					}finally{
						if(!done){
							file.delete();
						}
						inStream.close();
					}
				}
				NewToast.makeText(context, "<"+music.getTitle()+">"+"音乐下载完成", Toast.LENGTH_SHORT).show();
				
				return;
			}else{
				NewToast.makeText(context, "歌曲已存在", Toast.LENGTH_SHORT).show();
			}
			return;
		}else{
			NewToast.makeText(context, "手机还没插sd卡", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	/**
	 * @description 删除文件
	 */
	public static void delete(String path,Context context){
		if(!Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)){
			NewToast.makeText(context, "手机还没插sd卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// path is relative to the external storage root; a missing file is silently ignored.
		File file = new File(Environment.getExternalStorageDirectory(),path);
		if(file.exists()){
			file.delete();
		}
	}
	
	/*文件是否存在*/
	public static boolean fileExist(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	/**
	 * 获取SD卡剩余空间容量 (单位为KB)
	 */
	public static long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize(); // 获取每个数据块的大小(byte)
		long availableBlocks = stat.getAvailableBlocks(); // 获取空闲数据块的数量
		// Long arithmetic keeps large cards from overflowing, e.g. 1000 free blocks of 4096 bytes
		// give 4000 KB.
		long availableSize = availableBlocks * blockSize / 1024;
		return availableSize; // 空闲KB
	}
}
