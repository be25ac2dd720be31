package com.telmerex.imusic.net.rep;

import com.telmerex.imusic.tools.Tools;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One node of a directory listing. Wire order: recordID i32, recordType i8, flag i8, nameCLUV,
 * textCLUV2..5, iconNameCLAV1, picCLAV, reserveDataBLV. flag stays Tools.NONE on an item that
 * was built locally and never read from the network.
 */
public class ITEM {
	public int recordID;
	public byte recordType;	//32 目录 5 歌曲 3 公告 2 铃声
	public byte flag = Tools.NONE;	//权限位
	public CLV nameCLUV = new CLV("CLUV");
	public CLV textCLUV2 = new CLV("CLUV");	//歌手
	public CLV textCLUV3 = new CLV("CLUV");
	public CLV textCLUV4 = new CLV("CLUV");
	public CLV textCLUV5 = new CLV("CLUV");	//时长
	public CLV iconNameCLAV1 = new CLV("CLAV");
	public CLV picCLAV = new CLV("CLAV");
	public BLV reserveDataBLV = new BLV();

	public ITEM() {
	}

	public void fromInputStream(DataInputStream dis) throws IOException {
		recordID = dis.readInt();
		recordType = dis.readByte();
		flag = dis.readByte();
		nameCLUV.fromInputStream(dis);
		textCLUV2.fromInputStream(dis);
		textCLUV3.fromInputStream(dis);
		textCLUV4.fromInputStream(dis);
		textCLUV5.fromInputStream(dis);
		iconNameCLAV1.fromInputStream(dis);
		picCLAV.fromInputStream(dis);
		reserveDataBLV.fromInputStream(dis);
	}
}
