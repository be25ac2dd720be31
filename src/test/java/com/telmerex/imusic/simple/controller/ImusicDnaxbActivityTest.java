package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImusicDnaxbActivityTest {

    /** Two picks, red and green, and the pair button open the songs of that mood. */
    @Test
    public void pairOpensTheMoodsSongs() throws Exception {
        MainTabActivity tabs = Host.startHome();
        ((RadioButton) tabs.findViewById(R.id.radio_button2)).performClick();
        Host.settle(300);
        Activity mine = tabs.getLocalActivityManager().getCurrentActivity();
        ListView shortcuts = (ListView) mine.findViewById(R.id.list_myConstant);
        shortcuts.performItemClick(shortcuts.getChildAt(0), 0, 0);
        ImusicDnaxbActivity dna = Robolectric.buildActivity(ImusicDnaxbActivity.class,
                Host.waitForStart(mine, ImusicDnaxbActivity.class)).setup().get();
        dna.findViewById(R.id.dna_layouts_redImg3).performClick();
        dna.findViewById(R.id.dna_layouts_GreenImg4).performClick();
        dna.findViewById(R.id.imusic_search_more_btn).performClick();
        Intent list = Host.waitForStart(dna, AiMuSongListActivity.class);
        AiMuSongListActivity mood = Robolectric.buildActivity(AiMuSongListActivity.class, list).setup().get();
        Host.settle(1000);
        List<String> songs = Screen.texts(mood);
        assertTrue(songs.toString(), songs.contains("前卫剩女") && songs.contains("星空下") && songs.contains("快乐出发"));
    }
}
