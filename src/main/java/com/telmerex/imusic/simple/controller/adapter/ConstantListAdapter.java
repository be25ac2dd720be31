/*
 * Fills a list with one row per entry of a set of parallel arrays: a title from folder, an
 * optional description from folderDesc and an image resource from imusicHead, all indexed by row
 * position. The constructor reads the screen size from SharedPreferencesUtil into static fields,
 * and getView uses the width for text padding. Rows alternate between even and odd background
 * drawables and reuse their child views through a ViewHolder stored as the row tag.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;

/**
 * 分类列表adapter
 * 
 * 
 */
public class ConstantListAdapter extends BaseAdapter {

    /**
     * Row titles; its length is the row count, so imusicHead must hold at least as many entries or
     * getView fails on the image lookup.
     */
    private String[] folder;

    /**
     * May be null or shorter than folder; rows past its end get no description set.
     */
    private String[] folderDesc;

    private Context context;

    private LayoutInflater inflater;

    private int[] imusicHead;
    private SharedPreferencesUtil share;

    /**
     * Static, so every instance reads the size stored by the most recently constructed adapter.
     */
    private static int screen_width;
    private static int screen_height;

    public ConstantListAdapter(Context context, String[] folder, String[] folderDesc, int[] imusicHead) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.folder = folder;
        this.folderDesc = folderDesc;
        this.imusicHead = imusicHead;
        share = new SharedPreferencesUtil(context);
        screen_width = share.getPhoneWidth();
        screen_height = share.getPhoneHeight();
    }

    @Override
    public int getCount() {
        return folder.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the title string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viHolder;

        // A fresh row is inflated and its child views are looked up once and kept in the tag; a
        // reused row gets them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.constant_list_item, null);
            viHolder = new ViewHolder();
            viHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutItem);
            viHolder.imgAlbum = (ImageView) convertView.findViewById(R.id.imgalbum);
            viHolder.tvName = (TextView) convertView.findViewById(R.id.tvkuxuan);
            viHolder.tvdesc = (TextView) convertView.findViewById(R.id.tvdesc);
            convertView.setTag(viHolder);
        } else {
            viHolder = (ViewHolder) convertView.getTag();
        }

        if ((position % 2) == 0) {
            viHolder.linearLayout.setBackgroundResource(R.drawable.listitem_even_selected);
        } else {
            viHolder.linearLayout.setBackgroundResource(R.drawable.listitem_odd_selected);
        }
        viHolder.tvdesc.setTextColor(Color.GRAY);
        viHolder.tvName.setTextColor(Color.BLACK);
        viHolder.tvName.setTextSize(20);
        viHolder.tvdesc.setTextSize(12);
        // 在线歌单头像
        viHolder.imgAlbum.setImageResource(imusicHead[position]);

        viHolder.tvName.setText(folder[position]);
        if (folderDesc != null && position < folderDesc.length) {
            viHolder.tvdesc.setText(folderDesc[position]);
        }
        // Left padding is 7% of the screen width, so a width of 480 gives (int) 33.6 = 33 pixels.
        viHolder.tvName.setPadding((int) ((float) screen_width * 0.07f), 0, 0, 0);
        viHolder.tvdesc.setPadding((int) ((float) screen_width * 0.07f), 0, 0, 0);
        return convertView;
    }

    class ViewHolder {
        LinearLayout linearLayout;
        ImageView imgAlbum;
        TextView tvName;
        TextView tvdesc;
    }

}
