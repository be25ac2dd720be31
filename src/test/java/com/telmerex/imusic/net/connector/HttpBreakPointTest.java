package com.telmerex.imusic.net.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmerex.imusic.simple.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.Catalogue;
import standin.MediaHttp;

/**
 * The break-point rules of a download: where it resumes after what the log and the file on disk
 * say, against the stand-in's HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpBreakPointTest {
    private static final byte[] SONG = Catalogue.mp3(40); // /media/1001.mp3
    private String url;
    private File file;
    private MediaHttp http;

    @Before
    public void log() throws Exception {
        http = Host.server().getHttp();
        url = "http://localhost:" + Host.HTTP_PORT + "/media/1001.mp3";
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        HttpBreakPointLog.bpFileURI = new File(dir, "hbpl.log").getPath();
        file = new File(dir, "song.bmp");
        HttpBreakPoint.stop = false;
        HttpBreakPoint.startPos = 0;
    }

    /** Logs url's progress, puts bytes on disk and runs the download; returns the Range headers sent. */
    private List<String> resume(long endPos, byte[] onDisk) throws Exception {
        HttpBreakPointLog log = new HttpBreakPointLog();
        HttpBreakPointFileInfo info = new HttpBreakPointFileInfo();
        info.fileURL = url;
        info.fileURI = file.getPath();
        info.endPos = endPos;
        info.fileLength = SONG.length;
        log.bpLogTable.put(url, info);
        log.saveLogFile();
        if (onDisk != null) {
            Files.write(file.toPath(), onDisk);
        }
        int before = http.ranges.size();
        new HttpBreakPoint(url, file.getPath()).run();
        assertTrue(new HttpBreakPointLog().bpLogTable.isEmpty()); // a finished file leaves the log
        return http.ranges.subList(before, http.ranges.size());
    }

    @Test
    public void resumesAtTheLoggedOffset() throws Exception {
        List<String> ranges = resume(4000, Arrays.copyOf(SONG, 4000));
        assertEquals(Arrays.asList("/media/1001.mp3 bytes=4000-"), ranges);
        assertArrayEquals(SONG, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aLoggedFinishedFileFetchesNothingMore() throws Exception {
        resume(SONG.length, SONG);
        assertEquals(SONG.length, HttpBreakPoint.startPos);
        assertArrayEquals(SONG, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileOfAnotherLengthThanTheLogIsCutOrFetchedAgain() throws Exception {
        byte[] longer = Arrays.copyOf(SONG, 6000); // bytes written after the log was last saved
        Arrays.fill(longer, 4000, 6000, (byte) 0x55);
        assertEquals(Arrays.asList("/media/1001.mp3 bytes=4000-"), resume(4000, longer));
        assertArrayEquals(SONG, Files.readAllBytes(file.toPath()));

        file.delete(); // the part on disk is gone: the whole file again, with no Range
        assertEquals(Arrays.asList(), resume(4000, null));
        assertArrayEquals(SONG, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aCutDownloadIsResumedAndTheNextNewOneStartsAtZero() throws Exception {
        http.dropAfter = 3000;
        try {
            new HttpBreakPoint(url, file.getPath()).run();
        } finally {
            http.dropAfter = -1;
        }
        assertEquals(3000, ((HttpBreakPointFileInfo) new HttpBreakPointLog().bpLogTable.get(url)).endPos);
        int before = http.ranges.size();
        new HttpBreakPoint(url, file.getPath()).run();
        assertEquals(Arrays.asList("/media/1001.mp3 bytes=3000-"), http.ranges.subList(before, http.ranges.size()));
        assertArrayEquals(SONG, Files.readAllBytes(file.toPath()));

        file.delete();
        new HttpBreakPoint(url, file.getPath()).run();
        assertArrayEquals(SONG, Files.readAllBytes(file.toPath()));
    }
}
