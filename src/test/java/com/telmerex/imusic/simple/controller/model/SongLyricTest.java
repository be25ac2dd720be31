package com.telmerex.imusic.simple.controller.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class SongLyricTest {

    @Test
    public void theLineOfATimeIsTheLastTagBeforeIt() throws Exception {
        File file = File.createTempFile("lyric", ".lrc");
        FileOutputStream out = new FileOutputStream(file);
        out.write("[ti:Song]\n[00:01.00]one\n[00:10.50][01:00]two\n[00:30.5]three\n".getBytes("UTF-8"));
        out.close();
        SongLyric lyric = new SongLyric(file.getPath());
        assertEquals(-1, lyric.getIndex(999));
        assertEquals("one", lyric.getLine(lyric.getIndex(5000)));
        assertEquals("one", lyric.getLine(lyric.getIndex(10499)));
        assertEquals("two", lyric.getLine(lyric.getIndex(10500)));
        assertEquals("three", lyric.getLine(lyric.getIndex(45000)));
        assertEquals("two", lyric.getLine(lyric.getIndex(61000)));
        file.delete();
    }
}
