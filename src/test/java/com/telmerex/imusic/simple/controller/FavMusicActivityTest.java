package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.MusicFavTable;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavMusicActivityTest {

    /** Long-press a song, 加入收藏; the favourites list shows it, plays it and deletes it. */
    @Test
    public void addListPlayAndDelete() throws Exception {
        MainGroupActivity main = Host.startMain();
        MenuActivity online = (MenuActivity) main.getCurrentActivity();
        ListView songs = online.findViewById(R.id.online_list);
        songs.getOnItemLongClickListener().onItemLongClick(songs, null, 1, 1);
        chooseOption(ShadowAlertDialog.getLatestAlertDialog(), "加入收藏");
        Host.settle(1500);
        assertEquals("收藏成功!请到\"收藏夹\"中查看。", ShadowToast.getTextOfLatestToast());

        FavMusicActivity favs = openFavourites(main, online);
        assertTrue(Screen.texts(favs).containsAll(Arrays.asList("1.远方的信", "测试歌手丙")));
        ((ListView) favs.findViewById(R.id.favmusic_list)).performItemClick(null, 0, 0);
        Host.settle(1500);
        assertEquals("http://localhost:" + Host.HTTP_PORT + "/media/1005.mp3", MainMenu.playedUrl(favs.getApplication()));
        assertTrue(favs.isFinishing());

        favs = openFavourites(main, online);
        ListView list = favs.findViewById(R.id.favmusic_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        chooseOption(ShadowAlertDialog.getLatestAlertDialog(), "删除");
        Host.settle(100);
        assertEquals(0, list.getAdapter().getCount());
        assertNull(MusicFavTable.select(new IMusicDataBase(favs).getReadableDatabase(), null, null)); // no rows
    }

    /** The player's favourite button adds the playing song once; a second tap is refused. */
    @Test
    public void songIsAddedOnlyOnce() throws Exception {
        MainGroupActivity main = Host.startMain();
        ListView songs = main.getCurrentActivity().findViewById(R.id.online_list);
        songs.performItemClick(null, 1, 1);
        Host.settle(2000);
        PlayerActivity player = (PlayerActivity) main.getCurrentActivity();
        player.findViewById(R.id.favorite_song).performClick();
        Host.settle(1500);
        assertEquals("收藏成功!请到\"收藏夹\"中查看。", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.favorite_song).performClick();
        Host.settle(1500);
        assertEquals("此歌曲已收藏。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MusicFavTable.select(new IMusicDataBase(player).getReadableDatabase(), null, null).size());
    }

    private static FavMusicActivity openFavourites(MainGroupActivity main, MenuActivity online) throws Exception {
        MainMenu.open(online, 5);
        Intent intent = Host.waitForStart(main, FavMusicActivity.class);
        return Robolectric.buildActivity(FavMusicActivity.class, intent).setup().get();
    }

    private static void chooseOption(AlertDialog dialog, String option) {
        ListView options = dialog.getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }
}
