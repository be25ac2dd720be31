/*
 * Shows the favourite songs stored in MusicFavTable as a list, and lets the user play one or enter
 * an edit mode to select and delete several. Views and listeners are bound in onCreate, while
 * onStart applies theme and brightness, reloads the list and attaches a fresh adapter. A normal
 * tap or the long-press "play" option builds a PlayerModel in PlayerService's static field and
 * asks NetworkingPop for stream info; the handler's message 10 then builds an http URL, starts
 * PlayerService and finishes the activity. In edit mode, isDisplayCheckbox and isSelectAll drive
 * the adapter's checkboxes and the chosen rows collect in itemChecked. Deletion runs on a worker
 * thread, and favHandler then trims items on the UI thread.
 */
package com.telmerex.imusic.simple.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.net.protocol.CmdSelectPlayStreammediaInfo;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.service.PlayerModel;
import com.telmerex.imusic.simple.controller.service.PlayerService;
import com.telmerex.imusic.simple.controller.util.BatchPlayList;
import com.telmerex.imusic.simple.controller.util.OptionsMenu;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.simple.database.MusicFavTable;
import com.telmerex.imusic.tools.Netparams;
import com.telmerex.imusic.tools.NetworkingPop;
import com.telmerex.imusic.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class FavMusicActivity extends Activity {
    private Button backBtn;
    private Button edit,selectAll,delete;
    private RelativeLayout favmusic_buttons;
    private ListView list;
    private FavSongListAdapter listAdapter;
    private ProgressDialog mpDialog;//删除数据库歌曲  加载对话框
    //编辑模式下 显示判断多选框
    private boolean isDisplayCheckbox = false;
    //编辑模式下记录每次选择的item
    private List<ITEM> itemChecked = new ArrayList<ITEM>();
    //编辑模式下记录是否多选状态
    private boolean isSelectAll = false;
    //编辑模式下批量操作的list集合
    private List<ITEM> listItems = new ArrayList<ITEM>();
    /**
     * The favourites currently listed. It is null until onStart loads it. The adapter and every
     * click listener index into it by list position, so it must stay in step with the rows the
     * ListView shows.
     */
    private List<ITEM> items;
    //请求歌曲资源 导入播放器
    private NetworkingPop np;

    /**
     * Built during field initialisation, before onCreate runs; readable or writable databases are
     * only requested from it when a query or delete needs them.
     */
    private IMusicDataBase iMusicDB = new IMusicDataBase(this);

    /**
     * Created lazily by deleteBatch on first use and reused afterwards.
     */
    private BatchPlayList bpl;  // 批量操作

    /**
     * Constructed with the no-argument Handler, so it is bound to the thread that creates the
     * activity. The delete thread's message is therefore handled on the UI thread, where the list
     * and views may be touched.
     */
    private Handler favHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only sent after deleteLocalSong has finished every row. removeAll compares with
            // equals, so the removed entries are the very objects gathered in itemChecked.
            if(msg.what == 1){
                mpDialog.dismiss(); // 删除数据库歌曲  取消进度条
                isSelectAll = false;
                items.removeAll(itemChecked);
                itemChecked.clear();
                listAdapter.notifyDataSetChanged();
                Toast.makeText(FavMusicActivity.this, "歌曲已从列表删除", Toast.LENGTH_SHORT).show();

                // showItemEditing ignores an empty list, so the edit button could not switch edit
                // mode off any more; edit mode is reset here instead.
                if(items == null || items.size()==0){
                    edit.setText("编辑");
                    favmusic_buttons.setVisibility(View.GONE);
                    isDisplayCheckbox = false;
                    list.setOnItemClickListener(new onItemlster());
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Array order is the which index that OptionsMenuOnClick switches on: 0 plays and 1 deletes.
     */
    private static final String[] options = new String[]{"播放","删除"};

    /**
     * Passed to NetworkingPop in playSong, which reports back through it: 0 for a failed request,
     * 10 once stream info is available.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message mMessage) {
            switch (mMessage.what) {
            case 0:
                // np is assigned in playSong, and this message only follows a request made there.
                Toast.makeText(FavMusicActivity.this, np.getNetErrorMsg(),
                        Toast.LENGTH_LONG).show();
                break;
            case 10:
            StringBuffer url=new StringBuffer();
            CmdSelectPlayStreammediaInfo selectPlayStreammediaInfo = Tools.getTools().getSelectPlayStreammediaInfo();
            url.append("http://");
            url.append(selectPlayStreammediaInfo.ipCLAV.getClvString());
            url.append(":");
            url.append(selectPlayStreammediaInfo.port);
            url.append(selectPlayStreammediaInfo.filenameCLUV.getClvString());

            //跳转播放器时主动发送关闭播放器的广播
            Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
            sendBroadcast(intentsbd);

            // PlayerService reads its arguments from the bundle stored under "playerKey". Command
            // 1 carries a URL, unlike command 3 in playChecked.
            Intent intent = new Intent(FavMusicActivity.this,PlayerService.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url.toString());
            bundle.putInt("command", 1);
            intent.putExtra("playerKey", bundle);
            startService(intent);
            // The activity closes once playback is handed to the service. The PlayerModel set in
            // playSong stays in PlayerService's static field.
            FavMusicActivity.this.finish();
            break;
            default:
                break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.favmusic);
        super.onCreate(savedInstanceState);
        backBtn = (Button) findViewById(R.id.favmusic_backbtn);
        edit = (Button) findViewById(R.id.favmusic_edit);
        selectAll = (Button) findViewById(R.id.favmusic_allSelected);
        delete = (Button) findViewById(R.id.favmusic_delete);
        favmusic_buttons = (RelativeLayout) findViewById(R.id.favmusic_buttons);

        // These listeners only take effect once onStart attaches an adapter, and onStart sets them
        // again at that point.
        list = (ListView) findViewById(R.id.favmusic_list);
        //歌曲点击监听事件
        list.setOnItemClickListener(new onItemlster());
        //长按歌曲 弹出选项
        list.setOnItemLongClickListener(new LongOnItemlster());

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FavMusicActivity.this.finish();
            }
        });

        //编辑事件
        edit.setOnClickListener(new EditListener());
        selectAll.setOnClickListener(new FavMusicAllSelectedListener());
        delete.setOnClickListener(new FavMusicDeleteListener());
    }

    /**
     * 删除数据库歌曲通用方法
     */
    private void deleteLocalSong()
    {
                     // Runs on the worker thread started by the delete dialog. One row is deleted
                     // per checked item, matched by recordID against the resid column. The
                     // in-memory list and itemChecked are trimmed afterwards on the UI thread in
                     // favHandler.
                        for (ITEM item : itemChecked) {
                        // One delete per checked song, each fetching the writable database again.
                        // recordID is turned into text to fill the single "?" placeholder.
                        MusicFavTable.delete(iMusicDB.getWritableDatabase(),"resid=?",new String[]{item.recordID+""});
                        }
    }

    /**
     * 编辑事件
     */
    class EditListener implements android.view.View.OnClickListener {
        public void onClick(View v) {
            showItemEditing();
        }
    }
    /**
     * 编辑 方法
     */
    private void showItemEditing(){
        // Does nothing on a null or empty list, so the edit button is inert until there are
        // favourites.
        if(items != null && items.size()!=0){
            if (!isDisplayCheckbox) {
                favmusic_buttons.setVisibility(View.VISIBLE);
                // Entering edit mode resets only the select-all label. Any leftover selection is
                // cleared when leaving, in the else branch.
                edit.setText("完成");
                selectAll.setText("全选");
                isDisplayCheckbox = true;
                //编辑模式---点中列表按钮切换选中模式
                list.setOnItemClickListener(new ItemListOnItemEditingListener());
            } else {
                favmusic_buttons.setVisibility(View.GONE);
                edit.setText("编辑");
                isDisplayCheckbox = false;
                //批量操作之后恢复列表监听事件
                list.setOnItemClickListener(new onItemlster());
                isSelectAll = false;
                itemChecked.clear();
            }
            // Rows are redrawn so the adapter applies the new isDisplayCheckbox value to each
            // checkbox.
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 界面初始化
     */
    @Override
    protected void onStart() {
        super.onStart();
        //初始化背景风格
        ViewGroup viewLayout = (ViewGroup) findViewById(R.id.favmusic);
        // onStart runs every time the activity becomes visible again, so a theme or night mode
        // change made in MenuActivity is picked up on return.
        viewLayout.setBackgroundResource(MenuActivity.theme_bgId);
        //设置window属性，LayoutParams 强制页面亮显
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (MenuActivity.isNightMode) {
            // Overrides the window brightness only while this activity is shown: 0.2 in night
            // mode, full brightness otherwise.
            lp.screenBrightness = 0.2F;
        } else {
            lp.screenBrightness = 1.0F;
        }
        getWindow().setAttributes(lp);

        //从数据库获取收藏歌曲
        // In edit mode the shown items stay, since itemChecked matches them by identity.
        if (items == null || !isDisplayCheckbox) {
            // Outside edit mode each visit replaces items with a fresh list from the database,
            // which picks up favourites added elsewhere.
            items = MusicFavTable.select(iMusicDB.getReadableDatabase(),null, null);
        }

        if (items != null) {
            // A new adapter is attached each time, and it reads the current items field directly.
            listAdapter = new FavSongListAdapter();
            list.setAdapter(listAdapter);
            if (isDisplayCheckbox) {
                list.setOnItemClickListener(new ItemListOnItemEditingListener());
            } else {
                list.setOnItemClickListener(new onItemlster());
            }
            list.setOnItemLongClickListener(new LongOnItemlster());
        }
    }

    /**
     * 将全部歌曲加入批量操作列表
     */
    public void setSelectAllData() {
        // Appends without clearing first, so a second call lists every song twice unless
        // removeSelectAllData runs in between.
        try {
            if (items != null) {
                listItems.addAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空批量操作列表
     */
    public void removeSelectAllData() {
        if (listItems.size() > 0) {
            listItems.clear();
        }
    }

    /**
     * 全选 监听事件
     *
     */
    class FavMusicAllSelectedListener implements android.view.View.OnClickListener {

        public void onClick(View v) {
            // Acts as a toggle. Cancelling empties the whole selection, while selecting skips
            // songs already checked so none is added twice.
            if (isSelectAll) {
                isSelectAll = false;
                itemChecked.clear();
                selectAll.setText("全选");
            } else {
                selectAll.setText("全取消");
                isSelectAll = true;
                for (ITEM item : items) {
                    if (!itemChecked.contains(item)) {
                        itemChecked.add(item);
                    }
                }
            }

            // The adapter's isSelectAll branch ticks every visible box on redraw.
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除 监听事件
     *
     */
    class FavMusicDeleteListener implements android.view.View.OnClickListener {

        public void onClick(View v) {
            // Captured so the confirmation text can show the count, e.g. 3 selected songs give
            // "共3首歌".
            final int checkedSize = itemChecked.size();
            if (checkedSize == 0) {
                Toast.makeText(FavMusicActivity.this, "未选择要删除的歌曲", Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(FavMusicActivity.this).setTitle("删除歌曲")
                        .setMessage("共"+checkedSize+"首歌")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Kept in a field so favHandler can dismiss it once the worker
                                // thread reports back.
                                mpDialog = new ProgressDialog(FavMusicActivity.this);
                                mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mpDialog.setMessage("请稍等...");
                                mpDialog.show();
                                // The database deletes run off the UI thread, and the in-memory
                                // list is only changed later in favHandler.
                                new Thread(new Runnable() {
                                    public void run() {
                                      //在线程中执行数据库删除
                                        deleteLocalSong();
                                        Message msg = new Message();
                                        msg.what = 1;
                                        favHandler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        })
                        .setNegativeButton("取消", null).show();
            }
        }
    }


    /**
     * Reads the activity's items field directly. onStart only attaches it when items is non-null,
     * so getCount does not meet a null list there.
     */
    public class FavSongListAdapter extends BaseAdapter {

        private LayoutInflater inflater ;

        public FavSongListAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is just the position, so it stays stable only while items is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ITEM m = items.get(position);
            FavMusicInfo minfo = null;
            // A recycled row reuses the TextViews and CheckBox cached in its tag, so findViewById
            // runs only when a row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.local_row_music, null);
                minfo = new FavMusicInfo();
                minfo.songName = (TextView) view.findViewById(R.id.local_song);
                minfo.singer = (TextView) view.findViewById(R.id.local_singer);
                minfo.checkbox = (CheckBox) view.findViewById(R.id.local_music_checked);
                view.setTag(minfo);
            } else {
                minfo = (FavMusicInfo) view.getTag();
            }
            // concat binds before +, so position 0 with the name "Song" gives "1.Song".
            minfo.songName.setText((position+1)+".".concat(m.nameCLUV.getClvString()));
            minfo.singer.setText(m.textCLUV2.getClvString());

            if(isDisplayCheckbox){
                minfo.checkbox.setVisibility(View.VISIBLE);
                // This mirrors the select-all flag onto whichever recycled row is shown. With the
                // flag off, each visible box shows whether its item is selected.
                if(isSelectAll){
                    if(!minfo.checkbox.isChecked()){  //如果没有 选中 则选中  防止频繁加入
                        minfo.checkbox.setChecked(true);
                    }
                }else{
                    minfo.checkbox.setChecked(itemChecked.contains(m));
                }
            }else{
                // Outside edit mode the box is hidden but keeps whatever checked state it last
                // had.
                minfo.checkbox.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Holds one row's views in its tag so getView can reuse them.
     */
    private class FavMusicInfo {
        TextView songName;
        TextView singer;
        CheckBox checkbox;
    }
    /**
     * 界面点击监听事件  编辑===单选
     *
     */
    class ItemListOnItemEditingListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Flips the tapped row's box directly and updates itemChecked to match, without
            // redrawing the whole list.
            CheckBox check = (CheckBox)view.findViewById(R.id.local_music_checked);
            ITEM checked = items.get(position);
            if(check.isChecked()){
                check.setChecked(false);
                itemChecked.remove(checked);
            }else{
                check.setChecked(true);
                itemChecked.add(checked);
            }
        }

    }

    /**
     * 界面点击监听事件
     *
     */
    class onItemlster implements AdapterView.OnItemClickListener {

        /**
         * The array is a snapshot of items, so position picks the same song in it as in the list.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	 // 先从items中取出所有歌曲 转换为数组
                ITEM[] tempItems = new ITEM[items.size()];
                items.toArray(tempItems);

                // 调用播放方法
                playSong(tempItems, tempItems[position], position);
        }

    }

    /**
     * 播放歌曲
     */
    private void playSong(ITEM[] items, ITEM item, int index) {
        // 播放列表背景
        PlayerService.playType = 1;

        // 设置歌曲列表
        OptionsMenu.addItemsToQueue(items);

        // 播放模型构造
        PlayerModel pm = new PlayerModel();
        // The model holds the chosen song, the whole list as an array and its index. It is stored
        // before the network request, so it is already in place when message 10 starts the
        // service.
        pm.setItem(item);
        pm.setAllItem(items);
        pm.setIndex(index);

        PlayerService.playerModel = pm;// 保存当前播放器模型对象 用于后台退出进入返回的可以直接设置对象
        // netparams上所的网络数据
        Netparams params = new Netparams();
        // item对象
        params.setItem(item);
        // 指定播放的方式
        params.setPlayKind((byte) 1);
        // 默认采取http协议
        params.setProtocol((byte) 2);
        // These parameters go to NetworkingPop together with handler; its result arrives as
        // message 0 or 10.
        params.setRequirePic((byte) 1);

        // 网络请求 初始化对话框
        np = NetworkingPop.getInstance(this, handler,
                NetworkingPop.SELECT_STREAMMEDIA_INFO, params, (byte) 0);
    }


    /**
     * 长按歌曲   类型为 展示 所有选项
     *
     */
    class LongOnItemlster implements AdapterView.OnItemLongClickListener {

        /**
         * Returning true consumes the long press, so the row's normal click listener does not also
         * fire.
         */
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            new AlertDialog.Builder(FavMusicActivity.this).setIcon(R.drawable.icon)
                    .setTitle("歌曲选项").setItems(options, new OptionsMenuOnClick(items.get(position), position))
                    .show();
            return true;
        }
    }


    /**
     * Remembers the song and its position at long-press time for whichever option is picked.
     */
    class OptionsMenuOnClick implements DialogInterface.OnClickListener {
        private ITEM item;
        private int position;
        public OptionsMenuOnClick(ITEM item,int position) {
            this.item = item;
            this.position = position;
        }

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0: // 播放
                // 先从items中取出所有歌曲 转换为数组
                ITEM[] tempItems = new ITEM[items.size()];
                items.toArray(tempItems);

                // 调用播放方法
                playSong(tempItems, tempItems[position], position);
                break;
            case 1: // 删除
                // This delete runs on the UI thread, with no progress dialog. The list entry is
                // removed even if deleteFav swallowed an error.
                deleteFav(item.recordID);
                items.remove(item);
                listAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 播放全部列表
     */
    private void playChecked(){
        // Plays the batch list in listItems from its first song. Command 3 carries no URL, and the
        // service gets the songs from the PlayerModel stored in its static field.
        try {
            PlayerService.playType = 1;
            int count = listItems.size();

            if(count == 0){
                Toast.makeText(this, "请选择要播放的歌曲!", Toast.LENGTH_SHORT).show();
            }else{
                ITEM[] checked_item = new ITEM[count];
                listItems.toArray(checked_item);

                // 播放模型构造
                PlayerModel pm = new PlayerModel();
                // Playback starts at index 0 of the batch array.
                pm.setItem(checked_item[0]);
                pm.setIndex(0);
                pm.setAllItem(checked_item);

                PlayerService.playerModel = pm;// 保存当前播放器模型对象 用于后台退出进入返回的可以直接设置对象

                //跳转播放器时主动发送关闭播放器的广播
                Intent intentsbd = new Intent("com.telmerex.imusic.simple.jumpplayer");
                sendBroadcast(intentsbd);

                Intent intent = new Intent(this,PlayerService.class);
                Bundle bundle = new Bundle();
                bundle.putInt("command", 3);
                intent.putExtra("playerKey", bundle);

                startService(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量删除收藏歌曲
     */
    private void deleteBatch(){
        if (bpl == null) {
            bpl = new BatchPlayList(this,iMusicDB);
        }
        // Hands the adapter, the full list and the batch list to BatchPlayList, which performs the
        // deletion.
        bpl.batchDeleteFav(listAdapter, items, listItems);
    }

    /**
     * 删除本地歌曲
     *
     */
    private void deleteFav(int id){

        // Any exception is printed and swallowed, so callers carry on as if the row was deleted.
        try {
            String where = "resid=?";
            String[] aegs = new String[] { String.valueOf(id) };
            MusicFavTable.delete(iMusicDB.getWritableDatabase(), where, aegs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
