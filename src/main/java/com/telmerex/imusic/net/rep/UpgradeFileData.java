package com.telmerex.imusic.net.rep;

import com.telmerex.imusic.net.connector.FileAccess;
import com.telmerex.imusic.net.debug.Tracer;

import java.io.DataInputStream;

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
			String fileURI = this.filePathCLUV.getClvString() + this.filenameCLUV.getClvString() ;
			int len = dis.readInt();
			saveFile(fileURI,len,dis);
		}catch(Exception ex){
			ex.printStackTrace() ;
		}
	}
	
	public boolean saveFile(String fileURI, int length,DataInputStream dis){
		boolean sucess = false;
		FileAccess fileAccess = new FileAccess() ;
		
		try{
			long startPos = 0;
			long endPos = length;
			fileAccess.exists(fileURI);
			Tracer.debug(fileURI + ":" + "exists......" +  fileAccess.exists);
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
				
					startPos += fileAccess.write(b,0,nRead);
                    nRead = (int)(endPos-startPos);
                    if(nRead > 1024) {
                        nRead = 1024;
                    }
                    Tracer.debug("trace......" + startPos);

				} while(true);
					
        	}
			sucess = startPos >= endPos;
			
		}catch(Exception ex){
			ex.printStackTrace() ;
		}finally{
			fileAccess.close();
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
