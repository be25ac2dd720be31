package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 铃声购买查询; status 0 彩铃未开通, 1 可订购 (0xa2)
 */
public class CmdCrPurchase implements CmdBase{
	//返回数据定义   Start
	public byte status;
	public CLV msgCLUV = new CLV("CLUV");

	//请求数据定义   Start
	public int ringid;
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
			dout.writeInt(ringid);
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
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "status....." + status + "\r\n"
			+ "msgCLUV....." + msgCLUV + "\r\n";
	}
}
