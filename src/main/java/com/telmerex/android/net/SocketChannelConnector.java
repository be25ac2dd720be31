/*
 * Performs one request/response exchange over a non-blocking SocketChannel and returns the raw
 * response packet. connect writes the request and reads a two-byte flag. Only for "TY" does it go
 * on to read a fixed header (encryption byte, CRC32 int, body length int) and then the body, with
 * each piece read through readFully. Every piece read is written again into an in-memory buffer,
 * so the result holds the whole packet, header included. Any other flag, an out-of-range length or
 * an exception yields null.
 */
package com.telmerex.android.net;

import com.telmerex.imusic.net.debug.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketChannelConnector
{	
	//读取数据的大小
	public final static int READ_BUFFER_SIZE = 3 * 1024; 
	//数据包的最大长度。 
	public final static int READ_MAX_DATA_SIZE = 5 * 1024 * 1024;
	//连接超时的判断 
	public final static int DEFAULT_CONNECT_TIME_OUT = 10000;
	//读取时间超时的判断。	
	public final static int DEFAULT_READ_TIME_OUT = 30000;
	
	/**
	 * A null data throws inside the try, so the call returns null.
	 */
	public byte[] connect(String ip, int port, byte[] data)
	{	
		byte[] result = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();  
		DataOutputStream dos = new DataOutputStream(bas);
		
		SocketChannel sc = null;
		try
		{
			sc = SocketChannel.open();
			sc.configureBlocking(false);
			
			Tracer.debug("Socket..." + ip + ":" + port);
			
			sc.connect(new InetSocketAddress(ip, port));
			
			//等待连接完成
			while (! sc.finishConnect());
            
			ByteBuffer wb = ByteBuffer.allocate(data.length);
			wb.clear();
			wb.put(data);
			wb.flip();
			
			// A single write call; its returned byte count is only logged.
			int length = sc.write(wb);
			Tracer.debug("channel.write..." + length + " bytes");
			
			//读取两个字节的标志
			ByteBuffer rb = ByteBuffer.allocate(2);
			rb.clear();
			length = readFully(sc, rb);
			rb.flip();
			Tracer.debug("channel.read..." + length + " bytes");
			
			byte[] flag = rb.array();
			Tracer.debug("flag......" + new String(flag));
			
			//标志为TY时按TY数据包格式读取
			dos.write(flag);
			if (flag[0] == 'T' && flag[1] == 'Y')
			{
				//读取加密标志
				rb = ByteBuffer.allocate(1);
				rb.clear();
				readFully(sc, rb);
				rb.flip();
				byte encrpt = rb.get();
				Tracer.debug("encrpt......" + encrpt);
				dos.writeByte(encrpt);	
				
				//读取crc32
				rb = ByteBuffer.allocate(4);
				rb.clear();
				readFully(sc, rb);
				rb.flip();
				// getInt reads big-endian, the ByteBuffer default, e.g. the bytes 00 00 01 00 give
				// 256.
				int crc32 = rb.getInt();
				Tracer.debug("crc32......" + crc32);
				dos.writeInt(crc32);
				
				//读取包体长度
				rb = ByteBuffer.allocate(4);
				rb.clear();
				readFully(sc, rb);
				rb.flip();
				int contentLength = rb.getInt();
				Tracer.debug("contentLength......" + contentLength);
				// Rejects negative lengths and anything above 5 MiB (5,242,880 bytes) before the
				// body buffer is allocated.
				if (contentLength < 0 || contentLength > READ_MAX_DATA_SIZE)
				{
					//包体长度超出范围时关闭连接
					sc.close();
					return null;
				}
				dos.writeInt(contentLength);
				
				//读取包体
				rb = ByteBuffer.allocate(contentLength);
				rb.clear();
				length = readFully(sc, rb);
				rb.flip();
				Tracer.debug("channel.read..." + length + " bytes");
				byte[] body = rb.array();
				dos.write(body);
				dos.flush();
				// The result is laid out as 2 flag bytes, 1 encryption byte, 4 CRC bytes, 4 length
				// bytes and then the body, so its size is 11 + contentLength.
				result = bas.toByteArray();
				
				//关闭连接
				sc.close();
				
			}
			else
			{
				//关闭连接
				sc.close();
				return null;
			}
			
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The channel is closed here on failure because the finally block below closes only
			// the in-memory streams.
			if (sc != null)
			{
				try
				{
					sc.close();
				}
				catch (IOException ce)
				{
					ce.printStackTrace();
				}
			}
		}
		
        finally
        {  
            try
            {  
                if (bas != null)
                    bas.close();  
                if (dos != null)
                    dos.close();  
            }
            catch (Exception e)
            {  
            	e.printStackTrace();
            }  
        }

		return result;
	}
	
	/**
	 * Fills rb completely or throws: EOFException when the peer closes, or SocketTimeoutException
	 * when a read returns 0 after the deadline. The deadline is fixed 30 s from the start of the
	 * call and is not extended by progress, so a fill that takes longer than 30 s overall also
	 * times out at its next zero-byte read.
	 */
	private static int readFully(SocketChannel sc, ByteBuffer rb) throws IOException
	{
		int total = 0;
		long deadline = System.currentTimeMillis() + DEFAULT_READ_TIME_OUT;
		while (rb.hasRemaining())
		{
			int n = sc.read(rb);
			if (n < 0)
				throw new EOFException();
			if (n == 0 && System.currentTimeMillis() > deadline)
				throw new SocketTimeoutException();
			total += n;
		}
		return total;
	}
}
