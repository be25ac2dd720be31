/*
 * Builds a batch download request for several resources and decodes one DownResource per row of
 * the reply. rowcount drives both directions. toOutputBytes writes it as a short, then one id,
 * type and BLV entry per row, then reserve. fromInput reads that many DownResource records into
 * batResList. resIDList, typeList and reserveDataList are parallel lists indexed by row.
 */
package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.DownResource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 批量下载资源
 */
public class CmdBatResinfo  implements CmdBase{
	
	//返回数据定义   Start
	public short rowcount;
	public Vector batResList = new Vector();
	
	//请求数据定义   Start
	public Vector resIDList = new Vector();
	public Vector typeList = new Vector();
	public Vector reserveDataList = new Vector();	//BLV对象
	public BLV reserve = new BLV();
	
	
	/**
	 * rowcount is not read from the stream here, so it must already hold the row count. With 0,
	 * nothing is read. Results are appended, so a second call adds to the earlier entries.
	 */
	public void fromInput(DataInputStream dis) {
		try {
			for (int i = 0; i < rowcount; ++i) {
				DownResource res = new DownResource();
				res.fromInput(dis);
				batResList.addElement(res);
			}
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
			dout.writeShort(rowcount);
			for(int i = 0; i < rowcount; i++) {
				// Each element is turned into text and parsed, so it may be a number or a numeric
				// String. A non-numeric entry, or a list shorter than rowcount, throws. The
				// exception is caught below and the method returns null.
				dout.writeInt(Integer.parseInt(resIDList.elementAt(i).toString()));
				dout.writeByte(Byte.parseByte(typeList.elementAt(i).toString()));
				dout.write(((BLV)reserveDataList.elementAt(i)).toBytes());
			}
			dout.write(reserve.toBytes());
			dout.flush();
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
		sb.append("reserveData.....");
		sb.append("\r\n");
		sb.append("reserve.....");
		sb.append(reserve.toString());
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Reply rows are not formatted; this always returns an empty string.
	 */
	public String toResString() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

}
