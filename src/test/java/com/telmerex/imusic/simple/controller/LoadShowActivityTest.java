package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telmerex.imusic.simple.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadShowActivityTest {

    /** A finger dragged from the right edge to the left one. */
    private static void swipe(View pager) {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, w - 5 - i * (w - 10) / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 5, y, 0));
    }

    /** The first start opens the guide over the tabs; past its last page it closes, and later starts skip it. */
    @Test
    public void guideOnFirstStartOnly() throws Exception {
        Host.server();
        Host.device(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = Host.waitForStart(home, LoadShowActivity.class);
        assertEquals(MainTabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        LoadShowActivity guide = Robolectric.buildActivity(LoadShowActivity.class, intent).setup().get();
        View pager = guide.findViewById(R.id.workspace);
        for (int page = 1; page <= 3; page++) {
            assertFalse(guide.isFinishing());
            swipe(pager);
        }
        assertTrue(guide.isFinishing());

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.waitForStart(again, MainTabActivity.class);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
