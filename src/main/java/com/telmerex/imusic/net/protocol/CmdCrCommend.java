/*
 * Sends a recommendation request built from a ring id, an msid, a message and a nickname, and
 * decodes the status reply. toOutputBytes writes ringid as a four-byte int, then the three CLV
 * fields in declaration order, then reserve. fromInput reads status, resMsgCLUV and reserve. The
 * same reserve object is written into the request and filled from the reply.
 */
package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 推荐
 */
public class CmdCrCommend implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV resMsgCLUV = new CLV("CLUV");
	public BLV reserve = new BLV();
	
	//请求数据定义   Start
	public int ringid;
	public CLV msidCLAV = new CLV("CLAV");
	public CLV msgCLUV = new CLV("CLUV");
	public CLV nicknameCLUV = new CLV("CLUV");
	
	/**
	 * The order byte, text, reserve must match the reply layout. Failures are printed, and fields
	 * not yet reached keep their earlier values.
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
			// DataOutputStream writes big-endian, so ringid 258 becomes bytes 00 00 01 02 ahead of
			// the text fields.
			dout.writeInt(ringid);
			dout.write(msidCLAV.toBytes());
			dout.write(msgCLUV.toBytes());
			dout.write(nicknameCLUV.toBytes());
			dout.write(reserve.toBytes());
			dout.flush();
			// Left null if any serialization step throws.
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
	 * Lists the request fields in the order toOutputBytes writes them, so a log line can be
	 * matched to the byte layout.
	 */
	public String toReqString() {
		StringBuffer sb=new StringBuffer();
		sb.append("ringid.....");
		sb.append(ringid);
		sb.append("\r\n");
		sb.append("msidCLAV.....");
		sb.append(msidCLAV.toString());
		sb.append("\r\n");
		sb.append("msgCLUV.....");
		sb.append(msgCLUV.toString());
		sb.append("\r\n");
		sb.append("nicknameCLUV.....");
		sb.append(nicknameCLUV.toString());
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
		return sb.toString();
	}

}
