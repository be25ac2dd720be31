package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiMuMusicActivityTest {

    private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent intent = Host.waitForStart(from, screen);
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        Host.settle(1000);
        return next;
    }

    private static AiMuMusicActivity home() throws Exception {
        MainTabActivity tabs = Host.startHome();
        Host.settle(1000);
        return (AiMuMusicActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * The gallery holds the top lists: a song list opens with its songs, and scrolled to its end
     * lists the next ones after them; a topic opens as its web page.
     */
    @Test
    public void topListsInTheGallery() throws Exception {
        AiMuMusicActivity home = home();
        Gallery gallery = (Gallery) home.findViewById(R.id.gl_album);
        assertEquals(5, gallery.getAdapter().getCount());
        gallery.performItemClick(gallery, 0, 0);
        AiMuSongListActivity top = open(home, AiMuSongListActivity.class);
        List<String> songs = Screen.texts(top);
        assertTrue(songs.toString(), songs.contains("本周热歌") && songs.contains("夏夜微风") && songs.contains("晴天小调"));
        ListView rows = (ListView) top.findViewById(R.id.aimu_songlist_list);
        rows.setSelection(rows.getCount() - 1);
        Host.settle(100);
        top.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.settle(1000);
        assertEquals(20, rows.getAdapter().getCount());
        gallery.performItemClick(gallery, 2, 2);
        WebViewActivity web = open(home, WebViewActivity.class);
        assertEquals("http://localhost:9001/web/401.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A special lists its channels; a channel opens its song list. */
    @Test
    public void specialsAndTheirChannels() throws Exception {
        AiMuMusicActivity home = home();
        ListView specials = (ListView) home.findViewById(R.id.main_list);
        specials.performItemClick(specials.getChildAt(1), 1, 1);
        AiMuSpecialListActivity special = open(home, AiMuSpecialListActivity.class);
        List<String> channels = Screen.texts(special);
        assertTrue(channels.toString(), channels.contains("情感频道") && channels.contains("情歌对唱") && channels.contains("伤感独白"));
        ListView radios = (ListView) special.findViewById(R.id.aimu_speciallist_list);
        radios.performItemClick(radios.getChildAt(1), 1, 1);
        List<String> songs = Screen.texts(open(special, AiMuSongListActivity.class));
        assertTrue(songs.toString(), songs.contains("伤感独白") && songs.contains("深夜电台") && songs.contains("雨中漫步"));
    }
}
