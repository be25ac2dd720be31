package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 上报支付失败 (0x1b)
 */
public class CmdUploadPayFail implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV msgCLUV = new CLV("CLUV");

	//请求数据定义   Start
	public CLV pricetype = new CLV("CLAV");
	public CLV inurl = new CLV("CLAV");
	public CLV failurl = new CLV("CLAV");
	public int resID;
	public byte type;
	public byte kind;
	public BLV reserveData = new BLV();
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
			dout.write(inurl.toBytes());
			dout.write(failurl.toBytes());
			dout.writeInt(resID);
			dout.writeByte(type);
			dout.writeByte(kind);
			dout.write(reserveData.toBytes());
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
			+ "inurl....." + inurl + "\r\n"
			+ "failurl....." + failurl + "\r\n"
			+ "resID....." + resID + "\r\n"
			+ "type....." + type + "\r\n"
			+ "kind....." + kind + "\r\n"
			+ "reserveData....." + reserveData + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "status....." + status + "\r\n"
			+ "msgCLUV....." + msgCLUV + "\r\n";
	}
}
