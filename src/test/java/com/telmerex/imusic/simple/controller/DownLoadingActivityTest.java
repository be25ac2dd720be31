package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.net.connector.HttpBreakPointFileInfo;
import com.telmerex.imusic.net.connector.HttpBreakPointLog;
import com.telmerex.imusic.simple.controller.service.DownLoadService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Catalogue;
import standin.MediaHttp;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Downloading songs from the program's start: the song options and the player's menu put a song
 * in the download list, DownLoadService fetches it and DownLoadingActivity follows it to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadingActivityTest {
    private DownLoadService service;

    @Before
    public void fresh() {
        DownLoadService.curDownloadMusic = null;
    }

    @Test
    public void downloadsASongFromTheOnlineLibrary() throws Exception {
        MainGroupActivity main = Host.startMain();
        int notified = Host.server().downloads.size();
        main.findViewById(R.id.local_title).performClick();
        Host.settle(200);
        LocalMusicActivity local = (LocalMusicActivity) main.getCurrentActivity();
        ListView localList = (ListView) local.findViewById(R.id.local_list);
        localList.performItemClick(null, 4, 4); // 下载完成
        Host.settle(200);
        assertEquals(0, localList.getAdapter().getCount());

        main.findViewById(R.id.online_title).performClick();
        Host.settle(200);
        OnlineMainActivity online = (OnlineMainActivity) main.getCurrentActivity();
        longPress(online, "远方的信");
        clickOption("下载歌曲");
        DownLoadingActivity downloading = openDownloads(online).get();
        waitFor("\"远方的信\"下载完成");

        File mp3 = new File(AppTools.getSDdir() + "/imusic/music/远方的信-测试歌手丙.mp3");
        assertTrue(mp3.isFile());
        assertFalse(new File(AppTools.getSDdir() + "/imusic/music/远方的信-测试歌手丙.bmp").exists());
        assertEquals(Arrays.asList("返回", "正在下载"), Screen.texts(downloading));
        assertEquals(Arrays.asList(1005), Host.server().downloads.subList(notified, Host.server().downloads.size()));
        Cursor c = local.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + "=?", new String[] {mp3.getPath()}, null);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(1, localList.getAdapter().getCount()); // the 下载完成 list, refreshed by the broadcast
        assertTrue(texts(localList.getAdapter().getView(0, null, localList)).contains("1.远方的信"));
    }

    @Test
    public void pausesAndResumesKeepingTheBytesOnDisk() throws Exception {
        MediaHttp http = Host.server().getHttp();
        int ranged = http.ranges.size();
        http.rate = 2000;
        try {
            MainGroupActivity main = Host.startMain();
            OnlineMainActivity online = (OnlineMainActivity) main.getCurrentActivity();
            longPress(online, "远方的信");
            clickOption("下载歌曲");
            DownLoadingActivity downloading = openDownloads(online).get();
            ListView list = (ListView) downloading.findViewById(R.id.download_list);
            File bmp = new File(AppTools.getSDdir() + "/imusic/music/远方的信-测试歌手丙.bmp");
            for (int i = 0; i < 400 && bmp.length() < 2000; i++) {
                run(25);
            }
            run(600); // a poll of the service
            assertTrue(texts(list).toString(), texts(list).get(1).matches("[1-9][0-9]?%"));

            list.performItemClick(list.getChildAt(0), 0, 0); // pause
            run(300);
            long kept = bmp.length();
            assertTrue(kept > 0 && kept < 16680);
            HttpBreakPointFileInfo logged = (HttpBreakPointFileInfo) new HttpBreakPointLog().bpLogTable.values().iterator().next();
            assertEquals(kept, logged.endPos);
            assertEquals(kept, bmp.length());

            http.rate = 0;
            list.performItemClick(list.getChildAt(0), 0, 0); // resume
            deliver();
            waitFor("\"远方的信\"下载完成");
            assertEquals(Arrays.asList("/media/1005.mp3 bytes=" + kept + "-"), http.ranges.subList(ranged, http.ranges.size()));
            assertTrue(Arrays.equals(Catalogue.mp3(40),
                    Files.readAllBytes(new File(AppTools.getSDdir() + "/imusic/music/远方的信-测试歌手丙.mp3").toPath())));
            assertTrue(new HttpBreakPointLog().bpLogTable.isEmpty());
        } finally {
            http.rate = 0;
        }
    }

    @Test
    public void queuesASecondSongFromTheOnlineLibraryWhileThePlayersDownloadRuns() throws Exception {
        MediaHttp http = Host.server().getHttp();
        int notified = Host.server().downloads.size(), ranged = http.ranges.size();
        http.rate = 2000;
        try {
            MainGroupActivity main = Host.startMain();
            OnlineMainActivity online = (OnlineMainActivity) main.getCurrentActivity();
            ((ViewGroup) online.findViewById(R.id.row)).getChildAt(1).performClick(); // 夏夜微风 in the pictures
            run(500);
            PlayerActivity player = (PlayerActivity) main.getCurrentActivity();
            GridView menu = (GridView) player.findViewById(R.id.player_menu_gridview);
            menu.performItemClick(menu.getChildAt(0), 0, 0); // 下载歌曲
            run(300);
            back(openDownloads(player));
            File first = new File(AppTools.getSDdir() + "/imusic/music/夏夜微风-测试歌手乙.bmp");
            for (int i = 0; i < 400 && first.length() < 2000; i++) {
                run(25);
            }

            main.findViewById(R.id.online_title).performClick();
            run(200);
            longPress(online, "远方的信");
            clickOption("下载歌曲");
            DownLoadingActivity downloading = openDownloads(online).get();
            http.rate = 0;
            waitFor("\"远方的信\"下载完成");
            long kept = first.length();
            assertTrue(kept > 0 && kept < 16680);
            ListView list = (ListView) downloading.findViewById(R.id.download_list);
            run(600);
            assertEquals("1.夏夜微风-测试歌手乙", texts(list).get(0)); // paused, at the share it had when queued
            assertTrue(texts(list).get(1).matches("[1-9][0-9]?%"));
            assertEquals(1, list.getCount());

            list.performItemClick(list.getChildAt(0), 0, 0); // resume
            deliver();
            waitFor("\"夏夜微风\"下载完成");
            assertEquals(Arrays.asList("/media/1004.mp3 bytes=" + kept + "-"), http.ranges.subList(ranged, http.ranges.size()));
            assertEquals(Arrays.asList(1005, 1004), Host.server().downloads.subList(notified, Host.server().downloads.size()));
            assertTrue(new File(AppTools.getSDdir() + "/imusic/music/夏夜微风-测试歌手乙.mp3").length() == 16680);
        } finally {
            http.rate = 0;
        }
    }

    @Test
    public void aDroppedDownloadStaysUnfinishedUntilItIsStartedAgain() throws Exception {
        MediaHttp http = Host.server().getHttp();
        int notified = Host.server().downloads.size();
        http.dropAfter = 5000;
        try {
            MainGroupActivity main = Host.startMain();
            OnlineMainActivity online = (OnlineMainActivity) main.getCurrentActivity();
            longPress(online, "远方的信");
            clickOption("下载歌曲");
            DownLoadingActivity downloading = openDownloads(online).get();
            ListView list = (ListView) downloading.findViewById(R.id.download_list);
            run(1500);
            assertEquals("1.远方的信-测试歌手丙", texts(list).get(0)); // still in 正在下载, not finished
            assertFalse(texts(list).get(1).equals("100%"));
            assertEquals(5000, new File(AppTools.getSDdir() + "/imusic/music/远方的信-测试歌手丙.bmp").length());
            assertFalse(new File(AppTools.getSDdir() + "/imusic/music/远方的信-测试歌手丙.mp3").exists());
            assertEquals(notified, Host.server().downloads.size());

            http.dropAfter = -1;
            list.performItemClick(list.getChildAt(0), 0, 0); // stop
            run(100);
            list.performItemClick(list.getChildAt(0), 0, 0); // start again
            deliver();
            waitFor("\"远方的信\"下载完成");
            assertEquals(16680, new File(AppTools.getSDdir() + "/imusic/music/远方的信-测试歌手丙.mp3").length());
        } finally {
            http.dropAfter = -1;
        }
    }

    /** Back on the downloads screen: it finishes and is destroyed. */
    static void back(ActivityController<DownLoadingActivity> screen) throws Exception {
        screen.get().findViewById(R.id.backbtn).performClick();
        screen.pause().stop().destroy();
        run(100);
    }

    /** Runs the main looper for a while, its clock (which the screen's 500 ms polls follow) with it. */
    static void run(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper until the toast shows the text. */
    static void waitFor(String toast) throws Exception {
        for (int i = 0; i < 600 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            run(25);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void longPress(MenuActivity screen, String name) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.online_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(name)) {
                list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
                Host.settle(100);
                return;
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static void clickOption(String option) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(option));
        Host.settle(100);
    }

    /** Delivers the start commands to the one DownLoadService, then opens the downloads screen. */
    ActivityController<DownLoadingActivity> openDownloads(android.app.Activity from) throws Exception {
        Intent intent = Host.waitForStart(from, DownLoadingActivity.class);
        deliver();
        return Robolectric.buildActivity(DownLoadingActivity.class, intent).setup();
    }

    void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        if (service == null) {
            service = Robolectric.buildService(DownLoadService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(DownLoadingActivity.SERVICE_FILTER).setPackage(app.getPackageName()), new ComponentName(app, DownLoadService.class),
                    service.onBind(null));
        }
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(DownLoadService.class.getName())) {
                service.onStartCommand(i, 0, 0);
            }
        }
    }
}
