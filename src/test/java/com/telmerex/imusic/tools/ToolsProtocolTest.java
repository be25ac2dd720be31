package com.telmerex.imusic.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmerex.imusic.net.connector.CacheManager;
import com.telmerex.imusic.net.imusic.IMusicConnector;
import com.telmerex.imusic.net.protocol.CmdCrMyPurchase;
import com.telmerex.imusic.net.protocol.CmdDownResourceInfo;
import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.CrRingResource;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binary protocol through Tools and IMusicConnector, as the program sets them up, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToolsProtocolTest {
    private Tools tools;

    @Before
    public void start() throws Exception {
        Host.startMain();
        tools = Tools.getTools();
    }

    private ITEM item(Iterable<?> items, String name) {
        for (Object o : items) {
            if (name.equals(((ITEM) o).nameCLUV.getClvString())) {
                return (ITEM) o;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void listsTheRootThenADirectory() {
        tools.initRoot();
        int size = tools.cmdGetRoot.tree.itemList.size();
        ITEM home = (ITEM) tools.cmdGetRoot.tree.itemList.elementAt(size - 2);
        tools.getFirstPage(home.recordID, 0);
        ITEM column = item(tools.temp_cmdGetNext.tree.itemList, "新歌速递");
        assertEquals(32, column.recordType);

        tools.getFirstPage(column.recordID, 0);
        assertTrue(tools.isNetOk());
        ITEM song = item(tools.temp_cmdGetNext.tree.itemList, "晴天小调");
        assertEquals(5, song.recordType);
        assertEquals("测试歌手甲", song.textCLUV2.getClvString());
    }

    @Test
    public void givesASongsStreamAndDetails() {
        ITEM song = new ITEM();
        song.recordID = 1001;
        song.recordType = 5;
        tools.cmdSelectPlayStreammediaInfo(song, (byte) 0, (byte) 0, (byte) 1);
        CmdSelectPlayStreammediaInfo stream = tools.getSelectPlayStreammediaInfo();
        assertEquals("http://localhost:" + Host.HTTP_PORT + "/media/1001.mp3",
                "http://" + stream.ipCLAV.getClvString() + ":" + stream.port + stream.filenameCLUV.getClvString());

        tools.getDownResourceInfo(song);
        CmdDownResourceInfo info = tools.getDownResourceInfo();
        assertTrue(info.lyricCLUV.getClvString().contains("[00:01.00]阳光落在窗台上"));
        assertEquals(2, info.ringsList.size());
    }

    @Test
    public void anOrderedRingbackToneIsListedAsMine() {
        IMusicConnector.imsi = "460001234500301";
        tools.requestRing(5003);
        assertEquals("not opened yet", 0, tools.getRequestRing().status);
        tools.cmdCrOpen();
        tools.cmdCrOpenOK();
        assertEquals(0, tools.getCmdCrOpenOK().status);
        tools.requestRing(5003);
        assertEquals("can be ordered", 1, tools.getRequestRing().status);
        tools.buyRing(5003);
        assertEquals(0, tools.getBuyRing().status);

        tools.cmCRMyPurchase();
        CmdCrMyPurchase mine = Tools.cmdCrMyPurchase;
        assertEquals(0, mine.status);
        assertEquals(1, mine.crRingList.size());
        assertEquals(5003, ((CrRingResource) mine.crRingList.get(0)).crRing.ringid);
    }

    @Test
    public void surfacesTheServersErrorMessage() {
        tools.initRoot();
        tools.getFirstPage(987654, 0);
        assertTrue(Tools.iMusicConnector.resHeader.statusMSG.status != 0);
        String message = Tools.iMusicConnector.resHeader.statusMSG.cluv.getClvString();
        assertTrue(message, message != null && message.length() > 0);
        assertTrue(tools.temp_cmdGetNext.tree.itemList.isEmpty());

        // the online home's cached request does not keep an error reply for the next directory
        CacheManager.INSTANCE.cache.clear();
        tools.getFirstPageByCache(987654, 0);
        assertTrue(tools.temp_cmdGetNext.tree.itemList.isEmpty());
        int size = tools.cmdGetRoot.tree.itemList.size();
        tools.getFirstPageByCache(((ITEM) tools.cmdGetRoot.tree.itemList.elementAt(size - 2)).recordID, 0);
        assertFalse(tools.temp_cmdGetNext.tree.itemList.isEmpty());
    }
}
