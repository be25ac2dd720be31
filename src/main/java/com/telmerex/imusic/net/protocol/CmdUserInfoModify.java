package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 修改用户基本信息 (0xb1)
 */
public class CmdUserInfoModify implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV msgCLUV = new CLV("CLUV");

	//请求数据定义   Start
	public CLV nicknameCLUV = new CLV("CLUV");
	public byte sex;
	public short age;
	public CLV areaCLUV = new CLV("CLUV");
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
			dout.write(nicknameCLUV.toBytes());
			dout.writeByte(sex);
			dout.writeShort(age);
			dout.write(areaCLUV.toBytes());
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "nicknameCLUV....." + nicknameCLUV + "\r\n"
			+ "sex....." + sex + "\r\n"
			+ "age....." + age + "\r\n"
			+ "areaCLUV....." + areaCLUV + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "status....." + status + "\r\n"
			+ "msgCLUV....." + msgCLUV + "\r\n";
	}
}
