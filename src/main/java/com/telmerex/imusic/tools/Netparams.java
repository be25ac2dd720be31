/*
 * Holds one set of request parameters as private fields, each exposed by a plain getter and setter
 * pair. No method checks or derives anything, so every getter returns exactly what its setter last
 * stored, or the Java default of 0 or null if it was never set.
 */
package com.telmerex.imusic.tools;

import com.telmerex.imusic.net.rep.ITEM;

public class Netparams {

  /**
   * The flag, resource type, play kind, protocol and picture fields are bytes, so any value a
   * caller passes to their setters must fit in -128 to 127.
   */
  private byte flag;
  
  private byte resType;				          //资源类型

  private byte playKind;	//播放方式
  
  private byte protocol;  //协议类型
  
  private byte requirePic; //是否下载图片
  /**
   * Stores the same ITEM reference the caller passes, so later changes to that object show through
   * here.
   */
  private ITEM item;
  private int resId; //资源ID
  private int pageNumber; //第几页

  /**
   * searchKey, searchKind and searchType are independent fields; nothing here ties them together
   * or requires them to be set together.
   */
  private String searchKey;
  private int searchKind;
  private int searchType;
  
  private String format;
  
  private byte[] bytes;
  
  private String phoneNumber;
  
  private String addInfo;
  
  private String nickName;

  public byte getFlag() {
    return flag;
  }

  public void setFlag(byte flag) {
    this.flag = flag;
  }

  public byte getResType() {
    return resType;
  }

  public void setResType(byte resType) {
    this.resType = resType;
  }

  public byte getPlayKind() {
    return playKind;
  }

  public void setPlayKind(byte playKind) {
    this.playKind = playKind;
  }

  public byte getProtocol() {
    return protocol;
  }

  public void setProtocol(byte protocol) {
    this.protocol = protocol;
  }

  public byte getRequirePic() {
    return requirePic;
  }

  public void setRequirePic(byte requirePic) {
    this.requirePic = requirePic;
  }

  public ITEM getItem() {
    return item;
  }

  public void setItem(ITEM item) {
    this.item = item;
  }

  public int getResId() {
    return resId;
  }

  public void setResId(int resId) {
    this.resId = resId;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public String getSearchKey() {
    return searchKey;
  }

  public void setSearchKey(String searchKey) {
    this.searchKey = searchKey;
  }

  public int getSearchKind() {
    return searchKind;
  }

  public void setSearchKind(int searchKind) {
    this.searchKind = searchKind;
  }

  public int getSearchType() {
    return searchType;
  }

  public void setSearchType(int searchType) {
    this.searchType = searchType;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  /**
   * Returns the stored array itself, not a copy, so writing into it changes what this object
   * holds.
   */
  public byte[] getBytes() {
    return bytes;
  }

  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }
  
  public String getAddInfo() {
	return addInfo;
  }
  
  public void setAddInfo(String addInfo) {
	this.addInfo = addInfo;
  }

  public String getNickName() {
	return nickName;
  }

  public void setNickName(String nickName) {
	this.nickName = nickName;
  }
  
}
