package com.telmerex.imusic.net.connector;

/**
 * Splits "http://host[:port][/path]" into host and port (80 when absent).
 */
public class URLParser {
	public String host;
	public int port = 80;

	public URLParser(String url) {
		String s = url;
		int i = s.indexOf("://");
		if (i >= 0) {
			s = s.substring(i + 3);
		}
		int end = s.length();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '/' || c == '?' || c == '#') {
				end = k;
				break;
			}
		}
		s = s.substring(0, end);
		int colon = s.lastIndexOf(':');
		if (colon >= 0) {
			port = Integer.parseInt(s.substring(colon + 1));
			s = s.substring(0, colon);
		}
		host = s;
	}
}
