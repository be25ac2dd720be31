package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Catalogue;

/** The other version's online favourites: OnlineListActivity on the stand-in's favourites. */
@RunWith(RobolectricTestRunner.class)
public class OnlineListActivityTest {

    /** The row of the list that shows the song of this title, or -1. */
    static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Music) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** The signed-in user's favourites on the server. */
    static List<Integer> favourites() throws Exception {
        return Host.server().getApi().favourites(new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).getUserId());
    }

    /** The app started with this song among the user's favourites, and tab 3's 在线收藏 opened. */
    static OnlineListActivity openWith(int trackId) throws Exception {
        MainTabActivity tabs = AiMu.start();
        UserApi.addToFavorite(Integer.parseInt(new SharedPreferencesUtil(tabs).getUserId()), trackId);
        Activity imusic = AiMu.tab(tabs, 2);
        AiMu.tap((ListView) imusic.findViewById(R.id.list_myConstant), 2);
        return AiMu.open(imusic, OnlineListActivity.class);
    }

    @Test
    public void listsTheFavouritesAndPlaysOne() throws Exception {
        OnlineListActivity online = openWith(1002);
        ListView songs = online.findViewById(R.id.list_online_music);
        assertTrue(Screen.texts(online).contains("雨后彩虹"));
        AiMu.tap(songs, row(songs, "雨后彩虹"));
        MusicPlayActivity player = AiMu.open(online, MusicPlayActivity.class);
        assertTrue(Screen.texts(player).contains("雨后彩虹"));
        assertTrue(MusicService.mPlayer.isPlaying());
    }

    /** Removing, confirmed with 还是要删, on this list. */
    static void remove(OnlineListActivity online, String title) throws Exception {
        ListView songs = online.findViewById(R.id.list_online_music);
        AiMu.menu(songs, row(songs, title), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle(800);
    }

    @Test
    public void aFavouriteRemovedTwice() throws Exception {
        // the list, its song in the player, and the player's way back to a new list
        OnlineListActivity first = openWith(1006);
        ListView songs = first.findViewById(R.id.list_online_music);
        AiMu.tap(songs, row(songs, "老街回忆"));
        MusicPlayActivity player = AiMu.open(first, MusicPlayActivity.class);
        player.findViewById(R.id.img_play_backlist).performClick();
        OnlineListActivity second = AiMu.open(player, OnlineListActivity.class);
        remove(second, "老街回忆");
        assertEquals("歌曲已成功移除", AiMu.toast());
        assertFalse(Screen.texts(second).contains("老街回忆"));
        assertFalse(favourites().contains(1006));

        // Back to the first list, which still shows it: the server has nothing to remove
        ShadowToast.reset();
        remove(first, "老街回忆");
        assertNull(AiMu.toast());
        assertFalse(Screen.texts(first).contains("老街回忆"));
        assertFalse(favourites().contains(1006));
    }

    @Test
    public void downloadsASongAndPlaysIt() throws Exception {
        OnlineListActivity online = openWith(1005);
        ListView songs = online.findViewById(R.id.list_online_music);
        AiMu.menu(songs, row(songs, "远方的信"), 3);
        Intent task = null;
        for (int i = 0; i < 200 && task == null; i++) {
            Host.settle(25);
            task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(MusicDownLoadService.class, task).create().startCommand(0, 1);
        MusicPlayActivity player = AiMu.open(online, MusicPlayActivity.class);

        File saved = new File(Environment.getExternalStorageDirectory(), "imusic/song/远方的信_测试歌手丙.mp3");
        assertArrayEquals(Catalogue.mp3(40), Files.readAllBytes(saved.toPath()));
        assertTrue(Screen.texts(player).contains("远方的信"));
        assertTrue(MusicService.mPlayer.isPlaying());
        // the scan after the download puts it in the local list, named after its file
        assertTrue(Screen.texts(LocalListActivityTest.openLocal()).contains("远方的信_测试歌手丙"));
    }
}
