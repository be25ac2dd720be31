/*
 * Global, static store for system notices: a shared notice list, a count, a message text and the
 * type codes used for a notice. Each SystemNotice holds its type, its text, an optional Commend or
 * Present object and a resource ID. All of this state is shared by every caller through the class
 * itself.
 */
package com.telmerex.imusic.simple.controller.util;

import com.telmerex.imusic.net.rep.Commend;
import com.telmerex.imusic.net.rep.Present;

import java.util.ArrayList;
import java.util.List;

//系统消息通告
public class SystemMsg {
	public static List<SystemNotice> noticelist = new ArrayList<SystemNotice>();
	public static int count;
	public static String msg;
	/**
	 * These four codes are the values defined for SystemNotice.noticeType.
	 */
	public static final int NOTICE_MSG=1; //系统公告消息
	public static final int NOTICE_COMMNED=2; //推荐消息
	public static final int NOTICE_PRESENT=3; //赠送消息
	public static final int NOTICE_NEWS=4; //新闻消息
    /**
     * Callers get "" instead of null when no message has been set.
     */
    public static String getMsg(){
    	return msg==null?"":msg;
    }
	public static class SystemNotice {
		private int noticeType;  //消息类型
		private String noticeInfo; //消息内容
		private Commend commend;		// 推荐对象
		private Present present;		// 赠送对象
		private int resID; //消息对应的资源ID
		
		public int getNoticeType() {
			return noticeType;
		}
		public void setNoticeType(int noticeType) {
			this.noticeType = noticeType;
		}
		public String getNoticeInfo() {
			return noticeInfo;
		}
		public void setNoticeInfo(String noticeInfo) {
			this.noticeInfo = noticeInfo;
		}
		public Commend getCommend() {
			return commend;
		}
		public void setCommend(Commend commend) {
			this.commend = commend;
		}
		public Present getPresent() {
			return present;
		}
		public void setPresent(Present present) {
			this.present = present;
		}
		public int getResID() {
			return resID;
		}
		public void setResID(int resID) {
			this.resID = resID;
		}
		
	}


}
