// Stand-in for the iFlytek speech SDK: the sample-rate setting that the app passes.
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
