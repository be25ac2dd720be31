package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 下载页面模板; 类型和行数以字符串保存 (0x21)
 */
public class CmdDownloadPage implements CmdBase{
	//返回数据定义   Start
	public Vector templateList = new Vector();	//BLV对象
	public Vector m_TemplateTypeList = new Vector();
	public Vector applyrowsList = new Vector();

	//请求数据定义   Start
	public int id;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			short n = dis.readShort();
			for (int i = 0; i < n; i++) {
				String type = String.valueOf(dis.readByte());
				String rows = String.valueOf(dis.readShort());
				BLV body = new BLV();
				body.fromInputStream(dis);
				m_TemplateTypeList.addElement(type);
				applyrowsList.addElement(rows);
				templateList.addElement(body);
			}
		} catch(Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(id);
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "id....." + id + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "templateList....." + templateList.size() + "\r\n"
			+ "m_TemplateTypeList....." + m_TemplateTypeList.size() + "\r\n"
			+ "applyrowsList....." + applyrowsList.size() + "\r\n";
	}
}
