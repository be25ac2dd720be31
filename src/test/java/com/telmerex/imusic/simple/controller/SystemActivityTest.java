package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {

    /** The notice bar opens the root's notices, broadcast, recommendation and gift; each one opens. */
    @Test
    public void noticesCommentsAndGiftsOpen() throws Exception {
        MainGroupActivity main = Host.startMain();
        ((MenuActivity) main.getCurrentActivity()).notice_msg.performClick();
        SystemActivity screen = Robolectric.buildActivity(SystemActivity.class,
                Host.waitForStart(main, SystemActivity.class)).setup().get();
        assertTrue(Screen.texts(screen).containsAll(Arrays.asList("系统消息", "公告：本地测试服务器已启动",
                "欢迎使用本地测试服务器", "好友推荐歌曲：晴天小调", "好友赠送彩铃：晴天小调(高潮版)")));
        ListView list = screen.findViewById(R.id.system_list);

        list.performItemClick(null, 0, 0); // a notice: its page
        Intent page = Host.waitForStart(screen, NewsContentActivity.class);
        assertEquals(11, page.getIntExtra("newsId", 0));

        list.performItemClick(null, 2, 2); // the broadcast: a dialog
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公告消息", shadowOf(dialog).getTitle().toString());
        assertEquals("欢迎使用本地测试服务器", ((TextView) shadowOf(dialog).getView()).getText().toString());

        list.performItemClick(null, 3, 3); // the recommended song plays
        Host.settle(1500);
        assertEquals("http://localhost:" + Host.HTTP_PORT + "/media/1001.mp3", MainMenu.playedUrl(screen.getApplication()));

        list.performItemClick(null, 4, 4); // the given ringback tone plays
        Host.settle(1500);
        assertEquals("http://localhost:" + Host.HTTP_PORT + "/media/5001.mp3", MainMenu.playedUrl(screen.getApplication()));
    }
}
