/*
 * Lists Dir entries with a name, an optional path and a count in parentheses, alternating even and
 * odd row backgrounds. The type value picks the leading marker: type 0 shows an icon, type 1 shows
 * a two-digit row number. dataUpDate replaces the list and the type together and redraws, so a
 * caller can switch a shown list between the two styles in one call. Child views are cached in a
 * ViewHolder kept in each row's tag.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.Dir;

import java.util.ArrayList;

public class LocalDirAdapter extends BaseAdapter {

    private ArrayList<Dir> dirs;
    private LayoutInflater inflater;
    /**
     * Only 0 and 1 change the marker views; any other value leaves their visibility and number as
     * the reused row had them.
     */
    private int type = 0;

    public LocalDirAdapter(Context context, ArrayList<Dir> dirs, int type) {
        super();
        if (null != dirs) {
            this.dirs = dirs;
        } else {
            this.dirs = new ArrayList<Dir>();
        }
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 数据刷新
     * 
     * @param list
     */
    public void dataUpDate(ArrayList<Dir> list, int type) {
        // A null list is ignored entirely: the type stays as it was and no refresh happens.
        if (null != list) {
            this.dirs = list;
            this.type = type;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dirs.size();
    }

    @Override
    public Object getItem(int position) {
        return dirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Dir dir = dirs.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.localmusic_dir_item, null);
            holder = new ViewHolder();
            holder.localmusic_id = (TextView) convertView.findViewById(R.id.localmusic_id);
            holder.localmusic_img = (ImageView) convertView.findViewById(R.id.localmusic_img);
            holder.local_dir_name = (TextView) convertView.findViewById(R.id.local_dir_name);
            holder.local_dir_path = (TextView) convertView.findViewById(R.id.local_dir_path);
            holder.local_dir_size = (TextView) convertView.findViewById(R.id.local_dir_size);
            holder.local_dir_lin = (LinearLayout) convertView.findViewById(R.id.local_dir_lin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // type 0: folder icon, type 1: numbered entries
        if (type == 0) {
            holder.localmusic_id.setVisibility(View.GONE);
            holder.localmusic_img.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            holder.localmusic_id.setVisibility(View.VISIBLE);
            holder.localmusic_img.setVisibility(View.GONE);
            // Pads single-digit numbers: position 0 shows "01", position 8 shows "09", position 9
            // shows "10".
            if (position < 9) {
                holder.localmusic_id.setText("0"+(position + 1));
            } else {
                holder.localmusic_id.setText(position + 1+"");
            }
        }
        holder.local_dir_name.setText(dir.getDirName());
        // The path line is hidden for a null or empty path, so the row collapses to name and
        // count.
        if ((dir.getDirPath() != null) && (!dir.getDirPath().equals(""))) {
            holder.local_dir_path.setVisibility(View.VISIBLE);
            holder.local_dir_path.setText(dir.getDirPath());
        } else {
            holder.local_dir_path.setVisibility(View.GONE);
        }
        // The count is wrapped in parentheses, e.g. a num of 12 shows "(12)".
        holder.local_dir_size.setText("(" + dir.getNum() + ")");
        if ((position % 2) == 0) {
            holder.local_dir_lin.setBackgroundResource(R.drawable.listitem_even_selected);
        } else {
            holder.local_dir_lin.setBackgroundResource(R.drawable.listitem_odd_selected);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView local_dir_name;
        TextView local_dir_path;
        TextView local_dir_size;
        TextView localmusic_id;
        ImageView localmusic_img;
        // 线性布局
        LinearLayout local_dir_lin;
    }
}
