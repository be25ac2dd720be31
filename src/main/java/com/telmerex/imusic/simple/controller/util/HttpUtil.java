package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * One request of DataHelper, sent on its own thread. flag true posts the parameters as a form,
 * false sends them in the query string (GET). The handler always gets one Message with the given
 * what: obj is the reply text on status 200, or null on any failure, with arg1 the HTTP status
 * (-1 when there was no answer).
 */
public class HttpUtil {

	private Context context;
	private List<NameValuePair> params;
	private String url;
	private boolean flag;
	private Handler handler;
	private int what;

	public HttpUtil(Context context, List<NameValuePair> params, String url, boolean flag,
			Handler handler, int what) {
		this.context = context;
		this.params = params;
		this.url = url;
		this.flag = flag;
		this.handler = handler;
		this.what = what;
	}

	public void execute() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage(what);
				msg.arg1 = -1;
				try {
					if (HttpDownloader.checkNetWorkStatus(context)) {
						HttpResponse response = request();
						msg.arg1 = response.getStatusLine().getStatusCode();
						if (msg.arg1 == HttpStatus.SC_OK) {
							msg.obj = EntityUtils.toString(response.getEntity(), "UTF-8");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private HttpResponse request() throws Exception {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Constant.TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, Constant.TIMEOUT);
		HttpUriRequest request;
		if (flag) {
			request = new HttpPost(url);
			((HttpPost) request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} else if (params.isEmpty()) {
			request = new HttpGet(url);
		} else {
			request = new HttpGet(url + (url.contains("?") ? "&" : "?")
					+ URLEncodedUtils.format(params, "UTF-8"));
		}
		try {
			HttpResponse response = client.execute(request);
			if (response.getEntity() != null
					&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
