package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TableRow;
import android.widget.TextView;

import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.customview.util.Lyrics;
import com.telmerex.imusic.simple.customview.util.LyricsPraser;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Playing online songs from the program's start: the online list or a column, the player tab,
 * PlayerService bound through its action and started by the screens, the stand-in server's
 * stream URLs on Robolectric's media player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private MainGroupActivity main;

    @Before
    public void setUp() throws Exception {
        // The host's player knows the stand-in's stream URLs, with the durations the lists show.
        media(1001, 225000);
        media(1002, 242000);
        media(1003, 208000);
        media(1005, 190000);
        main = Host.startMain();
    }

    @Test
    public void tapASongOfTheOnlineListPlaysTheServersStream() throws Exception {
        playInColumn("晴天小调");
        PlayerService.mediaPlayer.seekTo(0);
        play(2200);
        assertEquals(DataSource.toDataSource(url(1001)), shadowOf(PlayerService.mediaPlayer).getDataSource());
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        List<String> texts = Screen.texts(main);
        assertTrue(texts.toString(), texts.contains("晴天小调  测试歌手甲"));
        assertTrue(texts.contains("00:02"));
        assertTrue(texts.contains("03:45"));
        // The singer picture is the one the server sent (a solid AA3377 square), framed.
        Bitmap picture = ((BitmapDrawable) ((ImageView) player().findViewById(R.id.singer_small)).getDrawable()).getBitmap();
        assertEquals(0xffaa3377, picture.getPixel(picture.getWidth() / 2, 10));
    }

    @Test
    public void playerControls() throws Exception {
        playInColumn("晴天小调");
        PlayerActivity player = player();
        click(R.id.start_song);
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        click(R.id.start_song);
        assertTrue(PlayerService.mediaPlayer.isPlaying());

        click(R.id.next_song);
        for (int i = 0; i < 400 && !DataSource.toDataSource(url(1002)).equals(shadowOf(PlayerService.mediaPlayer).getDataSource()); i++) {
            Host.settle(25);
        }
        songInfo();
        play(400);
        assertTrue(Screen.texts(main).contains("雨后彩虹  测试歌手甲"));

        String[] modes = {"随机播放", "单曲循环", "顺序播放", "列表循环"};
        String[] next = {null, "", "下一首: 城市灯火 测试歌手乙", "下一首: 城市灯火 测试歌手乙"};
        for (int i = 0; i < modes.length; i++) {
            click(R.id.mode);
            assertEquals(modes[i], ShadowToast.getTextOfLatestToast());
            if (next[i] != null) {
                assertEquals(next[i], ((TextView) player.findViewById(R.id.pre_next_info)).getText().toString());
            }
        }

        click(R.id.setvolumn);
        View volume = player.findViewById(R.id.vertical_volumn);
        assertEquals(View.VISIBLE, player.findViewById(R.id.volumnVF).getVisibility());
        touch(volume, MotionEvent.ACTION_DOWN, 5, volume.getHeight() / 4f);
        touch(volume, MotionEvent.ACTION_UP, 5, volume.getHeight() / 4f);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max - max * 25 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(R.id.favorite_song);
        waitForToast("收藏成功!请到\"收藏夹\"中查看。");
        click(R.id.favorite_song);
        assertEquals("此歌曲已收藏。", ShadowToast.getTextOfLatestToast());

        click(R.id.wap_link);
        Intent view;
        do {
            view = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals("http://wap.music.example", view.getDataString());
    }

    @Test
    public void lyricsOfTheSongShowTheLineOfTheTimeInTheDrawer() throws Exception {
        playInColumn("晴天小调");
        PlayerActivity player = player();
        SlidingDrawer drawer = (SlidingDrawer) player.findViewById(R.id.lyricsslidingdrawer);
        View handle = drawer.getHandle();
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        touch(drawer, MotionEvent.ACTION_DOWN, x, y);
        touch(drawer, MotionEvent.ACTION_UP, x, y);
        PlayerService.mediaPlayer.seekTo(1200);
        play(300);
        assertTrue(drawer.isOpened());
        Lyrics.ALine line = LyricsPraser.getInstance().getLyrics().getCurrentLine();
        assertEquals("阳光落在窗台上", line.getContent());
        assertEquals(0f, line.getY(), 0f);

        // 下载歌曲 saves the lyric text of the song's resource info.
        AdapterView<?> menu = (AdapterView<?>) player.findViewById(R.id.player_menu_gridview);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        File lrc = new File(AppTools.getSDdir() + player.getString(R.string.musicLrcSD) + "晴天小调-测试歌手甲.lrc");
        for (int i = 0; i < 400 && !lrc.exists(); i++) {
            Host.settle(25);
        }
        String text = new String(Files.readAllBytes(lrc.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("[ti:晴天小调]\n[ar:测试歌手甲]\n"));
        assertTrue(text.contains("[00:01.00]阳光落在窗台上\n"));
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Host.settle(25);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(DownLoadingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void dingAndCaiShowTheServersCounts() throws Exception {
        playInColumn("晴天小调");
        PlayerActivity player = player();
        TextView ding = (TextView) player.findViewById(R.id.ding_number);
        TextView cai = (TextView) player.findViewById(R.id.cai_number);
        int dings = Integer.parseInt(ding.getText().toString());
        int cais = Integer.parseInt(cai.getText().toString());
        assertTrue(dings >= 12);

        click(R.id.dingbtn);
        View panel = player.findViewById(R.id.dingcaiVF);
        assertEquals(View.VISIBLE, panel.getVisibility());
        vote(panel, 10);
        assertEquals(String.valueOf(dings + 1), ding.getText().toString());
        assertEquals(String.valueOf(cais), cai.getText().toString());
        vote(panel, panel.getWidth() - 10);
        assertEquals(String.valueOf(dings + 1), ding.getText().toString());
        assertEquals(String.valueOf(cais + 1), cai.getText().toString());
    }

    @Test
    public void aPhoneCallPausesPlayback() throws Exception {
        playInColumn("晴天小调");
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10000");
        play(400);
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "10000");
        play(400);
        assertTrue(PlayerService.mediaPlayer.isPlaying());
    }

    private static void media(int id, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** The stream URL of a song as the stand-in server gives it: its host, HTTP port and file. */
    private static String url(int id) {
        return "http://localhost:" + Host.HTTP_PORT + "/media/" + id + ".mp3";
    }

    private OnlineMainActivity online() {
        return (OnlineMainActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.ONLINE_MAIN);
    }

    private PlayerActivity player() {
        return (PlayerActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.PLAYER);
    }

    /** Opens the column of the home page's first picture (新歌速递), taps the song, plays 400 ms. */
    private void playInColumn(String song) throws Exception {
        ((TableRow) online().findViewById(R.id.row)).getChildAt(0).performClick();
        Host.settle(25);
        tap(online(), song);
        startSong();
        play(400);
    }

    /** Taps the row of the online list that shows the song, once the list holds it. */
    private static void tap(OnlineMainActivity online, String song) throws Exception {
        ListView list = (ListView) online.findViewById(R.id.online_list);
        for (int i = 0; i < 400; i++) {
            for (int pos = 0; list.getAdapter() != null && pos < list.getCount(); pos++) {
                if (song.equals(((ITEM) list.getAdapter().getItem(pos)).nameCLUV.getClvString())) {
                    list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
                    return;
                }
            }
            Host.settle(25);
        }
        throw new AssertionError(song + " is not in the list");
    }

    /**
     * Waits until the screens have started PlayerService with the song and opened the player,
     * which binds it; then hands the running service the starts in order, as the system would
     * (the host runs bound services only), and waits for the song's info.
     */
    private void startSong() throws Exception {
        List<Intent> starts = new ArrayList<Intent>();
        for (int i = 0; i < 400 && (starts.isEmpty() || starts.get(starts.size() - 1).getBundleExtra("playerKey") == null || player() == null); i++) {
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (start == null) {
                Host.settle(25);
            } else if (start.getComponent() != null && start.getComponent().getClassName().equals(PlayerService.class.getName())) {
                starts.add(start);
            }
        }
        Host.settle(100);
        for (int i = 0; i < starts.size(); i++) {
            ((PlayerService) PlayerService.context).onStartCommand(starts.get(i), 0, i + 1);
        }
        songInfo();
    }

    /** Lets the player prepare the song, then waits for the worker that fetches its info. */
    private static void songInfo() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread worker = ((PlayerService) PlayerService.context).thread;
        if (worker != null) {
            worker.join(10000);
        }
    }

    /** Lets the host clock run: the player plays and the player's 200 ms loop updates the screen. */
    private static void play(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private void click(int id) {
        player().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the ding/cai panel at x and waits for the server's answer to reach the screen. */
    private static void vote(View panel, float x) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        touch(panel, MotionEvent.ACTION_UP, x, 10);
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == toasts; i++) {
            Host.settle(25);
        }
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        play(400);
    }

    private static void waitForToast(String text) throws Exception {
        for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.settle(25);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
