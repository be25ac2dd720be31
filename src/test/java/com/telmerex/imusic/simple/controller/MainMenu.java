package com.telmerex.imusic.simple.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.telmerex.imusic.simple.host.Host;

/** The user's way through MenuActivity's popup, and what the player service was handed. */
public final class MainMenu {
    private MainMenu() {
    }

    /** Opens the popup with menu_btn and taps an entry of the first grid. */
    public static void open(MenuActivity screen, int position) throws Exception {
        screen.menu_btn.performClick();
        Host.settle(50);
        screen.menuGrid.performItemClick(null, position, position);
        Host.settle(50);
    }

    /** Opens the popup, taps 更多 and then an entry of the second grid. */
    public static void more(MenuActivity screen, int position) throws Exception {
        open(screen, 3);
        screen.menuGridMore.performItemClick(null, position, position);
        Host.settle(50);
    }

    /** The URL of the last play command (command 1) given to PlayerService; null if none. */
    public static String playedUrl(Application app) {
        String url = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            Bundle key = i.getBundleExtra("playerKey");
            if (key != null && key.getInt("command") == 1) {
                url = key.getString("url");
            }
        }
        return url;
    }
}
