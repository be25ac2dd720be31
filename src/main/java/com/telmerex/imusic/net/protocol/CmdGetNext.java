package com.telmerex.imusic.net.protocol;

import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.Tree;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 取得目录 dirID 的一页内容 (0x02)
 */
public class CmdGetNext implements CmdBase{
	//返回数据定义   Start
	public Tree tree = new Tree();

	//请求数据定义   Start
	public int dirID;
	public int maxrows;
	public int pagenumber;
	public BLV reserve = new BLV();

	public void fromInput(DataInputStream dis) {
		try {
			tree.fromInputStream(dis);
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
			dout.writeInt(dirID);
			dout.writeInt(maxrows);
			dout.writeInt(pagenumber);
			dout.write(reserve.toBytes());
			dout.flush();
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String toReqString() {
		return "dirID....." + dirID + "\r\n"
			+ "maxrows....." + maxrows + "\r\n"
			+ "pagenumber....." + pagenumber + "\r\n"
			+ "reserve....." + reserve + "\r\n";
	}

	public String toResString() {
		return "tree....." + tree.itemSize + "\r\n";
	}
}
