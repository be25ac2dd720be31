package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;
import com.telmerex.imusic.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CRBTManagerActivityTest {

    @Test
    public void listSetDefaultDeleteGiveRecommendAndPlay() throws Exception {
        OnlineMainActivity online = Online.start();
        Tools.getTools().cmdCrOpenOK();
        for (int ring : new int[] {5001, 5002, 5003}) {
            Tools.getTools().buyRing(ring);
        }
        final CRBTManagerActivity crbt = open(online);
        ListView list = (ListView) crbt.findViewById(R.id.crbtmanager_list);
        assertEquals(Arrays.asList("返回", "彩铃管理", "1.晴天小调(高潮版)(默认)", "2.晴天小调(前奏版)", "3.雨后彩虹(铃声)"),
                Screen.texts(crbt));

        menu(list, 2, "设置默认彩铃");
        assertEquals("已设为默认彩铃", Online.message());
        Online.close();
        menu(list, 0, "删除彩铃");
        assertEquals("确定删除该彩铃吗？", Online.message());
        Online.ok();
        assertEquals("删除彩铃成功！", Online.message());
        Online.close();
        assertEquals(Arrays.asList("返回", "彩铃管理", "1.晴天小调(前奏版)", "2.雨后彩虹(铃声)(默认)"), Screen.texts(crbt));

        StandInServer server = Host.server();
        int gifts = server.gifts.size(), recommendations = server.recommendations.size();
        menu(list, 0, "赠送彩铃");
        assertEquals("赠送成功!", Online.send("13800138000"));
        menu(list, 0, "推荐彩铃");
        assertEquals("推荐成功!", Online.send("13800138001"));
        assertEquals(gifts + 1, server.gifts.size());
        assertEquals("13800138000", server.gifts.lastElement().msid);
        assertEquals(5002, server.gifts.lastElement().id);
        assertEquals(recommendations + 1, server.recommendations.size());
        assertEquals(5002, server.recommendations.lastElement().id);

        list.performItemClick(null, 0, 0);
        Online.await(new Callable<Boolean>() {
            public Boolean call() {
                return crbt.isFinishing();
            }
        });
        assertEquals("http://localhost:9001/media/5002.mp3", Online.played());
    }

    @Test
    public void theDefaultToneIsNotDeletableInTheListAndWhenDeletedTheNextBecomesDefault() throws Exception {
        OnlineMainActivity online = Online.start();
        Tools.getTools().cmdCrOpenOK();
        Tools.getTools().buyRing(5001);
        Tools.getTools().buyRing(5002);
        ListView list = (ListView) open(online).findViewById(R.id.crbtmanager_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(Arrays.asList("播放彩铃", "赠送彩铃", "推荐彩铃"),
                Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

        Tools.getTools().cmdCrDelete(5001);
        assertEquals(0, Tools.cmdCrDelete.status);
        assertEquals(Arrays.asList("返回", "彩铃管理", "1.晴天小调(前奏版)(默认)"), Screen.texts(open(online)));
        Tools.getTools().cmdCrDelete(5002);
        open(online);
        assertEquals("当前手机尚未设置彩铃！，请先订购彩铃。", Online.message());
    }

    @Test
    public void aNumberWithoutTheServiceOrdersNothingAndIsToldToOpenIt() throws Exception {
        OnlineMainActivity online = Online.start();
        Tools.getTools().buyRing(5001);
        assertEquals(1, Tools.getTools().getBuyRing().status);
        assertEquals("您还未开通彩铃业务", Tools.getTools().getBuyRing().msgCLUV.getClvString());
        CRBTManagerActivity crbt = open(online);
        assertEquals("您还未开通彩铃业务", Online.message());
        Online.close();
        assertTrue(crbt.isFinishing());
    }

    /** Menu -> 彩铃管理, and the list or the message the screen shows once its request is answered. */
    private static CRBTManagerActivity open(OnlineMainActivity online) throws Exception {
        Intent intent = Online.menu(online, 7, CRBTManagerActivity.class);
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        CRBTManagerActivity crbt = Robolectric.buildActivity(CRBTManagerActivity.class, intent).setup().get();
        final ListView list = (ListView) crbt.findViewById(R.id.crbtmanager_list);
        Online.await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return list.getCount() > 0 || d != before && !(d instanceof ProgressDialog) && d.isShowing();
            }
        });
        return crbt;
    }

    private static void menu(ListView list, int position, String entry) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Online.choose(entry);
    }
}
