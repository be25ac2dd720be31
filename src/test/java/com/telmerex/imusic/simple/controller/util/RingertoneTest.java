package com.telmerex.imusic.simple.controller.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.GridView;

import com.telmerex.imusic.simple.controller.Online;
import com.telmerex.imusic.simple.controller.OnlineMainActivity;
import com.telmerex.imusic.simple.controller.PlayerActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RingertoneTest {

    @Test
    public void crbtAndRingTogetherOrdersAndSetsTheRingAsRingtone() throws Exception {
        OnlineMainActivity online = Online.start();
        Tools.getTools().cmdCrOpenOK();
        PlayerActivity player = Online.tap(online, "晴天小调");
        final GridView menu = (GridView) player.findViewById(R.id.player_menu_gridview);
        Online.dialog(new Runnable() {
            public void run() {
                menu.performItemClick(null, 3, 3);
            }
        });
        assertEquals("当前彩铃订购免费，确认订购吗？\n并将该振铃下载，设为手机铃声？", Online.message());
        assertEquals("设置成功!", Online.toast(new Runnable() {
            public void run() {
                Online.close();
            }
        }));

        assertEquals(new File(Environment.getExternalStorageDirectory(), "imusic/ringtones/晴天小调(高潮版).mp3").getPath(), Online.ringtone());
        Tools.getTools().cmCRMyPurchase();
        assertEquals("晴天小调(高潮版)(默认)", Tools.cmdCrMyPurchase.crRingList.get(0).crRing.nameCLUV.getClvString());
    }
}
