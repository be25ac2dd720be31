/*
 * Builds the binary header sent ahead of each request body. The constructor takes the version, UA,
 * IMSI and network strings from IMusicConnector. When a value is missing it falls back to app
 * resources, shared preferences or network info through the static context. toBytes serializes the
 * fields, packs the flag bytes via getSysFlag, embeds the MobileInfo bytes as the reserve block
 * and prefixes the "GW" marker and total length. softID, packageNo and context are static, so
 * every header shares them.
 */
package com.telmerex.imusic.net.rep;

import android.content.Context;

import com.telmerex.imusic.net.imusic.IMusicConnector;
import com.telmerex.imusic.net.imusic.IMusicResource;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.AppTools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqHeader {

	public static int softID;
	public byte command;//指令
	public byte SMSorWAP;//短信标记位 0代表短信 1代表wap
	
	public byte actionAbet;//在SPP2 和CS之间数据是否，加解密 0不加解密 1加密
	public byte CN_EN=0;//语言标记 0代表中文 1代表英文
	public byte static_Dynamic=0;//静态/动态数据
	public byte statUpload=0;//统计上传
	public byte isManyService=0;//0单业务 1多业务
	public byte urlParams=0;//0支持 两个多协议 1不支持多协议
	public byte encrypt=0;//是否做序列化处理 1 否 0 是
	public byte in_out_NetWork=0;//A. 能不能访问内网服务 1 否 0 能
	public byte ultraCompare=0;
	public byte BMP=0;
	
	public byte licenseType;
	public byte priceType;
	public int expire;
	public int sequenceNumber;
	public int serviceid=400;
	
	
	//flag	2 	固定格式，固定为"GW"
	public String flag="GW";
	//packageLength	4 	0 - 0xFFFFFFFF	整条报文的长度 ，即整个IP报文长度
	public int packLength;
	//version	2
	public byte[] version={0x02,0x01};
	//pversion	CLAV		CLV结构 例如:2.1.1.1.
	public CLV pversionCLAV=new CLV("CLAV");
	//packageNo	1	0-127	包序号，发包的顺序，发包的终端一个包一个包加
	public static byte packageNo=0;
	//code	2	
	public short code=IMusicConnector.clientCode;
	//plamform	1	
	public byte plamform=3;
	//sysFlag	2	
	public short sysFlag=0;
	//UACLAV	CLV	Ｎ/Ａ	短报文不要求
	public CLV uaCLAV=new CLV("CLAV");
	//reserve	BLV
	public BLV reserve=new BLV();
	//imsi
	public CLV imsiCLAV=new CLV("CLAV");
	//nettype
	public CLV nettype=new CLV("CLAV");
	
	/**
	 * Must be set before a header is constructed whenever one of the constructor's fallback
	 * branches runs, because each of those branches dereferences it.
	 */
	public static Context context;
	public ReqHeader(){
		pversionCLAV.setClvString(IMusicConnector.clientVersion);
		uaCLAV.setClvString(IMusicConnector.clientUA);
		imsiCLAV.setClvString(IMusicConnector.imsi);
		nettype.setClvString(IMusicConnector.nettype);
		// When clientCode is 0, the code is parsed from the client_code resource instead. A
		// resource value that is not a valid short makes Short.parseShort throw out of the
		// constructor.
		if(code==0){
			code=Short.parseShort(context.getResources().getString(R.string.client_code));
		}
		if(pversionCLAV.getClvString()==null){
			pversionCLAV.setClvString(context.getResources().getString(R.string.client_version));
		}
		if(uaCLAV.getClvString()==null){
			uaCLAV.setClvString(context.getResources().getString(R.string.client_ua));
		}
		if(imsiCLAV.getClvString()==null){
			imsiCLAV.setClvString(AppTools.getShardPreByString(context, "imsi"));
		}
		if(nettype.getClvString()==null){
			nettype.setClvString(AppTools.getNetInfo(context));
		}
	}
	/**
	 * bodyLength is the size of the body that follows; it counts toward the length field but is
	 * not written here. Wire order: version, pversion, packageNo, code, plamform, softID, sysFlag,
	 * UA, reserve, priceType, licenseType, expire, sequenceNumber, IMSI, serviceid, nettype,
	 * command. Note that priceType comes before licenseType. Returns null if any step throws.
	 */
	public byte[] toBytes(int bodyLength){
		byte [] temp=null;
		ByteArrayOutputStream baos=null;
		DataOutputStream dos=null;
		try {
			baos=new ByteArrayOutputStream();
			dos=new DataOutputStream(baos);
			dos.write(version);
			dos.write(pversionCLAV.toBytes());
			dos.writeByte(packageNo);
			dos.writeShort(code);
			dos.writeByte(plamform);
			// softID is reloaded from storage on every call, overwriting the shared static value
			// before it is written.
			softID=IMusicResource.loadFromDB("softID");
			dos.writeInt(softID);
			dos.writeShort(getSysFlag());
			
			dos.write(uaCLAV.toBytes());
			MobileInfo mi=new MobileInfo();
			byte[] miData=mi.toBytes();
			// If MobileInfo returns null, reserve keeps whatever it held before.
			if(miData!=null){
			reserve.length=miData.length;
			reserve.blvBytes=miData;
			}
			
			dos.write(reserve.toBytes());
			
			dos.writeByte(priceType);
			dos.writeByte(licenseType);
			dos.writeInt(expire);
			dos.writeInt(sequenceNumber);
			
			dos.write(imsiCLAV.toBytes());
			dos.writeInt(serviceid);
			dos.write(nettype.toBytes());
			dos.writeByte(command);
			
			dos.flush();
			
			temp=baos.toByteArray();
			
			// 前置 "GW" 标记和总长度（含 flag 与长度字段共 6 字节）
			dos=new DataOutputStream(baos=new ByteArrayOutputStream());
			dos.write(flag.getBytes());
			// Example: a 60-byte header part and a 100-byte body give 60 + 6 + 100 = 166.
			dos.writeInt(temp.length+6+bodyLength);
			dos.write(temp);
			dos.flush();
			
			temp=baos.toByteArray();
			
			// The counter advances only after a full build succeeds, and it stops at 126: at 125
			// it becomes 126, and at 126 it stays.
			if((packageNo+1)<127)
			   packageNo++;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(baos!=null)
					baos.close();
				if(dos!=null)
					dos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	
	/**
	 * Example: SMSorWAP=1 and encrypt=1 give 0000000000101000, which is 40; a 1 in static_Dynamic
	 * sets the sign bit. Any field other than 0 or 1 makes the string unparsable, and then the
	 * method returns 0 and leaves sysFlag unchanged.
	 */
	public short getSysFlag(){
		//16 位标志，从高位起依次为：
		//static_Dynamic, CN_EN, statUpload, actionAbet, isManyService,
		//5 位保留, SMSorWAP, urlParams, encrypt, in_out_NetWork, BMP, ultraCompare
		StringBuffer sb=new StringBuffer();
		try {
			sb.append(String.valueOf(static_Dynamic));
			sb.append(String.valueOf(CN_EN));
			sb.append(String.valueOf(statUpload));
			sb.append(String.valueOf(actionAbet));
			sb.append(String.valueOf(isManyService));
			for (int i = 0; i <5; i++) {
				sb.append(String.valueOf(0));
			}
			sb.append(String.valueOf(SMSorWAP));
			sb.append(String.valueOf(urlParams));
			sb.append(String.valueOf(encrypt));
			sb.append(String.valueOf(in_out_NetWork));
			sb.append(String.valueOf(BMP));
			sb.append(String.valueOf(ultraCompare));

			// The string has 16 digits, so parseInt yields 0 to 65535, and the cast to short turns
			// anything above 32767 negative. For example, static_Dynamic alone gives 32768, which
			// is stored as -32768.
			sysFlag = (short) Integer.parseInt(sb.toString(),2);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		return sysFlag;
	}
	
	
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("softID.....");sb.append(softID);sb.append("\r\n");
		sb.append("command.....");sb.append(command);sb.append("\r\n");
		sb.append("serviceid.....");sb.append(serviceid);sb.append("\r\n");
		sb.append("nettype.....");sb.append(nettype.getClvString());sb.append("\r\n");
		sb.append("imsi.....");sb.append(imsiCLAV.getClvString());sb.append("\r\n");
		sb.append("sysFlag.....");sb.append(sysFlag);sb.append("\r\n");
		sb.append("isManyService.....");sb.append(isManyService);sb.append("\r\n");
		sb.append("in_out_NetWork.....");sb.append(in_out_NetWork);sb.append("\r\n");
		sb.append("SMSorWAP.....");sb.append(SMSorWAP);sb.append("\r\n");
		return sb.toString();
	}
	
	

}
