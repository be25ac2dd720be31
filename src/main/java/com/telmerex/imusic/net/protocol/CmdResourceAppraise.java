package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 评论 (顶/踩) (0x33)
 */
public class CmdResourceAppraise implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV msgCLUV = new CLV("CLUV");
	public int ding;
	public int cai;

	//请求数据定义   Start
	public byte flag;
	public int resID;
	public byte type;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			status = dis.readByte();
			msgCLUV.fromInputStream(dis);
			ding = dis.readInt();
			cai = dis.readInt();
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeByte(flag);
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
		return "flag....." + flag + "\r\n"
			+ "resID....." + resID + "\r\n"
			+ "type....." + type + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "status....." + status + "\r\n"
			+ "msgCLUV....." + msgCLUV + "\r\n"
			+ "ding....." + ding + "\r\n"
			+ "cai....." + cai + "\r\n";
	}
}
