package com.telmerex.imusic.simple.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.host.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The user's way to a song of the online library, and the dialogs and toasts the jobs answer with. */
public final class Online {
    private static int numbers;
    /** The main screen of the last start. */
    public static MainGroupActivity main;

    private Online() {
    }

    /** The program's start on a phone whose number the server has not seen yet. */
    public static OnlineMainActivity start() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("46003" + System.currentTimeMillis() % 100000000 + (numbers++ % 10));
        main = Host.startMain();
        return (OnlineMainActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.ONLINE_MAIN);
    }

    /** Opens the column 新歌速递 (the home page's first picture) once, and long-presses a song of it. */
    public static void longPress(OnlineMainActivity online, String song) throws Exception {
        ListView list = (ListView) online.findViewById(R.id.online_list);
        int i = position(online, list, song);
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
    }

    /** Opens the column 新歌速递 once, and taps a song of it: the player shows and plays it. */
    public static PlayerActivity tap(OnlineMainActivity online, String song) throws Exception {
        ListView list = (ListView) online.findViewById(R.id.online_list);
        int i = position(online, list, song);
        list.performItemClick(null, i, i);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return main.getLocalActivityManager().getActivity(MainGroupActivity.PLAYER) != null;
            }
        });
        return (PlayerActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.PLAYER);
    }

    private static int position(OnlineMainActivity online, final ListView list, final String song) throws Exception {
        if (position(list, song) < 0) {
            ((ViewGroup) online.findViewById(R.id.row)).getChildAt(0).performClick();
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return position(list, song) >= 0;
            }
        });
        return position(list, song);
    }

    private static int position(ListView list, String song) {
        for (int i = 0; i < list.getCount(); i++) {
            if (song.equals(((ITEM) list.getItemAtPosition(i)).nameCLUV.getClvString())) {
                return i;
            }
        }
        return -1;
    }

    /** Picks an entry of the latest list dialog by its text, and waits for the next dialog. */
    public static void choose(String text) throws Exception {
        nextDialog(click(text));
    }

    /** Picks an entry of the latest list dialog by its text. */
    public static AlertDialog click(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        int i = Arrays.asList(items).indexOf(text);
        if (i < 0) {
            throw new AssertionError(text + " not in " + Arrays.toString(items));
        }
        shadowOf(d).clickOnItem(i);
        return d;
    }

    /** The message of the latest dialog. */
    public static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Presses OK on the latest dialog and waits for the dialog that answers it. */
    public static void ok() throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextDialog(d);
    }

    /** Presses OK on the latest dialog, which ends the job. */
    public static void close() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MENU, then an entry of the menu's first grid: the intent of the screen it starts. */
    public static Intent menu(OnlineMainActivity online, int entry, Class<?> screen) throws Exception {
        online.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((GridView) online.menuView.findViewById(R.id.gridview)).performItemClick(null, entry, entry);
        return Host.waitForStart(online, screen);
    }

    /** The file of the phone's ringtone, as the host's RingtoneManager and media store name it. */
    public static String ringtone() {
        Application app = RuntimeEnvironment.getApplication();
        Cursor c = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE),
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return path;
    }

    /** Runs the action and waits for the dialog that answers it. */
    public static void dialog(Runnable action) throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        nextDialog(d);
    }

    /** Runs the action and returns the text of the toast that answers it. */
    public static String toast(Runnable action) throws Exception {
        final int toasts = ShadowToast.shownToastCount();
        action.run();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the input dialog's OK after the number, and returns the toast that answers it. */
    public static String send(String number) throws Exception {
        MenuActivity.numberEdit.setText(number);
        return toast(new Runnable() {
            public void run() {
                ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.okbtn).performClick();
            }
        });
    }

    /** The url of the next song handed to the player service, waiting for it. */
    public static String played() throws Exception {
        final String[] url = new String[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Intent i; url[0] == null
                        && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
                    if (i.getBundleExtra("playerKey") != null) {
                        url[0] = i.getBundleExtra("playerKey").getString("url");
                    }
                }
                return url[0] != null;
            }
        });
        return url[0];
    }

    private static void nextDialog(final AlertDialog before) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != before && !(d instanceof ProgressDialog) && d.isShowing();
            }
        });
    }

    /** Runs the main looper until the condition holds, or fails after thirty seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
