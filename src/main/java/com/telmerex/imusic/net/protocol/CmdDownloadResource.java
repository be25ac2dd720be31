package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 下载资源文件 (铃声) (0x03)
 */
public class CmdDownloadResource implements CmdBase{
	//返回数据定义   Start
	public CLV ext = new CLV("CLAV");
	public BLV data = new BLV();

	//请求数据定义   Start
	public int resID;
	public byte type;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			ext.fromInputStream(dis);
			data.fromInputStream(dis);
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(resID);
			dout.writeByte(type);
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "resID....." + resID + "\r\n"
			+ "type....." + type + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "ext....." + ext + "\r\n"
			+ "data....." + data + "\r\n";
	}
}
