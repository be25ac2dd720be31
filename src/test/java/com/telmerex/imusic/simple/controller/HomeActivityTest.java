package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static int splashResource() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return shadowOf(((ImageView) home.findViewById(R.id.splash)).getDrawable()).getCreatedFromResId();
    }

    /** The start signs in with the SIM's IMSI and saves the welcome image of today's window, which the next starts show. */
    @Test
    public void startSignsInAndKeepsTheWelcomeImage() throws Exception {
        Host.startHome();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil share = new SharedPreferencesUtil(app);
        for (int i = 0; i < 400 && !"welcome2.jpg".equals(share.getString("address", "")); i++) {
            Host.settle(25);
        }
        assertEquals(Host.server().getApi().userOf(Host.IMSI), share.getUserId());
        File image = new File(app.getCacheDir(), "welcome2.jpg");
        assertTrue(image.exists());
        for (int start = 0; start < 2; start++) {
            assertNotEquals(R.drawable.home_main, splashResource());
            Host.settle(1500);
        }
        assertTrue(image.exists());
    }

    /** A saved welcome image shows only between its start and end dates (pattern yyyy-MM-dd mm:hh:ss). */
    @Test
    public void welcomeImageOnlyWithinItsDates() throws Exception {
        Host.server();
        Host.device(true);
        Application app = RuntimeEnvironment.getApplication();
        InputStream in = new URL("http://localhost:" + Host.HTTP_PORT + "/pic/welcome1.jpg").openStream();
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "old.jpg"));
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        out.close();
        in.close();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SharedPreferencesUtil share = new SharedPreferencesUtil(app);
        share.saveString("address", "old.jpg");
        share.saveBoolean("downImg", true);
        share.saveString("startDate", "2001-01-01 00:00:00");
        share.saveString("endDate", "2001-12-31 59:23:59");
        assertEquals(R.drawable.home_main, splashResource());
        share.saveString("endDate", "2999-12-31 59:23:59");
        assertNotEquals(R.drawable.home_main, splashResource());
    }
}
