package com.telmerex.imusic.simple.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.imuapp.sdk.UserApi;
import com.iflytek.ui.RecognizerDialog;
import com.telmerex.imusic.simple.controller.model.DownloadTask;
import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.services.MusicDownLoadService;
import com.telmerex.imusic.simple.controller.services.MusicService;
import com.telmerex.imusic.simple.host.Host;
import com.telmerex.imusic.simple.host.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Search from the main version's tab 4 (SearchActivity), against the stand-in: hot words, the
 * keyword search and its pages, the suggestions, the singers' and hot words' pages, what a result
 * offers, and the voice search; and from the other version's tab 2, signed in, a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** The program's start, then the title button of tab 4. */
    static SearchActivity searchTab() throws Exception {
        MainGroupActivity main = Host.startMain();
        main.findViewById(R.id.search_title).performClick();
        Host.settle(500);
        return (SearchActivity) main.getLocalActivityManager().getActivity(MainGroupActivity.SEARCH);
    }

    /** The screen the activity started last, created from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the keyword into the box and taps the search button. */
    static SearchSongListActivity search(SearchActivity search, String keyword) throws Exception {
        search.search_edit.setText(keyword);
        search.findViewById(R.id.search_voice).performClick();
        return next(search, SearchSongListActivity.class);
    }

    /** The titles of the result list once at least the given number have come. */
    static List<String> titles(Activity list, int atLeast) throws Exception {
        ListAdapter rows = ((ListView) list.findViewById(R.id.search_songlist_list)).getAdapter();
        for (int i = 0; i < 400 && rows.getCount() < atLeast; i++) {
            Host.settle(25);
        }
        Host.settle(300);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            titles.add(((Music) rows.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Scrolls the result list to its last row and lets it come to rest. */
    static void scrollToEnd(SearchSongListActivity list) throws Exception {
        ListView rows = (ListView) list.findViewById(R.id.search_songlist_list);
        rows.setSelection(rows.getCount() - 1);
        Host.settle(100);
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The first page of 15 songs, then after a scroll to the end the next page of 5 more: 20 songs in all. */
    static List<String> twoPages(SearchSongListActivity list) throws Exception {
        List<String> first = titles(list, 15);
        assertEquals(15, first.size());

        scrollToEnd(list);
        List<String> all = titles(list, 20);
        assertEquals(20, all.size());
        assertEquals(first, all.subList(0, 15));
        assertEquals(20, new java.util.HashSet<String>(all).size());
        return all;
    }

    /** Long-presses the first result and picks the item of the song options. */
    static void option(SearchSongListActivity list, String item) throws Exception {
        ListView rows = (ListView) list.findViewById(R.id.search_songlist_list);
        rows.showContextMenuForChild(rows.getChildAt(0));
        Host.settle(100);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        Host.settle(500);
    }

    @Test
    public void tab4ShowsTheServersHotWordsSingersAndHotSongsAndATappedWordIsSearched() throws Exception {
        SearchActivity search = searchTab();
        List<String> shown = Screen.texts(search);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("晴天小调", "夏夜微风", "老街回忆",
                "测试歌手甲", "雨后彩虹", "清晨的歌", "测试歌手己", "远方的信", "城市灯火")));

        search.findViewById(R.id.resou_text5).performClick();
        assertEquals(Arrays.asList("雨后彩虹"), titles(next(search, SearchSongListActivity.class), 1));
    }

    @Test
    public void aKeywordSearchListsItsSongsPageByPageAndStopsAfterTheLastPage() throws Exception {
        SearchSongListActivity list = search(searchTab(), "测试歌手");
        titles(list, 15);
        list.search_edit.setText("晴天"); // typed but not searched: the next page is still 测试歌手's
        List<String> all = twoPages(list);

        scrollToEnd(list);
        assertEquals(all, titles(list, 21));
    }

    @Test
    public void typingShowsTheServersSuggestionsAndPickingOneSearchesIt() throws Exception {
        SearchActivity search = searchTab();
        search.search_edit.setText("雨");
        for (int i = 0; i < 400 && search.adapter.getCount() == 0; i++) {
            Host.settle(25);
        }
        assertTrue(search.search_edit.isPopupShowing());
        assertEquals("雨后彩虹", search.adapter.getItem(0));
        assertEquals(2, search.adapter.getCount());

        search.search_edit.setListSelection(0);
        search.search_edit.performCompletion();
        SearchSongListActivity list = next(search, SearchSongListActivity.class);
        assertEquals("雨后彩虹", list.search_edit.getText().toString());
        assertEquals(Arrays.asList("雨后彩虹"), titles(list, 1));

        // the results' own box suggests the same words, each once
        list.search_edit.setText("雨");
        for (int i = 0; i < 400 && list.adapter.getCount() < 2; i++) {
            Host.settle(25);
        }
        Host.settle(300);
        assertEquals(2, list.adapter.getCount());
    }

    @Test
    public void theSingersPageShowsThirtySingersFifteenAtATimeAndATappedSingerIsSearched() throws Exception {
        SearchActivity search = searchTab();
        search.findViewById(R.id.search_singer_lin).performClick();
        Intent shown = shadowOf(search).peekNextStartedActivity();
        SearchResouActivity singers = next(search, SearchResouActivity.class);
        assertTrue(Screen.texts(singers).containsAll(Arrays.asList("测试歌手16", "测试歌手30")));
        assertFalse(Screen.texts(singers).contains("测试歌手甲"));

        ArrayList<ArrayList<?>> twenty = new ArrayList<ArrayList<?>>(); // fewer singers leave buttons blank
        twenty.add(new ArrayList<Object>(((ArrayList<?>) ((ArrayList<?>) shown.getSerializableExtra("radios")).get(0)).subList(0, 20)));
        List<String> fewer = Screen.texts(Robolectric.buildActivity(SearchResouActivity.class,
                new Intent(shown).putExtra("radios", twenty)).setup().get());
        assertTrue(fewer.containsAll(Arrays.asList("测试歌手16", "测试歌手20")));
        assertFalse(fewer.contains("测试歌手21"));

        singers.findViewById(R.id.search_resou_more_btn).performClick();
        assertTrue(Screen.texts(singers).containsAll(Arrays.asList("测试歌手甲", "测试歌手15")));
        assertFalse(Screen.texts(singers).contains("测试歌手16"));

        singers.findViewById(R.id.search_resou_btn3).performClick();
        List<String> songs = titles(next(singers, SearchSongListActivity.class), 3);
        assertEquals(Arrays.asList("远方的信", "老街回忆", "温暖的家"), songs);
    }

    @Test
    public void theHotSongsListLoadsTheNextPageOfItsRadio() throws Exception {
        SearchActivity search = searchTab();
        search.findViewById(R.id.search_rege_lin).performClick();
        twoPages(next(search, SearchSongListActivity.class));
    }

    @Test
    public void theHotWordsPageShowsFifteenWords() throws Exception {
        SearchActivity search = searchTab();
        search.findViewById(R.id.search_resou_lin).performClick();
        SearchResouActivity words = next(search, SearchResouActivity.class);
        Host.settle(1000);
        assertTrue(Screen.texts(words).containsAll(Arrays.asList("晴天小调", "再见夏天")));
    }

    @Test
    public void tappingAResultOpensThePlayerOnTheResults() throws Exception {
        SearchSongListActivity list = search(searchTab(), "测试歌手乙");
        List<String> songs = titles(list, 4);
        ListView rows = (ListView) list.findViewById(R.id.search_songlist_list);
        rows.performItemClick(rows.getChildAt(1), 1, 1);

        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("position", -1));
        ArrayList<?> sent = (ArrayList<?>) play.getSerializableExtra("music_list");
        assertEquals(songs.get(1), ((Music) sent.get(1)).getTitle());
    }

    @Test
    public void aResultsDetailsShowItsTitleSingerAndAlbum() throws Exception {
        SearchSongListActivity list = search(searchTab(), "晴天");
        titles(list, 1);
        option(list, "歌曲信息");
        List<String> shown = Screen.texts(next(list, SongDetailInfoActivity.class));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("歌曲：晴天小调", "歌手：测试歌手甲", "专辑：新歌速递")));
    }

    @Test
    public void downloadingAResultHandsItsAddressToTheDownloadService() throws Exception {
        SearchSongListActivity list = search(searchTab(), "晴天");
        titles(list, 1);
        option(list, "歌曲下载");
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MusicDownLoadService.class.getName()));
        DownloadTask task = (DownloadTask) started.getSerializableExtra("task");
        assertEquals("http://localhost:" + Host.HTTP_PORT + "/media/1001.mp3", task.uri);
        assertEquals("晴天小调", task.music.getTitle());
    }

    @Test
    public void downloadingAResultWithoutAnAddressSaysSo() throws Exception {
        SearchSongListActivity list = search(searchTab(), "晴天");
        titles(list, 1);
        ((Music) ((ListView) list.findViewById(R.id.search_songlist_list)).getAdapter().getItem(0)).setLocation("a|");
        option(list, "歌曲下载");
        assertEquals("暂无下载地址", AiMu.toast());
    }

    /** The main version's search signs in, so a result's favourite lands for the user and is reported with the place. */
    @Test
    public void addingAResultToFavouritesReportsItWithTheDevicesLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        SearchSongListActivity list = search(searchTab(), "晴天");
        Robolectric.buildService(MusicService.class).create(); // the player the screen started
        titles(list, 1);
        int before = Host.server().getApi().feedback.size();

        String user = Host.server().getApi().userOf(Host.IMSI);
        option(list, "添加收藏");
        for (int i = 0; i < 200 && !Host.server().getApi().favourites(user).contains(1001); i++) {
            Host.settle(25);
        }
        assertTrue(Host.server().getApi().favourites(user).contains(1001));
        Map<String, String> report = Host.server().getApi().feedback.get(before);
        assertEquals("1001", report.get("TrackId"));
        assertEquals(user, report.get("UserId"));
        assertEquals(Host.IMSI, report.get("IMSI"));
        assertEquals("31", report.get("X"));
        assertEquals("121", report.get("Y"));
    }

    @Test
    public void fromTheOtherVersionsSearchTabASignedInUserAddsAResultToTheFavourites() throws Exception {
        MainTabActivity tabs = Host.startHome();
        ((RadioButton) tabs.findViewById(R.id.radio_button1)).performClick();
        Host.settle(300);
        SearchActivity search = (SearchActivity) tabs.getLocalActivityManager().getCurrentActivity();
        SearchSongListActivity list = search(search, "夏夜");
        assertEquals(Arrays.asList("夏夜微风"), titles(list, 1));

        String user = Host.server().getApi().userOf(Host.IMSI);
        UserApi.removeFromFavorite(Integer.parseInt(user), 1004); // not a favourite of an earlier test
        option(list, "添加收藏");
        for (int i = 0; i < 200 && !Host.server().getApi().favourites(user).contains(1004); i++) {
            Host.settle(25);
        }
        Host.settle(100);
        Toast shown = ShadowToast.getLatestToast();
        assertEquals("添加收藏歌曲成功！", ((TextView) shown.getView().findViewById(R.id.text0)).getText().toString());
        assertTrue(Host.server().getApi().favourites(user).contains(1004));
    }

    @Test
    public void theMicrophoneOfAnEmptyBoxSearchesTheSpokenTextWithoutTheEnginesFullStop() throws Exception {
        SearchActivity search = searchTab();
        search.findViewById(R.id.search_voice).performClick();
        VoiceActivity voice = next(search, VoiceActivity.class);

        RecognizerDialog.setHostResult("播放雨后彩虹。");
        voice.findViewById(R.id.void_btn_identify).performClick();
        Host.settle(200);
        assertTrue(voice.isFinishing());
        SearchSongListActivity list = next(voice, SearchSongListActivity.class);
        assertEquals("播放雨后彩虹", list.search_edit.getText().toString());
        assertEquals(Arrays.asList("雨后彩虹"), titles(list, 1));
    }
}
