package com.telmerex.imusic.net.connector;

/**
 * A cached reply held by CacheManager.
 */
public class Data {
	public byte[] bytes;
}
