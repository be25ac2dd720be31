// Stand-in for the iFlytek speech SDK: the error handed to onEnd when nothing was recognized.
package com.iflytek.speech;

public class SpeechError {
}
