/*
 * Sends one command to the music server over a TCP socket and parses the reply into the caller's
 * command body, leaving the outcome in instance fields. connect serializes the body, wraps it in a
 * request header and an encryption header, then takes a cached reply or calls the static ip and
 * port. setURL loads that address from shared preferences when it is unset. The reply is unwrapped
 * through EncHeader and then ResHeader. The body is parsed, and the raw reply cached, only when
 * the status message is empty. Callers read processStatus, resHeader and resBytes afterwards,
 * while the static fields hold client, network and upgrade settings shared by every instance.
 */
package com.telmerex.imusic.net.imusic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telmerex.android.net.SocketConnector;
import com.telmerex.imusic.net.connector.CacheManager;
import com.telmerex.imusic.net.debug.Tracer;
import com.telmerex.imusic.net.protocol.CmdBase;
import com.telmerex.imusic.net.rep.EncHeader;
import com.telmerex.imusic.net.rep.ReqHeader;
import com.telmerex.imusic.net.rep.ResHeader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class IMusicConnector {
public static String wapGateway="http://10.0.0.200:80/";
/**
 * Server address used by connect; setURL reloads it, with appURL, whenever ip is empty or port is
 * 0.
 */
public static String ip;
public static int port;
    public static String appURL;
    public String socketIP;
    public String socketPort;
    public static String imsi;
    public static String imei;
    public static String clientVersion;
    public static String clientUA;
    public static short clientCode;   
    //Address Info
    public static String nettype;
    public static String nAPN="";
    public static int nAPNID;
    public static String dAPN="";
    public static int dAPNID;
	public static String  iAPN="";
	public static int iAPNID;
    // Android socket 业务超时
    public static long SOCKET_TIMEOUT;
    public static byte[] desKeyBytes;

    /**
     * Command codes written into ReqHeader.command; byte is signed, so codes of 0x80 and above
     * appear as negatives, e.g. -128 is 0x80 and -48 is 0xd0.
     */
    public static final byte CM_DOWN_ADVERT=-128;
    public static final byte CM_UPGRADE_CHECK=-48;
    public static final byte CM_UPGRADE_OK=-46;
    public static final byte CM_UPGRADE_IGNORE=-45; //0xd3
    public static final byte CM_GET_FILELIST=-44;
    public static final byte CM_UPLOAD_FAIL_REASON=-43;
    public static final byte CM_NOTIFY_NUMBER=-42;

    public  static final byte CM_NOTIFY_NUMBER_IDENTIFY=-41;
    public  static final byte CM_GET_ADDRESS=-36;
    public static final byte CM_STATICS_INFO=-34;
    public static final byte CM_QUIT=-35;  //空闲连接
    public static final byte CM_USER_INFO=-80;
    public static final byte CM_USER_INFO_MODIFY=-79;

    public static final byte CM_CR_CLOSE=-87;
    public static final byte CM_CR_SET_DEFAULT=-85;
    public static final byte CM_CR_MODIFY_PASSWORD=-86;
    public static final byte CM_CR_DELETE=-84;
    public static final byte CM_CR_PURCHASE_OK=-93;
	public static final byte CM_CR_PURCHASE=-94;
	public static final byte CM_CR_OPEN=-96;
	public static final byte CM_CR_MY_PURCHASE=-88;	
	public static final byte CM_CR_PRESENT_OK = -91; 
	public static final byte CM_CR_PRESENT = -92; 
	public static final byte CM_CR_OPEN_OK = -95; 
	
 	public static final byte CM_MEMBER_REGISTER = 0x30;
	public static final byte CM_MEMBER_REGISTER_OK = 0x31;
	public static final byte CM_MEMBER_QUERY = 0x32;
    public static final byte CM_RESOURCE_APPRAISE=0x33;
    public static final byte CM_ADVISE=0x6e;
    public static final byte CM_BAT_RESINFO=0x0c;
    
    public static final byte CM_UPLOAD_PAY_FAIL=0x1b;//支付获取url失败后上报 
	public static final byte CM_PLAY_FINISH=0x1e;//播放彩铃后上送播放结果上报  
	public static final byte CM_GETDOWNLOAD_INFO=0x12;
	public static final byte CM_RES_PRESENT=0x15;
	public static final byte CM_RES_PRESENT_OK=0x16;  
	public static final byte CM_RES_COMMEND=0x17;
	
    public  static final byte CM_PLAY_STREAMMEDIA_INFO=0x09;
    public  static final byte CM_PLAY_AND_RESINFO=0x0a;
    public  static final byte CM_DOWN_RESOURCE_INFO=0x08;
    public  static final byte CM_GET_COMMEND_RES=0x0d;
    public  static final byte CM_DOWNLOAD_NOTIFY=0x13;
    public  static final byte CM_GETNEXT=0x02;
    public  static final byte CM_DOWN_TEXTRESOURCE_AS_HTML=0x0b;
    public  static final byte CM_CUSTOM_SEND=0x07;
    public  static final byte CM_GET_WAP_COMMEND=0x05;
    public  static final byte CM_RESOURCE_COLLECTION=0x04;
    public  static final byte CM_DOWN_RESOURCE=0x03;
    public  static final byte CM_GETROOT=0x01;
    public  static final byte CM_GETCUSTOM=0x06;
    
    public  static final byte CM_EVERY_COMMEND=0x52;//everyGetCommandCmd
    public  static final byte CM_SEARCH=0x0e;
    public  static final byte CM_GET_PRICETYPE=0x14;
    public  static final byte CM_CANCEL_PRICETYPE=0x11;
    public  static final byte CM_SURE_PRICETYPE=0x10;
    public  static final byte CM_SELECT_STREAMMEDIA_INFO=0x0f;
    public static final byte CM_SEARCH_ALL=0x4e;
    public static final byte CM_SEARCH_SPEC=0x4f;
    public static final byte CM_LIST_SKIN=0x22;
    public static final byte CM_DOWN_SKIN=0x23;
    public static final byte CM_DOWNLOAD_SHOW_RES=0x20;  //showDownloadCmd
    public static final byte CM_DOWNLOAD_PAGE=0x21;


    public static String apkInstallURL;
    public static String apkInstallURI;
    public static String upgradeFileURL;
    public static String upgradeFileURI;
    public static String upgradeFileName;
    public static int upgradeFileSize;
    public static int forceUpgrade;  // 1 force upgrade, 0, no force upgrade
    public static String apkVersion;
    public static String upgradeVersion;

    // 1 no response, 4 server send data error, 5 no available network
    public short processStatus=0;
    /**
     * Raw reply, from the cache or the socket; it is kept even when unwrapping or parsing later
     * fails.
     */
    public byte[] resBytes;
    public boolean connectFinish=false;
    /**
     * Assigned only after EncHeader yields payload bytes; the earlier returns leave whatever an
     * earlier call stored.
     */
    public ResHeader resHeader=null;

    public IMusicConnector() {
    }
/**
 * Delegates with an empty key. For commands other than CM_GETROOT this keeps the reply out of the
 * cache, because pendingKey is set only for non-empty keys.
 */
public void connect(byte cmd, CmdBase body, byte encrptAlgorithmid){
   connect(cmd, body, encrptAlgorithmid , "");
	
}
    /**
     * All three values are reloaded together even if only one was missing. A missing port
     * preference loads as 0, which leaves the condition true, so the next call loads again. An
     * exception is printed, and fields assigned before it keep their new values.
     */
    public void setURL() {
        try {
            if (appURL == null || "".equals(appURL) || ip == null || "".equals(ip) || port == 0) {
                appURL = IMusicResource.loadStrFromDB("str_ctwap_app_url");
                ip = IMusicResource.loadStrFromDB("str_ctnet_app_ip");
                port = IMusicResource.loadFromDB("str_ctnet_app_port");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and reports itself available. Any exception, such as
     * a null context, counts as no network.
     */
    private boolean hasNetwork(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network_info = conn.getActiveNetworkInfo();
            if (network_info != null && network_info.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Requires IMusicResource.context for the network check and the preferences. The result goes
     * into fields: processStatus 5 without a network, 1 when no reply came, 4 when the envelope
     * has no payload or any exception is thrown. On success resHeader and body are filled.
     */
    public void connect(byte cmd, CmdBase body, byte encrptAlgorithmid, String key)
    {
        if(hasNetwork(IMusicResource.context))
        {
        // The body is serialized first because its length goes into the request header.
        byte[] reqBodyBytes=body.toOutputBytes();
        EncHeader encHeader=new EncHeader();
        encHeader.encrpt=encrptAlgorithmid;
        ReqHeader  reqHeader=new ReqHeader();
        reqHeader.command=cmd;
        reqHeader.SMSorWAP=0;
        reqHeader.isManyService=1;
        reqHeader.in_out_NetWork=1;
        byte[] reqHeaderBytes=reqHeader.toBytes(reqBodyBytes.length);
        // EncHeader joins header and body bytes into the packet sent on the socket, after its
        // algorithm id has been set.
        byte  requestPackBytes[]=encHeader.toBytes(reqHeaderBytes,reqBodyBytes);
        ByteArrayInputStream inStream=null;
        DataInputStream in=null;
        // Set only for replies fetched from the socket, so a cached reply is never written back;
        // storing waits until the body has parsed.
        String pendingKey=null;
        Tracer.debug(">>>>>>>>>>>>----request----->>>>>>>>>>>>");
        Tracer.debug("<----------reqHeader------------------->");

        Tracer.debug(reqHeader.toString());
        Tracer.debug("<----------reqBody--------------------->");
        Tracer.debug(body.toReqString());
        try
        {
            // Runs before any socket call so that ip and port are filled from preferences when
            // unset.
            setURL();

              // The root command ignores the key argument and caches under a fixed key. It makes a
              // single socket attempt, unlike other commands, which retry once.
              if(cmd == CM_GETROOT)
              {
	           String CACHE_KEY_GET_ROOT ="CACHE_KEY_GET_ROOT";
	           resBytes = CacheManager.INSTANCE.getCache(CACHE_KEY_GET_ROOT);
	           if(resBytes != null) {
	            System.out.println("getCache CM_GETROOT=================>" + resBytes.length);
	           }else {
	           if(resBytes == null)
	           {
	               SocketConnector tc = new SocketConnector();
	               resBytes = tc.connect(ip, port, requestPackBytes);
	               System.out.println("connect CM_GETROOT TCP=================>");
	           }            
	           if(resBytes != null && CACHE_KEY_GET_ROOT != null && !CACHE_KEY_GET_ROOT.equals(""))
	           {
	               pendingKey = CACHE_KEY_GET_ROOT;
	           }
	           }
              }else{

	           resBytes = CacheManager.INSTANCE.getCache(key);
	           if(resBytes != null) {
	               System.out.println("getCache =================>" + resBytes.length);
	           }else {
	            System.out.println("connect =================>");
	           SocketConnector tc = new SocketConnector();
	           resBytes = tc.connect(ip, port, requestPackBytes);
	           // one retry with a fresh connector
	           if(resBytes == null)
	           {
	              tc = new SocketConnector();
	              resBytes = tc.connect(ip, port, requestPackBytes);
	           }	          		  
	  	       // Bytes are cached only once the reply has been parsed without a status message.
	  	       if( resBytes != null && key != null && !key.equals(""))
	  	       {
	  	    	   pendingKey = key;
	  	       }	          		   
	           }
              }
              Tracer.debug("resBytes.isNull......"+(resBytes==null));
              // With no reply, status 1 is set and the method returns; the finally block below
              // still runs.
              if(resBytes==null) {
              Tracer.debug(">>>>>>>>>>>>----response----->>>>>>>>>>>>"+processStatus);
              {
            	  
                  processStatus = 1;
                  return;
              }

            }
            else
              {
                Tracer.debug(">>>>>>>>>>>>----response----->>>>>>>>>>>>"+connectFinish);
              inStream = new ByteArrayInputStream(resBytes);
              in=     new DataInputStream(inStream);
              // Reads the outer envelope. If it yields no payload bytes the reply counts as bad
              // data, status 4.
              encHeader.fromInputStream(in);

              // The first stream pair is closed here because in and inStream are reassigned just
              // below.
              in.close();



              if(encHeader.encrptBytes==null)
              {
                  processStatus=4;
                  return;
              }
              inStream = new ByteArrayInputStream(encHeader.encrptBytes);
              in=     new DataInputStream(inStream);
              resHeader=   new  ResHeader();
              // ResHeader consumes the header bytes and leaves the stream just past them, so
              // body.fromInput continues from that position.
              resHeader.fromInputStream(in);
                String message=resHeader.statusMSG.cluv.getClvString();
                Tracer.debug("message......"+message);
                Tracer.debug("<----------resHeader------------------->");
                Tracer.debug(resHeader.toString());
               // the body is only present when the server sent no status message
               if(message==null||message.equals(""))
                 {
                 body.fromInput(in);
                 Tracer.debug("<----------resBody--------------------->");
                 Tracer.debug(body.toResString());
                 if(pendingKey != null)
                 {
                     // Example: a first call with key "k" fetches from the socket and stores the
                     // bytes here. A second call with "k" takes them from the cache with
                     // pendingKey null, so nothing is rewritten.
                     CacheManager.INSTANCE.setCache(pendingKey,resBytes);
                 }
                 }

            }
          }

            catch(Exception e)
              {
                  // Any exception, including parse errors, maps to status 4, while resBytes may
                  // still hold the raw reply.
                  processStatus=4;
                  e.printStackTrace();
              }
              finally

              {
                  // Also runs after the early returns above, closing whichever stream pair is
                  // current.
                  try
                   {
                    if(in != null) {in.close();}
                    if(inStream != null) {inStream.close();}
                   }
                   catch(Exception ce) {ce.printStackTrace();}
              }

        } else {
        	Tracer.debug("IMusicConnector ----- not network");
        	// No request is sent, and resBytes and resHeader keep their earlier values.
        	processStatus=5; 
        }
    }
}
