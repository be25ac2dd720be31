package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;

import com.telmerex.imusic.simple.controller.service.DownLoadService;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

/** The program's start: LoadActivity's loading chain to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {

    @Test
    public void startsTheServicesAndOpensTheOnlineLibrary() throws Exception {
        Host.server();
        Host.device(true);
        Application app = RuntimeEnvironment.getApplication();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        Intent intent = Host.waitForStart(load, MainGroupActivity.class);
        assertTrue(load.isFinishing());
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, intent).setup().get();
        Host.settle(1000);
        assertTrue(Screen.texts(main).contains("远方的信"));
    }

    @Test
    public void warnsOfTrafficOffWifiAndItsCancelExits() throws Exception {
        Host.server();
        Host.device(false);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoadActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(app).clearStartedServices();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(0);
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void reachesTheMainScreenWithAMessageWhenTheServerFails() throws Exception {
        Host.device(true);
        // Something that answers nothing on the server's port.
        ServerSocket dead = null;
        while (dead == null) {
            try {
                dead = new ServerSocket(Host.PORT);
            } catch (java.net.BindException busy) {
                Thread.sleep(250);
            }
        }
        final ServerSocket socket = dead;
        Thread closer = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        s.close();
                    }
                } catch (Exception closed) {
                }
            }
        };
        closer.start();
        try {
            LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
            Host.waitForStart(load, MainGroupActivity.class);
            assertEquals(load.getString(R.string.netdataerror), ShadowToast.getTextOfLatestToast());
        } finally {
            socket.close();
        }
    }
}
