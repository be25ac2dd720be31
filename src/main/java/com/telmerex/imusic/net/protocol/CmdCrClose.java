/*
 * Sends a close request carrying a password and decodes the status reply. toOutputBytes writes
 * passwordCLAV followed by reserve. fromInput reads status, resMsgCLUV and reserve. The same
 * reserve object is serialized by toOutputBytes and passed to fromInputStream by fromInput, so it
 * sits between the request and the reply.
 */
package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 关闭
 */
public class CmdCrClose implements CmdBase{
	
	//返回数据定义   Start
	public byte status;
	public CLV resMsgCLUV = new CLV("CLUV");
	public BLV reserve = new BLV();
	
	
	//请求数据定义   Start
	public CLV passwordCLAV = new CLV("CLAV");
	
	/**
	 * Reads run in reply order. An exception is only printed, so status may already be updated
	 * while resMsgCLUV and reserve are not.
	 */
	public void fromInput(DataInputStream dis) {
		try {
			status = dis.readByte();
			resMsgCLUV.fromInputStream(dis);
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
			dout.write(passwordCLAV.toBytes());
			dout.write(reserve.toBytes());
			dout.flush();
			// Null is returned when either toBytes call throws.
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
	
	/**
	 * Logs the request fields in the same order they are serialized.
	 */
	public String toReqString() {
		StringBuffer sb=new StringBuffer();
		sb.append("passwordCLAV.....");
		sb.append(passwordCLAV.toString());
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
		sb.append("resMsgCLUV.....");
		sb.append(resMsgCLUV.toString());
		sb.append("\r\n");
		sb.append("reserve.....");
		sb.append(reserve.toString());
		sb.append("\r\n");
		return sb.toString();
	}

}
