package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.telmerex.imusic.simple.database.AppInfo;
import com.telmerex.imusic.simple.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** 更多 → 设置: vibration, on by default, is switched off and stays off after a restart. */
    @Test
    public void vibrationSettingIsKeptAcrossARestart() throws Exception {
        ReflectionHelpers.setStaticField(AppInfo.class, "appInfo", null); // a new process
        SettingActivity setting = openSettings();
        assertTrue(((CheckBox) setting.findViewById(R.id.chkVibrator)).isChecked());
        setting.findViewById(R.id.llVibrator).performClick();
        assertFalse(((CheckBox) setting.findViewById(R.id.chkVibrator)).isChecked());

        ReflectionHelpers.setStaticField(AppInfo.class, "appInfo", null); // a new process
        setting = openSettings();
        assertFalse(((CheckBox) setting.findViewById(R.id.chkVibrator)).isChecked());
    }

    private static SettingActivity openSettings() throws Exception {
        MainGroupActivity main = Host.startMain();
        MainMenu.more((MenuActivity) main.getCurrentActivity(), 5);
        return Robolectric.buildActivity(SettingActivity.class,
                Host.waitForStart(main, SettingActivity.class)).setup().get();
    }
}
