package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.DownloadData;
import com.telmerex.imusic.simple.controller.util.Song;
import com.telmerex.imusic.simple.database.DownloadTable;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Catalogue;

/** The local-music tab: songs the media store finds on the SD card, categories, scan, delete, playlists. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {
    private MainGroupActivity main;
    private LocalMusicActivity local;
    private ListView list;

    /** An mp3 of silent frames under the SD card, with an ID3v2.3 tag when a title is given. */
    static File mp3(String path, String... titleArtistAlbumGenre) throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        String[] ids = { "TIT2", "TPE1", "TALB", "TCON" };
        for (int i = 0; i < titleArtistAlbumGenre.length; i++) {
            byte[] text = titleArtistAlbumGenre[i].getBytes("UTF-8");
            int n = text.length + 1;
            frames.write(ids[i].getBytes("ISO-8859-1"));
            frames.write(new byte[] { 0, 0, (byte) (n >> 8), (byte) n, 0, 0, 3 });
            frames.write(text);
        }
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        if (frames.size() > 0) {
            int n = frames.size();
            out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (n >> 7 & 0x7f), (byte) (n & 0x7f) });
            frames.writeTo(out);
        }
        out.write(Catalogue.mp3(80));
        out.close();
        return f;
    }

    private void start() throws Exception {
        main = Host.startMain();
        openLocal();
    }

    private void openLocal() throws Exception {
        main.findViewById(R.id.local_title).performClick();
        Host.settle(200);
        local = (LocalMusicActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.LOCALMUSIC);
        list = (ListView) local.findViewById(R.id.local_list);
        shadowOf(main.getApplication()).clearStartedServices();
    }

    private void click(int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle(200);
    }

    private AlertDialog longClick(int position) throws Exception {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list),
                position, position);
        Host.settle(100);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void menu(String item) throws Exception {
        local.findViewById(R.id.menu_btn).performClick();
        int position = Arrays.asList(local.menu_name_array).indexOf(item);
        local.menuGrid.performItemClick(null, position, position);
        Host.settle(500);
    }

    /** The names the list shows, one a row. */
    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(String.valueOf(item instanceof Song ? ((Song) item).getSongName()
                    : ((Map<?, ?>) item).get("local_item_name")));
        }
        return names;
    }

    private int row(String name) {
        assertTrue(name + " in " + names(), names().contains(name));
        return names().indexOf(name);
    }

    private void back() throws Exception {
        local.findViewById(R.id.local_backbtn).performClick();
        Host.settle(200);
    }

    private List<String> screen() {
        return Screen.texts(local);
    }

    private void choose(AlertDialog dialog, int item) throws Exception {
        shadowOf(dialog).clickOnItem(item);
        Host.settle(200);
    }

    private void button(AlertDialog dialog, int which) throws Exception {
        dialog.getButton(which).performClick();
        Host.settle(500);
    }

    @Test
    public void playsALocalSongFromAllSongs() throws Exception {
        mp3("music/歌一-甲.mp3");
        File second = mp3("music/歌二-乙.mp3");
        start();
        click(1);
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("1.歌一", "甲", "00:02", "2.歌二", "乙")));
        click(1);
        Intent play = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), play.getBundleExtra("playerKey").getString("url"));
        assertEquals(1, PlayerService.playerModel.getIndex());
        assertEquals(2, PlayerService.playerModel.getLocalSonglist().size());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(second.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(2090, 0));
        Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1);
        Host.settle(300);
        assertTrue(PlayerService.mediaPlayer.isPlaying());
    }

    @Test
    public void browsesByArtistAlbumGenreAndFolder() throws Exception {
        mp3("music/a.mp3", "晴天", "周杰伦", "叶惠美", "Pop");
        mp3("music/old/b.mp3", "七里香", "周杰伦", "七里香", "Pop");
        mp3("other/c.mp3", "后来", "刘若英", "我等你", "Ballad");
        start();
        click(2);
        assertEquals(Arrays.asList("歌手", "专辑", "流派", "文件夹"), names());
        click(0);
        click(row("周杰伦"));
        assertEquals(Arrays.asList("七里香", "晴天"), names());
        back();
        back();
        click(1);
        click(row("叶惠美"));
        assertEquals(Arrays.asList("晴天"), names());
        back();
        back();
        click(2);
        click(row("Ballad"));
        assertEquals(Arrays.asList("后来"), names());
        back();
        back();
        click(3);
        click(row(new File(Environment.getExternalStorageDirectory(), "music").getAbsolutePath() + "/"));
        assertEquals(Arrays.asList("七里香", "晴天"), names());
    }

    @Test
    public void scanFindsSongsAddedSince() throws Exception {
        mp3("music/歌一-甲.mp3");
        start();
        menu("扫描歌曲");
        assertEquals("扫描完成", ShadowToast.getTextOfLatestToast());
        mp3("download/歌二-乙.mp3");
        click(1);
        assertEquals(Arrays.asList("歌一"), names());
        menu("扫描歌曲");
        assertEquals(Arrays.asList("歌一", "歌二"), names());
    }

    @Test
    public void deletesCheckedSongsWithTheirFiles() throws Exception {
        File one = mp3("music/歌一-甲.mp3");
        File two = mp3("music/歌二-乙.mp3");
        File three = mp3("music/歌三-丙.mp3");
        start();
        click(1);
        local.findViewById(R.id.local_edit).performClick();
        local.findViewById(R.id.local_allSelected).performClick(); // 全选, then one unticked: the others stay ticked
        click(row("歌一"));
        View rowTwo = list.getAdapter().getView(row("歌二"), null, list);
        assertTrue(((CheckBox) rowTwo.findViewById(R.id.local_mr_checked)).isChecked());
        local.findViewById(R.id.local_allSelected).performClick(); // 全取消
        click(row("歌一"));
        click(row("歌三"));
        local.findViewById(R.id.local_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(confirm).getView().findViewById(R.id.local_check_delete)).setChecked(true);
        button(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("歌曲已从列表删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("歌二"), names());
        assertFalse(one.exists() || three.exists());
        assertTrue(two.exists());
        back();
        back();
        click(1);
        assertEquals(Arrays.asList("歌二"), names());
    }

    /** Types a name into the playlist name dialog and confirms it. */
    private void newListDialog(String name) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        button(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void managesPlaylists() throws Exception {
        File song = mp3("music/歌一-甲.mp3");
        mp3("music/歌二-乙.mp3");
        start();
        click(3);
        assertEquals(Arrays.asList("默认列表"), names());
        menu("新建列表");
        newListDialog("跑步");
        assertEquals(Arrays.asList("默认列表", "跑步"), names());
        choose(longClick(1), 3);
        newListDialog("晨跑");
        assertEquals(Arrays.asList("默认列表", "晨跑"), names());
        back();
        click(1);
        choose(longClick(0), 1);
        AlertDialog lists = ShadowAlertDialog.getLatestAlertDialog();
        choose(lists, 1);
        button(lists, DialogInterface.BUTTON_POSITIVE);
        back();
        click(3);
        click(row("晨跑"));
        assertEquals(Arrays.asList("歌一"), names());
        back();
        shadowOf(main.getApplication()).clearStartedServices();
        choose(longClick(row("晨跑")), 0);
        Intent play = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(song.getAbsolutePath(), play.getBundleExtra("playerKey").getString("url"));
        click(row("晨跑"));
        choose(longClick(0), 1);
        assertEquals(Arrays.asList(), names());
        back();
        choose(longClick(row("晨跑")), 2);
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("默认列表"), names());
    }

    /** The queue plays its songs; one that is not playing is taken out while no next song is chosen. */
    @Test
    public void playsTheQueue() throws Exception {
        OnlineMainActivity online = Online.start();
        main = Online.main;
        ListView songs = (ListView) online.findViewById(R.id.online_list);
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            View row = songs.getAdapter().getView(i, null, songs);
            TextView name = (TextView) row.findViewById(R.id.online_mr_song);
            if (name != null && name.getText().toString().endsWith("远方的信")) {
                row.findViewById(R.id.online_mr_addqueue).dispatchTouchEvent(
                        MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            }
        }
        Online.tap(online, "晴天小调");
        openLocal();
        click(0);
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("1.远方的信", "测试歌手丙", "03:10", "2.晴天小调")));
        click(0);
        Intent play = null;
        for (int i = 0; i < 200 && play == null; i++) {
            Host.settle(50);
            play = shadowOf(main.getApplication()).getNextStartedService();
        }
        assertTrue(play.getBundleExtra("playerKey").getString("url").matches("http://.*:9001/.*1005.*"));
        openLocal();
        choose(longClick(1), 0);
        assertEquals(3, LocalMusicActivity.queuelist.size());
        assertTrue(screen().toString(), screen().containsAll(Arrays.asList("1.远方的信", "2.雨后彩虹", "3.城市灯火")));
    }

    @Test
    public void downloadedAndDownloadingEntries() throws Exception {
        start();
        File part = mp3("imusic/music/远方的信-测试歌手丙.bmp");
        ContentValues row = new ContentValues();
        row.put("resid", 1005);
        row.put("restype", 5);
        row.put("songname", "远方的信");
        row.put("singer", "测试歌手丙");
        row.put("downloadurl", "http://localhost:9001/media/1005.mp3");
        row.put("format", "mp3");
        row.put("downloadedsize", part.length());
        row.put("totalsize", part.length());
        row.put("status", 1);
        IMusicDataBase db = new IMusicDataBase(main);
        DownloadTable.insert(db.getWritableDatabase(), row);
        click(4);
        assertEquals(Arrays.asList(), names());
        back();
        click(5);
        Intent open = shadowOf(local).getNextStartedActivity();
        assertEquals(DownLoadingActivity.class.getName(), open.getComponent().getClassName());
        DownLoadingActivity downloading = Robolectric.buildActivity(DownLoadingActivity.class, open).setup().get();
        Host.settle(200);
        assertTrue(Screen.texts(downloading).contains("1.远方的信-测试歌手丙"));
        DownloadData done = DownloadTable.select(db.getReadableDatabase(), null, null).get(0);
        // what its progress loop does once the file has reached the download's size
        downloading.downComplete(done);
        Host.settle(500);
        click(4);
        assertEquals(Arrays.asList("远方的信"), names());
        shadowOf(main.getApplication()).clearStartedServices();
        click(0);
        Intent play = shadowOf(main.getApplication()).getNextStartedService();
        assertTrue(new File(play.getBundleExtra("playerKey").getString("url")).exists());
    }

    /** A song in two playlists; a rename to a name in use; deleting a playlist keeps its songs. */
    @Test
    public void playlistRules() throws Exception {
        File song = mp3("music/歌一-甲.mp3");
        mp3("music/歌二-乙.mp3");
        start();
        click(3);
        menu("新建列表");
        newListDialog("跑步");
        back();
        click(1);
        for (int i = 0; i < 2; i++) {
            choose(longClick(row("歌一")), 1);
            AlertDialog lists = ShadowAlertDialog.getLatestAlertDialog();
            choose(lists, i);
            button(lists, DialogInterface.BUTTON_POSITIVE);
        }
        back();
        click(3);
        click(row("默认列表"));
        choose(longClick(0), 1);
        assertEquals(Arrays.asList(), names());
        back();
        click(row("跑步"));
        assertEquals(Arrays.asList("歌一"), names());
        back();
        choose(longClick(row("跑步")), 3);
        newListDialog("默认列表");
        assertEquals("列表已存在,请重新输入!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Arrays.asList("默认列表", "跑步"), names());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        choose(longClick(row("跑步")), 2);
        button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("默认列表"), names());
        back();
        click(1);
        assertEquals(Arrays.asList("歌一", "歌二"), names());
        assertTrue(song.exists());
    }
}
