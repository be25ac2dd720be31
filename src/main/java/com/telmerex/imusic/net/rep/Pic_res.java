/*
 * Carries one picture record: an int id, a type byte, width and height shorts, a file name string
 * and the raw picture bytes. fromInputStream and toBytes use the same field order, so a record
 * read from a stream writes back in the same layout.
 */
package com.telmerex.imusic.net.rep;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Pic_res {
	//picID	int	4	
	//type	byte	1	
	//width	short 	2	
	//height	short 	2	
	//filenameCLAV	CLAV		
	//picdataBLAV
	
	public int resid;
	public byte type;
	public short width;
	public short height;
	public CLV filenameCLAV=new CLV("CLAV");
	public BLV picdata=new BLV();
	
	/**
	 * A failure partway through is printed and leaves the later fields unchanged. For example, a
	 * stream that ends after the width leaves height, file name and picture data as they were.
	 */
	public void fromInputStream(DataInputStream dis){
		try {
			resid=dis.readInt();
			type=dis.readByte();
			width=dis.readShort();
			height=dis.readShort();
			filenameCLAV.fromInputStream(dis);
			picdata.fromInputStream(dis);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public byte[] toBytes(){
		byte [] temp=null;
		ByteArrayOutputStream baos=null;
		DataOutputStream dos=null;
		try {
			baos=new ByteArrayOutputStream();
			dos=new DataOutputStream(baos);
			dos.writeInt(resid);
			dos.writeByte(type);
			dos.writeShort(width);
			dos.writeShort(height);
			dos.write(filenameCLAV.toBytes());
			dos.write(picdata.toBytes());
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
		return sb.toString();
	}
	

}
