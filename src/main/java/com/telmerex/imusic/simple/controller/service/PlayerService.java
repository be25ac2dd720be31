/*
 * Runs a background music player around one shared static MediaPlayer that plays local files and
 * streamed online or CRBT items. Commands reach it through onStartCommand bundles and through the
 * IPlayer binder stub. Starting a track goes through playSong, which prepares asynchronously;
 * PreparedListener then starts playback and loads lyrics, artwork and vote counts, on a worker
 * thread for online items. Next-track choice is kept in next_local_song and next_online_song,
 * recomputed from PlayerActivity.playMode on every getNextInfo call. CompletionListener then plays
 * that choice: online items first need a stream address, fetched on a worker thread and handed
 * back through handler.
 */
package com.telmerex.imusic.simple.controller.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.BLV;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.PlayerActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.customview.util.LyricsPraser;
import com.telmerex.imusic.simple.database.AppInfo;
import com.telmerex.imusic.tools.Tools;

import java.io.IOException;
import java.util.Arrays;

public class PlayerService extends Service {
    public static final String TAG = "IMUSIC_SIMPLE";

    /**
     * Values read from the "command" int of the "playerKey" bundle in onStartCommand.
     */
    public static final int COMMAND_PLAY = 1;
    public static final int COMMAND_RANDOM_PLAY = 2;
    public static final int COMMAND_CHECKED_PLAY = 3;
    /**
     * Static and shared by every caller; onDestroy, ErrorListener and the IOException path in
     * playSong replace it with a fresh instance after release, so holders of an older reference
     * may end up with a released player.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Values for playType; PLAY_LOCAL reads from playerModel.getSong(), and the other three read
     * from playerModel.getItem().
     */
    public static final int PLAY_ONLINE = 1;
    public static final int PLAY_LOCAL = 2;
    public static final int PLAY_CRBT = 3;
    public static final int PLAY_CRBT_ONLINE = 4;
    /**
     * Message code sent by SongUrlRunnable once the stream address request returns, handled by
     * handler to start playback.
     */
    public static final int GET_SONGURL = 1;

    /**
     * Decides which source every branch below uses; set outside this class together with
     * playerModel.
     */
    public static int playType;
    public static PlayerModel playerModel;

    /**
     * Static so the static setNextSongITEM can assign it; cleared and re-chosen each time
     * getNextSong runs.
     */
    public static ITEM next_online_song = null;
    private Song next_local_song = null;
    public static Context context;
    /**
     * Latest buffering percentage, 0 to 100, written by Bufferlster and used by getBufferTime.
     */
    private int buffer;
    /**
     * True from playSong until onPrepared fires.
     */
    public static boolean isBuffer;
    /**
     * True from SongUrlRunnable construction until its address request returns.
     */
    public static boolean isNetWorking;
    /**
     * Artwork count and images; onPrepared resets them to one default bitmap, and ResInfoRunnable
     * replaces them with the server's pictures.
     */
    public static int pics;
    public static Bitmap[] bitmaps;
    /**
     * Vote counts taken from the resource info in ResInfoRunnable and zeroed on each onPrepared.
     */
    public static int ding;
    public static int cai;

