/*
 * Supplies image-only items to a TitleGallery from a list of Top entries, each showing the entry's
 * image URL. Every item's ImageView is sized from the screen dimensions read in the constructor.
 * It is then filled from AsyncImageLoader: a drawable returned at once is shown directly,
 * otherwise a default image shows until the loader's callback finds the view in the gallery by its
 * URL tag. dataUpDate swaps in a new list and asks the gallery to redraw.
 */
package com.telmerex.imusic.simple.controller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telmerex.imusic.simple.controller.R;
import com.telmerex.imusic.simple.controller.model.Top;
import com.telmerex.imusic.simple.controller.util.AsyncImageLoader;
import com.telmerex.imusic.simple.controller.util.SharedPreferencesUtil;
import com.telmerex.imusic.simple.controller.view.TitleGallery;

import java.util.ArrayList;

/**
 * 列表gallery加载的adapter
 * 
 * 
 */
public class GleryAdapter extends BaseAdapter {

    /**
     * Never null: the constructor and dataUpDate only ever store a non-null list.
     */
    private ArrayList<Top> tops;
    private Context context;
    private AsyncImageLoader loader;
    private LayoutInflater inflater;
    /**
     * Searched by the image callback for the view tagged with the finished URL.
     */
    private TitleGallery gallery;
    private SharedPreferencesUtil share;
    private static int screen_width;
    private static int screen_height;

    public GleryAdapter(Context context, ArrayList<Top> tops, TitleGallery gallery) {
        super();
        if (null != tops) {
            this.tops = tops;
        } else {
            this.tops = new ArrayList<Top>();
        }
        if (null != gallery) {
            this.gallery = gallery;
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.loader = AsyncImageLoader.getInstance();

        share = new SharedPreferencesUtil(context);
        screen_width = share.getPhoneWidth();
        screen_height = share.getPhoneHeight();
    }

    /**
     * 数据更新
     * 
     * @param tops
     */
    public void dataUpDate(ArrayList<Top> tops) {
        // A null list keeps the current one, but the refresh is still requested.
        if (null != tops) {
            this.tops = tops;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tops.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Top top = (Top) this.tops.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.aimu_gallery_item_layout, null);
            holder = new ViewHolder();
            holder.aimu_gallery_item_img = (ImageView) convertView
                    .findViewById(R.id.aimu_gallery_item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置Gallery的宽高
        android.view.ViewGroup.LayoutParams params = holder.aimu_gallery_item_img.getLayoutParams();
        // Width is the full screen width; the height share shrinks on taller screens: 480 gives
        // (int) 168.0 = 168, 854 gives (int) 273.28 = 273, and 1280 gives 384.
        params.width = screen_width;
        if (screen_height < 800) {
            params.height = (int) (screen_height * 0.35f);
        } else if (screen_height >= 800 && screen_height < 1000) {
            params.height = (int) (screen_height * 0.32f);
        } else if (screen_height >= 1000) {
            params.height = (int) (screen_height * 0.30f);
        }
        holder.aimu_gallery_item_img.setLayoutParams(params);
        if ((top != null) && (top.getImgUrl() != null) && !top.getImgUrl().equals("")) {
            String url = top.getImgUrl();
            // The URL tag lets the callback locate this view later; if the view has been reused
            // for another URL by then, findViewWithTag misses it and the late image is not drawn
            // in the wrong item.
            holder.aimu_gallery_item_img.setTag(url);
            Drawable dw = loader.loadDrawableToSD(context, url, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // Looks the view up again rather than capturing holder, because the view may
                    // have been recycled before the load finishes.
                    ImageView picture = (ImageView) gallery.findViewWithTag(imageUrl);
                    if ((picture != null) && (imageDrawable != null)) {
                        picture.setImageDrawable(imageDrawable);
                    }
                }
            });
            if (dw != null) {
                holder.aimu_gallery_item_img.setImageDrawable(dw);
            } else {
                holder.aimu_gallery_item_img.setImageResource(R.drawable.aimu_top_default);
            }
        } else {
            // Clears the tag so a reused view no longer matches a pending load for its previous
            // URL.
            holder.aimu_gallery_item_img.setTag(null);
            holder.aimu_gallery_item_img.setImageResource(R.drawable.aimu_top_default);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView aimu_gallery_item_img;
    }
}
