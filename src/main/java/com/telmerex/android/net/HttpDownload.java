/*
 * Sends a raw HTTP request over a plain socket and hands the caller the response stream. connect
 * builds the header with WapConnector, opens the socket through SocketConnector, writes the header
 * and then the optional body, and parses the response headers to record Content-Length in
 * fileLength. The socket is kept in the socket field after connect returns, so the caller reads
 * the body from the returned stream and closes the socket through that field.
 */
package com.telmerex.android.net;

import com.telmerex.imusic.net.connector.URLParser;
import com.telmerex.imusic.net.debug.Tracer;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

public class HttpDownload
{
	/**
	 * Set from the Content-Length header; it keeps its previous value when that header is absent.
	 */
	public int fileLength;
	public Socket socket = null;
	
	public DataInputStream connect(String url, Hashtable headerFields, String method, byte[] encrptBody, int contentLength, long startPos)
	{
		DataInputStream dis = null;
		try
		{
			if (url == null || (!url.toLowerCase().startsWith("http://")))
			{
				return null;
			}
			
			byte[] buffer = null;
			OutputStream os = null;
			
			URLParser urlParser = new URLParser(url);
			
			if (encrptBody != null)
			{
				int bodyLength = encrptBody.length;
			}
			
			String reqHeader = WapConnector.createHttpHeader(urlParser.host, urlParser.port, url, method, headerFields, 0);
			Tracer.debug("[Telmerex]HttpDownload.reqHeader......" + reqHeader);
			
			buffer = reqHeader.getBytes();
			
			socket = SocketConnector.createSocket(urlParser.host, urlParser.port);
			if (socket != null && socket.isConnected() && ! socket.isClosed())
			{
				os = socket.getOutputStream();
			}
			// os stays null when the socket failed to connect, and connect then returns null.
			if (os != null)
			{
				os.write(buffer);
				
				if (encrptBody != null)
				{
					os.write(encrptBody);
				}
				
				dis = new DataInputStream(socket.getInputStream());
				
				Tracer.debug("[Telmerex]dis.available()......" + dis.available());
				
				// The headers are parsed from the same stream that is returned, so the caller's
				// reads start wherever parseHttpHeader stopped.
				Hashtable fields = WapConnector.parseHttpHeader(dis);
				
				Object obj = fields.get("Content-Length");
				if(obj != null)
				{
					// A non-numeric value throws NumberFormatException, which is caught below, yet
					// dis has already been assigned and is still returned.
					fileLength = Integer.parseInt(obj.toString());
				}
				
				Tracer.debug("[Telmerex]HttpDownload.contentLength......" + fileLength);
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return dis;
	}
	
	
}