    private String noLyrics;
    /**
     * Worker running ResInfoRunnable; onPrepared interrupts a live one before a new track loads
     * its own data.
     */
    public Thread thread;
    public CmdSelectPlayStreammediaInfo playInfo;
    public CmdDownResourceInfo resInfo;
    /**
     * Remembers that a call paused playback, so only such a pause is resumed when the call ends.
     */
    private static boolean isRing = false;
    private TeleListener teleListener;

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client receives the same stub, which drives the shared static player.
        Log.e(TAG, "PlayerService onBind()...");
        return stub;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "PlayerService onUnbind()...");
        return super.onUnbind(intent);
    }

    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "PlayerService onCreate()...");
        // Kept in a static field so the listeners and the static helpers can show toasts and build
        // URIs.
        context = this;
        // Puts the shared player into the Idle state so setDataSource is accepted on the first
        // playSong.
        mediaPlayer.reset();
        noLyrics = getString(R.string.noLyrics);

        // Registers for call-state changes so TeleListener can pause and resume around phone
        // calls.
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        teleListener = new TeleListener();
        mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /*
    * 服务每次启动时调用
    *
    * */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "PlayerService onStartCommand()...");
        // A restart with a null intent or a missing "playerKey" bundle runs no command.
        Bundle bundle = intent != null ? intent.getBundleExtra("playerKey") : null;
        if (intent != null && bundle != null) {
            int command = bundle.getInt("command"); //命令
            switch (command) {
                case COMMAND_PLAY:
                    String url = bundle.getString("url");
                    playSong(url);
                    break;
                // Only chooses the next song from the current list; it does not start playback.
                case COMMAND_RANDOM_PLAY:
                    playRandom();
                    break;
                // Plays playerModel's current item by fetching its stream address on a worker
                // thread.
                case COMMAND_CHECKED_PLAY:
                    playChecked();
                    break;

                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
        // Call-state listening is switched off just before this with LISTEN_NONE; the player is
        // then released and replaced, so a later onCreate can reset and reuse the static field.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        Log.e(TAG, "PlayerService onDestroy()...");
    }

    /**
     * 获取当播放NAME,	SINGER
     *
     */
    private String getSongSinger() {
        // Placeholder text stays when playerModel is null; otherwise it is title plus two spaces
        // plus singer, taken from the local song or the online item according to playType.
        String MPD_NAME = "歌手名获取中...";
        if (playType == PLAY_LOCAL) { //本地
            if (playerModel != null)
                MPD_NAME = playerModel.getSong().getSongName() + "  " + playerModel.getSong().getSinger();
        } else if (playType == PLAY_ONLINE || playType == PLAY_CRBT
                || playType == PLAY_CRBT_ONLINE) { //在线
            if (playerModel != null)
                MPD_NAME = playerModel.getItem().nameCLUV.getClvString() + "  " + playerModel.getItem().textCLUV2.getClvString();
        }
        return MPD_NAME;
    }


    /**
     * Clears both next fields, then fills at most one by play mode: 0 sequential, 1 loop the whole
     * list, 2 random. Mode 3 leaves both null, and CRBT types match no branch in the helpers, so
     * they stay null as well.
     */
    private void getNextSong() {
        next_local_song = null;
        next_online_song = null;
        switch (PlayerActivity.playMode) {
            case 0:// 顺序播放
                Log.i(TAG, "PLAY_MODE_SEQUENCE--顺序播放");
                playSequence(true);
                break;
            case 1:// 列表循环
                Log.i(TAG, "PLAY_MODE_ALL_LOOP--列表循环");
                playAllLoop();
                break;
            case 2:// 随机播放
                Log.i(TAG, "PLAY_MODE_RANDOM--随机播放");
                playRandom();
                break;
            // Single-track loop needs no next song, because playNextMusic restarts the current
            // track for mode 3.
            case 3:// 单曲循环
                Log.i(TAG, "PLAY_MODE_SINGLE_LOOP--单曲循环");
                break;
        }
    }

    /**
     * 获取下一首歌手名
     *
     */
    private String getNextInfo() {
        // Each call re-selects the next song as a side effect, so in random mode two calls can
        // report and queue different songs; an empty string means no next song was found or an
        // exception occurred.
        String next_info = "";
        try {
            getNextSong();
            if (playType == PLAY_LOCAL && next_local_song != null) {
                next_info = "下一首: " + next_local_song.getSongName() + " " + next_local_song.getSinger();
            } else if ((playType == PLAY_ONLINE || playType == PLAY_CRBT
                    || playType == PLAY_CRBT_ONLINE) && (next_online_song != null)) {
                next_info = "下一首: " + next_online_song.nameCLUV.getClvString()
                        + " " + next_online_song.textCLUV2.getClvString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return next_info;
    }

    /**
     * Binder methods act directly on the shared static player and expect callers to follow
     * MediaPlayer's state order, for example reset, setURL, prepared, then play.
     */
    IPlayer.Stub stub = new IPlayer.Stub() {
        @Override
        public void stop() throws RemoteException {
            mediaPlayer.stop();
        }

        @Override
        public void setCurrent(int cur) throws RemoteException {
            mediaPlayer.seekTo(cur);
        }

        @Override
        public void play() throws RemoteException {
            // Buffering updates are attached here as well as in onPrepared, so getBufferTime stays
            // current after a client-driven start.
            mediaPlayer.start();
            mediaPlayer.setOnBufferingUpdateListener(new Bufferlster());
        }

        @Override
        public void pause() throws RemoteException {
            mediaPlayer.pause();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            boolean play = false;
            try {
                play = mediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return play;
        }

        @Override
        public int getDuration() throws RemoteException {
            return mediaPlayer.getDuration();
        }

        @Override
        public int getCurrentTime() throws RemoteException {
            return mediaPlayer.getCurrentPosition();
        }

        // Only sets the data source; the player must already be in the Idle state (after reset)
        // and still needs prepared before play.
        public void setURL(String url) throws RemoteException {

            Uri uri = Uri.parse(url);
            try {
                mediaPlayer.setDataSource(context, uri);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void reset() throws RemoteException {
            mediaPlayer.reset();
        }

        @Override
        public void prepared() throws RemoteException {
            // Synchronous prepare, which blocks the calling binder thread until the source is
            // ready; failures are only logged.
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void release() throws RemoteException {
            mediaPlayer.release();
        }

        @Override
        public int getBufferTime() throws RemoteException {
            // Local files count as fully buffered, so the whole duration is returned.
            if (playType == PLAY_LOCAL) {
                return mediaPlayer.getDuration();
            } else {
                // Example: a 200000 ms track at buffer 45 gives 200000 * 45 / 100 = 90000 ms; the
                // product fits in an int for durations up to about 21474836 ms.
                return mediaPlayer.getDuration() * buffer / 100;
            }
        }

        @Override
        public String getSongName() throws RemoteException {
            String MPD_NAME = "歌曲名获取中...";
            if (playType == PLAY_LOCAL) { //本地
                if (playerModel != null)
                    MPD_NAME = playerModel.getSong().getSongName();
            } else if (playType == PLAY_ONLINE) { //在线
                if (playerModel != null)
                    MPD_NAME = playerModel.getItem().nameCLUV.getClvString();
            } else { //CRBT
                // CRBT types use the online item's name just like PLAY_ONLINE.
                if (playerModel != null)
                    MPD_NAME = playerModel.getItem().nameCLUV.getClvString();
            }

            return MPD_NAME;
        }

        @Override
        public String getSingerName() throws RemoteException {

            // Returns the "next song" line from getNextInfo rather than the current singer, and so
            // also re-selects the next song on every call.
            return getNextInfo();
        }

        @Override
        public String getDing() throws RemoteException {
            return String.valueOf(ding);
        }

        @Override
        public String getCai() throws RemoteException {
            return String.valueOf(cai);
        }

        @Override
        public void playNewSong(String url) throws RemoteException {
            playSong(url);
        }

        @Override
        public String getSongLyrics() throws RemoteException {
            // Null until ResInfoRunnable has stored resource info for the current online item; for
            // local playback resInfo stays null after onPrepared clears it.
            if (playerModel != null && resInfo != null) {
                return resInfo.lyricCLUV.getClvString();
            }
            return null;
        }

        @Override
        public void playNextSong() throws RemoteException {
            // Same path as natural completion, so it honours the play mode and the prepared next
            // song.
            playNextMusic();
        }
    };


    /**
     * Pauses on ringing or off-hook and resumes on idle, but only when the pause came from a call.
     */
    class TeleListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // isRing is set only if music was actually playing, so a track the user had
                    // already paused is not resumed after the call.
                    if (mediaPlayer.isPlaying()) {
                        Log.e("aa","222===");
                        isRing = true;
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    Log.e("TAG", "CALL_STATE_RINGING");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mediaPlayer.isPlaying()) {
                        isRing = true;
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    Log.e("TAG", "CALL_STATE_OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("aa", "isRing==" + isRing);
                    // Resumes from the paused position and clears the flag, so a second idle event
                    // does nothing.
                    if (mediaPlayer != null && isRing) {
                        mediaPlayer.start();
                        isRing = false;
                    }
                    Log.e("TAG", "CALL_STATE_IDLE");
                    break;
            }
        }
    }

    public void playSong(String url) {
        // Flags and the song/singer and next-song texts are pushed to PlayerActivity before
        // loading; getNextInfo here also chooses the song that CompletionListener will play next.
        isBuffer = true;
        isNetWorking = false;
        PlayerActivity.isSetSong_Singer = true;
        // playerModel must already point at the new song or item, because the display text is read
        // from it.
        PlayerActivity.songSinger = getSongSinger();
        PlayerActivity.next_info = getNextInfo();

        Uri uri = Uri.parse(url);
        try {
            // Reset first, because setDataSource is only valid in the Idle state, whatever state
            // the previous track left.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            // Preparation runs asynchronously and PreparedListener starts playback; the URI is
            // passed along so the local-lyrics lookup can check its path.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PreparedListener(uri));
            mediaPlayer.setOnErrorListener(new ErrorListener());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the player is released and replaced with a new one, so the next
            // playSong starts from a usable instance.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        // Vibrates once per track start when the stored "vibrator" setting is true.
        if (AppInfo.getInstance(this).getBoolean("vibrator")) {
            Vibrator vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
            // Android reads this as off 100 ms, on 10 ms, off 100 ms, on 200 ms, and repeat index
            // -1 plays the pattern once.
            long[] pattern = {100, 10, 100, 200}; //停止 开启 停止 开启
            vibrator.vibrate(pattern, -1); //不重复
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The failing player is discarded and replaced so later commands have a fresh
            // instance.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            Toast.makeText(
                    context, "抱歉，多媒体文件打开失败！",
                    Toast.LENGTH_SHORT)
                    .show();
            // Only selects the sequentially next song; nothing here starts playing it.
            playSequence(true);
            return false;
        }
    }

    class Bufferlster implements MediaPlayer.OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Keeps only the latest percentage; the argument mp is ignored because the static
            // player is the one used.
            buffer = percent;
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Fires when a track ends, because onPrepared registers this listener on the player it
            // starts.
            playNextMusic();
        }
    }

    private void playNextMusic() {
        try {

            // Single-track loop: starting a completed player plays the same track again from the
            // beginning.
            if (3 == PlayerActivity.playMode) {
                mediaPlayer.start();
            } else {
                if (playType == PLAY_LOCAL) {
                    // No next song: after a toast, a broadcast with command "pause" tells the
                    // notification receiver to show a paused state.
                    if (next_local_song == null) {
                        Toast.makeText(context, "没有下一首", Toast.LENGTH_SHORT).show();
                        Intent intentpause = new Intent("com.telmerex.imusic.simple.setnotice");
                        intentpause.putExtra("command", "pause");
                        PlayerService.this.sendBroadcast(intentpause);
                    } else if (!FileManager.isExists(next_local_song.getFileUrl())) {
                        // Re-runs selection so the next completion may try another song; the
                        // missing file itself is skipped without playing.
                        getNextInfo();
                        Toast.makeText(context, "播放文件不存在!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Current song and index move to the chosen song before playSong, which
                        // reads them for display text and the lyric file name.
                        playerModel.setSong(next_local_song);
                        // The index follows the chosen song, which in random mode is not the
                        // one after the current.
                        playerModel.setIndex(playerModel.getLocalSonglist().indexOf(next_local_song));

                        playSong(next_local_song.getFileUrl());
                    }
                } else {
                    // Same "no next" handling as the local branch, covering CRBT types too,
                    // because the mode helpers never pick an item for them.
                    if (next_online_song == null) {
                        Toast.makeText(context, "没有下一首", Toast.LENGTH_SHORT).show();
                        Intent intentpause = new Intent("com.telmerex.imusic.simple.setnotice");
                        intentpause.putExtra("command", "pause");
                        PlayerService.this.sendBroadcast(intentpause);
                    } else {
                        // The index follows the chosen item: the list may hold columns between
                        // songs. The item is set now, but playback only starts when the URL
                        // request thread posts GET_SONGURL.
                        playerModel.setIndex(Arrays.asList(playerModel.getAllItem()).indexOf(next_online_song));
                        playerModel.setItem(next_online_song);
                        // The address request runs off the main thread, and handler then calls
                        // playSong with the resulting URL.
                        SongUrlRunnable songUrl = new SongUrlRunnable(next_online_song);
                        new Thread(songUrl).start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class PreparedListener implements MediaPlayer.OnPreparedListener {
        private Uri uri;

        public PreparedListener(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e(TAG, "onPrepared================");
            // Starts the track and attaches buffering and completion listeners, so the track end
            // leads to playNextMusic.
            mediaPlayer.start();
            mediaPlayer.setOnBufferingUpdateListener(new Bufferlster());
            mediaPlayer.setOnCompletionListener(new CompletionListener());
            isBuffer = false;
            // Per-track data is cleared so the previous track's lyrics info and votes are not
            // shown for this one.
            resInfo = null;
            ding = 0;
            cai = 0;
            // 送一张默认图片
            pics = 1;
            // A single default picture is shown until ResInfoRunnable supplies server artwork.
            bitmaps = new Bitmap[1];
            bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.singer_small_temp);
            // 中断读取歌词
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
                thread = null;
            }
            if (playType == PLAY_LOCAL) { //本地
                System.out.println("new song: " + uri.toString());
                // 准备读取歌词
                String dir = AppTools.getSDdir() + getString(R.string.musicLrcSD);
                // Local lyrics are looked up by the file name "songName-singer.lrc" inside the
                // lyric folder on external storage.
                String lrcName = playerModel.getSong().getSongName() + "-"
                        + playerModel.getSong().getSinger() + ".lrc";
                // Only files whose URI contains the app's music folder string get a lyric lookup;
                // any other local path shows the no-lyrics text.
                if (uri.toString().contains(getString(R.string.musicSD))) {
                    String pathName = dir + lrcName;
                    System.out.println("pathName: " + pathName);
                    if (FileManager.isExists(pathName)) {
                        System.out.println("------------------------------");
                        try {
                            LyricsPraser.getInstance().readFile(dir, lrcName);
                            LyricsPraser.getInstance().parselyricsCache();
                            LyricsPraser.getInstance().getLyrics().modifySongLastTime(stub.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("------------------------------" + e.getMessage());
                        }
                    } else {
                        // No lyric file found: the parser gets the placeholder text instead, so
                        // the display still has content.
                        LyricsPraser.getInstance().readNetLyrics(noLyrics);
                        LyricsPraser.getInstance().parselyricsCache();
                    }
                } else {
                    LyricsPraser.getInstance().readNetLyrics(noLyrics);
                    LyricsPraser.getInstance().parselyricsCache();
                }
            } else { //在线，CRBT，在线CRBT
                // 准备读取歌词
                if (AppTools.isNetworkAvailable(context)) {
                    // Online, CRBT and online CRBT items load lyrics, votes and artwork on a
                    // worker thread, and only when the network is available.
                    thread = new Thread(new ResInfoRunnable());
                    thread.start();
                }
            }
        }
    }

    class ResInfoRunnable implements Runnable {

        @Override
        public void run() {
            // Performs two blocking requests, resource info and stream media info, checking for
            // interruption after each so a newer track's thread wins.
            if (playerModel != null) {
                Tools tools = Tools.getTools(); //获取数据对象
                tools.getDownResourceInfo(playerModel.getItem()); //获取资源信息
                // If onPrepared for a newer track interrupted this thread, it exits before
                // touching shared fields.
                if (Thread.currentThread().isInterrupted()) return;
                resInfo = tools.getDownResourceInfo();
                try {
                    // CRBT types always show the no-lyrics text, even when resource info holds
                    // lyrics.
                    if (playType == PLAY_CRBT || playType == PLAY_CRBT_ONLINE) {
                        LyricsPraser.getInstance().readNetLyrics(noLyrics);
                        LyricsPraser.getInstance().parselyricsCache();
                    } else if (resInfo.lyricCLUV == null) {
                        LyricsPraser.getInstance().readNetLyrics(noLyrics);
                        LyricsPraser.getInstance().parselyricsCache();
                    } else {
                        LyricsPraser.getInstance().readNetLyrics(resInfo.lyricCLUV.getClvString());
                        LyricsPraser.getInstance().parselyricsCache();
                        LyricsPraser.getInstance().getLyrics().modifySongLastTime(stub.getDuration());
                    }
                } catch (Exception e) {
                    System.out.println("readFile error..." + e.getMessage());
                    LyricsPraser.getInstance().readNetLyrics(noLyrics);
                    LyricsPraser.getInstance().parselyricsCache();
                }
                // A null resInfo fails in the try above and is handled there, but raises an
                // uncaught exception here and ends the thread.
                ding = resInfo.ding;
                cai = resInfo.cai;
                // 请求播放的媒体信息
                tools.cmdSelectPlayStreammediaInfo(playerModel.getItem(),
                        (byte) 1,
                        (byte) 2, (byte) 16);
                // The second request fetches artwork (flags 1, 2, 16); the thread stops here if
                // interrupted meanwhile.
                if (Thread.currentThread().isInterrupted()) return;
                playInfo = tools
                        .getSelectPlayStreammediaInfo();
                // 填充图片
                pics = playInfo.pics;
                // One bitmap is decoded per BLV byte block; pics must not exceed the size of
                // dataList.
                bitmaps = new Bitmap[pics];
                for (int i = 0; i < pics; i++) {
                    BLV blv = (BLV) playInfo.dataList.elementAt(i);
                    bitmaps[i] = BitmapFactory.decodeByteArray(blv.blvBytes, 0,
                            blv.blvBytes.length);
                }
            }
        }
    }

    class SongUrlRunnable implements Runnable {

        private ITEM item;

        public SongUrlRunnable(ITEM item) {
            this.item = item;
            // Set on the constructing thread so isNetWorking is already true before the worker
            // starts.
            isNetWorking = true;
        }

        @Override
        public void run() {
            // Type 1 requests a normal stream and type 2 a CRBT stream; the other two bytes are
            // fixed.
            byte type = 1;
            if (playType == PLAY_CRBT || playType == PLAY_CRBT_ONLINE)
                type = 2;
            // 请求播放的媒体信息
            Tools.getTools().cmdSelectPlayStreammediaInfo(item,
                    type,
                    (byte) 2,
                    (byte) 1);
            isNetWorking = false;
            // The result stays in the Tools singleton; only a signal is posted, and handler reads
            // the stored info on its own thread.
            Message msg = handler.obtainMessage();
            msg.what = GET_SONGURL;
            handler.sendMessage(msg);
        }

    }

    /**
     * Created with the no-argument constructor when the service is built, so it runs on the looper
     * of the thread that created the service, where playSong and toasts can run.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GET_SONGURL: //播放在线歌曲
                    StringBuffer sbu = new StringBuffer();
                    CmdSelectPlayStreammediaInfo info = Tools.getTools()
                            .getSelectPlayStreammediaInfo();
                    sbu.append("http://");
                    sbu.append(info.ipCLAV.getClvString());
                    sbu.append(":");
                    sbu.append(info.port);
                    sbu.append(info.filenameCLUV.getClvString());
                    playSong(sbu.toString());
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Does nothing unless playerModel and its item array exist; the item played is
     * playerModel.getItem(), not one chosen here.
     */
    private void playChecked() {
        if (playerModel != null && playerModel.getAllItem() != null) {
            SongUrlRunnable songUrl = new SongUrlRunnable(playerModel.getItem());
            new Thread(songUrl).start();
        }
    }

    /**
     * 顺序播放
     *
     */
    public int playSequence(boolean isNext) {
        // Returns the index of the next song, or 0 when there is none, so callers such as
        // playAllLoop can treat 0 as the point to wrap around.
        int currentPosition = 0;
        try {
            if (playType == PLAY_LOCAL) {
                if (playerModel != null && playerModel.getLocalSonglist() != null) {
                    // Example: index 3 in a 5-song list picks song 4; index 4 gives 5, which is
                    // out of range, so 0 is returned and next_local_song stays null.
                    currentPosition = playerModel.getIndex() + 1;
                    if (currentPosition < playerModel.getLocalSonglist()
                            .size()) {
                        next_local_song = playerModel.getLocalSonglist().get(
                                currentPosition);
                        Log.e("aa", "next_local_song==" + next_local_song.getSongName());
                    } else {
                        currentPosition = 0;
                    }
                }
            } else if (playType == PLAY_ONLINE) {
                if (playerModel != null && playerModel.getAllItem() != null) {
                    // Online lists mix playable items with other records; getNextIndex skips to
                    // the next playable one, and 0 means none is left.
                    currentPosition = getNextIndex();
                    if (currentPosition == 0) {
                        currentPosition = 0;
                    } else {

                        next_online_song = playerModel.getAllItem()[currentPosition];
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPosition;
    }

    /*
     * 获取下一首歌曲索引，没有时返回0
     */
    public int getNextIndex() {
        // Scans forward from the item after the current index for the first item with recordType 5
        // and returns its index; 0 means none was found, and also covers exceptions such as a null
        // playerModel.
        try {
            for (int i = playerModel.getIndex() + 1; i < playerModel.getAllItem().length; i++) {
                ITEM item = playerModel.getAllItem()[i];
                if (item.recordType == 5) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * 列表循环
     *
     */

    public void playAllLoop() {
        // Tries the sequential next song first; only when that reports 0 does it wrap to the first
        // song of the list.
        int currentPosition = 0;
        try {
            currentPosition = playSequence(false);
            // Example: a one-song local list at index 0 gives 1, which is out of range, so 0 is
            // returned and song 0 is queued again.
            if (currentPosition == 0) {
                if (playType == PLAY_LOCAL) {
                    next_local_song = playerModel.getLocalSonglist().get(
                            currentPosition);
                } else if (playType == PLAY_ONLINE) {
                    if (playerModel != null && playerModel.getAllItem() != null) {
                        // Wraps to the first playable item; if none exists, getLoopIndex returns 0
                        // and item 0 is queued whatever its type.
                        currentPosition = getLoopIndex();
                        next_online_song = playerModel.getAllItem()[currentPosition];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 列表循环，获取第一首歌曲索引
     */
    public int getLoopIndex() {

        // Returns the first index whose item has recordType 5, or 0 when there is none or an
        // exception occurs.
        try {
            for (int i = 0; i < playerModel.getAllItem().length; i++) {
                ITEM item = playerModel.getAllItem()[i];
                if (item.recordType == 5) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }


    /**
     * 随机播放
     *
     */
    public void playRandom() {
        try {
            if (playType == PLAY_LOCAL) {
                // Example: 5 songs give getRandom(4), an index from 0 to 4 that may equal the
                // current song; an empty list gives get(0), which throws and is caught, leaving no
                // next song.
                int i = getRandom(playerModel.getLocalSonglist().size() - 1);
                next_local_song = playerModel.getLocalSonglist().get(i);
            } else if (playType == PLAY_ONLINE) {
                if (playerModel != null && playerModel.getAllItem() != null) {
                    int i = getRandom(playerModel.getAllItem().length - 1);
                    Log.e(TAG, "random i==" + i);
                    ITEM randomItem = playerModel.getAllItem()[i];
                    // A non-playable pick retries recursively, but only when item at
                    // getLoopIndex() is playable, which is true exactly when at least one playable
                    // item exists; otherwise no next song is set.
                    if (randomItem.recordType == 5) {
                        next_online_song = randomItem;
                    } else if (playerModel.getAllItem()[getLoopIndex()].recordType == 5) {
                        playRandom();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRandom(int lastIndex) {
        // Math.random() is in [0,1), so the result is a uniform integer from 0 to lastIndex; for
        // lastIndex 4, values 0 to 4.999 are truncated to 0 to 4.
        return (int) (0 + Math.random() * (lastIndex - 0 + 1));
    }

    /**
     * 手动设置下一首歌
     *
     */
    public static void setNextSongITEM(int position) {
        // Sets the next online item directly from a list position; a position out of range falls
        // back to item 0, and the "next" label in PlayerActivity is rebuilt in every case.
        try {
            next_online_song = playerModel.getAllItem()[position];
        } catch (Exception e) {
            next_online_song = playerModel.getAllItem()[0];
        } finally {
            PlayerActivity.next_info = "下一首: " + next_online_song.nameCLUV.getClvString() + " " + next_online_song.textCLUV2.getClvString();
        }
    }

}
