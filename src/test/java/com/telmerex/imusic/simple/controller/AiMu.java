package com.telmerex.imusic.simple.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.Catalogue;

/**
 * The other version on the host device, for the tests of its player, lists and settings: the
 * program's start to MainTabActivity with its player service, and the user's steps on the way.
 */
final class AiMu {
    private static final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

    private AiMu() {
    }

    /**
     * The program's start (Host.startHome()) on a device whose SD card has room and whose media
     * player plays any file, once the user is signed in; the system then creates the player
     * service that MainTabActivity asks for.
     */
    static MainTabActivity start() throws Exception {
        stopServices();
        // a new process: the app's static state; an earlier run's player screens poll the player
        // each second until it is gone
        if (MusicService.mPlayer != null) {
            MusicService.mPlayer = null;
            Thread.sleep(1100);
        }
        MusicService.isServiceStart = false;
        MusicService.manager = null;
        MusicPlayActivity.playPosition = -1;
        BaseActivity.activity = null;
        MoreActivity.time = 0;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        MainTabActivity tabs = Host.startHome();
        for (int i = 0; i < 200 && new SharedPreferencesUtil(tabs).getUserId().equals(""); i++) {
            Host.settle(25);
        }
        startedServices();
        Host.settle(300);
        return tabs;
    }

    /** Creates the player service that the app has asked to start, as the system would. */
    static void startedServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(MusicService.class.getName())) {
                services.add(Robolectric.buildService(MusicService.class, i).create().startCommand(0, 1));
            }
        }
    }

    /** Ends the player services, as the system does when they are stopped or the process ends. */
    static void stopServices() {
        for (ServiceController<?> service : services) {
            // a service of an earlier test's application is gone with it
            if (service.get().getApplication() == RuntimeEnvironment.getApplication()) {
                service.destroy();
            }
        }
        services.clear();
    }

    /** Runs the main looper for a while with its clock standing still (a player's position stays). */
    static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The tab of the bottom bar's button (0 to 2) of MainTabActivity. */
    static Activity tab(MainTabActivity tabs, int button) throws Exception {
        int[] ids = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2 };
        tabs.findViewById(ids[button]).performClick();
        Host.settle(200);
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** The screen that from starts next, created from its intent. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent intent = Host.waitForStart(from, screen);
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        Host.settle(500);
        return opened;
    }

    /** A tap on the row of a list. */
    static void tap(ListView list, int row) throws Exception {
        if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
            // scrolled to it first
            list.setSelection(row);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        list.performItemClick(view, row, list.getItemIdAtPosition(row));
        Host.settle(300);
    }

    /** A long press on the row of a list, then item of its context menu. */
    static void menu(ListView list, int row, int item) throws Exception {
        list.showContextMenuForChild(list.getChildAt(row));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        Host.settle(300);
    }

    /** A silent song on the SD card. */
    static File mp3(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(Catalogue.mp3(40));
        out.close();
        return file;
    }

    /** The text of the latest toast (the app's own toasts have their own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text0)).getText().toString();
    }
}
