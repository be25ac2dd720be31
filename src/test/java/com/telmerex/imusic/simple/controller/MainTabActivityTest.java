package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RadioButton;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private static Activity tab(MainTabActivity tabs, int button) throws Exception {
        ((RadioButton) tabs.findViewById(button)).performClick();
        Host.settle(300);
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** The radio buttons switch the tabs; the floating play bar opens the player. */
    @Test
    public void tabsAndPlayBar() throws Exception {
        MainTabActivity tabs = Host.startHome();
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof AiMuMusicActivity);
        assertTrue(tab(tabs, R.id.radio_button1) instanceof SearchActivity);
        Activity mine = tab(tabs, R.id.radio_button2);
        assertTrue(Screen.texts(mine).contains("我的DNA音乐"));
        assertTrue(tab(tabs, R.id.radio_button0) instanceof AiMuMusicActivity);
        tabs.findViewById(R.id.main_linear_play).performClick();
        Host.waitForStart(tabs, MusicPlayActivity.class);
    }

    /** The fourth button opens the menu: about, more settings, and exit, which closes every screen. */
    @Test
    public void tabMenuEntries() throws Exception {
        MainTabActivity tabs = Host.startHome();
        tab(tabs, R.id.radio_button3);
        BaseActivity.activity.tabMenu.getContentView().findViewById(R.id.more_btn_about).performClick();
        Host.waitForStart(tabs, AboutActivity.class);

        tab(tabs, R.id.radio_button0);
        tab(tabs, R.id.radio_button3);
        BaseActivity.activity.tabMenu.getContentView().findViewById(R.id.more_btn_set).performClick();
        Host.waitForStart(tabs, MoreActivity.class);

        tab(tabs, R.id.radio_button0);
        tab(tabs, R.id.radio_button3);
        BaseActivity.activity.tabMenu.getContentView().findViewById(R.id.more_btn_exit).performClick();
        Host.settle(100);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您真的要退出吗？", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(300);
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity().isFinishing());
    }
}
