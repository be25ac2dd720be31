package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other version's local music: LocalListActivity on the media store, and a song's details. */
@RunWith(RobolectricTestRunner.class)
public class LocalListActivityTest {

    static LocalListActivity openLocal() throws Exception {
        Activity imusic = AiMu.tab(AiMu.start(), 2);
        AiMu.tap((ListView) imusic.findViewById(R.id.list_myConstant), 1);
        return AiMu.open(imusic, LocalListActivity.class);
    }

    @Test
    public void groupsTheSongsByFolder() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        AiMu.mp3("Music/beta.mp3");
        AiMu.mp3("Download/gamma.mp3");
        LocalListActivity local = openLocal();
        local.findViewById(R.id.localmusic_radio_folder).performClick();
        Host.settle(500);
        List<String> folders = Screen.texts(local);
        assertEquals("(2)", folders.get(folders.indexOf("Music") + 1));
        assertEquals("(1)", folders.get(folders.indexOf("Download") + 1));

        AiMu.tap((ListView) local.findViewById(R.id.list_local_folder), folders.indexOf("Music") < folders.indexOf("Download") ? 0 : 1);
        List<String> songs = Screen.texts(local);
        assertTrue(songs.contains("alpha") && songs.contains("beta"));
        assertFalse(songs.contains("gamma"));
        local.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle(500);
        assertTrue(Screen.texts(local).contains("Download"));
    }

    @Test
    public void showsTheDetailsOfASong() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        LocalListActivity local = openLocal();
        AiMu.menu((ListView) local.findViewById(R.id.list_local_music), 0, 2);
        List<String> details = Screen.texts(AiMu.open(local, SongDetailInfoActivity.class));
        assertTrue(details.toString(), details.contains("歌曲：alpha") && details.contains("专辑：Music"));
    }
}
