package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 铃声赠送确认 (0xa5)
 */
public class CmdCrPresentOK implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV resMsgCLUV = new CLV("CLUV");

	//请求数据定义   Start
	public int ringid;
	public CLV msidCLAV = new CLV("CLAV");
	public CLV msgCLUV = new CLV("CLUV");
	public CLV nicknameCLUV = new CLV("CLUV");
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			status = dis.readByte();
			resMsgCLUV.fromInputStream(dis);
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(ringid);
			dout.write(msidCLAV.toBytes());
			dout.write(msgCLUV.toBytes());
			dout.write(nicknameCLUV.toBytes());
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "ringid....." + ringid + "\r\n"
			+ "msidCLAV....." + msidCLAV + "\r\n"
			+ "msgCLUV....." + msgCLUV + "\r\n"
			+ "nicknameCLUV....." + nicknameCLUV + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "status....." + status + "\r\n"
			+ "resMsgCLUV....." + resMsgCLUV + "\r\n";
	}
}
