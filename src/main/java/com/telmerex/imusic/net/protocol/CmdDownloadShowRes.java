package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 下载显示图片, 每个文件名返回一个BLV, 顺序与请求相同 (0x20)
 */
public class CmdDownloadShowRes implements CmdBase{
	//返回数据定义   Start
	public Vector resFileBLVList = new Vector();

	//请求数据定义   Start
	public short rows;
	public Vector fileNameCLAVList = new Vector();
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			short resRows = dis.readShort();
			for (int i = 0; i < resRows; i++) {
				BLV r = new BLV();
				r.fromInputStream(dis);
				resFileBLVList.addElement(r);
			}
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeShort(rows);
			for (int i = 0; i < rows; i++) {
				dout.write(((CLV) fileNameCLAVList.elementAt(i)).toBytes());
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
		return "rows....." + rows + "\r\n"
			+ "fileNameCLAVList....." + fileNameCLAVList.size() + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "resFileBLVList....." + resFileBLVList.size() + "\r\n";
	}
}
