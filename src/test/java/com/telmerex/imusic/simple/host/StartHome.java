package com.telmerex.imusic.simple.host;

import com.telmerex.imusic.simple.controller.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The other version's start command (README): the stand-in server and HomeActivity in the
 * Robolectric host; it signs in and opens MainTabActivity, whose screen is printed and saved as
 * target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        MainTabActivity tabs = Host.startHome();
        Host.settle(2500);
        Screen.show(tabs, "target/start-home.png");
    }
}
