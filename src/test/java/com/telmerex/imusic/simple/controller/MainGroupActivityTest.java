package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;

import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen: its tabs, the desktop-shortcut offer and the menu grid of tab 1. */
@RunWith(RobolectricTestRunner.class)
public class MainGroupActivityTest {

    private static OnlineMainActivity online(MainGroupActivity main) {
        return (OnlineMainActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.ONLINE_MAIN);
    }

    private static GridView menu(MainGroupActivity main, int grid) throws InterruptedException {
        OnlineMainActivity online = online(main);
        online.findViewById(R.id.online_list).requestFocus(); // keys go to the focused tab
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Host.settle(100);
        assertTrue(online.popupWindow.isShowing());
        return (GridView) online.popupWindow.getContentView().findViewById(grid);
    }

    private static void click(GridView grid, int position) throws InterruptedException {
        grid.performItemClick(grid.getChildAt(position), position, position);
        Host.settle(100);
    }

    @Test
    public void offersADesktopShortcutOnTheFirstStart() throws Exception {
        Host.startMain();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(0);
        Intent shortcut = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent;
            }
        }
        Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LoadActivity.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void titleButtonsAndFlingsSwitchTabs() throws Exception {
        MainGroupActivity main = Host.startMain();
        main.findViewById(R.id.local_title).performClick();
        Host.settle(200);
        assertNotNull(main.getLocalActivityManager().getActivity(MainGroupActivity.LOCALMUSIC));
        assertTrue(main.getCurrentActivity() instanceof LocalMusicActivity);

        // A fling to the right goes to the tab before: the player.
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 200, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 200, 0));
        Host.settle(200);
        assertTrue(main.getCurrentActivity() instanceof PlayerActivity);

    }

    @Test
    public void menuKeyOpensTheGridAndNightModeDimsTheScreen() throws Exception {
        MainGroupActivity main = Host.startMain();
        click(menu(main, R.id.gridview), 1);
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        click(menu(main, R.id.gridview), 1);
        assertEquals(1.0f, main.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void exitFromTheMenuStopsTheServices() throws Exception {
        MainGroupActivity main = Host.startMain();
        Application app = RuntimeEnvironment.getApplication();
        GridView grid = menu(main, R.id.gridview);
        click(grid, 3);
        click((GridView) online(main).popupWindow.getContentView().findViewById(R.id.gridview_more), 3);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(0);
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
