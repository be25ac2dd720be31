/*
 * Reads a picture-selection template layout from a DataInputStream. The layout holds a fixed
 * height, a thickness and color for each of four frame lines, a group gap height and fill color, a
 * CLV bar file, then a counted list of column rectangles. Each column's four shorts are stored as
 * decimal strings in four parallel vectors, one per coordinate, so index i in every vector
 * describes the same column. toString walks those vectors by ColCount, which the reader keeps
 * equal to their size.
 */
package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.util.Vector;

public class TemplatePicSelRep {
	public short FixHeight;
	public byte TopFrameLineThin;
	public int TopFrameLineColor;
	public byte BottomFrameLineThin;
	public int BottomFrameLineColor;
	public byte LeftFrameLineThin;
	public int LeftFrameLineColor;
	public byte RightFrameLineThin;
	public int RightFrameLineColor;
	public short GroupSpaceHeight;
	public int GroupSpaceFillColor;
	public CLV BarFile = new CLV("CLAV");
	public short ColCount;
	public Vector colXList = new Vector();
	public Vector colYList = new Vector();
	public Vector colDxList = new Vector();
	public Vector colDyList = new Vector();
	
	public void fromInputStream(DataInputStream dis) {
		try{
			// Everything before BarFile has a fixed size of 2 + 4 × (1 + 4) + 2 + 4 = 28 bytes,
			// read big-endian as DataInputStream does.
			FixHeight = dis.readShort();
			TopFrameLineThin = dis.readByte();
			TopFrameLineColor = dis.readInt();
			BottomFrameLineThin = dis.readByte();
			BottomFrameLineColor = dis.readInt();
			LeftFrameLineThin = dis.readByte();
			LeftFrameLineColor = dis.readInt();
			RightFrameLineThin = dis.readByte();
			RightFrameLineColor = dis.readInt();
			GroupSpaceHeight = dis.readShort();
			GroupSpaceFillColor = dis.readInt();
			this.BarFile.fromInputStream(dis);
			this.ColCount = dis.readShort();
			// Each column takes 8 bytes; a ColCount of zero or less reads none.
			for(int i=0; i<this.ColCount; i++){
				short x = dis.readShort();
				short y = dis.readShort();
				short dx = dis.readShort();
				short dy = dis.readShort();
				// All four values are read before any is added, so a failure mid-column leaves the
				// four vectors the same length. For shorts 10, 20, 30, 40 the vectors gain "10",
				// "20", "30" and "40".
				this.colXList.addElement(String.valueOf(x)) ;
				this.colYList.addElement(String.valueOf(y)) ;
				this.colDxList.addElement(String.valueOf(dx));
				this.colDyList.addElement(String.valueOf(dy));
				
			}
		}catch(Exception ex){
			// Reset from colXList, which has the same size as the other three vectors, so toString
			// never indexes past them.
			this.ColCount = (short) this.colXList.size();
			ex.printStackTrace() ;
		}
	}
	
    public String toString(){
    	StringBuffer buffer = new StringBuffer() ;
    	buffer.append("FixHeight.....") ;
    	buffer.append(this.FixHeight) ;
    	buffer.append("\r\n") ;
    	buffer.append("TopFrameLineThin.....") ;
    	buffer.append(this.TopFrameLineThin) ;
    	buffer.append("\r\n") ;
    	buffer.append("TopFrameLineColor.....") ;
    	buffer.append(this.TopFrameLineColor) ;
    	buffer.append("\r\n") ;
    	buffer.append("BottomFrameLineThin.....") ;
    	buffer.append(this.BottomFrameLineThin) ;
    	buffer.append("\r\n") ;
    	buffer.append("BottomFrameLineColor.....") ;
    	buffer.append(BottomFrameLineColor) ;
    	buffer.append("\r\n") ;
    	buffer.append("LeftFrameLineThin.....") ;
    	buffer.append(this.LeftFrameLineThin) ;
    	buffer.append("\r\n") ;
    	buffer.append("LeftFrameLineColor.....") ;
    	buffer.append(LeftFrameLineColor) ;
    	buffer.append("\r\n") ;
    	buffer.append("RightFrameLineThin.....") ;
    	buffer.append(RightFrameLineThin) ;
    	buffer.append("\r\n") ;
    	buffer.append("RightFrameLineColor.....") ;
    	buffer.append(RightFrameLineColor) ;
    	buffer.append("\r\n") ;
    	buffer.append("GroupSpaceHeight.....") ;
    	buffer.append(GroupSpaceHeight) ;
    	buffer.append("\r\n") ;
    	buffer.append("GroupSpaceFillColor.....") ;
    	buffer.append(GroupSpaceFillColor) ;
    	buffer.append("\r\n") ;
    	buffer.append("BarFile.....") ;
    	buffer.append(this.BarFile.toString()) ;
    	buffer.append("\r\n") ;
    	buffer.append("ColCount.....") ;
    	buffer.append(this.ColCount) ;
    	buffer.append("\r\n") ;
    	buffer.append("ColLocation.....") ;
    	// Two columns read as 10,20,30,40 and 50,60,70,80 print as 10,20,30,40|50,60,70,80|.
    	for(int i=0; i<ColCount; i++){
    		buffer.append(this.colXList.elementAt(i).toString()) ;
    		buffer.append(",") ;
    		buffer.append(this.colYList.elementAt(i).toString()) ;
    		buffer.append(",") ;
    		buffer.append(this.colDxList.elementAt(i).toString()) ;
    		buffer.append(",") ;
    		buffer.append(this.colDyList.elementAt(i).toString()) ;
    		buffer.append("|") ;
    	}
    	buffer.append("\r\n") ;
    	return buffer.toString();
    }
}
