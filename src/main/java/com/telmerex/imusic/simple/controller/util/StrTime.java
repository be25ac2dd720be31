package com.telmerex.imusic.simple.controller.util;

public class StrTime {
	
	/***
	 *  时间转换
	 */
   
   public static String gettim(int durctions){
	   // durctions is in milliseconds and minutes are not capped at 59, e.g. 3725000 gives 62
	   // minutes 5 seconds, shown as "62:05".
	   int MM = durctions/1000/60;
	   int ss = durctions/1000%60;
		
			if(MM==0 && ss==0 ) {
				return "00:00";
			}else if(MM == 0 && ss<10) {
				return "00:0"+ss;
			}else if(MM == 0 && ss>=10) {
				return "00:"+ss ;
			}else if(MM<10 && ss<10) { 
				return "0"+MM +":0"+ss;
			}else if(MM<10 && ss>=10) {
				return "0"+MM +":"+ss;
			}else if(MM>=10 && ss<10){
				return MM+":0"+ss;
			}else {
				return MM +":"+ss;
			}
	 }
   
	 /**
	  * Same format as gettim, but the input is a numeric string; a null or non-numeric value makes
	  * parseInt throw, and "00:00" is returned.
	  */
	 public static String getTime(String durction)
	 {
		 int MM ;
		 int ss;
		 int durctions = 0;
		 String time = "00:00";
		 try {
			 durctions  = Integer.parseInt(durction);
			 MM = durctions/1000/60;
			 ss = durctions/1000%60;
		 if(MM==0 && ss==0 ) {
				 time = "00:00";
					}else if(MM == 0 && ss<10) {
						time = "00:0"+ss;
					}else if(MM == 0 && ss>=10) {
						time = "00:"+ss ;
					}else if(MM<10 && ss<10) { 
						time = "0"+MM +":0"+ss;
					}else if(MM<10 && ss>=10) {
						time = "0"+MM +":"+ss;
					}else if(MM>=10 && ss<10){
						time = MM+":0"+ss; 
					}else {
						time = MM +":"+ss;  
					}
		 
		 }catch (NumberFormatException e) {
			 e.printStackTrace();
		}
		 
		 return time;
	}
	 
	/**
	 * Only space, tab, CR and LF count as blank; any other character, including other whitespace,
	 * makes the string non-blank.
	 */
	public static boolean isBlank(String str) {
		if(str == null || "".equals(str)){
			return true;
		}
		
		for(int i=0;i<str.length();i++){
			char c = str.charAt(i);
			if(!(c == ' ' 
				|| c== '\t' 
				|| c== '\r' 
				|| c== '\n')){
				return false;
			}
		}
		return true;
	}

	 
	 
	 
}
