package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;
import com.telmerex.imusic.net.rep.Ring;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 取资源信息: 歌手, 歌词, 顶踩数和可下载的铃声 (0x08)
 */
public class CmdDownResourceInfo implements CmdBase{
	//返回数据定义   Start
	public byte flag;
	public CLV singgerCLUV = new CLV("CLUV");
	public CLV lyricCLUV = new CLV("CLUV");
	public int ding;
	public int cai;
	public short rings;
	public Vector ringsList = new Vector();

	//请求数据定义   Start
	public int resID;
	public byte type;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			flag = dis.readByte();
			singgerCLUV.fromInputStream(dis);
			lyricCLUV.fromInputStream(dis);
			ding = dis.readInt();
			cai = dis.readInt();
			rings = dis.readShort();
			for (int i = 0; i < rings; i++) {
				Ring r = new Ring();
				r.fromInputStream(dis);
				ringsList.addElement(r);
			}
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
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
		return "flag....." + flag + "\r\n"
			+ "singgerCLUV....." + singgerCLUV + "\r\n"
			+ "ding....." + ding + "\r\n"
			+ "cai....." + cai + "\r\n"
			+ "rings....." + rings + "\r\n";
	}
}
