package com.telmerex.imusic.simple.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.PlayerActivity;
import com.telmerex.imusic.simple.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** How PlayerService chooses the next song of an online list in each play mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    // A list as the online screens hand it over: columns between the songs.
    private final ITEM[] list = {item(201, 32, "栏目"), item(1001, 5, "A"), item(202, 32, "栏目"),
            item(1002, 5, "B"), item(1003, 5, "C")};
    private IPlayer player;

    @Before
    public void setUp() {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        player = IPlayer.Stub.asInterface(service.onBind(new Intent(PlayerActivity.SERVICE_FILTER)));
        PlayerService.playType = PlayerService.PLAY_ONLINE;
    }

    @After
    public void tearDown() {
        PlayerActivity.playMode = PlayerActivity.PLAY_MODE_ALL_LOOP;
    }

    private static ITEM item(int id, int type, String name) {
        ITEM item = new ITEM();
        item.recordID = id;
        item.recordType = (byte) type;
        item.nameCLUV.setClvString(name);
        item.textCLUV2.setClvString("歌手");
        return item;
    }

    /** The next-song line the player shows while list[index] plays in the mode. */
    private String next(int mode, int index) throws Exception {
        PlayerActivity.playMode = mode;
        PlayerModel model = new PlayerModel();
        model.setAllItem(list);
        model.setIndex(index);
        model.setItem(list[index]);
        PlayerService.playerModel = model;
        return player.getSingerName();
    }

    @Test
    public void eachModeChoosesTheNextSongOfTheList() throws Exception {
        assertEquals("下一首: B 歌手", next(PlayerActivity.PLAY_MODE_SEQUENCE, 1));
        assertEquals("", next(PlayerActivity.PLAY_MODE_SEQUENCE, 4));
        assertEquals("下一首: B 歌手", next(PlayerActivity.PLAY_MODE_ALL_LOOP, 1));
        assertEquals("下一首: A 歌手", next(PlayerActivity.PLAY_MODE_ALL_LOOP, 4));
        assertEquals("", next(PlayerActivity.PLAY_MODE_SINGLE_LOOP, 1));
        List<String> songs = Arrays.asList("下一首: A 歌手", "下一首: B 歌手", "下一首: C 歌手");
        for (int i = 0; i < 50; i++) {
            String random = next(PlayerActivity.PLAY_MODE_RANDOM, 1);
            assertTrue(random, songs.contains(random));
        }
    }

    @Test
    public void playingTheNextSongMovesTheListToIt() throws Exception {
        next(PlayerActivity.PLAY_MODE_SEQUENCE, 1);
        player.playNextSong();
        assertEquals(3, PlayerService.playerModel.getIndex());
        assertEquals(list[3], PlayerService.playerModel.getItem());
        assertEquals("下一首: C 歌手", player.getSingerName());
        // The stream request of the new song runs on its own thread: let it end here.
        for (int i = 0; i < 400 && PlayerService.isNetWorking; i++) {
            Thread.sleep(25);
        }
        Host.settle(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
