/*
 * Lists SuperSpecial entries as rows with a cover image, a title and a description, for a ListView
 * passed in at construction. Covers come from AsyncImageLoader: a drawable returned at once is
 * shown, otherwise a placeholder shows until the loader's callback finds the image view in the
 * ListView by its URL tag and sets the loaded image. Rows alternate both the background and an
 * overlay image by position parity, and text padding comes from the screen width the constructor
 * stores in static fields. dataUpDate swaps the list and redraws only when given a non-null list.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.SuperSpecial;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 分类列表adapter
 * 
 * 
 */
public class MainListAdapter extends BaseAdapter {

    /**
     * Never null; a null argument in the constructor becomes an empty list.
     */
    private ArrayList<SuperSpecial> specials;

    private Context context;

    private LayoutInflater inflater;

    private AsyncImageLoader loader;

    /**
     * Searched by the image callback; stays null if the constructor got null.
     */
    private ListView list;
    private SharedPreferencesUtil share;

    /**
     * Static, so the last adapter built sets the screen size used by all instances.
     */
    private static int screen_width;
    private static int screen_height;

    public MainListAdapter(Context context, ArrayList<SuperSpecial> specials, ListView list) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.loader = AsyncImageLoader.getInstance();
        if (null != specials) {
            this.specials = specials;
        } else {
            this.specials = new ArrayList<SuperSpecial>();
        }
        if (null != list) {
            this.list = list;
        }
        share = new SharedPreferencesUtil(context);
        screen_width = share.getPhoneWidth();
        screen_height = share.getPhoneHeight();
    }

    /**
     * 更新数据
     * 
     * @param specials
     */
    public void dataUpDate(ArrayList<SuperSpecial> specials) {
        if (null != specials) {
            this.specials = specials;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.specials.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SuperSpecial at the position; getItemId returns the position itself.
        return this.specials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ParserError", "ParserError" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SuperSpecial special = (SuperSpecial) this.specials.get(position);
        ViewHolder viHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_list_item, null);
            viHolder = new ViewHolder();
            viHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutItem);
            viHolder.imgAlbum = (ImageView) convertView.findViewById(R.id.imgalbum);
            viHolder.tvName = (TextView) convertView.findViewById(R.id.tvkuxuan);
            viHolder.tvdesc = (TextView) convertView.findViewById(R.id.tvdesc);
            viHolder.imgalbum_convert = (ImageView) convertView.findViewById(R.id.imgalbum_convert);
            convertView.setTag(viHolder);
        } else {
            viHolder = (ViewHolder) convertView.getTag();
        }

        // Even rows get the backlight overlay and even background, odd rows the light overlay and
        // odd background; both are set on every call so a reused row never keeps its old parity.
        if ((position % 2) == 0) {
            viHolder.linearLayout.setBackgroundResource(R.drawable.listitem_even_selected);
            viHolder.imgalbum_convert.setImageResource(R.drawable.aimu_item_convert_backlight);
        } else {
            viHolder.linearLayout.setBackgroundResource(R.drawable.listitem_odd_selected);
            viHolder.imgalbum_convert.setImageResource(R.drawable.aimu_item_convert_light);
        }
        viHolder.tvdesc.setTextColor(Color.GRAY);
        viHolder.tvName.setTextColor(Color.BLACK);
        viHolder.tvName.setTextSize(20);
        viHolder.tvdesc.setTextSize(12);
        // 在线歌单头像
        viHolder.imgAlbum.setVisibility(View.VISIBLE);
        if ((special.getImgUrl() != null) && !special.getImgUrl().equals("")) {
            String url = special.getImgUrl();
            // Tagging with the URL is what lets the callback below find this exact view; a reused
            // view retagged with a different URL will not receive the earlier image.
            viHolder.imgAlbum.setTag(url);
            Drawable dw = loader.loadDrawableToSD(context, url, new AsyncImageLoader.ImageCallback() {

                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // Looks the view up by tag at callback time instead of using viHolder, since
                    // the row may have been rebound meanwhile.
                    ImageView picture = (ImageView) list.findViewWithTag(imageUrl);

                    if ((picture != null) && (imageDrawable != null)) {
                        picture.setImageDrawable(imageDrawable);
                    }

                }
            });
            if (dw != null) {
                viHolder.imgAlbum.setImageDrawable(dw);
            } else {
                viHolder.imgAlbum.setImageResource(R.drawable.testablum);
            }
        } else {
            // Tag cleared so a pending load for this view's old URL can no longer find it.
            viHolder.imgAlbum.setTag(null);
            viHolder.imgAlbum.setImageResource(R.drawable.testablum);
        }

        // Padding changes only for a non-empty title or description. Otherwise the text is
        // cleared and the view keeps the padding it held before.
        if ((special.getTitle() != null) && (!special.getTitle().equals(""))) {
            viHolder.tvName.setText(special.getTitle());
            // Left padding is 7% and right padding 20% of the screen width: a width of 720 gives
            // (int) 50.4 = 50 and (int) 144.0 = 144 pixels.
            viHolder.tvName.setPadding((int) ((float) screen_width * 0.07f), 0,
                    (int) ((float) screen_width * 0.2f), 0);
        } else {
            viHolder.tvName.setText("");
        }
        if ((special.getDescription() != null) && (!special.getDescription().equals(""))) {
            viHolder.tvdesc.setText(special.getDescription());
            viHolder.tvdesc.setPadding((int) ((float) screen_width * 0.07f), 0,
                    (int) ((float) screen_width * 0.2f), 0);
        } else {
            viHolder.tvdesc.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout linearLayout;
        ImageView imgAlbum;
        TextView tvName;
        TextView tvdesc;
        // 专辑封面光效
        ImageView imgalbum_convert;
    }
}
