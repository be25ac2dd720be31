/*
 * Serializes device details into one big-endian byte block with a fixed field order, and prints
 * them as labelled lines. Every value is a static field, so all instances write and print the same
 * shared state. ReqHeader builds one of these for each request and puts its bytes into the
 * header's reserve block.
 */
package com.telmerex.imusic.net.rep;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class MobileInfo {
/*	
   softversion: CLAV
   appdata: CLAV
   screenheight short
   screenwidth short 宽
   memory int 　空闲内存
   cpu  CLAV
   imei CLAV
   platformID int 
 */
	public static CLV softversion=new CLV("CLAV");
	public static CLV appdata=new  CLV("CLAV");
	public static short screenheight;
	public static short screenwidth;
	public static int memory;
	public static CLV cpu=new CLV("CLAV");
	public static CLV imei=new CLV("CLAV");
	public static int platformID;
	
	public MobileInfo(){
		
	}
	
	/**
	 * Writes softversion, appdata, the two screen shorts, memory, cpu, imei and platformID in that
	 * order, and a reader must take them in the same order. If anything throws, the exception is
	 * printed and null comes back instead of a partial array.
	 */
	public byte [] toBytes(){
		byte [] temp=null;
		ByteArrayOutputStream baos=null;
		DataOutputStream dos=null;
		try {
			baos=new ByteArrayOutputStream();
			dos=new DataOutputStream(baos);
			dos.write(softversion.toBytes());
			dos.write(appdata.toBytes());
			dos.writeShort(screenheight);
			dos.writeShort(screenwidth);
			dos.writeInt(memory);
			dos.write(cpu.toBytes());
			dos.write(imei.toBytes());
			dos.writeInt(platformID);
			dos.flush();
			temp=baos.toByteArray();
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
	
	public String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("softversion:");
		sb.append(softversion.getClvString());sb.append("\r\n");
		sb.append("appdata:");
		sb.append(appdata.getClvString());sb.append("\r\n");
		sb.append("screenheight:");
		sb.append(screenheight);sb.append("\r\n");
		sb.append("screenwidth:");
		sb.append(screenwidth);sb.append("\r\n");
		sb.append("memory:");
		sb.append(memory);sb.append("\r\n");
		sb.append("cpu:");
		sb.append(cpu.getClvString());sb.append("\r\n");
		sb.append("imei:");
		sb.append(imei.getClvString());sb.append("\r\n");
		sb.append("platformID:");
		sb.append(platformID);sb.append("\r\n");
		return sb.toString();
	}
}
