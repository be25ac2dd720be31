// Stand-in for the iFlytek speech SDK's recognizer dialog. It records and recognizes nothing:
// the text it reports is the one a host run or test gave setHostResult, passed on unchanged.
// The app depends on none of the SDK's own behaviour.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private static String hostResult;
	private RecognizerDialogListener listener;
	private Handler handler = new Handler();

	public RecognizerDialog(Context context, String params) {
		super(context);
	}

	/**
	 * Called only by a host run or test: the text, as the engine would return it, that the next
	 * shown dialog reports once; without one (or null) it reports that nothing was recognized.
	 */
	public static void setHostResult(String text) {
		hostResult = text;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	/** After show returns, reports the host's text and then onEnd(null), or onEnd(error) without one. */
	@Override
	public void show() {
		super.show();
		final String text = hostResult;
		hostResult = null;
		handler.post(new Runnable() {
			public void run() {
				if (text == null) {
					listener.onEnd(new SpeechError());
					return;
				}
				RecognizerResult result = new RecognizerResult();
				result.text = text;
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(result);
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		});
	}
}
