/*
 * Reads a search category from a DataInputStream and renders it as text: a type byte, a CLV name,
 * then a 2-byte count followed by that many CLV song keys.
 */
package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.util.Vector;

public class SearchKind {
	public byte type;
	public CLV nameCLUV = new CLV("CLUV");
	public Vector songKeys = new Vector();
	public short songKeyRows;
	
	public void fromInputStream(DataInputStream dis) {
		try{
			this.type = dis.readByte();
			this.nameCLUV.fromInputStream(dis);
			this.songKeyRows = dis.readShort() ;
			for(int i=0; i<songKeyRows; i++){
				CLV songKeyCLUV = new CLV("CLUV");
				songKeyCLUV.fromInputStream(dis);
				songKeys.addElement(songKeyCLUV) ;	
			}
		}catch(Exception ex){
			// Matches the count to the keys actually stored, so the toString loop stays within
			// songKeys after a partial read.
			this.songKeyRows = (short) songKeys.size();
			ex.printStackTrace() ;
		}
	}
	
    public String toString(){
    	StringBuffer buffer = new StringBuffer() ;
    	buffer.append("type.....") ;
    	buffer.append(type) ;
    	buffer.append("\r\n") ;
    	
    	buffer.append("nameCLUV.....") ;
    	buffer.append(nameCLUV.toString()) ;
    	buffer.append("\r\n") ;
    	buffer.append("songKeyRows.....") ;
    	buffer.append(songKeyRows) ;
    	buffer.append("\r\n") ;
    	buffer.append("songKeys.....") ;
    	// Keys print on one line as [0]first,[1]second, with a comma after each.
    	for(int i=0; i<songKeyRows; i++){
    		CLV songKeyCLUV = (CLV)songKeys.elementAt(i) ;
    		buffer.append("[");
    		buffer.append(i);
    		buffer.append("]");
    		buffer.append(songKeyCLUV.toString()) ;
    		buffer.append(",");
    	}
    	buffer.append("\r\n") ;
    	return buffer.toString();
    }
}
