package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 播放节目: 取流媒体地址和图片 (0x0f)
 */
public class CmdSelectPlayStreammediaInfo implements CmdBase{
	//返回数据定义   Start
	public CLV ipCLAV = new CLV("CLAV");
	public int port;
	public CLV filenameCLUV = new CLV("CLUV");
	public short pics;
	public Vector dataList = new Vector();

	//请求数据定义   Start
	public int resID;
	public byte type;
	public byte kind;
	public byte protocol;
	public byte requirePic;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			ipCLAV.fromInputStream(dis);
			port = dis.readInt();
			filenameCLUV.fromInputStream(dis);
			pics = dis.readShort();
			for (int i = 0; i < pics; i++) {
				BLV r = new BLV();
				r.fromInputStream(dis);
				dataList.addElement(r);
			}
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
			pics = (short) dataList.size();
			throw new RuntimeException(e.toString());
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(resID);
			dout.writeByte(type);
			dout.writeByte(kind);
			dout.writeByte(protocol);
			dout.writeByte(requirePic);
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
			+ "kind....." + kind + "\r\n"
			+ "protocol....." + protocol + "\r\n"
			+ "requirePic....." + requirePic + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "ipCLAV....." + ipCLAV + "\r\n"
			+ "port....." + port + "\r\n"
			+ "filenameCLUV....." + filenameCLUV + "\r\n"
			+ "pics....." + pics + "\r\n";
	}
}
