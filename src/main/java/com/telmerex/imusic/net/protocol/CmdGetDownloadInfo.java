package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.Resource;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 取下载信息, 行数与四个请求列表一致 (0x12)
 */
public class CmdGetDownloadInfo implements CmdBase{
	//返回数据定义   Start
	public Vector resourceList = new Vector();

	//请求数据定义   Start
	public short rowcount;
	public Vector resIDList = new Vector();
	public Vector typeList = new Vector();
	public Vector reserveDataList = new Vector();	//BLV对象
	public Vector downloadFlagList = new Vector();
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			short resRows = dis.readShort();
			for (int i = 0; i < resRows; i++) {
				Resource r = new Resource();
				r.fromInputStream(dis);
				resourceList.addElement(r);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeShort(rowcount);
			for (int i = 0; i < rowcount; i++) {
				dout.writeInt(Integer.parseInt(resIDList.elementAt(i).toString()));
				dout.writeByte(Byte.parseByte(typeList.elementAt(i).toString()));
				dout.write(((BLV) reserveDataList.elementAt(i)).toBytes());
				dout.writeByte(Byte.parseByte(downloadFlagList.elementAt(i).toString()));
			}
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "rowcount....." + rowcount + "\r\n"
			+ "resIDList....." + resIDList.size() + "\r\n"
			+ "typeList....." + typeList.size() + "\r\n"
			+ "downloadFlagList....." + downloadFlagList.size() + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "resourceList....." + resourceList.size() + "\r\n";
	}
}
