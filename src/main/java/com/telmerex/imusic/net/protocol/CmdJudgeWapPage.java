package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 判断伪网页的状态报文 (0x1a)
 */
public class CmdJudgeWapPage implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV msgCLUV = new CLV("CLUV");

	//请求数据定义   Start
	public CLV pricetype = new CLV("CLAV");
	public CLV requrl = new CLV("CLAV");
	public CLV pagedata = new CLV("CLUV");
	public int resID;
	public byte type;
	public byte seq;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			status = dis.readByte();
			msgCLUV.fromInputStream(dis);
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.write(pricetype.toBytes());
			dout.write(requrl.toBytes());
			dout.write(pagedata.toBytes());
			dout.writeInt(resID);
			dout.writeByte(type);
			dout.writeByte(seq);
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "pricetype....." + pricetype + "\r\n"
			+ "requrl....." + requrl + "\r\n"
			+ "pagedata....." + pagedata + "\r\n"
			+ "resID....." + resID + "\r\n"
			+ "type....." + type + "\r\n"
			+ "seq....." + seq + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "status....." + status + "\r\n"
			+ "msgCLUV....." + msgCLUV + "\r\n";
	}
}
