package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** 分享 with nothing played shares the app; a song's 分享歌曲 shares its name and singer. */
    @Test
    public void shareTheAppAndASong() throws Exception {
        PlayerService.playerModel = null; // nothing played yet in this process
        MainGroupActivity main = Host.startMain();
        MenuActivity online = (MenuActivity) main.getCurrentActivity();
        MainMenu.open(online, 2);
        assertEquals("\"哎姆悦听\"依托中国电信云音乐平台,支持WIFI、彩振合一、海量歌曲,下载请点击 http://share.example/09?ca=1&wm=8410",
                sharedText(main));

        ListView songs = online.findViewById(R.id.online_list);
        songs.getOnItemLongClickListener().onItemLongClick(songs, null, 1, 1);
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        options.performItemClick(null, options.getAdapter().getCount() - 1, 0); // 分享歌曲
        assertTrue(sharedText(main).startsWith("我在用\"哎姆悦听\"欣赏测试歌手丙的<远方的信> http://share.example/000050?song="
                + "%E8%BF%9C%E6%96%B9%E7%9A%84%E4%BF%A1&singer=%E6%B5%8B%E8%AF%95%E6%AD%8C%E6%89%8B%E4%B8%99 很好听。"));
    }

    /** 更多 → 帮助 and 关于 show the texts of the help/about directory (code 21). */
    @Test
    public void helpAndAbout() throws Exception {
        MainGroupActivity main = Host.startMain();
        MenuActivity online = (MenuActivity) main.getCurrentActivity();
        MainMenu.more(online, 1);
        Host.settle(1500);
        assertTrue(popText().contains("点击歌曲即可在线试听。"));
        MainMenu.more(online, 2);
        Host.settle(1500);
        assertTrue(popText().contains("本地测试服务器，仅用于开发和测试。"));
    }

    /** 更多 → 版本更新: the no-upgrade message, or the module's offer when the server has one. */
    @Test
    public void upgradeCheckFromTheMenu() throws Exception {
        MainGroupActivity main = Host.startMain();
        MenuActivity online = (MenuActivity) main.getCurrentActivity();
        MainMenu.more(online, 0);
        Host.settle(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新信息", shadowOf(dialog).getTitle().toString());
        assertEquals("当前版本：V2.1.1\n已是最新版本", shadowOf(dialog).getMessage().toString());

        Host.server().setModule("module|9|在线音乐|2.0.0|0|新版本：修复若干问题");
        try {
            MainMenu.more(online, 0);
            Host.settle(1500);
        } finally {
            Host.server().setModule(null);
        }
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前版本:V2.1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("新版本：修复若干问题", shadowOf(dialog).getMessage().toString());
    }

    /** 更多 → 退出 → 确定 stops the three services. */
    @Test
    public void exitStopsTheServices() throws Exception {
        MainGroupActivity main = Host.startMain();
        MainMenu.more((MenuActivity) main.getCurrentActivity(), 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出哎姆悦听", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        Application app = main.getApplication();
        Set<String> stopped = new HashSet<String>();
        Intent i;
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(i.getComponent().getShortClassName());
        }
        assertTrue(stopped.contains(".service.PlayerService"));
        assertTrue(stopped.contains(".service.DownLoadService"));
        assertTrue(stopped.contains(".service.CacheOnlineService"));
    }

    private static String sharedText(MainGroupActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String popText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.popText)).getText().toString();
        dialog.dismiss();
        return text;
    }


    @Test
    public void orderRingbackToneOpensTheServiceFirst() throws Exception {
        OnlineMainActivity online = Online.start();
        Online.longPress(online, "晴天小调");
        Online.choose("订购彩铃");
        assertEquals("你还未开通彩铃,现在开通吗", Online.message());
        Online.ok();
        assertEquals("开通彩铃成功!你要订购此彩铃吗?", Online.message());
        Online.ok();
        assertEquals("当前彩铃订购免费，确认订购吗？", Online.message());
        Online.ok();
        assertEquals("订购成功!", Online.message());

        // ordered once: the server's own message is shown the next time
        Online.longPress(online, "晴天小调");
        Online.choose("订购彩铃");
        assertEquals("您已订购该彩铃", Online.message());
        Tools.getTools().cmCRMyPurchase();
        assertEquals(1, Tools.cmdCrMyPurchase.rows);
        assertEquals("晴天小调(高潮版)(默认)", Tools.cmdCrMyPurchase.crRingList.get(0).crRing.nameCLUV.getClvString());
    }

    /** A song is given to a picked contact and recommended; so is one of its ringtones. */
    @Test
    public void giftAndRecommendSongAndRingtoneToPickedContact() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        OnlineMainActivity online = Online.start();
        StandInServer server = Host.server();
        int gifts = server.gifts.size(), recommendations = server.recommendations.size();

        Online.longPress(online, "雨后彩虹");
        Online.choose("赠送推荐");
        Online.choose("赠送");
        Online.choose("赠送整曲");
        assertEquals("输入电话号码错误!", Online.send(""));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.phonenumberBtn).performClick();
        Intent pick = shadowOf(online).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(online).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("13900139000", MenuActivity.numberEdit.getText().toString());
        assertEquals("赠送成功!", Online.send(MenuActivity.numberEdit.getText().toString()));

        Online.longPress(online, "雨后彩虹");
        Online.choose("赠送推荐");
        Online.choose("推荐");
        Online.choose("推荐整曲");
        assertEquals("推荐成功!", Online.send("13900139001"));

        assertEquals(gifts + 1, server.gifts.size());
        assertEquals(1002, server.gifts.lastElement().id);
        assertEquals("13900139000", server.gifts.lastElement().msid);
        assertEquals(recommendations + 1, server.recommendations.size());
        assertEquals(1002, server.recommendations.lastElement().id);

        for (String way : new String[] {"赠送", "推荐"}) {
            Online.longPress(online, "雨后彩虹");
            Online.choose("赠送推荐");
            Online.choose(way);
            Online.choose(way + "振铃");
            Online.choose("雨后彩虹(铃声)");
            assertEquals(way + "成功!", Online.send("13900139002"));
        }
        assertEquals(5003, server.gifts.lastElement().id);
        assertEquals("13900139002", server.gifts.lastElement().msid);
        assertEquals(5003, server.recommendations.lastElement().id);
    }

    /** The phone's contacts: one contact, 7, with the number +86 139 0013 9000. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {uri.getPath().contains("phones") ? "data1" : "_id"});
            if (!uri.getPath().contains("phones")) {
                c.addRow(new Object[] {uri.getLastPathSegment()});
            } else if ("contact_id=7".equals(selection)) {
                c.addRow(new Object[] {"+8613900139000"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
