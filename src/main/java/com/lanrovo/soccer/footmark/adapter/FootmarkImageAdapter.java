/*
 * Feeds a grid with one image cell per picture url. Each image is loaded through
 * ImageLoaderHelper, which is given a placeholder drawable and an error drawable.
 */
package com.lanrovo.soccer.footmark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * The thumbnails of a post with two or more pictures, one cell per picture url.
 */
public class FootmarkImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The caller's list is kept by reference, not copied; it must not be null, because getCount
     * reads its size directly.
     */
    private ArrayList<String> pictures;

    public FootmarkImageAdapter(Context context, ArrayList<String> pictures) {
        inflater = LayoutInflater.from(context);
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given. The root of the item layout must be an
        // ImageView, since both paths cast to it.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : inflater.inflate(R.layout.footmark_grid_item_layout, parent, false));
        // Runs on every bind, recycled cells included, so each cell is pointed at its own url.
        ImageLoaderHelper.displayImage(pictures.get(position), imageView, R.drawable.com_bt_defaultphoto_normal, R.drawable.image_error);
        return imageView;
    }
}
