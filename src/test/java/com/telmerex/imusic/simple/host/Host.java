package com.telmerex.imusic.simple.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.telmerex.imusic.net.connector.CacheManager;
import com.telmerex.imusic.simple.controller.HomeActivity;
import com.telmerex.imusic.simple.controller.LoadActivity;
import com.telmerex.imusic.simple.controller.LocalMusicActivity;
import com.telmerex.imusic.simple.controller.MainGroupActivity;
import com.telmerex.imusic.simple.controller.OnlineMainActivity;
import com.telmerex.imusic.simple.controller.MainTabActivity;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.UserBackUtil;
import com.telmerex.imusic.tools.Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandInServer;
import standin.media.MediaStoreProvider;

/**
 * The Robolectric host of the tests and of the start command: the device (WiFi, a mounted SD
 * card), the stand-in server on the ports that res/values/strings.xml names, and a fresh process
 * for each run (the app keeps its connection, caches and commands in static fields).
 */
public final class Host {
    public static final int PORT = 9000, HTTP_PORT = 9001;
    /** The SIM of the device. */
    public static final String IMSI = "460030912345678";
    private static StandInServer server;

    private Host() {
    }

    /** Starts the stand-in server once for the JVM. */
    public static StandInServer server() throws Exception {
        // Another run on this machine may hold the ports: wait for them (up to ten minutes).
        for (int i = 0; server == null; i++) {
            try {
                new java.net.ServerSocket(PORT).close();
                new java.net.ServerSocket(HTTP_PORT).close();
                server = StandInServer.start(PORT, HTTP_PORT, "stubs/catalogue.txt");
            } catch (java.net.BindException e) {
                if (i == 2400) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
        return server;
    }

    /**
     * A device on WiFi with its SD card mounted, its media store (the stand-in provider, which
     * scans external storage at its first use) and the app's static state as a new process has it.
     */
    public static void device(boolean wifi) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
        shadowOf(info).setExtraInfo(wifi ? null : "ctnet");
        shadowOf(cm).setActiveNetworkInfo(info);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
        CacheManager.INSTANCE.cache.clear();
        Tools.tools = null;
        Tools.iMusicConnector = null;
        Tools.is_interrupt = Tools.NONE;
        OnlineMainActivity.map_imgs.clear();
        ReflectionHelpers.setStaticField(MainGroupActivity.class, "curActId", 1);
        LocalMusicActivity.BACK_TYPE = 0;
        LocalMusicActivity.queuelist.clear();
        ReflectionHelpers.setStaticField(AsyncImageLoader.class, "instance", null);
        UserBackUtil.flag = true;
    }

    /**
     * The program's start: LoadActivity on this device runs its loading chain against the
     * stand-in server until it opens MainGroupActivity, which is then created from that intent.
     */
    public static MainGroupActivity startMain() throws Exception {
        server();
        device(true);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent intent = waitForStart(load, MainGroupActivity.class);
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, intent).setup().get();
        settle(500);
        return main;
    }

    /**
     * The other version's start: HomeActivity on this device shows its welcome image, signs in,
     * and after its two seconds opens MainTabActivity, which is then created from that intent.
     */
    public static MainTabActivity startHome() throws Exception {
        server();
        device(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < 600 && !home.isFinishing(); i++) {
            settle(25);
        }
        // the first-run guide, when it opens, is started after the tabs
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(MainTabActivity.class.getName())) {
                MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
                settle(500);
                return tabs;
            }
        }
        throw new AssertionError("MainTabActivity was not started");
    }

    /** Runs the main looper until the activity starts the given screen, or fails after a while. */
    public static Intent waitForStart(Activity from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(screen.getName())) {
                return shadowOf(from).getNextStartedActivity();
            }
            Thread.sleep(25);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Runs the main looper, its clock keeping pace, while background work goes on, for the given time. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
