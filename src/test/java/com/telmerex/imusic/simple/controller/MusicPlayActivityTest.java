package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.db.MusicDao;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.HttpDownloader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPendingIntent;

/** The other version's player: MusicPlayActivity and MusicService, from the local and online lists. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {

    /** Tab 3, 本地音乐, a song of the list; the player then plays and steps through the list. */
    static MusicPlayActivity playLocal(MainTabActivity tabs, int row) throws Exception {
        Activity imusic = AiMu.tab(tabs, 2);
        AiMu.tap((ListView) imusic.findViewById(R.id.list_myConstant), 1);
        LocalListActivity local = AiMu.open(imusic, LocalListActivity.class);
        AiMu.tap((ListView) local.findViewById(R.id.list_local_music), row);
        return AiMu.open(local, MusicPlayActivity.class);
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsASongOfTheListPausesStepsAndSeeks() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        AiMu.mp3("Music/beta.mp3");
        AiMu.mp3("Music/gamma.mp3");
        MusicPlayActivity player = playLocal(AiMu.start(), 1);
        assertTrue(Screen.texts(player).contains("beta"));
        assertTrue(MusicService.mPlayer.isPlaying());

        player.findViewById(R.id.imusic_playimg_frame).performClick();
        Host.settle(200);
        assertFalse(MusicService.mPlayer.isPlaying());
        assertEquals(R.drawable.play_pause, icon(MusicPlayActivity.playBtn));

        player.findViewById(R.id.btnnext).performClick();
        Host.settle(800);
        assertTrue(Screen.texts(player).contains("gamma"));
        assertTrue(MusicService.mPlayer.isPlaying());
        player.findViewById(R.id.btnprev).performClick();
        Host.settle(800);
        assertTrue(Screen.texts(player).contains("beta"));

        SeekBar bar = player.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(60000);
        drag.onProgressChanged(bar, 60000, true);
        drag.onStopTrackingTouch(bar);
        Host.settle(1500);
        int at = MusicService.mPlayer.getCurrentPosition();
        assertTrue(at + " ms", at >= 60000 && at < 70000);
        String shown = ((TextView) player.findViewById(R.id.tvPlayTime)).getText().toString();
        assertTrue(shown, shown.startsWith("01:0"));
    }

    @Test
    public void theNotificationAndThePlayBarShowTheSong() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        MainTabActivity tabs = AiMu.start();
        MusicPlayActivity player = playLocal(tabs, 0);
        Context app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(123321456);
        assertEquals("正在播放：alpha", n.tickerText.toString());
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("alpha", ((TextView) shown.findViewById(R.id.no_musicname)).getText().toString());
        assertEquals(MusicPlayActivity.class.getName(),
                ((ShadowPendingIntent) shadowOf(n.contentIntent)).getSavedIntent().getComponent().getClassName());

        // the list's bottom bar back to the tabs: their play bar shows the song playing and opens it
        player.finish();
        LocalListActivity local = (LocalListActivity) MainToolActivity.activity;
        local.findViewById(R.id.radio_button0).performClick();
        MainTabActivity again = AiMu.open(local, MainTabActivity.class);
        assertEquals(R.drawable.play_playing, icon((ImageView) again.findViewById(R.id.main_imgBtnplay)));
        again.findViewById(R.id.main_linear_play).performClick();
        MusicPlayActivity fromBar = AiMu.open(again, MusicPlayActivity.class);
        assertTrue(Screen.texts(fromBar).contains("alpha"));
    }

    @Test
    public void theHeadsetButtonPausesAndPlays() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        playLocal(AiMu.start(), 0);
        Context app = RuntimeEnvironment.getApplication();
        Intent hook = new Intent(Intent.ACTION_MEDIA_BUTTON);
        hook.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        app.sendOrderedBroadcast(hook, null);
        Host.settle(200);
        assertFalse(MusicService.mPlayer.isPlaying());
        assertEquals(R.drawable.play_pause, icon(MusicPlayActivity.playBtn));
        app.sendOrderedBroadcast(hook, null);
        Host.settle(200);
        assertTrue(MusicService.mPlayer.isPlaying());
        // pulling the headset out pauses too
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Host.settle(200);
        assertFalse(MusicService.mPlayer.isPlaying());
    }

    @Test
    public void showsTheLyricLineOfThePlayTime() throws Exception {
        MainTabActivity tabs = AiMu.start();
        UserApi.addToFavorite(Integer.parseInt(new SharedPreferencesUtil(tabs).getUserId()), 1001);
        Activity imusic = AiMu.tab(tabs, 2);
        AiMu.tap((ListView) imusic.findViewById(R.id.list_myConstant), 2);
        OnlineListActivity online = AiMu.open(imusic, OnlineListActivity.class);
        ListView songs = online.findViewById(R.id.list_online_music);
        AiMu.tap(songs, OnlineListActivityTest.row(songs, "晴天小调"));
        MusicPlayActivity player = AiMu.open(online, MusicPlayActivity.class);
        Host.settle(500);

        // the lyric as the app saved it: its second timed line is sung halfway to the third
        List<String> lines = new ArrayList<String>();
        List<Long> times = new ArrayList<Long>();
        Matcher tag = Pattern.compile("\\[(\\d+):(\\d+)\\.(\\d+)\\](.*)").matcher("");
        for (String line : Files.readAllLines(new File(new HttpDownloader(player).filePath(), "晴天小调.lrc").toPath())) {
            if (tag.reset(line).matches()) {
                times.add(Long.parseLong(tag.group(1)) * 60000 + Long.parseLong(tag.group(2)) * 1000
                        + Long.parseLong((tag.group(3) + "00").substring(0, 3)));
                lines.add(tag.group(4));
            }
        }
        MusicService.mPlayer.seekTo((int) (times.get(1) + times.get(2)) / 2);
        AiMu.idle(400);
        View lyric = ((LinearLayout) player.findViewById(R.id.lrclyoutView)).getChildAt(0);
        lyric.layout(0, 0, 480, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888));
        lyric.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        String sung = null;
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).paint.getColor() != Color.WHITE) {
                sung = drawn.getDrawnTextEvent(i).text;
            }
        }
        assertEquals(lines.get(1), sung);
    }

    @Test
    public void addsTheSongToTheOnlineFavourites() throws Exception {
        Music played = new Music();
        played.setTrackId("1004");
        played.setTitle("夏夜微风");
        played.setCreator("测试歌手乙");
        played.setLocation("http://localhost:" + Host.HTTP_PORT + "/media/1004.mp3");
        played.setLatest("2024-05-01 10:00:00");
        new MusicDao(RuntimeEnvironment.getApplication()).insertRecent(played);
        MainTabActivity tabs = AiMu.start();
        UserApi.removeFromFavorite(Integer.parseInt(new SharedPreferencesUtil(tabs).getUserId()), 1004);

        RecentListActivity recent = RecentListActivityTest.openRecent(tabs);
        AiMu.tap((ListView) recent.findViewById(R.id.list_recent_music), 0);
        MusicPlayActivity player = AiMu.open(recent, MusicPlayActivity.class);
        player.findViewById(R.id.img_imusic_collect).performClick();
        Host.settle(800);
        assertEquals("添加收藏歌曲成功！", AiMu.toast());
        assertTrue(OnlineListActivityTest.favourites().contains(1004));
    }

    @Test
    public void theSleepTimerStopsThePlayerAndCloses() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        MainTabActivity tabs = AiMu.start();
        MusicPlayActivity player = playLocal(tabs, 0);
        MoreActivity more = MoreActivityTest.openMore(tabs);
        ListView rows = more.findViewById(R.id.more_list);
        AiMu.tap(rows, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(200);
        assertTrue(Screen.texts(more).contains("程序将在1分钟后自动关闭"));

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(in + " ms", in > 50000 && in <= 60000);
        alarm.operation.send();
        Host.settle(300);
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNull(MusicService.mPlayer);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(123321456));
        assertTrue(player.isFinishing() && more.isFinishing());
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity().isFinishing());

        // the system ends the service; the app opened again starts a new one
        AiMu.stopServices();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
