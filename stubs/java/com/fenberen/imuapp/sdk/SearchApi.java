// Replacement for the music SDK's search API (the SDK is not available).
package com.fenberen.imuapp.sdk;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;

import java.io.IOException;

public class SearchApi {

	/**
	 * Natural-language song search (QueryMusicNlp), with the parameters of
	 * UpLoadRequest.getNatureSearch; callback adds the JSONP "Callback" parameter.
	 */
	public static String queryMusicNlp(String keyword, int returnLrc, int pageIndex, int pageSize,
			String digitalSign, String rt, boolean callback, String un, String srcSysId)
			throws IOException, MusicException {
		return UserApi.get(MusicApplication.SEARCHAPI_QUERYMUSICNLP, "Keyword", keyword,
				"ReturnLRC", "" + returnLrc, "PageIndex", "" + pageIndex, "PageSize", "" + pageSize,
				"RT", rt, "DigitalSign", digitalSign, "UN", un, "SrcSysID", srcSysId,
				"Callback", callback ? "?" : null);
	}
}
