package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;
import com.telmerex.imusic.net.rep.Img;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 取文本资源 (歌词详情, 新闻, 帮助) 的html页面和图片 (0x0b)
 */
public class CmdDownloadTextResourceAsHtml implements CmdBase{
	//返回数据定义   Start
	public CLV htmlCLUV = new CLV("CLUV");
	public Vector imgList = new Vector();

	//请求数据定义   Start
	public int resID;
	public byte type;
	public BLV reserveData = new BLV();
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			htmlCLUV.fromInputStream(dis);
			short imgRows = dis.readShort();
			for (int i = 0; i < imgRows; i++) {
				Img r = new Img();
				r.fromInputStream(dis);
				imgList.addElement(r);
			}
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(resID);
			dout.writeByte(type);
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
		return "resID....." + resID + "\r\n"
			+ "type....." + type + "\r\n"
			+ "reserveData....." + reserveData + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "htmlCLUV....." + htmlCLUV + "\r\n";
	}
}
