package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /** 资讯 lists the news directory; an item shows its text and picture, 下一篇 the next one; a sub-column opens its list. */
    @Test
    public void newsListContentAndSubColumn() throws Exception {
        MainGroupActivity main = Host.startMain();
        MainMenu.open((MenuActivity) main.getCurrentActivity(), 4);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                Host.waitForStart(main, NewsActivity.class)).setup().get();
        Host.settle(1500);
        assertTrue(Screen.texts(news).containsAll(Arrays.asList("音乐资讯", "新歌榜单本周发布", "演唱会季即将开始", "往期资讯")));

        ListView list = news.findViewById(R.id.news_list);
        list.performItemClick(null, 0, 0);
        NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class,
                Host.waitForStart(news, NewsContentActivity.class)).setup().get();
        Host.settle(1500);
        assertTrue(text(content, R.id.textContent).contains("榜首为《晴天小调》。"));
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) content.findViewById(R.id.holderImage)).getDrawable();
        assertEquals(160, picture.getBitmap().getWidth());

        content.findViewById(R.id.nextBtn).performClick();
        Intent next = Host.waitForStart(content, NewsContentActivity.class);
        content = Robolectric.buildActivity(NewsContentActivity.class, next).setup().get();
        Host.settle(1500);
        assertEquals("演唱会季即将开始", text(content, R.id.newscontent_title));
        assertTrue(text(content, R.id.textContent).contains("演唱会季即将开始，详情请关注后续资讯。"));

        list.performItemClick(null, 3, 3);
        NewsActivity column = Robolectric.buildActivity(NewsActivity.class,
                Host.waitForStart(news, NewsActivity.class)).setup().get();
        Host.settle(1500);
        assertTrue(Screen.texts(column).containsAll(Arrays.asList("往期资讯", "上周新歌回顾")));
    }

    private static String text(NewsContentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
