package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.service.CacheOnlineService;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;
import com.telmerex.imusic.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tab 1: the online library from the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMainActivityTest {

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String text : Screen.texts(list.getChildAt(i))) {
                if (text.equals(name) || text.endsWith("." + name)) { // songs of a chart are numbered
                    return i;
                }
            }
        }
        throw new AssertionError(name + " not listed: " + Screen.texts(list) + " children " + list.getChildCount() + " count " + list.getCount());
    }

    private static OnlineMainActivity online(MainGroupActivity main) {
        return (OnlineMainActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.ONLINE_MAIN);
    }

    @Test
    public void opensAColumnFromTheCarouselAndGoesBack() throws Exception {
        OnlineMainActivity online = online(Host.startMain());
        TableRow carousel = (TableRow) online.findViewById(R.id.row);
        assertEquals(3, carousel.getChildCount());

        carousel.getChildAt(0).performClick();
        Host.settle(500);
        assertEquals("新歌速递", ((TextView) online.findViewById(R.id.online_col_name)).getText().toString());
        ListView list = (ListView) online.findViewById(R.id.online_list);
        position(list, "晴天小调");

        online.findViewById(R.id.online_backbtn).performClick();
        Host.settle(200);
        position(list, "远方的信");
    }

    @Test
    public void opensANewsItemOfTheList() throws Exception {
        OnlineMainActivity online = online(Host.startMain());
        ListView list = (ListView) online.findViewById(R.id.online_list);
        int i = position(list, "本周新歌速览");
        list.performItemClick(list.getChildAt(i), i, i);
        Intent news = shadowOf(online).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("本周新歌速览", news.getStringExtra("newsName"));
    }

    @Test
    public void aSecondStartReadsTheCachedHomePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startMain();
        assertEquals(0, AppTools.getShardPreByInteger(app, CacheOnlineService.ISREADCACHE, 0));
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(CacheOnlineService.class.getName())) {
        }
        Robolectric.buildService(CacheOnlineService.class, started).create();
        for (int i = 0; i < 200 && AppTools.getShardPreByInteger(app, CacheOnlineService.ISREADCACHE, 0) == 0; i++) {
            Host.settle(50);
        }
        assertEquals(1, AppTools.getShardPreByInteger(app, CacheOnlineService.ISREADCACHE, 0));

        OnlineMainActivity online = online(Host.startMain());
        assertNull("no home page request", Tools.getTools().temp_cmdGetNext);
        ListView list = (ListView) online.findViewById(R.id.online_list);
        position(list, "远方的信");
        assertEquals(3, ((TableRow) online.findViewById(R.id.row)).getChildCount());
    }
}
