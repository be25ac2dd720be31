package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.host.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's settings: MoreActivity, reached through the tab menu's 设置. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /** The fourth button of the bottom bar opens the tab menu; its 设置 opens MoreActivity. */
    static MoreActivity openMore(MainTabActivity tabs) throws Exception {
        tabs.findViewById(R.id.radio_button3).performClick();
        Host.settle(200);
        BaseActivity.activity.tabMenu.getContentView().findViewById(R.id.more_btn_set).performClick();
        return AiMu.open(BaseActivity.activity, MoreActivity.class);
    }

    /** What a row of the settings says, as the list shows it when scrolled to. */
    static String says(ListView rows, int row) {
        View view = rows.getAdapter().getView(row, null, rows);
        return ((TextView) view.findViewById(R.id.more_item_content)).getText().toString();
    }

    @Test
    public void theSettingsAreKeptAcrossARestart() throws Exception {
        AiMu.mp3("Music/alpha.mp3");
        MoreActivity more = openMore(AiMu.start());
        ListView rows = more.findViewById(R.id.more_list);
        AiMu.tap(rows, 0);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(more).getNextStartedActivity().getAction());
        for (int row : new int[] { 1, 2, 3, 6 }) {
            AiMu.tap(rows, row);
        }
        List<String> off = Arrays.asList("关闭下载歌词和图片", "系统开机自动升级已关闭", "非WIFI网络时开机提醒已关闭", "线控关闭");

        MainTabActivity tabs = AiMu.start();
        rows = openMore(tabs).findViewById(R.id.more_list);
        assertEquals(off, Arrays.asList(says(rows, 1), says(rows, 2), says(rows, 3), says(rows, 6)));
        // with the headset control off, the new player service leaves the headset button alone
        MusicPlayActivityTest.playLocal(tabs, 0);
        Intent hook = new Intent(Intent.ACTION_MEDIA_BUTTON);
        hook.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(hook, null);
        Host.settle(200);
        assertTrue(MusicService.mPlayer.isPlaying());
    }
}
