package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.host.Screen;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Catalogue;

/** The other version as the player of another app's audio file: ReplyFileActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReplyFileActivityTest {

    @Test
    public void playsTheAudioFileThatAnotherAppHandsIt() throws Exception {
        MainTabActivity tabs = AiMu.start();
        File song = AiMu.mp3("Download/晴天_歌手甲.mp3");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg");
        assertEquals(ReplyFileActivity.class.getName(),
                tabs.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        ReplyFileActivity reply = Robolectric.buildActivity(ReplyFileActivity.class, view).setup().get();
        List<String> shown = Screen.texts(AiMu.open(reply, MusicPlayActivity.class));
        assertTrue(shown.toString(), shown.contains("晴天") && shown.contains("歌手甲"));
        assertTrue(MusicService.mPlayer.isPlaying());
        assertTrue(reply.isFinishing());

        File own = new File(tabs.getFilesDir(), "雨后_歌手乙.mp3"); // a file outside the SD card
        Files.write(own.toPath(), Catalogue.mp3(40));
        reply = Robolectric.buildActivity(ReplyFileActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(own), "audio/mpeg")).setup().get();
        shown = Screen.texts(AiMu.open(reply, MusicPlayActivity.class));
        assertTrue(shown.toString(), shown.contains("雨后") && shown.contains("歌手乙"));
    }
}
