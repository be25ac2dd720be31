package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.Module;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级检查; rows 0 表示无升级 (0xd0)
 */
public class CmdUpgradeCheck implements CmdBase{
	//返回数据定义   Start
	public short rows;
	public List<Module> ModuleList = new ArrayList<Module>();

	//请求数据定义   Start
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			rows = dis.readShort();
			for (int i = 0; i < rows; i++) {
				Module r = new Module();
				r.fromInputStream(dis);
				ModuleList.add(r);
			}
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
			rows = (short) ModuleList.size();
			throw new RuntimeException(e.toString());
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "rows....." + rows + "\r\n";
	}
}
