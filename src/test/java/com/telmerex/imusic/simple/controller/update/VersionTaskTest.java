package com.telmerex.imusic.simple.controller.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.BaseActivity;
import com.telmerex.imusic.simple.controller.MainTabActivity;
import com.telmerex.imusic.simple.controller.MoreActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MediaHttp;

@RunWith(RobolectricTestRunner.class)
public class VersionTaskTest {
    private static final String APK = "/apk/imusic.apk", TYPE = "application/vnd.android.package-archive";

    private static byte[] fetch(String path) throws Exception {
        InputStream in = new URL("http://localhost:" + Host.HTTP_PORT + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * An older client: More's online upgrade offers the server's release with its text; its
     * download shows a progress dialog, "最小化" moves it to a notification, and the package, not
     * signed like the app, is refused.
     */
    @Test
    public void onlineUpgrade() throws Exception {
        MainTabActivity tabs = Host.startHome();
        shadowOf(tabs.getPackageManager()).getInternalMutablePackageInfo(tabs.getPackageName()).versionName = "2.0";
        ((RadioButton) tabs.findViewById(R.id.radio_button3)).performClick();
        BaseActivity.activity.tabMenu.getContentView().findViewById(R.id.more_btn_set).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, Host.waitForStart(tabs, MoreActivity.class)).setup().get();
        ListView items = (ListView) more.findViewById(R.id.more_list);
        items.setSelection(5);
        Host.settle(100);
        items.performItemClick(items.getChildAt(5 - items.getFirstVisiblePosition()), 5, 5);
        AlertDialog offer = null;
        for (int i = 0; i < 200 && offer == null; i++) {
            Host.settle(25);
            offer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("检查到更新，是否马上升级？", shadowOf(offer).getTitle().toString());
        assertEquals("新版本：播放更流畅", shadowOf(offer).getMessage().toString());

        final byte[] apk = fetch(APK);
        final CountDownLatch release = new CountDownLatch(1);
        MediaHttp http = Host.server().getHttp();
        http.put(APK, new MediaHttp.Handler() { // the download waits here until released
            public MediaHttp.Reply handle(String m, String p, String q, Map<String, String> h, byte[] b) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return new MediaHttp.Reply(TYPE, apk);
            }
        });
        NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof MyProgressDialog && progress.isShowing());
            ((MyProgressDialog) progress).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("正在下载更新", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
        } finally {
            release.countDown();
            http.putFile(APK, TYPE, apk);
        }
        for (int i = 0; i < 200 && shadowOf(nm).size() > 0; i++) {
            Host.settle(25);
        }
        assertEquals(0, shadowOf(nm).size());
        assertEquals("更新下载失败，是否重新下载？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A reply that is not the update JSON (a proxy's error page) reads as a network fault. */
    @Test
    public void malformedReplyIsANetworkFault() throws Exception {
        Host.device(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VersionInfo info = VersionDataSource.getInstance().xmlToVersion("<html>502 Bad Gateway</html>");
        new VersionTask(screen).onPostExecute(info);
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0);
        assertEquals("很抱歉！网络故障，暂无法提示升级。", text.getText().toString());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
