package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RingMangerActivityTest {

    @Test
    public void listsTheSavedRingsSetsOneAndDeletesOne() throws Exception {
        OnlineMainActivity online = Online.start();
        for (String ring : new String[] {"晴天小调(高潮版)", "晴天小调(前奏版)"}) {
            Online.longPress(online, "晴天小调");
            Online.choose("振铃试听");
            Online.click(ring);
            Online.played();
        }
        Intent intent = Online.menu(online, 6, RingMangerActivity.class);
        RingMangerActivity rings = Robolectric.buildActivity(RingMangerActivity.class, intent).setup().get();
        final ListView list = (ListView) rings.findViewById(R.id.ring_list);
        assertEquals(Arrays.asList("返回", "振铃管理", "1.晴天小调(高潮版)", "测试歌手甲", "00:00", "2.晴天小调(前奏版)", "测试歌手甲", "00:00"),
                Screen.texts(rings));

        final Song second = (Song) list.getItemAtPosition(1);
        assertEquals("设置来电铃声成功!", Online.toast(new Runnable() {
            public void run() {
                list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
                Online.click("设为铃声");
            }
        }));
        assertEquals(second.getFileUrl(), Online.ringtone());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Online.click("删除");
        assertEquals(1, list.getCount());
        assertEquals(second, list.getItemAtPosition(0));
    }
}
