/*
 * Sends a price-type cancellation request and decodes its status reply. toOutputBytes writes
 * pricetypeCLAV and then reserve. fromInput reads a status byte, msgCLUV and currentReserve in
 * that order. The two to...String methods print each side as labelled lines with CRLF endings for
 * logging.
 */
package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CmdCancelPriceType implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV msgCLUV = new CLV("CLUV");
	public BLV currentReserve = new BLV();

	//请求数据定义   Start
	public CLV pricetypeCLAV = new CLV("CLAV");
	public BLV reserve = new BLV();

	/**
	 * The field order here must match the server reply. A failed read is only printed, so fields
	 * not yet reached keep whatever they held before.
	 */
	public void fromInput(DataInputStream dis) {
		try {
			status = dis.readByte();
			msgCLUV.fromInputStream(dis);
			currentReserve.fromInputStream(dis);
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
			dout.write(pricetypeCLAV.toBytes());
			dout.write(reserve.toBytes());
			dout.flush();
			// Stays null if serializing either field throws, so callers get null instead of a
			// truncated request.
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
		sb.append("pricetypeCLAV.....");
		sb.append(pricetypeCLAV.toString());
		sb.append("\r\n");
		sb.append("type.....");
		sb.append("reserve.....");
		sb.append(reserve.toString());
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Prints the three reply fields in the order fromInput reads them.
	 */
	public String toResString() {
		StringBuffer sb=new StringBuffer();
		sb.append("status.....");
		sb.append(status);
		sb.append("\r\n");
		sb.append("msgCLUV.....");
		sb.append(msgCLUV.toString());
		sb.append("\r\n");
		sb.append("currentReserve.....");
		sb.append(currentReserve.toString());
		sb.append("\r\n");
		return sb.toString();
	}

}
