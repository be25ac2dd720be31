/*
 * Shows settings rows from a list of MoreItem, each with a title, a status line and an optional
 * checkbox. On every getView the checked state is read from SharedPreferencesUtil under the row
 * position as a string key, and that one value drives both the checkbox and, for rows 1, 2, 3 and
 * 6, which of two status texts is shown. Row 0 has a fixed text, and row 4 shows the minute count
 * from MoreActivity.time when it is nonzero, otherwise the item's own content.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.MoreActivity;
import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.MoreItem;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 更多设置页面的ListView的Adapter
 * 
 * 
 */
public class MoreAdapter extends BaseAdapter {

    private ArrayList<MoreItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten at the start of every getView, so it only holds the state of the row being
     * bound.
     */
    boolean isChecked;

    public MoreAdapter(Context context, ArrayList<MoreItem> items) {
        super();
        if (null != items) {
            this.items = items;
        } else {
            this.items = new ArrayList<MoreItem>();
        }
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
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
        // Uses the item's own id rather than its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharedPreferencesUtil share = new SharedPreferencesUtil(context);
        // The key is the position number as text, e.g. row 3 reads key "3", so stored flags are
        // tied to row order, not to item id.
        isChecked = share.getMoreItemCheck(position + "");
       
        MoreItem item = items.get(position);
        MoreHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.more_item_layout, null);
            holder = new MoreHolder();
            holder.more_item_title = (TextView) convertView.findViewById(R.id.more_item_title);
            holder.more_item_content = (TextView) convertView.findViewById(R.id.more_item_content);
            holder.more_item_check = (CheckBox) convertView.findViewById(R.id.more_item_check);
            convertView.setTag(holder);
        } else {
            holder = (MoreHolder) convertView.getTag();
        }
        holder.more_item_title.setText(item.getTitle());
        
        // Positions without a case, 5 and any from 7 up, leave the status text untouched.
        switch (position) {
        case 0:
            holder.more_item_content.setText("点击后进入系统的网络测试");
            break;
        case 1:
        	
            if(isChecked == true)
            	holder.more_item_content.setText("自动为您下载歌词和图片");
            else
            	holder.more_item_content.setText("关闭下载歌词和图片");
            break;
        case 2:
            if(isChecked == true)
            	holder.more_item_content.setText("系统开机自动升级已开启");
            else 
            	holder.more_item_content.setText("系统开机自动升级已关闭");
            break;
            
        case 3:
            if(isChecked == true)
            	holder.more_item_content.setText("非WIFI网络时开机提醒已开启");
            else
            	holder.more_item_content.setText("非WIFI网络时开机提醒已关闭");
            break;
        case 4:
            // Example: a time of 30 gives "程序将在30分钟后自动关闭"; 0 falls back to the item content.
            if (MoreActivity.time != 0) {
				holder.more_item_content.setText("程序将在"+MoreActivity.time+"分钟后自动关闭");
			} else {
				holder.more_item_content.setText(item.getContent());
			}
            break;
        case 6:
        	if(isChecked == true)
        		holder.more_item_content.setText("线控开启");
        	else
        		holder.more_item_content.setText("线控关闭");        		
        	break;
        default:
            break;
        }

        if (item.getHascheckBox()) {
            holder.more_item_check.setVisibility(View.VISIBLE);
        } else {
            holder.more_item_check.setVisibility(View.GONE);
        }
        // The checked state is applied even when the checkbox is hidden.
        holder.more_item_check.setChecked(isChecked);
        return convertView;
    }

    private class MoreHolder {
        TextView more_item_title;
        TextView more_item_content;
        CheckBox more_item_check;
    }
}
