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
import java.util.List;

/**
 * The post editor's grid: a thumbnail per picture ("file://" uris), then one trailing cell that
 * adds pictures. getCount() is therefore the number of pictures plus one.
 */
public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<String> imagePaths;

    /**
     * Upload progress of each picture, by its position; sized to the pictures.
     */
    private List<Double> progresses = new ArrayList<Double>();

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        inflater = LayoutInflater.from(context);
        setImagePaths(imagePaths);
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        while (progresses.size() < imagePaths.size()) {
            progresses.add(0.0);
        }
        while (progresses.size() > imagePaths.size()) {
            progresses.remove(progresses.size() - 1);
        }
    }

    public List<Double> getProgresses() {
        return progresses;
    }

    @Override
    public int getCount() {
        return imagePaths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < imagePaths.size() ? imagePaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : inflater.inflate(R.layout.footmark_grid_item_layout, parent, false));
        if (position < imagePaths.size()) {
            imageView.setContentDescription(null);
            ImageLoaderHelper.displayImage(imagePaths.get(position), imageView, R.drawable.com_bt_defaultphoto_normal, R.drawable.image_error);
        } else {
            // The add cell shows the camera, as the board's own add button does.
            imageView.setContentDescription(imageView.getResources().getString(R.string.board_add_picture));
            ImageLoaderHelper.displayImage("drawable://" + R.drawable.camera, imageView, R.drawable.camera);
        }
        return imageView;
    }
}
