/*
 * Plain holder filled by ConnectManager.getUsingNetwork with a network type code and whether a
 * network is active.
 */
package com.telmerex.android.net;

/**
 * 用来分别保存当前可用网络的类型和当前是否可用的状态
 * 
 */
public class NetworkStatus
{
	public final static int NETWORK_TYPE_CTWAP = 0;//ctwap网络
	public final static int NETWORK_TYPE_CTNET = 1;//ctnet网络
	public final static int NETWORK_TYPE_WIFI = 2;//wifi网络
	public final static int NETWORK_TYPE_UNAPPLICABLE = -1;//当前无可用网络
	public int networkType = NETWORK_TYPE_UNAPPLICABLE;
	public boolean networkActive = false;
}
