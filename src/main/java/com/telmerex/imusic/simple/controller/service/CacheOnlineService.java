/*
 * Refreshes a local cache of the online music home page in the background and announces an
 * available upgrade. onCreate starts a thread that, when the network is up, runs the upgrade check
 * and posts CHECKUPGRADE_OVER to the handler. The handler calls alertUpgrade, which either
 * broadcasts the upgrade notice or starts the CacheOnline thread. That thread rebuilds the cache
 * table and OnlineMainActivity.map_imgs from the second-to-last root item's first page, and saves
 * missing pictures as PNG files under the SD cache folder. The ISREADCACHE preference is 0 while
 * the table is being rebuilt and 1 once it is usable again.
 */
package com.telmerex.imusic.simple.controller.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.telmerex.imusic.file.FileManager;
import com.telmerex.imusic.net.protocol.CmdUpgradeCheck;
import com.telmerex.imusic.net.rep.ITEM;
import com.telmerex.imusic.simple.controller.OnlineMainActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.AppTools;
import com.telmerex.imusic.simple.database.CacheOnlineData;
import com.telmerex.imusic.simple.database.IMusicDataBase;
import com.telmerex.imusic.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐缓存
 */
public class CacheOnlineService extends Service {

    private Context context;
    /**检查升级完成**/
    private static final int CHECKUPGRADE_OVER=1;
    /**
     * Database helper; every delete and insert below opens the writable database through it.
     */
    private IMusicDataBase iMusicDB = new IMusicDataBase(this);
    /**
     * Preference key: 0 is written before the table is cleared and 1 after all rows are inserted,
     * or when there is no network.
     */
    public static final String ISREADCACHE="isreadcacha";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        new Thread(new CheckUpgrade()).start();
    }

    /**
     * If the network is down, no message is sent, so the cache refresh never starts.
     */
    class CheckUpgrade implements Runnable{
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            try{
                if(AppTools.isNetworkAvailable(context)){
                    Tools.getTools().upgradeCheck();
                    Log.e("time", "CheckUpgrade联网检查升级更新=="+(System.currentTimeMillis() - startTime));
                    // Sent only after upgradeCheck returns normally; an exception skips it and the
                    // catch below only prints it.
                    handler.sendEmptyMessage(CHECKUPGRADE_OVER);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created while the service is being constructed, so handleMessage runs alertUpgrade on the
     * thread that created the service rather than on the checking thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //检查升级完成
                case CHECKUPGRADE_OVER:
                    alertUpgrade();
                    break;
                default:
                    break;
            }
        }
    };

    class CacheOnline implements Runnable{

        @Override
        public void run() {
            try{
                List<String> piclist=new ArrayList<String>();
                if(AppTools.isNetworkAvailable(context)){
                    // With no root tree or an empty item list there is nothing to cache, and
                    // ISREADCACHE is left unchanged.
                    if(Tools.getTools().cmdGetRoot==null || Tools.getTools().cmdGetRoot.tree.itemList.size()<=0){
                        return;
                    }
                    int size=Tools.getTools().cmdGetRoot.tree.itemList.size();
                    // The second-to-last root item is the one cached; with 5 root items this reads
                    // index 3.
                    int resource_id=((ITEM)Tools.getTools().cmdGetRoot.tree.itemList.elementAt(
                            size-2)).recordID;
                    Tools.getTools().getDownLoadPage(resource_id);
                    // scrollSize adds up the row counts of the template rows of type 6; types [6,
                    // 2, 6] with rows [3, 5, 2] give 3 + 2 = 5 scroll items.
                    int scrollSize=0;
                    for (int i = 0; i < Tools.getTools().cmdDownloadPage.applyrowsList.size(); i++) {
                        if(Byte.parseByte(Tools.getTools().cmdDownloadPage.m_TemplateTypeList.elementAt(i).toString())==6){
                            scrollSize=scrollSize+Short.parseShort(Tools.getTools().cmdDownloadPage.applyrowsList.elementAt(i).toString());
                        }
                    }
                    // Loads the first page of the same root item into temp_cmdGetNext, which every
                    // loop below reads.
                    Tools.getTools().goFirstPageByCache(size-2, 0);
                    int count=Tools.getTools().temp_cmdGetNext.tree.itemSize;
                    // The old rows are cleared only when the new page has items, so an empty page
                    // keeps the previous cache.
                    if(count>0){
                        Log.e("time", "delete cache");
                        AppTools.saveShardPreByInteger(context, ISREADCACHE, 0);
//					清空表中数据
                        CacheOnlineData.delete(iMusicDB.getWritableDatabase(), null, null);
                    }

                    String picpath=AppTools.getSDdir()+getResources().getString(R.string.cacheSD);
                    // Only pictures not yet on disk are queued, in item order; this order is what
                    // links each downloaded image to its index k below.
                    for (int i = 0; i < scrollSize; i++) {
                        ITEM item=(ITEM)(Tools.getTools().temp_cmdGetNext.tree.itemList.elementAt(i));
                        if(!FileManager.isExists(picpath+item.picCLAV.getClvString())){
                            piclist.add(item.picCLAV.getClvString());
                        }
                    }
//					判断是否包含图片，没有则直接缓存到表中
                    String[] pics=new String[piclist.size()];
                    piclist.toArray(pics);
//					根据图片array下载图片
                    if(pics.length>0){
                        Tools.getTools().downLoadImage(pics);
                        // k advances only for items whose file was missing, matching the queue
                        // order; with items 0 and 2 missing, item 0 gets image 0 and item 2 gets
                        // image 1, while item 1 is decoded from its file.
                        int k=0;
                        for (int i=0;i<scrollSize;i++) {
                            ITEM item=(ITEM)(Tools.getTools().temp_cmdGetNext.tree.itemList.elementAt(i));
                            if(!FileManager.isExists(picpath+item.picCLAV.getClvString())){
                                byte[] bt=Tools.getTools().getImageData(k);
                                Bitmap bmp = BitmapFactory.decodeByteArray(bt, 0,bt.length);
                                OnlineMainActivity.map_imgs.put(item.recordID, bmp);
                                k++;
                            }else{
                                OnlineMainActivity.map_imgs.put(item.recordID, BitmapFactory.decodeFile(picpath+item.picCLAV.getClvString()));
                            }
                        }
                    }

                    // Every item on the page is stored, not only the first scrollSize; items with
                    // a picture name are stored as scroll items with the bitmap found in map_imgs
                    // by record id.
                    for (int i = 0; i < count	; i++) {
                        ITEM item=(ITEM)(Tools.getTools().temp_cmdGetNext.tree.itemList.elementAt(i));
                        if(item.picCLAV.getClvString()!=null){
                            insertCacheData(item,OnlineMainActivity.map_imgs.get(item.recordID),true);
                        }else{
                            insertCacheData(item,null,false);
                        }
                    }
                    // The flag is set back to 1 only after every insert has run; an exception
                    // earlier leaves it at 0.
                    AppTools.saveShardPreByInteger(context, ISREADCACHE, 1);
                    Log.e("time", "cache over");
                }else{
                    AppTools.saveShardPreByInteger(context, ISREADCACHE, 1);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * An upgrade is announced only when the check result lists at least one module and an SD card
     * is present; in every other case the cache refresh starts instead.
     */
    public void alertUpgrade(){

        CmdUpgradeCheck cmdUpgradeCheck=Tools.getTools().getCmdUpgradeCheck();
        if(cmdUpgradeCheck!=null&&(cmdUpgradeCheck.ModuleList.size()>0)&& FileManager.isHaveSDCard() ){
            //发送提示有更新的广播
            Intent upgradeIntent = new Intent("com.telmerex.imusic.simple.upgrade");
            sendBroadcast(upgradeIntent);
        }else{
            new Thread(new CacheOnline()).start();
        }

    }

    /**
     * Builds one table row from the item's fields; picurl is set only when the SD directory is
     * known and the picture path stays inside the cache folder. The picture file is written only
     * if it does not already exist. ISSRCOLL is 1 for items with a picture and 0 otherwise.
     * Exceptions are caught per item, so one bad item does not stop the rows after it.
     */
    private void insertCacheData(ITEM item, Bitmap bm, boolean isscroll) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("resid", item.recordID);
            cv.put("restype", item.recordType);
            cv.put("flag", item.flag);
            cv.put("name", item.nameCLUV.getClvString());
            cv.put("text2", item.textCLUV2.getClvString());
            cv.put("text3", item.textCLUV3.getClvString());
            cv.put("text4", item.textCLUV4.getClvString());
            cv.put("text5", item.textCLUV5.getClvString());
            cv.put("iconname1", item.iconNameCLAV1.getClvString());
            if(isscroll){
                String sdDir=AppTools.getSDdir();
                if (sdDir!=null) {
                    String cacheDir=sdDir+getResources().getString(R.string.cacheSD);
                    String picpath=cacheDir+item.picCLAV.getClvString();
                    if (isInsideDir(cacheDir, picpath)) {
                        if(!FileManager.isExists(picpath)){
                            saveCachePic(picpath,bm);
                        }
                        cv.put("picurl", picpath);
                    }
                }
                cv.put("ISSRCOLL", 1);
            }else{
                cv.put("ISSRCOLL", 0);
            }
            CacheOnlineData.insert(iMusicDB.getWritableDatabase(),cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; "/sd/cache/../x.png"
     * becomes "/sd/x.png" and is rejected. The trailing separator stops "/sd/cacheX/a.png" from
     * matching base "/sd/cache". An IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void saveCachePic(String filePath,Bitmap bm){
        OutputStream outStream = null;
        try{
            //图片名和路径
            File imgFile = new File(filePath);
            // A null bitmap returns before the output stream is opened, so no empty file is
            // created.
            if(bm==null){
                return;
            }
            //如果不存在就新建一个
            outStream = new FileOutputStream(imgFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
