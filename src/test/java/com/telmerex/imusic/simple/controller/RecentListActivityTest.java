package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telmerex.imusic.simple.controller.db.MusicDao;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's recently played songs: RecentListActivity on MusicDao's table. */
@RunWith(RobolectricTestRunner.class)
public class RecentListActivityTest {

    static RecentListActivity openRecent(MainTabActivity tabs) throws Exception {
        Activity imusic = AiMu.tab(tabs, 2);
        AiMu.tap((ListView) imusic.findViewById(R.id.list_myConstant), 3);
        return AiMu.open(imusic, RecentListActivity.class);
    }

    static List<String> titles(RecentListActivity recent) {
        ListView list = recent.findViewById(R.id.list_recent_music);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Music) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void listsThePlayedSongsNewestFirstAndPlaysOne() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        AiMu.mp3("Music/beta.mp3");
        MainTabActivity tabs = AiMu.start();
        MusicPlayActivity player = MusicPlayActivityTest.playLocal(tabs, 0);
        Thread.sleep(1100); // the table keeps the time in seconds
        player.findViewById(R.id.btnnext).performClick();
        Host.settle(800);

        RecentListActivity recent = openRecent(tabs);
        assertEquals("[beta, alpha]", titles(recent).toString());
        AiMu.tap((ListView) recent.findViewById(R.id.list_recent_music), 1);
        assertTrue(Screen.texts(AiMu.open(recent, MusicPlayActivity.class)).contains("alpha"));
        assertTrue(MusicService.mPlayer.isPlaying());
    }

    /** The stored current song outlives the process; before the player exists, tapping it plays it. */
    @Test
    public void theLastPlayedSongIsPlayedAgainAfterARestart() throws Exception {
        Music song = new Music();
        song.setTrackId("601");
        song.setTitle("gamma");
        song.setLocation(AiMu.mp3("Music/gamma.mp3").getPath());
        song.setLatest("2024-05-01 10:00:00");
        new MusicDao(RuntimeEnvironment.getApplication()).insertRecent(song);
        MainTabActivity tabs = AiMu.start();
        RecentListActivity recent = openRecent(tabs);
        ListView list = recent.findViewById(R.id.list_recent_music);
        new SharedPreferencesUtil(recent).setRecentId(((Music) list.getAdapter().getItem(0)).getRecentId());
        MusicService.mPlayer = null;

        AiMu.tap(list, 0);
        Intent play = Host.waitForStart(recent, MusicPlayActivity.class);
        assertEquals("gamma", ((Music) ((List<?>) play.getSerializableExtra("music_list")).get(0)).getTitle());
    }

    @Test
    public void keepsTheTenLatestAndAReplayedSongGoesFirst() throws Exception {
        MusicDao history = new MusicDao(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            Music song = new Music();
            song.setTrackId("" + (500 + i));
            song.setTitle("song" + i);
            song.setLocation(AiMu.mp3("Music/song" + i + ".mp3").getPath());
            song.setLatest(String.format("2024-05-01 10:%02d:00", (i * 7) % 12)); // played in another order
            history.insertRecent(song);
        }
        MainTabActivity tabs = AiMu.start();
        RecentListActivity recent = openRecent(tabs);
        // newest first: i*7 mod 12 is 11 for i = 5, 10 for 10, 9 for 3, ...
        List<String> shown = titles(recent);
        assertEquals("[song5, song10, song3, song8, song1, song6, song11, song4, song9, song2]", shown.toString());

        AiMu.tap((ListView) recent.findViewById(R.id.list_recent_music), shown.indexOf("song9"));
        AiMu.open(recent, MusicPlayActivity.class);
        assertEquals("[song9, song5, song10, song3, song8, song1, song6, song11, song4, song2]",
                titles(openRecent(tabs)).toString());
    }
}
