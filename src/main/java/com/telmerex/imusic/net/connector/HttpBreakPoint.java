/*
 * Resumable HTTP file download run on its own thread. run looks up the URL in HttpBreakPointLog to
 * find how far an earlier attempt got and brings the local file to that offset. It then asks
 * HttpDownload for the rest with a Range header and appends the body to the file in chunks through
 * FileAccess, saving the reached offset to the log after every chunk. startPos, endPos, stop and
 * process are static, so every instance reads and writes the same values, and a finished download
 * removes its log entry.
 */
package com.telmerex.imusic.net.connector;

import android.util.Log;

import com.telmerex.android.net.HttpDownload;
import com.telmerex.android.net.SocketConnector;
import com.telmerex.imusic.net.debug.Tracer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpBreakPoint implements Runnable {

    /**
     * Set to the expected full file length before reading starts.
     */
    public static long endPos = 0;
    private String fileURL = null;
    private String fileURI = null;
    public final long bufferSize = 2048;
    /**
     * Next byte offset to write; run writes it through this, but it is one value shared by all
     * instances.
     */
    public static long startPos = 0;
    public long fileLength;
    /**
     * Reset to 0 at start and after reading, and set to -1 after an exception.
     */
    public static int process = 0;
    public static boolean stopThread = true;
    /**
     * Checked before and on each loop pass; when true, reading stops and the log entry is kept so
     * a later run can resume.
     */
    public static boolean stop = false;
    /**
     * Stays -1 on an exception or a stream that ends early, and becomes 0 once every byte is read
     * or stop is seen.
     */
    public int downloadStatus = -1;
    public static int maxThread = 1;
    public static String trace = "";
    private Runtime runtime = null;
    /**
     * When true, a logged download restarts from 0 instead of its logged offset.
     */
    public boolean clearCache = false;

    public HttpBreakPoint(String fileURL, String fileURI) {
	    this.fileURL = fileURL;
	    this.fileURI = fileURI;
	    Tracer.debug("this.fileURL......" + this.fileURL);
	    Tracer.debug("this.fileURI......" + this.fileURI);
	    runtime = Runtime.getRuntime();
	    try {
			// exec starts chmod without waiting for it, and a failure is only logged.
			runtime.exec(new String[] { "chmod", "755", fileURI, "-R" });
		} catch (Exception e) {
			  Log.v("FileManager ", " dev01" + e.getMessage());
		}
	 }
    
    @Override
    public void run() {
        DataInputStream dis = null;
        ByteArrayInputStream bis = null;
        boolean bisFlag = false;
        process = 0;
        FileAccess fAccess = null;
        HttpBreakPointLog hbpl = new HttpBreakPointLog();
        HttpBreakPointFileInfo hbpfi=null;
        HttpDownload hd=new HttpDownload();
        try {
            String logKey = fileURL;
            // The log key is the URL as passed to the constructor, captured before fileURL is
            // rewritten below.
            hbpfi = (HttpBreakPointFileInfo) hbpl.bpLogTable.get(logKey);
            fAccess = new FileAccess();
            boolean newDownload = true;
            // This fills fAccess.exists and fAccess.fizeSize, which the resume checks below read.
            fAccess.exists(fileURI);
            if (hbpfi != null) {
            	//上次已下载过该文件
                Tracer.debug("Breakpoint download===============>");
                newDownload = false;             
                hbpfi.fileURI = this.fileURI;
                // Resumes from the logged offset only while the file still exists and clearCache
                // is off; otherwise it starts over.
                if (fAccess.exists && clearCache == false) {
                    this.startPos = hbpfi.endPos;
                } else {
                    this.startPos = 0;
                }
                // A log with no recorded offset but a partial file on disk resumes from the file
                // size; for example, endPos 0, fileLength 1000 and a 300-byte file give startPos
                // 300.
                if(hbpfi.endPos <= 0 && fAccess.fizeSize <hbpfi.fileLength && fAccess.fizeSize > 0){
                	this.startPos = fAccess.fizeSize;
                }
                Tracer.debug("startPos = " + startPos);
            } else {
                Tracer.debug("New download===============>");
                this.startPos = 0;
                hbpfi = new HttpBreakPointFileInfo();
                hbpfi.fileURI = this.fileURI;
                hbpfi.fileURL = this.fileURL;
				// Swaps the host:port part of an IPv4-style URL for a fixed address; a URL with a
				// host name does not match and is left alone.
				Pattern p=Pattern.compile("http://(\\d*\\.\\d*\\.\\d*\\.\\d*:?\\d*).*");
        		Matcher match=p.matcher(fileURL);
        		if(match.find()){
        			fileURL=fileURL.replaceAll(match.group(1), "203.0.113.10:8080");		
        		}					
            }

            // The file is truncated at startPos before the output stream is opened, so appending
            // starts exactly at the resume offset.
            fAccess.truncate(fileURI, startPos);
            fAccess.openOutputStream(this.fileURI);
            Tracer.debug("startPos = " + startPos);
            Hashtable httpHeader = new Hashtable();//{RANGE,bytes=81921024-}
            
        	Tracer.debug("[debug]startPos......" + this.startPos);
        	// A Range header is sent only when resuming; for example, startPos 81920 gives RANGE:
        	// bytes=81920-.
        	if(this.startPos > 0){
                String rangeV = "bytes=" + startPos + "-";
                
                httpHeader.put("RANGE", rangeV);
            }
            // Runs for both new and resumed downloads; on a URL already rewritten above, it
            // replaces the address with itself.
            Pattern p=Pattern.compile("http://(\\d*\\.\\d*\\.\\d*\\.\\d*:?\\d*).*");
    		Matcher match=p.matcher(fileURL);
    		if(match.find()){
    			fileURL=fileURL.replaceAll(match.group(1), "203.0.113.10:8080");		
    		}
            dis=hd.connect(fileURL, httpHeader, "GET", null, 0, startPos);
            // Only a new download takes its length from this response; a resumed one keeps the
            // length saved in the log.
            if(newDownload){
            	//第一次下载
            	hbpfi.fileLength=hd.fileLength;
            }
            Tracer.debug("fileLength===============>"+hd.fileLength);
            int code=200;
            Tracer.debug("code......" + code);
            if (code >= 200) {
                byte responseByte[] = new byte[1024];
                int hasReadLength = 0;
                endPos = hbpfi.fileLength;
            	Tracer.debug("[debug]hbpfi.fileLength......" + hbpfi.fileLength);
            	Tracer.debug("[debug]startPos......" + this.startPos);
            	Tracer.debug("[debug]endPos......" + this.endPos);
                if (this.startPos < endPos && !this.stop) {
                    // inBuffer never holds more than 1024 bytes or more than the bytes still
                    // missing; for example, 2500 bytes left are read as 1024, 1024 and then 452.
                    int lastBufferSize = (int) (endPos - this.startPos);
                    byte[] inBuffer = new byte[responseByte.length > lastBufferSize ? lastBufferSize : responseByte.length];//缓冲区
                    Tracer.debug("Read from:" + this.startPos + " to:" + this.endPos);
                    // The read runs before stop is checked, so setting stop can read one extra
                    // chunk that is never written.
                    while (this.startPos < endPos && (hasReadLength = dis.read(inBuffer, 0, inBuffer.length)) > 0 && !this.stop) {                 
                        startPos = startPos + fAccess.write(inBuffer, 0, hasReadLength);                    
                        lastBufferSize = (int) (endPos - this.startPos);
                        inBuffer = new byte[responseByte.length > lastBufferSize ? lastBufferSize : responseByte.length];//缓冲区
                        //记录下载的进度，该数据可以持久保存
                        hbpfi.endPos = this.startPos;
                        // Putting the object back on each pass is what first adds a new download's
                        // entry to the table.
                        hbpl.bpLogTable.put(logKey, hbpfi);
                        hbpl.saveLogFile();
                    }
                    HttpBreakPoint.process = 0;
                    try {
    					runtime.exec(new String[] { "chmod", "755", fileURI, "-R" });
    				} catch (Exception e) {
    					  Log.v("FileManager ", " dev01" + e.getMessage());
    				}
                }
            }
            // A download that completed without stopping deletes its log entry so the next run
            // starts fresh; a stopped or short one keeps it for resuming.
            if (!this.stop && this.startPos >= endPos) {
                hbpl.bpLogTable.remove(logKey);
                hbpl.saveLogFile();
            }
            if (this.stop || this.startPos >= endPos) {
                downloadStatus = 0;
            }
            Tracer.debug("End......" + trace+":"+startPos);

        } catch (Exception e) {
        	// Pollers see -1, and the log keeps the last offset saved before the failure.
        	HttpBreakPoint.process = -1;
            e.printStackTrace();
        } finally {
        	try {
				hbpl.closeFileConnection();
				fAccess.close();
				if (dis != null) {
					dis.close();
				}
				if (bisFlag) {
					bis.close();
				}
				SocketConnector.closeSocket(hd.socket);
        	} catch (Exception e2) {
        		e2.printStackTrace();
			}
        }
    }
}
