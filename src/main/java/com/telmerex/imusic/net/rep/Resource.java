/*
 * Reads one resource record from a DataInputStream in a fixed field order and renders it as
 * labeled text lines. The id, type, two CLV values, size and pay flag always come first. The rest
 * is present only when the pay flag is 1 or 2, and it holds a counted list of WapSetup entries
 * between further CLV values. The count is kept in step with the list so toString can index setups
 * by it.
 */
package com.telmerex.imusic.net.rep;

import java.io.DataInputStream;
import java.util.Vector;

public class Resource {
	public int resID;
	public byte type;
	public CLV extCLAV = new CLV("CLAV");
	public CLV urlCLAV = new CLV("CLAV");
	public int size;
	public byte requirePay;
	public CLV inurlCLAV = new CLV("CLAV");
	public CLV methodiCLAV = new CLV("CLAV");
	public short wapstep;
	public Vector setups = new Vector();
	public CLV payurlCLAV = new CLV("CLAV");
	public CLV methodCLAV = new CLV("CLAV");
	/**
	 * Any read failure is swallowed: fields read before it keep their values and later ones keep
	 * their initial values.
	 */
	public void fromInputStream(DataInputStream dis) {
		try{
			resID = dis.readInt();
			type = dis.readByte();
			extCLAV.fromInputStream(dis);
			this.urlCLAV.fromInputStream(dis);
			size = dis.readInt();
			requirePay = dis.readByte();
			// For any other flag value the stream holds nothing more for this record, and the pay
			// fields keep their initial values.
			if(this.requirePay == 1 || this.requirePay == 2){
				this.inurlCLAV.fromInputStream(dis) ;
				this.methodiCLAV.fromInputStream(dis);
				wapstep = dis.readShort() ;
				for(int i=0; i<wapstep; i++){
					WapSetup setup = new WapSetup() ;
					setup.fromInputStream(dis);
					setups.addElement(setup) ;
				}
				this.payurlCLAV.fromInputStream(dis) ;
				methodCLAV.fromInputStream(dis);
			}
		}catch(Exception ex){
			// Resets the count to the entries actually added, so toString's loop, which is bounded
			// by wapstep, never asks setups for a missing index.
			wapstep = (short)setups.size() ;
			ex.printStackTrace() ;
		}
	}
	
    public String toString(){
    	StringBuffer buffer = new StringBuffer() ;
    	buffer.append("resID.....") ;
    	buffer.append(resID) ;
    	buffer.append("\r\n") ;
    	buffer.append("type.....") ;
    	buffer.append(type) ;
    	buffer.append("\r\n") ;
    	buffer.append("extCLAV.....") ;
    	buffer.append(this.extCLAV.toString()) ;
    	buffer.append("\r\n") ;
    	buffer.append("urlCLAV.....") ;
    	buffer.append(this.urlCLAV.toString()) ;
    	buffer.append("\r\n") ;
    	buffer.append("size.....") ;
    	buffer.append(size) ;
    	buffer.append("\r\n") ;
    	buffer.append("requirePay.....") ;
    	buffer.append(requirePay) ;
    	buffer.append("\r\n") ;
    	buffer.append("inurlCLAV.....") ;
    	buffer.append(this.inurlCLAV.toString()) ;
    	buffer.append("\r\n") ;
    	buffer.append("methodiCLAV.....") ;
    	buffer.append(methodiCLAV.toString()) ;
    	buffer.append("\r\n") ;
    	buffer.append("wapstep.....") ;
    	buffer.append(wapstep) ;
    	buffer.append("\r\n") ;
    	buffer.append("setups.....") ;
    	// A negative wapstep read from the stream makes this loop, like the read loop, run zero
    	// times.
    	for(int i=0; i<wapstep; i++){
    		WapSetup setup = (WapSetup)setups.elementAt(i) ;
    	
    		buffer.append(i+".....") ;
    	
    		buffer.append(setup.toString()) ;
    	}
    	buffer.append("payurlCLAV.....") ;
    	buffer.append(this.payurlCLAV.toString()) ;
    	buffer.append("\r\n") ;
    	buffer.append("methodCLAV.....") ;
    	buffer.append(methodCLAV.toString()) ;
    	buffer.append("\r\n") ;
    	return buffer.toString();
    }
}
