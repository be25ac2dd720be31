package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.CLV;
import com.telmerex.imusic.net.rep.Tree;
import com.telmerex.imusic.net.rep.Commend;
import com.telmerex.imusic.net.rep.Present;
import com.telmerex.imusic.net.rep.SearchKind;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 取得树形根目录, 系统广播, 评论, 赠送和搜索分类 (0x01)
 */
public class CmdGetRoot implements CmdBase{
	//返回数据定义   Start
	public Tree tree = new Tree();
	public CLV informCLUV = new CLV("CLUV");
	public short commendRows;
	public Vector commends = new Vector();
	public short presentRows;
	public Vector presents = new Vector();
	public short searchKindRows;
	public Vector searchKinds = new Vector();

	//请求数据定义   Start
	public static int adverID;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			tree.fromInputStream(dis);
			informCLUV.fromInputStream(dis);
			commendRows = dis.readShort();
			for (int i = 0; i < commendRows; i++) {
				Commend r = new Commend();
				r.fromInputStream(dis);
				commends.addElement(r);
			}
			presentRows = dis.readShort();
			for (int i = 0; i < presentRows; i++) {
				Present r = new Present();
				r.fromInputStream(dis);
				presents.addElement(r);
			}
			searchKindRows = dis.readShort();
			for (int i = 0; i < searchKindRows; i++) {
				SearchKind r = new SearchKind();
				r.fromInputStream(dis);
				searchKinds.addElement(r);
			}
			new BLV().fromInputStream(dis);
		} catch(Exception e) {
			e.printStackTrace();
			tree.itemSize = (short) tree.itemList.size();
			throw new RuntimeException(e.toString());
		}
	}

	public byte[] toOutputBytes() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeInt(adverID);
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "adverID....." + adverID + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "tree....." + tree.itemSize + "\r\n"
			+ "informCLUV....." + informCLUV + "\r\n"
			+ "commendRows....." + commendRows + "\r\n"
			+ "presentRows....." + presentRows + "\r\n"
			+ "searchKindRows....." + searchKindRows + "\r\n";
	}
}
