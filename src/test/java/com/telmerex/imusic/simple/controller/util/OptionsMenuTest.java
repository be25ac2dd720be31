package com.telmerex.imusic.simple.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.telmerex.imusic.simple.controller.MainGroupActivity;
import com.telmerex.imusic.simple.controller.Online;
import com.telmerex.imusic.simple.controller.OnlineMainActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    @Test
    public void ringPreviewSavesAndPlaysTheRingWhichThePlayerSetsAsRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.buildService(PlayerService.class).create().get().onBind(null));
        OnlineMainActivity online = Online.start();
        Online.longPress(online, "晴天小调");
        Online.choose("振铃试听");
        Online.click("晴天小调(前奏版)");
        File ring = new File(Environment.getExternalStorageDirectory(), "imusic/ringtones/晴天小调(前奏版).mp3");
        assertEquals(ring.getPath(), Online.played());
        assertTrue(ring.length() > 0);

        // the player shows the local song's menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final GridView menu = (GridView) Online.main.getLocalActivityManager().getActivity(MainGroupActivity.PLAYER)
                .findViewById(R.id.player_menu_gridview);
        assertEquals("设为铃声", ((Map<?, ?>) menu.getItemAtPosition(0)).get("itemText"));
        assertEquals("设置来电铃声成功!", Online.toast(new Runnable() {
            public void run() {
                menu.performItemClick(null, 0, 0);
            }
        }));
        assertEquals(ring.getPath(), Online.ringtone());
    }
}
