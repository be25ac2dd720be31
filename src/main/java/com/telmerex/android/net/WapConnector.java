/*
 * Sends one HTTP request over a raw socket and returns the decoded response body. connect builds
 * the request text with createHttpHeader and opens a socket, either to the CTWAP gateway or
 * straight to the host parsed from the URL. It writes the header and optional body, then reads the
 * response header with parseHttpHeader, which leaves the stream at the body for
 * TCPDecoder.imusicDecoder. Each call opens and closes its own socket, and a failure before
 * decoding finishes gives null.
 */
package com.telmerex.android.net;

import com.telmerex.imusic.net.connector.TCPDecoder;
import com.telmerex.imusic.net.connector.URLParser;
import com.telmerex.imusic.net.debug.Tracer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;

public class WapConnector {
    //CT WAP gateway
    public final static String CTWAP_GATEWAY_IP = "10.0.0.200";
    public final static int CTWAP_GATEWAY_PORT = 80;
    public final static String CTWAP_GATEWAY_URL = "http://" + CTWAP_GATEWAY_IP + ":" + CTWAP_GATEWAY_PORT+"/";    
      /**创建Http请求头
     */
    public static String createHttpHeader(String ip,int port,String url,String reqMethod,Hashtable httpHeader,int length){
    	String requestHeader=null;
    	StringBuffer sb=new StringBuffer();
    	sb.append(reqMethod);
    	sb.append(" ");
    	// A null or empty URL gives null instead of a partial request line.
    	if(url == null||url.equals("")){
    		return null;
    	}
    	sb.append(url);
    	sb.append(" HTTP/1.1\r\n");
    	sb.append("Host: ");
    	sb.append(ip);
    	sb.append(":");
    	sb.append(port);
    	sb.append("\r\n");
    	sb.append("Accept-Charset: utf-8\r\n");
    	sb.append("Accept: */*\r\n");
    	sb.append("Content-Type: text/vnd.wap.wml\r\n");
    	sb.append("X-Up-Calling-Line-Id: 13000000000\r\n");
    	// Content-Length is always sent, as 0 when there is no body; for example, a GET with para
    	// null sends Content-Length: 0.
    	sb.append("Content-Length: ");
    	sb.append(length);
    	sb.append("\r\n");
    	// Extra headers follow the fixed ones in Hashtable iteration order, which is unspecified.
    	// Each key is looked up again by its toString form, so the table must use String keys.
    	if(httpHeader != null){
    		Iterator i=httpHeader.keySet().iterator();
    		while (i.hasNext()) {
				Object obj=i.next();
				String key=obj.toString();
				sb.append(key);
				sb.append(": ");
				sb.append(httpHeader.get(key).toString());
				sb.append("\r\n");
			}
    	}

    	// The blank line after this header ends the header block, and body bytes follow directly.
    	sb.append("Proxy-Connection: Keep-Alive\r\n\r\n");
    	requestHeader=sb.toString();
    	return requestHeader;
    }    
	/**发送HTTP请求，wapFlag为true时经由CTWAP网关连接，返回解码后的响应
	 */
	public byte[] connect(String reqURL,boolean wapFlag,Hashtable httpHeader,String reqMethod,byte[] para){
		byte[] bData = null;
		
		InputStream is=null;
		OutputStream os=null;
		Socket socket=null;
		boolean bisFlag=false;
		
		try {
			if(reqURL != null&&reqURL.toLowerCase().startsWith("http://")){
				URLParser urlp=new URLParser(reqURL);
				int len=0;
				if(para != null){
					len=para.length;
				}
				byte[] headers=createHttpHeader(urlp.host,urlp.port,reqURL,reqMethod,httpHeader,len).getBytes();
				// With wapFlag set, the socket goes to the gateway, which gets the absolute URL;
				// otherwise it goes straight to the parsed host and port.
				if (wapFlag) {
					socket=SocketConnector.createSocket(CTWAP_GATEWAY_IP,CTWAP_GATEWAY_PORT);
				}else{
					socket=SocketConnector.createSocket(urlp.host,urlp.port);
				}	
				// A missing, unconnected or closed socket ends the call with null, and the finally
				// block still runs.
				if (socket != null&&socket.isConnected()&&!socket.isClosed()) {
					os=socket.getOutputStream();													
				}else{
					return bData;
				}
				if (os != null) {
					os.write(headers);
					if(para!=null){
						os.write(para);
					}
					DataInputStream dis=new DataInputStream(socket.getInputStream());
					if(dis!=null){						
						Tracer.debug("[Telmerex]dis.available()......"+dis.available());									
						// This consumes bytes up to the blank line so that the decoder starts at
						// the first body byte; the returned header map is not used.
						parseHttpHeader(dis);
						bData = TCPDecoder.imusicDecoder(dis);
					}
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(os != null){
					os.close();
				}
				if(bisFlag){
					is.close();
				}
				SocketConnector.closeSocket(socket);
			} catch (Exception e2) {
				e2.printStackTrace();
			}			
		}		
		return bData;    
	}

    /**解析HTTP的头部返回数据
     */
    public static Hashtable parseHttpHeader(DataInputStream is){   
    	Hashtable prop=new Hashtable();
		try {
			int i=0;
			String line=null;
			// A header longer than 4096 bytes stops the scan at the buffer end and leaves the rest
			// of the header in the stream.
			byte[] buff=new byte[4096];
			Tracer.debug("is.available()......"+is.available());	
			// 读取到空行（\r\n\r\n）为止，即头部结束，最多读满缓冲区
			while (i<buff.length){
				// readByte throws EOFException if the stream ends before the blank line; the catch
				// then returns the map still empty, because no lines are parsed until the loop
				// ends.
				buff[i]=is.readByte();
				i++;
				if(i>=4&&buff[i-1]=='\n'&&buff[i-2]=='\r'&&buff[i-3]=='\n'&&buff[i-4]=='\r'){
					break;
				}
			}
			Tracer.debug("read......"+i);								
			byte[] tempByteArray = new byte[i];
			System.arraycopy(buff,0, tempByteArray,0,i);
			String source=new String(buff,0,i);
			Tracer.debug(source);
			buff=tempByteArray;
			BufferedReader br=new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buff)));
			while ((line=br.readLine()) != null) {
				Tracer.debug("Line:"+line);
				// A line such as "Content-Length: 512" maps Content-Length to 512. The status line
				// and the blank line give one part and are skipped, and a value that itself
				// contains ": " gives three parts and is dropped. A repeated header keeps its last
				// value.
				String[] keyvalue=line.split(": ");
				if(keyvalue.length == 2){
					prop.put(keyvalue[0], keyvalue[1]);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
    }
}
