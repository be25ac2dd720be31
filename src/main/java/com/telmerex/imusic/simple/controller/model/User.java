package com.telmerex.imusic.simple.controller.model;

public class User {

	private String userId;
	private String birthday;
	private String headPortrait;
	private String interest;
	private String userPhoneNum;
	private String signing;
	private String city;
	private String sex;
	private String thirdPartyId;
	private String remoteIP;
	private String nickName;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	public void setSigning(String signing) {
		this.signing = signing;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	public void setRemoteIP(String remoteIP) {
		this.remoteIP = remoteIP;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
