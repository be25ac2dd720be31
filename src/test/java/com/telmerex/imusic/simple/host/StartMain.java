package com.telmerex.imusic.simple.host;

import com.telmerex.imusic.simple.controller.MainGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in server and LoadActivity in the Robolectric host; the
 * loading chain runs to MainGroupActivity, whose screen is printed and saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        MainGroupActivity main = Host.startMain();
        Host.settle(2500);
        Screen.show(main, "target/start.png");
    }
}
