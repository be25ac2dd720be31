/*
 * Reads an upgrade file header from a DataInputStream, then streams the bytes that follow it to
 * local storage through FileAccess. The header gives a name, a folder, an expected CRC-32, two
 * single bytes and the byte length. saveFile copies that many bytes in chunks of up to 1024,
 * checks the checksum, and deletes the file if a check fails. The static stop flag is shared by
 * every instance and can end a copy early.
 */
package com.telmerex.imusic.net.rep;

import com.telmerex.imusic.net.connector.FileAccess;
import com.telmerex.imusic.net.debug.Tracer;

import java.io.DataInputStream;
import java.io.File;

public class UpgradeFileData{
	public CLV filenameCLUV = new CLV("CLUV");
	public CLV filePathCLUV = new CLV("CLUV");
	public static boolean stop = false;
	public int CRC32;
	public byte flag;
	public byte orcode;
	public BLV data = new BLV();
	
	public void fromInputStream(DataInputStream dis) {
		try{
			this.filenameCLUV.fromInputStream(dis);
			this.filePathCLUV.fromInputStream(dis) ;
			this.CRC32 = dis.readInt();
			this.flag = dis.readByte() ;
			this.orcode = dis.readByte();
			// Only the name's last part is taken, so the file stays in the given folder.
			String fileURI = this.filePathCLUV.getClvString() + new File(this.filenameCLUV.getClvString()).getName() ;
			int len = dis.readInt();
			saveFile(fileURI,len,dis);
		}catch(Exception ex){
			ex.printStackTrace() ;
		}
	}
	
	/**
	 * Returns true only when length bytes were written and their CRC-32 equals the CRC32 field, so
	 * the caller must set that field first.
	 */
	public boolean saveFile(String fileURI, int length,DataInputStream dis){
		boolean sucess = false;
		FileAccess fileAccess = new FileAccess() ;
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		
		try{
			long startPos = 0;
			long endPos = length;
			fileAccess.exists(fileURI);
			Tracer.debug(fileURI + ":" + "exists......" +  fileAccess.exists);
			// Truncating to zero drops any older content before the new bytes are written.
			fileAccess.truncate(fileURI,startPos);
			fileAccess.openOutputStream(fileURI) ;
			int nRead  = 0;
        	byte[] b= new byte[1024];
        	if(startPos < endPos && !stop) {
        		nRead = (int)(endPos-startPos);
				if(nRead > 1024) {
					nRead = 1024;
				}
				Tracer.debug("Read from:" + startPos + " to:" + endPos);
				// The stop flag and the end position are checked after each read
				do{
					nRead = dis.read(b, 0, nRead);
					if(nRead <= 0 || startPos >= endPos || stop) {
						break;
					}
				
					crc.update(b, 0, nRead);
					startPos += fileAccess.write(b,0,nRead);
                    // The remaining byte count sets the next request, so a length of 2500 is read
                    // as 1024, 1024 and 452 unless read returns fewer bytes.
                    nRead = (int)(endPos-startPos);
                    if(nRead > 1024) {
                        nRead = 1024;
                    }
                    Tracer.debug("trace......" + startPos);

				} while(true);
					
        	}
			// getValue gives the unsigned checksum as a long, and the int cast keeps the same 32
			// bits as the signed value readInt returned. A length of zero or less skips the loop,
			// so success then depends only on CRC32 being 0, the checksum of no bytes.
			sucess = startPos >= endPos && (int) crc.getValue() == CRC32;
			
		}catch(Exception ex){
			ex.printStackTrace() ;
		}finally{
			fileAccess.close();
		}
		if(!sucess) {
			// A failed or stopped copy leaves no partial file behind.
			new File(fileURI).delete();
		}
		return sucess;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer() ;
		buffer.append("filenameCLUV:") ;
		buffer.append(this.filenameCLUV.toString()) ;
		buffer.append("|");
		
		buffer.append("filePathCLUV:") ;
		buffer.append(this.filePathCLUV.toString()) ;
		buffer.append("|");
		
		buffer.append("CRC32:") ;
		buffer.append(CRC32) ;
		buffer.append("|");
		
		buffer.append("flag:") ;
		buffer.append(flag) ;
		buffer.append("|");
		
		buffer.append("orcode:") ;
		buffer.append(orcode) ;
		buffer.append("|");
		
		buffer.append("data:") ;
		buffer.append(this.data.length) ;
		buffer.append("\r\n");
		return buffer.toString() ;
	}
}
