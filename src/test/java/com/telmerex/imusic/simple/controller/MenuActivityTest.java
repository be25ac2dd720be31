package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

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

    @Test
    public void giftAndRecommendSongToPickedContact() throws Exception {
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
