package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AiMuBridgeTest {

    /** The main version's fourth title opens the other version's search screen, fed by its JSON API. */
    @Test
    public void searchTabOfTheMainVersion() throws Exception {
        MainGroupActivity main = Host.startMain();
        main.findViewById(R.id.search_title).performClick();
        Host.settle(2000);
        Activity search = main.getLocalActivityManager().getActivity(MainGroupActivity.SEARCH);
        assertTrue(search instanceof SearchActivity);
        List<String> texts = Screen.texts(search);
        // the singers and the hot songs come from the API's radio lists
        assertTrue(texts.toString(), texts.contains("测试歌手己") && texts.contains("夏夜微风"));
    }
}
