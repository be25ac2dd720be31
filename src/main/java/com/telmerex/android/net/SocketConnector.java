/*
 * Blocking-socket helpers. createSocket opens a TCP connection whose connect and read timeouts are
 * both 10 s, and closeSocket closes a socket quietly. connect sends one request and decodes the
 * reply with TCPDecoder.imusicDecoder. HttpDownload also uses createSocket. connect closes its
 * streams and socket in finally before returning, and yields null on any failure.
 */
package com.telmerex.android.net;

import android.util.Log;

import com.telmerex.imusic.net.connector.TCPDecoder;
import com.telmerex.imusic.net.debug.Tracer;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnector
{	
	/**
	 * Used both as the connect timeout and as SO_TIMEOUT.
	 */
	public static int DEFAULT_CONNECT_TIME_OUT = 10000;//10秒钟
	public static int DEFAULT_READ_TIME_OUT = 30000;//30秒钟
	public static int MAX_DATA_SIZE = 5 * 1024 * 1024;
	public static int INTERRUPT_FALSE = 0;
	public static int INTERRUPT_TRUE = 1;
	public static int INTERRUPT = INTERRUPT_TRUE;
	
	public static Socket createSocket(String ip, int port)
	{
		Socket socket = null;
		try
		{
			Log.i("[Telmerex].connect:", ip + ":" + port);
			
			socket = new Socket();
			socket.setTcpNoDelay(true);
			//设置性能偏好，参数依次为连接时间、延迟、带宽的相对重要性
			socket.setPerformancePreferences(1, 0, 0);
			
			// SO_TIMEOUT takes the connect value, so each blocking read waits at most 10 s before
			// throwing SocketTimeoutException.
			socket.setSoTimeout(DEFAULT_CONNECT_TIME_OUT);
			socket.connect(new InetSocketAddress(ip, port), DEFAULT_CONNECT_TIME_OUT);
			
			Log.i("[Telmerex].socket.getReceiveBufferSize():", String.valueOf(socket.getReceiveBufferSize()));
			Log.i("[Telmerex].socket.getSendBufferSize():", String.valueOf(socket.getSendBufferSize()));
		}
		catch (Exception e)
		{
			// Releases a partly opened socket; callers get null and must check for it.
			closeSocket(socket);
			socket = null;
			e.printStackTrace();
		}
		
		return socket;
	}
	
	public static void closeSocket(Socket socket)
	{
		try
		{
			if (socket != null)
			{
				socket.close();
				socket = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public byte[] connect(String ip, int port, byte[] data)
	{	
		byte[] result = null;
		Socket socket = null;
		OutputStream socketOut = null;
		InputStream socketIn = null;

		try
		{
			socket = createSocket(ip, port);//连接socket
			// socketOut stays null when connecting failed, which skips the exchange and returns
			// null.
			if (socket != null && socket.isConnected() && !socket.isClosed())
			{
				socketOut = socket.getOutputStream();
			}

			if (socketOut != null)
			{
				// With null data nothing is sent, but the reply is still read and decoded.
				if (data != null)
				{
					socketOut.write(data);
				}

				socketIn = socket.getInputStream();
				Tracer.debug("[Telmerex]is.available()......" + socketIn.available());
				result = TCPDecoder.imusicDecoder(new DataInputStream(socketIn));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        finally
        {
            //关闭连接
            try
            {
            	// The streams are closed before the socket; closing a socket stream also closes
            	// the socket, as java.net.Socket defines.
            	if (socketOut != null)
				{
					socketOut.close();
					socketOut = null;
				}
				if (socketIn != null)
				{
					socketIn.close();
					socketIn = null;
				}
				closeSocket(socket);
				
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            } 
            
        }

		return result;
	}
}
