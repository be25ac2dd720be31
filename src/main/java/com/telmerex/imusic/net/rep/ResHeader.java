/*
 * Decodes the header at the start of each response and records side effects from it.
 * fromInputStream reads the fields in wire order and hands the reserve bytes to MobileConfigSet.
 * It stores softID under the key that ReqHeader.toBytes reads on the next request. Finally it
 * calls putSysFlag, which pulls three bit flags out of sysFlag and stores the phone-number flag.
 */
package com.telmerex.imusic.net.rep;

import android.util.Log;

import com.telmerex.imusic.net.debug.Tracer;
import com.telmerex.imusic.net.imusic.IMusicResource;

import java.io.DataInputStream;

public class ResHeader {

	//flag	2 	固定格式，固定为"GW"
	public String flag;
	//packageLength	4 	0 - 0xFFFFFFFF	整条报文的长度 ，即整个IP报文长度
	public int packLength;
	//version	2
	public String version;
	//packageNo	1	0-127	包序号
	public byte packageNo;
	//code	2	
	public short code;
	//softID	4	
	public int softID;
	//sysFlag	2	
	public short sysFlag;
	//sysFlag 第0位：是否是订购消息，0 表示不是订购消息，1 表示是升级、订购消息
	public byte isOrder;
	//sysFlag 第1位：0 表示是网关返回消息，1 表示是SIM内部消息
	public byte toGateway;
	//sysFlag 第2位：本机号码标志，为1时保存 phoneNumberFail 为 true
	public byte numberFail;
	//reserve	BLV
	public BLV reserve=new BLV();
	//statusMSG	MSG/短报文不要求
	public MSG statusMSG=new MSG();
	
	public byte command;
	
	/**
	 * The wire order differs from the field order above: reserve follows code, and softID,
	 * sysFlag, command and statusMSG come after it. Any exception is printed and stops decoding,
	 * which leaves later fields unchanged and putSysFlag uncalled.
	 */
	public void fromInputStream(DataInputStream dis){
		try {
			byte [] temp=new byte[2];
			dis.readFully(temp);
			flag=new String(temp);
			packLength=dis.readInt();
			temp=new byte[2];
			dis.readFully(temp);
			version=new String(temp);
			
			packageNo=dis.readByte();
			code=dis.readShort();
			reserve.fromInputStream(dis);
			MobileConfigSet msc=new MobileConfigSet();
			msc.fromInputStream(reserve.length, reserve.blvBytes);
			Tracer.debug("msc.config...."+MobileConfigSet.config.getClvString());
			softID=dis.readInt();
			
			IMusicResource.saveDB("softID", softID);
			
			sysFlag=dis.readShort();
			command=dis.readByte();
			statusMSG.fromInputStream(dis);
			putSysFlag(sysFlag);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("flag.....");sb.append(flag);sb.append("\r\n");
		sb.append("packLength.....");sb.append(packLength);sb.append("\r\n");
		sb.append("version.....");sb.append(version);sb.append("\r\n");
		sb.append("packageNo.....");sb.append(packageNo);sb.append("\r\n");
		sb.append("code.....");sb.append(code);sb.append("\r\n");
		sb.append("softID.....");sb.append(softID);sb.append("\r\n");
		sb.append("sysFlag.....");sb.append(sysFlag);sb.append("\r\n");
		sb.append("isOrder.....");sb.append(isOrder);sb.append("\r\n");
		sb.append("toGateway.....");sb.append(toGateway);sb.append("\r\n");
		sb.append("numberFail.....");sb.append(numberFail);sb.append("\r\n");
		sb.append("reserve.....");sb.append(reserve.toString());sb.append("\r\n");
		sb.append("command.....");sb.append(command);sb.append("\r\n");
		sb.append("statusMSG.....");sb.append(statusMSG.toString());sb.append("\r\n");
		return sb.toString();
		
	}
	
	/**
	 * Example: sysFlag 5 is 101, padded to 000000000000101. Index 14 is 1, so isOrder=1; index 13
	 * is 0, so toGateway=0; index 12 is 1, so numberFail=1 and phoneNumberFail is saved as true.
	 * For non-negative values, indices 14, 13 and 12 are bits 0, 1 and 2.
	 */
	public void putSysFlag(short sysFlag){
		//将 sysFlag 补齐为 15 位二进制串，再取最低三位
		try {
			StringBuffer sb=new StringBuffer();
			sb.append(Integer.toBinaryString(sysFlag));
			int sysFlagSize=sb.toString().length();
			int last=15-sysFlagSize;
			sb=new StringBuffer();
			for (int i = 0; i <last; i++) {
				sb.append(String.valueOf(0));
			}
				sb.append(Integer.toBinaryString(sysFlag));
			Log.e("IMUSIC","sysFlag===="+sb.toString());
			char[] value=sb.toString().toCharArray();
			
			isOrder=(byte) (Integer.parseInt(String.valueOf(value[14]))==1?1:0);
			toGateway=(byte) (Integer.parseInt(String.valueOf(value[13]))==1?1:0);
			numberFail=(byte) (Integer.parseInt(String.valueOf(value[12]))==1?1:0);
			IMusicResource.saveStrDB("phoneNumberFail", numberFail==1?"true":"false");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
}
