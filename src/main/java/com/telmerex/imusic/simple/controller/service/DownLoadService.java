/*
 * Downloads one song at a time on a background thread that runs an HttpBreakPoint, whose stop flag
 * and progress counters are static and shared with this service. A START_DOWNLOAD command in the
 * intent's "downloadKey" bundle calls startDownload, which reads the song from the static
 * curDownloadMusic field, so callers must set that field first. startDownload stops any running
 * download, resets the shared counters and starts a new thread. Bound clients read progress,
 * percentage, total size and status through the IDownLoad stub and can pause it. A call-state
 * listener, registered in onCreate and removed in onDestroy, pauses the download when a call rings
 * or goes off-hook.
 */
package com.telmerex.imusic.simple.controller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telmerex.imusic.net.connector.HttpBreakPoint;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.DownloadData;
import com.telmerex.imusic.simple.controller.util.ReadMediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 下载管理
 */
public class DownLoadService extends Service {

    public static final String TAG="IMUSIC_SIMPLE";

    /**
     * Only START_DOWNLOAD is acted on by onStartCommand; the other two values are not handled
     * there.
     */
    public static final int START_DOWNLOAD=1;
    public static final int PAUSE_DOWNLOAD=2;
    public static final int WAIT_DOWNLOAD=3;

    public static Context context;
    private Thread downThread;
    /**
     * Read by startDownload; when it is null, the exception ends in startDownload's catch and no
     * thread starts.
     */
    public static DownloadData curDownloadMusic;
    private HttpBreakPoint httpBreakPoint;
    private TeleDownListener teleDownListener;

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        teleDownListener = new TeleDownListener();
        mTelephonyMgr.listen(teleDownListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        if (mTelephonyMgr != null && teleDownListener != null) {
            mTelephonyMgr.listen(teleDownListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; both null cases skip the
        // command.
        Bundle bundle=intent != null ? intent.getBundleExtra("downloadKey") : null;
        if (intent != null && bundle!=null) {
            final int command = bundle.getInt("command");
            switch (command) {
                case START_DOWNLOAD:
                    startDownload();
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return downlaodstub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public synchronized void startDownload(){
        try{
            String path = AppTools.getSDdir() + getResources().getString(R.string.musicSD);
            // The file name is the song name, ReadMediaStore.between and the singer, with ".bmp"
            // appended, placed directly in the music folder.
            String downloadPath = path
                    + curDownloadMusic.getSongname()
                    + ReadMediaStore.between
                    + curDownloadMusic.getSinger() + ".bmp";
            // Refuses names whose ".." parts or links would resolve outside the music folder.
            if (!isInsideDir(path, downloadPath)) {
                Log.e(TAG, "download path outside music folder");
                return;
            }
            // The earlier song stops first and keeps its log entry, so the two threads never
            // share the counters.
            downOnPause();
            httpBreakPoint = new HttpBreakPoint(curDownloadMusic.getDownloadurl(),
                    downloadPath);
            // downOnPause has just set stop to true, so it must be cleared here or the new thread
            // would stop at once.
            HttpBreakPoint.stop = false;
            HttpBreakPoint.startPos=0;
            HttpBreakPoint.endPos=0;
            HttpBreakPoint.process = -2;
            httpBreakPoint.downloadStatus = -1;
            downThread = new Thread(httpBreakPoint);
            downThread.start();
        }catch(Exception e){e.printStackTrace();}
    }

    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public String getCurDownPrecent(){
        // Integer percentage of bytes received; 2,500,000 of 5,000,000 gives "50%". The endPos > 0
        // test avoids dividing by zero before the total size is known.
        return (downThread != null && downThread.isAlive()&&HttpBreakPoint.endPos>0)?(HttpBreakPoint.startPos*100/HttpBreakPoint.endPos)+"%":"0%";
    }

    public long getCurDownProgress(){
        return (downThread != null && downThread.isAlive())?HttpBreakPoint.startPos:0;
    }

    public long getCurDownTotalsize(){
        return (downThread != null && downThread.isAlive())?HttpBreakPoint.endPos:0;
    }
    public int getDownStatus(){
        // -1 when no downloader exists, which is also the value a new download starts with.
        return (httpBreakPoint!=null)?httpBreakPoint.downloadStatus:-1;
    }

    /**
     * Does nothing when no thread exists. Otherwise it sets the shared stop flag, waits for the
     * thread to save its progress and end (a read waits 10 s at most), and puts the shared
     * counters back to the values startDownload begins from.
     */
    public synchronized void downOnPause(){
        if (downThread != null) {
            HttpBreakPoint.stop = true;
            downThread.interrupt();
            try {
                downThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // With the thread and downloader cleared, the getters return 0 and getDownStatus
            // returns -1 until the next start.
            downThread = null;
            httpBreakPoint = null;
            HttpBreakPoint.startPos=0;
            HttpBreakPoint.endPos=0;
            HttpBreakPoint.process = -2;
        }
    }

    /**
     * Each binder call forwards to the service methods above; start and pause are synchronized, so
     * a client pause cannot overlap a start from onStartCommand.
     */
    IDownLoad.Stub downlaodstub = new IDownLoad.Stub() {

        @Override
        public long getProgress() throws RemoteException {
            return getCurDownProgress();
        }

        @Override
        public String getPrecent() throws RemoteException {
            return getCurDownPrecent();
        }

        @Override
        public long getTotalsize() throws RemoteException {
            return getCurDownTotalsize();
        }

        @Override
        public int getDownloadStatus() throws RemoteException {
            return getDownStatus();
        }

        @Override
        public void onPause() throws RemoteException {
            downOnPause();
        }
    };

    class TeleDownListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("TAG", "CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //通话状态
                    downOnPause();
                    Log.e("TAG", "CALL_STATE_OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //电话响铃
                    downOnPause();
                    // Ringing also drops the selected song, unlike off-hook, so a later start
                    // needs curDownloadMusic set again.
                    curDownloadMusic=null;
                    Log.e("TAG", "CALL_STATE_RINGING");
                    break;
            }
        }
    }

}
