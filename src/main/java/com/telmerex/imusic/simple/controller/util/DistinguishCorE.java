package com.telmerex.imusic.simple.controller.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤中英文字符，判断字符是否为空格
 *
 */
public class DistinguishCorE {

	/**
	 * 判断字符串中是否不含中文
	 * @param str 数据
	 * @return true:不含中文
	 */
	public static  Boolean convert(String str){
		  //过滤所有非字母、非数字和非中文的字符
		String s =  str.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", "");
		
		String pattern = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(s);
		return !m.find();
	}
	/**
	 * 
	 * @param str 需要判断的字符串
	 * @param index 指定的位置
	 * @return true：是空格
	 */
	public static Boolean isSpace(String str, int index){
		  
		  if (new StringBuilder(String.valueOf(str.charAt(index))).toString().equals(" ")) {
			  return true;
		  }
		  else {
			  return false;
		  }
	}
}
