package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.telmerex.imusic.simple.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    /** 更多 → 更换主题: the chosen background shows and is the main screen's after a restart. */
    @Test
    public void chosenBackgroundIsKeptAcrossARestart() throws Exception {
        MainGroupActivity main = Host.startMain();
        assertEquals(R.drawable.theme_default, shadowOf(main.main_group.getBackground()).getCreatedFromResId());
        MainMenu.more((MenuActivity) main.getCurrentActivity(), 4);
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class,
                Host.waitForStart(main, ThemeActivity.class)).setup().get();
        theme.findViewById(R.id.theme_bg1).performClick();
        assertEquals(R.drawable.theme_1, shadowOf(theme.findViewById(R.id.theme).getBackground()).getCreatedFromResId());

        MenuActivity.theme_bgId = R.drawable.theme_default; // a new process
        main = Host.startMain();
        assertEquals(R.drawable.theme_1, shadowOf(main.main_group.getBackground()).getCreatedFromResId());
    }
}
