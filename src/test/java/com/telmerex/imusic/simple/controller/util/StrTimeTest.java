package com.telmerex.imusic.simple.controller.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StrTimeTest {

    @Test
    public void formatsMillisecondsAsMinutesAndSeconds() {
        assertEquals("00:00", StrTime.gettim(0));
        assertEquals("00:09", StrTime.gettim(9500));
        assertEquals("03:25", StrTime.gettim(205000));
        assertEquals("62:05", StrTime.gettim(3725000));
    }
}
