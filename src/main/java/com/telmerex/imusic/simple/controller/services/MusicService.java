/*
 * Runs music playback as a background Android service around one shared MediaPlayer. It is
 * controlled by the app's own broadcasts rather than by binding. MyReciever takes in the play
 * list, the start position, the repeat mode and the navigation actions. jump, next and previous
 * choose an index into musicList and hand it to play, which either prepares a local file
 * synchronously or resolves a remote URL and streams it through online_play. Once a track is
 * chosen, updataAllMusicInfo publishes it to the UI, the preferences and the notification, and
 * addRecentPlay records it in the recent table. Other receivers pause playback for calls, headset
 * unplug and media buttons, and shut the app down when storage is ejected.
 */
package com.telmerex.imusic.simple.controller.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.ImusicApplication;
import com.telmerex.imusic.simple.controller.MusicPlayActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.db.MusicDao;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.util.DataHelper;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.ImusicNotiofation;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.util.UserBackUtil;
import com.telmerex.imusic.simple.controller.view.NewToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    private final String tag = "MusicService";
    /**
     * Created lazily by MyReciever on the first broadcast it receives, so it stays null until
     * then; updataAllMusicInfo writes the current track ids through it.
     */
    SharedPreferencesUtil sharedPreference;
    /**
     * Set in onCreate and cleared at the end of onDestroy; exitapp reads it to decide whether
     * stopService is needed.
     */
    public static boolean isServiceStart = false;
    /**
     * Static so the activity, the receivers and exitapp all reach the same player. It is created
     * in onCreate, and exitapp releases it and sets it to null.
     */
    public static MediaPlayer mPlayer;
    /**
     * Created lazily in MyReciever; the report threads started by play, next, previous and
     * onCompletion call addUserBack on it.
     */
    private UserBackUtil userBackUtil;
    private MyReciever mReceiver;
    /**
     * True while the command, phone and eject receivers from registerBroad are registered. onStart
     * checks it to avoid registering twice, and onDestroy checks it before unregistering.
     */
    private boolean isRegistered;
    /**
     * Set to the service in onCreate, then replaced by the receiver's context on every broadcast;
     * used for toasts, the lyric downloader and network checks.
     */
    private Context ser_context;
    /**
     * Index into musicList of the selected track, or -1 when none is selected; onCreate and
     * deleteManage both reset it to -1.
     */
    private int current;
    private boolean randomplay;
    /**
     * Comes from the JUMR extra; when true, isConnected always returns true and the
     * remote-location checks in next, previous and jump are skipped.
     */
    private boolean isLocal;
    /**
     * Comes from the JUMR extra; when false, addRecentPlay clears the in-memory recentId after
     * writing the database row.
     */
    private boolean isRecent;
    /**
     * Replaced as a whole by the JUMR and list_changed broadcasts; the service never adds or
     * removes single entries.
     */
    private ArrayList<Music> musicList;
    private HttpDownloader downloader;
    private MusicDao musicDao;
    private DataHelper helper;
    /**
     * Duration of the prepared track in milliseconds, read from getDuration; it is broadcast with
     * PLAY_STATUS and stored in the application.
     */
    private int totalms = 0;
    /**
     * Holds a buffered position in milliseconds, not a percentage; see the buffering listener in
     * online_play.
     */
    public static int bufferpercent = 0;
    private boolean isOnePlayed;
    /**
     * The repeat_mode broadcast sets exactly one of the four mode flags; list repeat is on until
     * the first such broadcast.
     */
    private boolean isListPlayedRepeat = true;
    private boolean isListPlayed = false;// 是否列表播放
    /**
     * The first retry message shows a long toast; every later retry shows the shorter one.
     */
    private boolean isNet = false;
    /**
     * Locations containing this prefix count as remote and need a network check; any other
     * location is treated as a local path.
     */
    private String online = "http://";
    /**
     * Player position saved by the PREVIOUS and NEXT handlers just before they reset the player,
     * because getCurrentPosition is no longer meaningful after reset. It is volatile because the
     * main thread writes it and the worker threads in next and previous read it; -1 means nothing
     * was saved.
     */
    private volatile int skipTime = -1;
    /**
     * Set only when a ringing or off-hook state pauses a track that was playing, so returning to
     * idle resumes only playback that the call interrupted.
     */
    private boolean pausedByCall;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the service. Message 2 comes from online_play after an IllegalStateException; it shows a
     * toast and then retries streaming curr_url on a new thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (!isNet) {
                    NewToast.makeText(ser_context, "网络有点不给力，正在努力加载",
                            Toast.LENGTH_LONG).show();
                    isNet = true;
                } else {
                    NewToast.makeText(ser_context, "正在加载,请稍后...",
                            Toast.LENGTH_SHORT).show();
                }
                new Thread() {

                    @Override
                    public void run() {
                        // curr_url is empty until play has resolved a remote URL, so a retry
                        // before that does nothing.
                        if (!curr_url.equals("") && !curr_url.equals(null)) {
                            online_play(curr_url);
                        }
                    }

                }.start();

            }
        };
    };

    /**
     * Last remote URL resolved by play. It is set before the connection is opened, so the retry
     * handler can use it even if streaming fails.
     */
    private String curr_url = "";
    /**
     * Set when the server reports no positive content length; the NEXT handler shows one toast and
     * clears it.
     */
    private boolean isFileExit;
    /**
     * Starts from the saved settings value read in onCreate, then tracks whether mediaReceiver is
     * registered so it is never registered or unregistered twice.
     */
    private boolean isMediaRegister;
    /**
     * Receives the key code forwarded by MediaButtonReceiver as the message's what field and runs
     * on the service's main looper.
     */
    private Handler mediaHandler = new Handler() {
        public void handleMessage(Message msg) {
            int code = msg.what;
            switch (code) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // A hook press toggles play and pause only when a list is loaded and a track
                    // is selected; the play button image in MusicPlayActivity is updated only when
                    // that static view exists.
                    if (musicList != null && musicList.size() > 0
                            && current != -1) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            if (MusicPlayActivity.playBtn != null) {
                                MusicPlayActivity.playBtn
                                        .setImageResource(R.drawable.play_pause);
                            }
                        } else {
                            mPlayer.start();
                            if (MusicPlayActivity.playBtn != null) {
                                MusicPlayActivity.playBtn
                                        .setImageResource(R.drawable.play_playing);
                            }
                        }
                    } else {
                        Log.i(tag, "musicList.size() is null or curr = -1");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (musicList != null && musicList.size() > 0) {
                        next();
                    } else {
                        Log.i(tag, "musicList.size() is null or curr = -1");
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (musicList != null && musicList.size() > 0) {
                        previous();
                    } else {
                        Log.i(tag, "musicList.size() is null or curr = -1");
                    }
                    break;
            }
        }

        ;
    };
    private MediaButtonReceiver mediaReceiver;
    public static NotificationManager manager;
    private sDReceiver sdReceiver;
    private SharedPreferencesUtil share;

    /**
     * Clears the current selection after the playing track was deleted from a list. It sets
     * current to -1 in the service, the application and the activity, stops and then resets the
     * player, and broadcasts currplaymusic with -1 and an empty id so listeners can drop their
     * highlight.
     */
    private void deleteManage() {
        current = -1;
        ImusicApplication imuapp = (ImusicApplication) getApplication();
        imuapp.setMusic(null);
        MusicPlayActivity.playPosition = current;
        mPlayer.stop();
        mPlayer.reset();
        Intent intent2 = new Intent("com.telmerex.imusic.simple.controller.currplaymusic");
        intent2.putExtra("curr_play", current);
        intent2.putExtra("curr_id", "");
        sendBroadcast(intent2);
    }

    /**
     * Plays musicList at current, which must be a valid index. A local file is reset, set,
     * prepared synchronously and started, so callers run this on a worker thread. A remote entry
     * needs a network, a resolved URL and a 3-second connection to read the content length. A
     * positive length streams through online_play, and any other length broadcasts NEXT to skip
     * the track. addRecentPlay runs afterwards unless an early return or a caught exception ends
     * the method first.
     */
    private void play() {
        if (musicList != null && musicList.size() > 0) {

            Music music = (Music) musicList.get(current);
            try {
                String url = music.getLocation();
                // An empty location returns before anything is recorded in the recent table.
                if (url == null || url.equals("")) {
                    return;
                }
                MusicPlayActivity.playPosition = current;
                File file = new File(url);
                if (file.isFile()) {
                    mPlayer.reset();
                    mPlayer.setDataSource(url);
                    mPlayer.prepare();
                    // The duration is read after the synchronous prepare, so the PLAY_STATUS
                    // broadcast and updataAllMusicInfo both get the real length.
                    totalms = mPlayer.getDuration();
                    updataAllMusicInfo();
                    Intent intent = new Intent("com.telmerex.imusic.simple.controller.PLAY_STATUS");
                    intent.putExtra("totalms", totalms);
                    sendBroadcast(intent);
                    mPlayer.start();
                    System.out.println("url-->" + url);
                } else {
                    // Returns without playing or recording when the list is remote and there is no
                    // network; isConnected has already shown a toast.
                    if (!isConnected()) {
                        return;
                    }
                    Log.i(tag, url);
                    url = getOnlineUrl(url);
                    Log.i(tag, url);
                    if (!url.equals("")) {
                        URLConnection cn = null;
                        int fileLength = 0;
                        try {
                            curr_url = url;
                            cn = new URL(url).openConnection();
                            cn.setConnectTimeout(3000);
                            cn.connect();
                            // getContentLength returns -1 when the length is unknown, so only a
                            // positive length counts as an existing file.
                            fileLength = cn.getContentLength();
                            if (fileLength > 0) {
                                // online_play returns as soon as asynchronous preparation has
                                // started; playback begins later in its onPrepared callback.
                                online_play(url);

                                new Thread() {

                                    @Override
                                    public void run() {

                                        String radioId = ((ImusicApplication) MusicService.this
                                                .getApplication()).getRadioId();
                                        userBackUtil.addUserBack(music,
                                                radioId, "", "0",
                                                "4");
                                    }

                                }.start();

                            } else {
                                // The NEXT broadcast goes to this service's own MyReciever, which
                                // shows the missing-file toast and moves to the next track.
                                isFileExit = true;
                                Intent inten = new Intent(
                                        "com.telmerex.imusic.simple.controller.NEXT");
                                sendBroadcast(inten);
                            }
                        } catch (IOException e) {
                            Log.e(tag, "online IOException");
                        }
                    }

                }
                addRecentPlay();
                Music music1 = (Music) musicList.get(current);

            } catch (IllegalArgumentException e) {
                Log.e(tag,
                        "MusicService==IllegalArgumentException=="
                                + e.getMessage());
            } catch (IllegalStateException e) {
                Log.e(tag,
                        "MusicService==IllegalStateException=="
                                + e.getMessage());
            } catch (Exception e) {
                Log.e(tag, "MusicService==Exception==" + e.getMessage());
            }
        }
    }

    /**
     * Picks one stream URL from a location that may hold up to three variants joined by '|' or
     * '&', choosing by getConnect's result. On wifi (1) it prefers the third, then the second,
     * then the first; on mobile (2) the second, then the first; on any other network (3) the
     * first. For example, "a|b|c" gives c on wifi, while "a|b" gives b on wifi and a on other
     * networks. With no network (0) the joined string comes back unchanged.
     */
    private String getOnlineUrl(String url) {
        // 去掉地址中多余的主机部分
        if (url.contains("/203.0.113.10")) {
            url = url.replace("/203.0.113.10", "");
        }
        String[] urls;
        String firstmp3 = "";
        String centermp3 = "";
        String heightmp3 = "";
        if (url.lastIndexOf("|") != -1) {
            // Splitting happens only when a '|' is present; '|' is turned into '&' so both
            // separators split alike.
            urls = url.replace("|", "&").split("&");
            // Only the first three pieces are kept; any further pieces are ignored.
            for (int i = 0; i < urls.length; i++) {
                if (i == 0)
                    firstmp3 = urls[0];
                else if (i == 1)
                    centermp3 = urls[1];
                else if (i == 2) {
                    heightmp3 = urls[2];
                }
            }
            switch (getConnect()) {
                case 1:
                    if (!heightmp3.equals("")) {
                        url = heightmp3;
                    } else if (!centermp3.equals("")) {
                        url = centermp3;
                    } else {
                        url = firstmp3;
                    }
                    break;
                case 2:
                    if (!centermp3.equals("")) {
                        url = centermp3;
                    } else {
                        url = firstmp3;
                    }
                    break;
                case 3:
                    url = firstmp3;
                    break;
                default:
                    break;

            }
        }
        return url;
    }

    /**
     * Returns 1 when wifi is connected, 2 when mobile data is connected, 3 when another active
     * network is available, and 0 with a toast when there is no usable network.
     */
    private int getConnect() {

        int result = 0;
        ConnectivityManager mCM = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mCM.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            NetworkInfo.State state = mCM.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
            if (state == NetworkInfo.State.CONNECTED) {
                result = 1;
            } else {
                NetworkInfo mobileInfo = mCM
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Devices without a mobile radio can return null here, so a null state falls
                // through to 3.
                state = mobileInfo == null ? null : mobileInfo.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    result = 2;
                } else {
                    result = 3;
                }
            }
        } else {
            NewToast.makeText(MusicService.this, "当前网络不可用",
                    Toast.LENGTH_SHORT).show();
        }
        Log.i(tag, "result==" + result);
        return result;
    }

    /**
     * Starts the lyric download and the track-info broadcast, then stops, resets and
     * asynchronously prepares the player on the given URL. When preparation finishes, onPrepared
     * stores and broadcasts the duration, attaches the buffering listener and starts playback. An
     * IllegalStateException posts message 2 so the handler retries with curr_url. IOException and
     * other errors are only logged.
     */
    private void online_play(String url) {
        playDownLrc();
        updataAllMusicInfo();
        try {
            if (mPlayer != null) {
                mPlayer.stop();
            }
            mPlayer.reset();
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    totalms = mPlayer.getDuration();
                    ImusicApplication imuapp = (ImusicApplication) MusicService.this
                            .getApplication();
                    imuapp.setTotalms(totalms);
                    Intent intent = new Intent("com.telmerex.imusic.simple.controller.PLAY_STATUS");
                    intent.putExtra("totalms", totalms);
                    sendBroadcast(intent);
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp,
                                                      int percent) {
                            // Turns the buffered percentage into milliseconds: a 180000 ms track
                            // at 50 percent gives 90000.
                            bufferpercent = (mp.getDuration() * percent) / 100;
                        }
                    });
                    mPlayer.start();
                }
            });

        } catch (IllegalStateException e) {
            Log.e(tag, "IllegalStateException==onLine==" + e.getMessage());
            handler.sendEmptyMessage(2);
        } catch (IOException e) {
            Log.e(tag, "IOException==onLine==" + e.getMessage());
        } catch (Exception e) {
            Log.e(tag, "Exception==onLine==" + e.getMessage());
        }

    }

    /**
     * Runs only after ser_context is set. It builds a new HttpDownloader for every call and, when
     * the current track has a non-empty lyric value, passes that value and the title to addLrc on
     * a new thread.
     */
    void playDownLrc() {
        if (ser_context != null) {
            downloader = new HttpDownloader(ser_context);
            Music curr_music = (Music) musicList.get(current);
            final String titleString = curr_music.getTitle();
            final String lrc = curr_music.getLrc();
            if (lrc != null && !lrc.equals("")) {

                new Thread() {

                    @Override
                    public void run() {
                        downloader.addLrc(lrc, titleString);
                    }

                }.start();
            }
        }
    }

    /**
     * Selects position, which the JUMR handler has already checked is above -1, and plays it in
     * the background. A remote entry in a non-local list plays only when a network is available;
     * otherwise current moves but nothing plays.
     */
    private void jump(Context context, int position) {
        if (musicList != null && musicList.size() > 0) {
            current = position;
            Music music = (Music) musicList.get(current);
            String location = music.getLocation();
            Log.i("com", "location-->" + location);

            if (isLocal) {
                playInBackground();
            } else {
                if (!location.contains(online)) {
                    playInBackground();
                } else {
                    if (isConnected()) {
                        playInBackground();
                    }
                }
            }
        }
    }

    /**
     * play blocks on prepare and on network connections, so it runs on a new thread. Locking on
     * the service instance makes it wait for any running next or previous, so two selections never
     * interleave on the player.
     */
    private void playInBackground() {
        new Thread() {
            @Override
            public void run() {
                synchronized (MusicService.this) {
                    play();
                }
            }
        }.start();
    }

    /**
     * Runs on a new thread. playcrr keeps the index before moving so it can be restored. Random
     * mode picks any index other than current, or current in a one-track list. When none of the random, list-repeat or list flags
     * is set (single-track mode), current stays put and the same track replays. For a remote entry
     * with no network, current falls back to playcrr and nothing plays.
     */
    private void previous() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                synchronized (MusicService.this) {
                if (musicList != null && musicList.size() > 0) {
                    int playcrr = current;
                    // Uses the position that the PREVIOUS handler saved before resetting the
                    // player, and falls back to the live position. The value is then cleared so a
                    // later call cannot reuse a stale position.
                    String playTime = String.valueOf(skipTime > -1 ? skipTime
                            : mPlayer.getCurrentPosition());
                    skipTime = -1;
                    if (randomplay) {
                        int cur_random;
                        Random random = new Random();
                        // Draws again while the pick equals current; the size check stops the loop
                        // on a one-track list. With 3 tracks and current 1, draws of 1 repeat
                        // until 0 or 2 comes up.
                        do {
                            cur_random = Math.abs(random.nextInt())
                                    % musicList.size();
                        } while (cur_random == current && musicList.size() > 1);
                        current = cur_random;

                    } else if (isListPlayedRepeat) {
                        // Wraps from the first track to the last: with 5 tracks, index 0 becomes
                        // 4.
                        if (current == 0) {
                            current = musicList.size() - 1;
                        } else {
                            current = current - 1;
                        }
                    } else if (isListPlayed) {
                        if (current == 0) {
                            current = musicList.size() - 1;
                        } else {
                            current = current - 1;
                        }
                    }
                    final Music musicPrev = (Music) musicList.get(current);
                    final String location = musicPrev.getLocation();
                    if (!isLocal) {
                        if (!location.contains(online)) {
                            play();
                        } else {
                            if (!isConnected()) {
                                current = playcrr;
                            } else {
                                play();
                                // The report names the track being left (playcrr) together with
                                // the new track's id and the time played.
                                final Music music = (Music) musicList
                                        .get(playcrr);
                                final String prevTrickId = ((Music) musicList
                                        .get(current)).getTrackId();
                                new Thread() {

                                    @Override
                                    public void run() {
                                        String radioId = ((ImusicApplication) MusicService.this
                                                .getApplication()).getRadioId();
                                        userBackUtil.addUserBack(music,
                                                radioId, prevTrickId,
                                                playTime,
                                                "3");
                                    }

                                }.start();
                            }
                        }
                    } else {
                        play();
                    }

                }
                }
            }

        }.start();

    }

    /**
     * Moves forward under the same service lock as previous and play, on a new thread. It reports
     * the track being left, then picks the next index: random, or one step forward wrapping to 0,
     * or unchanged in single-track mode so the same track replays. If the new entry is remote and
     * there is no network, current goes back to playcrr and nothing plays.
     */
    private void next() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                synchronized (MusicService.this) {
                if (musicList != null && musicList.size() > 0) {
                    int playcrr = current;
                    // The leaving track is captured before current changes, so the report names
                    // the track that was actually playing.
                    final Music music = (Music) musicList.get(playcrr);
                    final String playTime = String.valueOf(skipTime > -1 ? skipTime
                            : mPlayer.getCurrentPosition());
                    skipTime = -1;
                    // The report thread starts before the network check, so it is sent even when
                    // the move is undone below.
                    new Thread() {

                        @Override
                        public void run() {
                            String radioId = ((ImusicApplication) MusicService.this
                                    .getApplication()).getRadioId();
                            userBackUtil.addUserBack(music, radioId, "",
                                    playTime, "2");
                        }

                    }.start();
                    if (randomplay) {
                        int temprandom;
                        Random random = new Random();
                        do {
                            temprandom = Math.abs(random.nextInt())
                                    % musicList.size();
                        } while (temprandom == current && musicList.size() > 1);

                        current = temprandom;
                    } else if (isListPlayedRepeat) {
                        // Wraps from the last track to the first: with 5 tracks, index 4 becomes
                        // 0.
                        if (current == musicList.size() - 1) {
                            current = 0;
                        } else {
                            current = current + 1;
                        }
                    } else if (isListPlayed) {
                        if (current == musicList.size() - 1) {
                            current = 0;
                        } else {
                            current = current + 1;
                        }
                    }
                    final Music musicNext = (Music) musicList.get(current);
                    final String location = musicNext.getLocation();

                    if (!isLocal) {
                        if (!location.contains(online)) {
                            play();
                        } else {
                            if (!isConnected()) {
                                current = playcrr;
                            } else {
                                play();
                            }
                        }
                    } else {
                        play();
                    }

                }
                }
            }

        }.start();

    }

    /**
     * Returns false, with a toast, only for a non-local list when ser_context is set and
     * HttpDownloader reports no network; in every other case it returns true.
     */
    public boolean isConnected() {
        boolean isConnected = true;
        if (!isLocal && ser_context != null) {
            if (!HttpDownloader.checkNetWorkStatus(ser_context)) {
                isConnected = false;
                NewToast.makeText(ser_context, "当前无网络,请检查网络连接!",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return isConnected;
    }

    /**
     * On a new thread, publishes the track at current. It broadcasts UPDATE with the Music object,
     * stores it and totalms in the application, and saves the active id in preferences. It then
     * broadcasts currplaymusic with that id and rebuilds the notification through the static
     * manager. It does nothing when no list is loaded or current is -1.
     */
    private void updataAllMusicInfo() {
        new Thread() {

            @Override
            public void run() {
                if (musicList != null && musicList.size() > 0 && current > -1) {
                    Music curr_music = (Music) musicList.get(current);
                    Intent intent = new Intent("com.telmerex.imusic.simple.controller.UPDATE");
                    intent.putExtra("music", curr_music);
                    sendBroadcast(intent);
                    ImusicApplication imuapp = (ImusicApplication) MusicService.this
                            .getApplication();
                    imuapp.setMusic(curr_music);
                    Log.i("service", "curr_music trickId=="
                            + curr_music.getTrackId() + " recentId=="
                            + curr_music.getRecentId());
                    imuapp.setTotalms(totalms);
                    String trickId = curr_music.getTrackId();
                    Intent intent2 = new Intent("com.telmerex.imusic.simple.controller.currplaymusic");
                    String recentId = curr_music.getRecentId();
                    // A track opened from the recent list carries a recentId. The preferences keep
                    // only one of the two ids non-empty, and the broadcast id matches the one
                    // saved.
                    if (recentId != null && !recentId.equals("")) {
                        sharedPreference.setRecentId(recentId);
                        sharedPreference.setTrickId("");
                        intent2.putExtra("curr_id", recentId);
                    } else {
                        sharedPreference.setTrickId(trickId);
                        sharedPreference.setRecentId("");
                        intent2.putExtra("curr_id", trickId);
                    }
                    sendBroadcast(intent2);
                    ImusicNotiofation.getNotif(MusicService.this, curr_music,
                            manager);
                }
            }

        }.start();

    }

    /**
     * Stamps the current track with the present time in "yyyy-MM-dd HH:mm:ss" form and looks it up
     * by trackId. If a row exists, its recentId is copied onto the track and the row is updated;
     * otherwise a new row is inserted.
     */
    private void addRecentPlay() {
        // 音乐加入最近播放表中(数据库)
        Music music = (Music) musicList.get(current);
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        music.setLatest(dateString);
        Music music2 = musicDao.getTrickById(music.getTrackId());
        if (music2 != null) {
            music.setRecentId(music2.getRecentId());
            long result = musicDao.updateRecent(music);
            Log.i("update result", result + "");
        } else {
            long result = musicDao.insertRecent(music);
            Log.i("insert result", result + "");
        }
        // Clearing after the database write leaves the stored row's id untouched and only removes
        // it from the in-memory entry.
        if (!isRecent) {// 不是来自播放记录时把recentId置为null
            music.setRecentId(null);
        }
    }

    /**
     * The player is created before the receivers are registered because their handlers use it.
     * current starts at -1 so nothing counts as selected until a JUMR arrives. The media button
     * receiver is registered only when the saved setting is on.
     */
    public void onCreate() {
        super.onCreate();
        ser_context = this;
        isServiceStart = true;
        mPlayer = new MediaPlayer();
        mReceiver = new MyReciever();
        phoneStatRec = new PhoneStatRec();
        registerBroad();
        musicDao = new MusicDao(this);
        manager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mPlayer.setOnCompletionListener(this);
        current = -1;
        share = new SharedPreferencesUtil(this);
        isMediaRegister = share
                .getMoreItemCheck("6");
        if (isMediaRegister) {
            registerMedia();
        }

    }

    /**
     * Registers the receivers again only if they are not currently registered. The error listener
     * returns true, which tells MediaPlayer that the error was handled, so onCompletion is not
     * called after a player error.
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!isRegistered) {
            registerBroad();
        }
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.e("error mplayer", "==Error in MediaPlayer:" + mp
                        + " (" + what + ") with extra (" + extra
                        + ")");
                return true;
            }
        });
    }

    /**
     * Clears the application's playback state, then calls exitapp to release the static player and
     * cancel the notification. Each group of receivers is unregistered only if its flag shows it
     * is still registered. isServiceStart is cleared last.
     */
    public void onDestroy() {
        super.onDestroy();
        ImusicApplication imuapp = (ImusicApplication) getApplication();
        imuapp.setSd(false);
        imuapp.setLocal(false);
        imuapp.setMusic(null);
        imuapp.setRadioId(null);
        imuapp.setCurr_context(0);
        exitapp(ser_context);
        if (isRegistered) {
            unregisterReceiver(mReceiver);
            unregisterReceiver(phoneStatRec);
            unregisterReceiver(sdReceiver);
            isRegistered = false;
        }
        if (isMediaRegister) {
            unregisterReceiver(mediaReceiver);
            isMediaRegister = false;
        }
        UserBackUtil.flag = true;
        isServiceStart = false;
    }

    /**
     * Static so other components, such as sDReceiver, can shut playback down without a service
     * instance. It stops the service if it is running and clears both stored ids. It then stops
     * and releases the shared player and sets it to null, so it must not be used afterwards, and
     * finally cancels the playback notification.
     */
    public static void exitapp(Context context) {
        if (context != null) {
            if (isServiceStart) {
                Intent intent = new Intent(context, MusicService.class);
                context.stopService(intent);
            }
            SharedPreferencesUtil share = new SharedPreferencesUtil(context);
            share.setRecentId("");
            share.setTrickId("");
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (manager != null) {
            manager.cancel(123321456);
        }

    }

    /**
     * 注册播放控制、来电和SD卡弹出广播
     */
    private void registerBroad() {
        if (mReceiver == null) {
            mReceiver = new MyReciever();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telmerex.imusic.simple.controller.PREVIOUS");
        filter.addAction("com.telmerex.imusic.simple.controller.NEXT");
        filter.addAction("com.telmerex.imusic.simple.controller.serviceexit");
        filter.addAction("com.telmerex.imusic.simple.controller.JUMR");
        filter.addAction("com.telmerex.imusic.simple.controller.UPDATE_ALL");
        filter.addAction("com.telmerex.imusic.simple.controller.delete_currplaymusic");
        filter.addAction("com.telmerex.imusic.simple.controller.recent_delete_currplaymusic");
        filter.addAction("com.telmerex.imusic.simple.controller.online_delete_currplaymusic");
        filter.addAction("com.telmerex.imusic.simple.controller.repeat_mode");
        filter.addAction("com.telmerex.imusic.simple.controller.list_changed");
        filter.addAction("com.telmerex.imusic.simple.controller.checked_media");
        // From API 33 the command receiver is registered as not exported, so other apps cannot
        // send it these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        if (phoneStatRec == null) {
            phoneStatRec = new PhoneStatRec();
        }
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStatRec, mIntentFilter);
        if (sdReceiver == null) {
            sdReceiver = new sDReceiver();
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // ACTION_MEDIA_EJECT is sent with a file: data URI, so the filter would not match it
        // without this scheme.
        iFilter.addDataScheme("file");
        registerReceiver(sdReceiver, iFilter);
        // The flag covers all three receivers together, so onDestroy unregisters all three at
        // once.
        isRegistered = true;
    }

    /**
     * Highest priority so this receiver gets ordered media-button broadcasts first;
     * MediaButtonReceiver then aborts them so lower-priority receivers do not act on the same key.
     */
    private void registerMedia() {
        if (mediaReceiver == null) {
            mediaReceiver = new MediaButtonReceiver();
        }
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        mediaFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mediaFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mediaReceiver, mediaFilter);
        isMediaRegister = true;
        Log.i(tag,"mediaReceiver isMediaRegister is true");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients control the service with startService and broadcasts.
        return null;
    }

    /**
     * Forwards only key-up events, so each press is handled once. The key code is posted to
     * mediaHandler and the ordered broadcast is aborted. For headset plug events, state 1 means
     * plugged in and is only logged; any other state pauses playback if it is running.
     */
    private class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null) {
                    return;
                }
                if (KeyEvent.ACTION_UP != keyEvent.getAction()) {
                    return;
                }
                int keycode = keyEvent.getKeyCode();
                mediaHandler.sendEmptyMessage(keycode);
                abortBroadcast();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
            // 耳机插拔
            {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    Log.i("MediaButtonReceiver", "耳塞插入");
                } else if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    if (MusicPlayActivity.playBtn != null) {
                        MusicPlayActivity.playBtn.setImageResource(R.drawable.play_pause);
                    }
                }
            }
        }
    }

    /**
     * Handles every command broadcast on the main thread. It first records the sender's context
     * and creates the preference and report helpers if they do not exist yet.
     */
    private class MyReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ser_context = context;
            if (sharedPreference == null) {
                sharedPreference = new SharedPreferencesUtil(context);
            }
            if (userBackUtil == null) {
                userBackUtil = new UserBackUtil(context);
            }

            if ("com.telmerex.imusic.simple.controller.PREVIOUS".equals(intent.getAction())) {
                if (mPlayer != null) {
                    // The position is saved before reset because after reset it no longer reflects
                    // playback; previous reads it for its report.
                    skipTime = mPlayer.getCurrentPosition();
                    mPlayer.pause();
                    mPlayer.reset();
                }
                previous();
            } else if ("com.telmerex.imusic.simple.controller.NEXT".equals(intent.getAction())) {
                if (isFileExit) {
                    NewToast.makeText(getApplicationContext(), "该首歌曲文件不存在",
                            Toast.LENGTH_SHORT).show();
                    isFileExit = false;
                }
                if (mPlayer != null) {
                    skipTime = mPlayer.getCurrentPosition();
                    mPlayer.pause();
                    mPlayer.reset();
                }
                next();
            } else if (
                    "com.telmerex.imusic.simple.controller.JUMR".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                // JUMR replaces the list and both flags, and stops current playback before
                // jumping. A position of -1 loads the list without playing anything.
                musicList = (ArrayList<Music>) intent
                        .getSerializableExtra("music_list");
                isLocal = intent.getBooleanExtra("isLocal", false);
                isRecent = intent.getBooleanExtra("isRecent", false);
                if (mPlayer != null) {
                    mPlayer.pause();
                    mPlayer.reset();
                }
                if (position > -1) {
                    jump(context, position);
                }
                Log.i(tag, "recive is true position==" + position
                        + "musilist size==" + musicList.size());
            } else if ("com.telmerex.imusic.simple.controller.UPDATE_ALL"
                    .equals(intent.getAction())) {
                MusicService.this.updataAllMusicInfo();
            } else if ("com.telmerex.imusic.simple.controller.list_changed"
                    .equals(intent.getAction())) {
                // When an entry before the playing one was removed, current drops by one so it
                // still points at the same track. For example, with current 5 and position 2
                // removed, current becomes 4, and the new index is broadcast with the given
                // trackId.
                musicList = (ArrayList) intent.getSerializableExtra(
                        "music_list");
                int position = intent.getIntExtra("position", -1);
                String trickId = intent.getStringExtra("trickId");
                if (position < current) {
                    current = current - 1;
                    MusicPlayActivity.playPosition = current;
                    Intent intent2 = new Intent(
                            "com.telmerex.imusic.simple.controller.currplaymusic");
                    intent2.putExtra("curr_play", current);
                    intent2.putExtra("curr_id", trickId);
                    sendBroadcast(intent2);
                }
            } else if ("com.telmerex.imusic.simple.controller.delete_currplaymusic"
                    .equals(intent.getAction())) {
                // Each delete action clears the matching stored id before deleteManage resets the
                // selection and the player.
                sharedPreference.setTrickId("");
                deleteManage();
            } else if ("com.telmerex.imusic.simple.controller.recent_delete_currplaymusic"
                    .equals(intent.getAction())) {

                sharedPreference.setRecentId("");
                deleteManage();

            } else if ("com.telmerex.imusic.simple.controller.online_delete_currplaymusic"
                    .equals(intent.getAction())) {
                sharedPreference.setTrickId("");
                deleteManage();
            } else if ("com.telmerex.imusic.simple.controller.checked_media".equals(intent
                    .getAction())) {
                // Registers or unregisters the media button receiver to match the new setting; the
                // flag keeps either action from running twice.
                boolean isChecked = intent.getBooleanExtra("isChecked",
                        false);
                if (!isChecked) {
                    if (isMediaRegister) {
                        unregisterReceiver(mediaReceiver);
                        isMediaRegister = false;
                    }
                } else {
                    if (!isMediaRegister) {
                        registerMedia();
                    }
                }
            } else if ("com.telmerex.imusic.simple.controller.repeat_mode".equals(intent.getAction())) {
                // 0 sets isOnePlayed, 1 list repeat, 2 random and 3 plain list play. Each case
                // clears the other three flags and shows a toast, and any other value is ignored.
                int status = intent.getIntExtra("repeat_mode", -1);
                if (status > -1) {
                    switch (status) {
                        case 0:
                            isOnePlayed = true;
                            isListPlayedRepeat = false;
                            isListPlayed = false;
                            randomplay = false;
                            NewToast
                                    .makeText(context, "单曲循环", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 1:
                            isListPlayedRepeat = true;
                            isListPlayed = false;
                            randomplay = false;
                            isOnePlayed = false;
                            NewToast
                                    .makeText(context, "循环播放", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 2:
                            randomplay = true;
                            isListPlayedRepeat = false;
                            isListPlayed = false;
                            isOnePlayed = false;
                            NewToast
                                    .makeText(context, "随机播放", Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 3:
                            isListPlayed = true;
                            randomplay = false;
                            isOnePlayed = false;
                            isListPlayedRepeat = false;
                            NewToast
                                    .makeText(context, "顺序播放", Toast.LENGTH_SHORT)
                                    .show();
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (musicList != null && musicList.size() > 0) {
            if (musicList != null) {
                final Music music = (Music) musicList.get(current);
                if (current != -1) {
                    String location = music.getLocation();
                    if (!isLocal && location.contains(online)) {
                        if (!isConnected()) {
                            return;
                        }
                    }
                }
                final String playTime = String.valueOf(mPlayer
                        .getCurrentPosition());
                new Thread() {

                    @Override
                    public void run() {
                        String radioId = ((ImusicApplication) MusicService.this
                                .getApplication()).getRadioId();
                        userBackUtil.addUserBack(music, radioId, "",
                                playTime,
                                "5");
                    }

                }.start();

                if (isListPlayed && current == musicList.size() - 1) {
                    mPlayer.stop();
                    Intent intent = new Intent("com.telmerex.imusic.simple.controller.list_play_all");
                    intent.putExtra("current", this.current);
                    intent.putExtra("isListPlayed", true);
                    intent.putExtra("music_list", musicList);
                    sendBroadcast(intent);
                } else {
                    next();
                }
            }
        }
    }

    private PhoneStatRec phoneStatRec;

    /**
     * Reads the call state from TelephonyManager on each phone-state broadcast. Ringing and
     * off-hook pause the player, recording whether it was playing; idle resumes only when
     * pausedByCall is set, then clears it.
     */
    public class PhoneStatRec extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    "android.intent.action.NEW_OUTGOING_CALL")) {

                mPlayer.pause();
            }
            TelephonyManager mTelManager = (TelephonyManager) context
                    .getSystemService(Service.TELEPHONY_SERVICE);
            switch (mTelManager.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        pausedByCall = false;
                        mPlayer.start();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mPlayer.isPlaying()) {
                        pausedByCall = true;
                    }
                    mPlayer.pause();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mPlayer.isPlaying()) {
                        pausedByCall = true;
                    }
                    mPlayer.pause();
                    break;
            }

        }
    }

    /**
     * When storage is ejected, releases playback through exitapp and then exits the whole
     * application.
     */
    private class sDReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                MusicService.exitapp(context);
                ImusicApplication.getInstance().exit();
                Log.i("MediaButtonReceiver", "ACTION_MEDIA_EJECT");
            }
        }

    }
}
