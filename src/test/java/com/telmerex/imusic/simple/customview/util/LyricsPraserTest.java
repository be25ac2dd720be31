package com.telmerex.imusic.simple.customview.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The LRC rules of LyricsPraser, and the line Lyrics makes current for a time. */
@RunWith(RobolectricTestRunner.class)
public class LyricsPraserTest {
    private static final String HEAD = "[ti:歌名]\n[ar:歌手]\n[al:专辑]\n[by:制作]\n";

    private static Lyrics parse(String lrc) {
        LyricsPraser praser = LyricsPraser.getInstance(320, 16, 30, 10);
        praser.readNetLyrics(lrc);
        praser.parselyricsCache();
        return praser.getLyrics();
    }

    private static List<String> lines(Lyrics lyrics) {
        List<String> out = new ArrayList<String>();
        for (Lyrics.ALine line : lyrics.getLyricsLine()) {
            out.add(line.getLrcStartTime() + " " + line.getContent());
        }
        return out;
    }

    @Test
    public void timeTagsGiveStartTimesInPlayOrderAfterTheHead() {
        Lyrics lyrics = parse(HEAD + "[01:30.50]第三句\n[00:05]第一句\n[00:10.25][01:00.00]副歌\n");
        assertEquals(Arrays.asList("0 歌名", "0 歌手", "0 专辑", "0 制作",
                "5000 第一句", "10250 副歌", "60000 副歌", "90500 第三句"), lines(lyrics));
        assertEquals(60000, lyrics.getLineByIndex(5).getLrcEndTime());
    }

    @Test
    public void anOffsetTagOrAMalformedLineIsLeftOutAndTheOtherLinesStay() {
        Lyrics lyrics = parse(HEAD + "[offset:500]\n[00:01.00]一\n这一行没有时间\n[xx:yy]坏行\n[00:02.00]二\n");
        assertEquals(Arrays.asList("0 歌名", "0 歌手", "0 专辑", "0 制作", "1000 一", "2000 二"), lines(lyrics));
        // without the head, every timed line stays
        assertEquals(Arrays.asList("1000 一", "2000 二"), lines(parse("[00:01.00]一\n[00:02.00]二\n")));
    }

    @Test
    public void theLineOfTheTimeIsCurrentAtTheTopAndTheOthersFollowAtTheLineOffset() {
        Lyrics lyrics = parse(HEAD + "[00:01.00]一\n[00:02.00]二\n[00:03.00]三\n");
        lyrics.setCurrentTime(2000);
        assertEquals("二", lyrics.getCurrentLine().getContent());
        lyrics.setCurrentTime(2500);
        assertEquals("二", lyrics.getCurrentLine().getContent());
        int offset = lyrics.getLyricsLineOffset();
        assertEquals(-offset, lyrics.getLineByIndex(4).getY(), 0f);
        assertEquals(0f, lyrics.getLineByIndex(5).getY(), 0f);
        assertEquals(offset, lyrics.getLineByIndex(6).getY(), 0f);
    }
}
