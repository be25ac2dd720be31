package com.telmerex.imusic.simple.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.telmerex.imusic.simple.controller.MainGroupActivity;
import com.telmerex.imusic.simple.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheOnlineServiceTest {

    /** The start's upgrade check offers the server's module; 更新 downloads and installs it, and confirms it. */
    @Test
    public void upgradeIsOfferedDownloadedAndInstalled() throws Exception {
        MainGroupActivity main = offer("module|7|在线音乐|2.0.0|0|新版本：修复若干问题");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本：修复若干问题", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Host.settle(50);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install = next;
            }
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(Host.server().upgradesDone.contains("7 2.0.0"));
    }

    /** A module with force 1 gives a dialog that can't be cancelled or refused. */
    @Test
    public void forcedUpgradeCannotBeRefused() throws Exception {
        offer("module|8|在线音乐|2.1.0|1|");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("哎姆悦听推出最新优化版本，请立即更新！", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    /** Starts the program with the module offered and runs the CacheOnlineService it starts. */
    private static MainGroupActivity offer(String module) throws Exception {
        MainGroupActivity main;
        Host.server().setModule(module);
        try {
            main = Host.startMain();
            Host.settle(1000);
            Intent started = null, next;
            while ((next = shadowOf(main.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(CacheOnlineService.class.getName())) {
                    started = next;
                }
            }
            Robolectric.buildService(CacheOnlineService.class, started).create();
            Host.settle(1500);
        } finally {
            Host.server().setModule(null);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前版本:V2.1.1", shadowOf(dialog).getTitle().toString());
        return main;
    }
}
