/*
 * Holds one record made of an int id, a version string and a reserved byte block. The record is
 * read from and written to a stream in the same order, so a decoded record encodes back to the
 * same layout.
 */
package com.telmerex.imusic.net.rep;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ModeResource {
	//mID	int  	4	N/A
	//version	CLAV	N/A	N/A
	//reserve	BLV
	public int mID;
	public CLV versionCLAV=new CLV("CLAV");
	public BLV reserve=new BLV();
	
	/**
	 * Reads mID as four big-endian bytes, then the version and reserve blocks. An exception is
	 * printed and stops the read, and the remaining fields keep their old values.
	 */
	public void fromInputStream(DataInputStream dis){
		try {
			mID=dis.readInt();
			versionCLAV.fromInputStream(dis);
			reserve.fromInputStream(dis);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
	}
	
	/**
	 * Returns null if any write fails.
	 */
	public byte[] toOutputBytes(){
		byte [] temp=null;
		ByteArrayOutputStream baos=null;
		DataOutputStream dos=null;
		try {
			baos=new ByteArrayOutputStream();
			dos=new DataOutputStream(baos);
			dos.writeInt(mID);
			dos.write(versionCLAV.toBytes());
			dos.write(reserve.toBytes());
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
	
	public String toReqString(){
		StringBuffer sb=new StringBuffer();
		sb.append("mID.....");sb.append(mID);sb.append("\r\n");
		sb.append("versionCLAV.....");sb.append(versionCLAV.toString());sb.append("\r\n");
		sb.append("reserve.....");sb.append(reserve.toString());sb.append("\r\n");
		return sb.toString();
	}
	

}
