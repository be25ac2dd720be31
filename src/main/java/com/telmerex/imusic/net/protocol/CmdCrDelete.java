/*
 * Sends a delete request for one ring id and decodes the status reply. The request is just ringid
 * as a four-byte big-endian int followed by reserve. fromInput reads status, msgCLUV and reserve,
 * using the same reserve object that the request writes.
 */
package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 删除
 */
public class CmdCrDelete implements CmdBase{
	
	//返回数据定义   Start
	public byte status;
	public CLV msgCLUV = new CLV("CLUV");
	public BLV reserve = new BLV();
	
	//请求数据定义   Start
	public int ringid;
	
	/**
	 * Reads run in reply order. A failure is only printed, and fields after it keep their earlier
	 * values.
	 */
	public void fromInput(DataInputStream dis) {
		try {
			status = dis.readByte();
			msgCLUV.fromInputStream(dis);
			reserve.fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] toOutputBytes() {
		byte[] outBytes = null;
		ByteArrayOutputStream bout = null;
		DataOutputStream dout = null;
		try {
			bout = new ByteArrayOutputStream();
			dout = new DataOutputStream(bout);
			// For ringid 1 the first four bytes are 00 00 00 01. A negative id is written in two's
			// complement.
			dout.writeInt(ringid);
			dout.write(reserve.toBytes());
			dout.flush();
			// Stays null if reserve.toBytes throws.
			outBytes = bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(bout != null) {
					bout.close();
				}
				if(dout != null) {
					dout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return outBytes;
	}
	
	public String toReqString() {
		StringBuffer sb=new StringBuffer();
		sb.append("ringid.....");
		sb.append(ringid);
		sb.append("\r\n");
		sb.append("reserve.....");
		sb.append(reserve.toString());
		sb.append("\r\n");
		return sb.toString();
	}

	public String toResString() {
		StringBuffer sb=new StringBuffer();
		sb.append("status.....");
		sb.append(status);
		sb.append("\r\n");
		sb.append("msgCLUV.....");
		sb.append(msgCLUV.toString());
		sb.append("\r\n");
		sb.append("reserve.....");
		sb.append(reserve.toString());
		sb.append("\r\n");
		return sb.toString();
	}

}
