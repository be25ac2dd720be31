/*
 * Sends a piece of reader advice and decodes the server's reply. toOutputBytes writes content and
 * then reserve into one byte array. fromInput reads status, msg and resreserve from the reply in
 * that fixed order. The request and reply use separate fields, so filling the reply never touches
 * what a later toOutputBytes sends.
 */
package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 建议
 */
public class CmdAdvise implements CmdBase{
	//返回数据定义   Start
	public Byte status;		//	1	返回状态
	public CLV msg = new CLV("CLUV");	//返回信息
	public BLV resreserve = new BLV();	//返回预留字段分隔符和字段内容
	
	//请求数据定义   Start
	public CLV content = new CLV("CLUV");	//读者意见
	public BLV reserve = new BLV();	//预留字段分隔符和字段内容
	
	/**
	 * The reads must follow the reply layout: one byte, then text, then reserve. An IOException is
	 * only printed, so any field not yet reached keeps its earlier value.
	 */
	public void fromInput(DataInputStream dis) {
		try {
			status = dis.readByte();
			msg.fromInputStream(dis);
			resreserve.fromInputStream(dis);
		} catch (IOException e) {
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
			dout.write(content.toBytes());
			dout.write(reserve.toBytes());
			dout.flush();
			// If either toBytes call throws, this line is skipped and the method returns null
			// rather than a partial array.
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
	 * Both string builders print one labelled line per field, ending with CRLF, for logging only.
	 */
	public String toReqString() {
		StringBuilder sb=new StringBuilder();
		
		sb.append("content = ").append(content).append("\r\n");	//读者意见
		sb.append("reserve = ").append(reserve).append("\r\n");	//预留字段分隔符和字段内容
		
		return sb.toString();
	}
	
	public String toResString() {
		StringBuilder sb=new StringBuilder();
		
		sb.append("status = ").append(status).append("\r\n");	//	1	返回状态
		sb.append("msg = ").append(msg).append("\r\n");	//返回信息
		sb.append("resreserve = ").append(resreserve).append("\r\n");	//返回预留字段分隔符和字段内容
		
		return sb.toString();
	}
}
