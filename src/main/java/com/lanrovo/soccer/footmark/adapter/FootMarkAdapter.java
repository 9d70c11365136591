/*
 * Binds footmark entries into list rows, each with avatar, name, time, expandable text, optional
 * pictures and a delete button. Row views are created once and reused through a Holder stored in
 * the view tag. Picture layout depends on the count: none hides the picture block, one shows a
 * single image that opens PhotoViewActivity, and more fill a grid that opens PhotoViewPagerActvity
 * at the tapped picture. Tapping delete sends a request, and a success response removes the entry
 * and refreshes the list. The context must be a BaseFragmentActivity, because deleteFootmark casts
 * it to show and hide progress.
 */
package com.lanrovo.soccer.footmark.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.util.config.PreferenceConfig;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.NoScrollGridView;
import com.lanrovo.soccer.model.FootMark;
import com.lanrovo.soccer.net.BaseNetInterface;
import com.lanrovo.soccer.photo.PhotoViewActivity;
import com.lanrovo.soccer.photo.PhotoViewPagerActvity;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FootMarkAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    private List<FootMark.DetailsEntity.ResultsEntity> entities;

    /**
     * Expanded or collapsed state of each row's text, keyed by list position, so a recycled row
     * shows the state its entry had.
     */
    private   SparseBooleanArray mCollapsedStatus;

    public FootMarkAdapter(Context context, List<FootMark.DetailsEntity.ResultsEntity> entities) {
        this.context = context;
        this.entities = entities;
        inflater = LayoutInflater.from(this.context);
        mCollapsedStatus=new SparseBooleanArray();
    }

    public List<FootMark.DetailsEntity.ResultsEntity> getEntities() {
        return entities;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, and leaves mCollapsedStatus alone, so
     * old states stay on the same positions of the new list.
     */
    public void setEntities(List<FootMark.DetailsEntity.ResultsEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        // The row count comes straight from entities, so the list must be non-null before the
        // adapter is attached.
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Entries are not reachable through getItem or getItemId; use getEntities to read them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Inflates and caches the child views only for a new row; a recycled row gets its Holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.footmark_item_layout, parent, false);
            holder = new Holder();
            holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.mImage = (ImageView) convertView.findViewById(R.id.image);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mContent = (ExpandableTextView) convertView.findViewById(R.id.content);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mImageBlock = (RelativeLayout) convertView.findViewById(R.id.image_block);
            holder.mDelete = (TextView) convertView.findViewById(R.id.delete);
            holder.mGridview = (NoScrollGridView) convertView.findViewById(R.id.image_grid);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final FootMark.DetailsEntity.ResultsEntity entity = entities.get(position);
        ImageLoaderHelper.displayImage(entity.getUser_avatar(), holder.mIcon, R.drawable.default_avatar_m_2);
        holder.mName.setText(entity.getUser_name());
        holder.mTime.setText(entity.getCreate());
        // Passing the position lets ExpandableTextView restore this row's expanded or collapsed
        // state from the shared array.
        holder.mContent.setText(entity.getText(), mCollapsedStatus, position);
        // A null or empty picture list hides the single image, the grid and their container
        // together.
        if (entity.getPictures() == null || entity.getPictures().isEmpty()) {
            holder.mImage.setVisibility(View.GONE);
            holder.mGridview.setVisibility(View.GONE);
            holder.mImageBlock.setVisibility(View.GONE);
        } else {
            holder.mImageBlock.setVisibility(View.VISIBLE);
            if (entity.getPictures().size() == 1) {
                holder.mGridview.setVisibility(View.GONE);
                holder.mImage.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(entity.getPictures().get(0), holder.mImage, R.drawable.com_bt_defaultphoto_normal, R.drawable.image_error);
                // Listeners are set again on every bind, so a recycled row opens the pictures of
                // its current entry, not a previous one.
                holder.mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PhotoViewActivity.class);
                        intent.putExtra("url", entity.getPictures().get(0));
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.mImage.setVisibility(View.GONE);
                holder.mGridview.setVisibility(View.VISIBLE);
                // A new grid adapter is built on each bind from this entry's picture list.
                FootmarkImageAdapter imageAdapter = new FootmarkImageAdapter(context, entity.getPictures());
                holder.mGridview.setAdapter(imageAdapter);
                holder.mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pictureIndex, long id) {
                        Intent intent = new Intent(context, PhotoViewPagerActvity.class);
                        intent.putExtra("images", entity.getPictures());
                        // The tapped grid index tells the pager which picture to show first.
                        intent.putExtra("position", pictureIndex);
                        intent.putExtra("candelete", false);
                        context.startActivity(intent);
                    }
                });
            }
        }
        // An entry with no id cannot be deleted, so its button starts hidden.
        if (entity.getId() == null || entity.getId().isEmpty()) {
            holder.mDelete.setVisibility(View.GONE);
        } else {
            holder.mDelete.setVisibility(View.VISIBLE);
        }
        // This check runs last and so decides the button's final visibility: it is shown only when
        // the id check above showed it and user_id equals the stored "userid" preference.
        if (holder.mDelete.getVisibility() == View.VISIBLE && entity.getUser_id() != null && entity.getUser_id().equals(PreferenceConfig.getPreferenceConfig(context).getString("userid", "")))
            holder.mDelete.setVisibility(View.VISIBLE);
        else
            holder.mDelete.setVisibility(View.GONE);
        // The listener is attached even when the button is hidden, and it captures the id and
        // position from this bind.
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFootmark(entity.getId(), position);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView mIcon;
        ImageView mImage;
        TextView mName;
        ExpandableTextView mContent;
        TextView mTime;
        RelativeLayout mImageBlock;
        TextView mDelete;
        NoScrollGridView mGridview;
    }

    /**
     * Shows progress, then posts the delete. The handler's onFinish hides the progress again, so
     * the two calls stay paired.
     */
    private void deleteFootmark(String id, final int position) {
        ((BaseFragmentActivity) context).showProgress();
        BaseNetInterface.deleteFootMark(context, id, new CustomJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.json(response.toString());
                try {
                    // A non-zero code only shows a toast. A response without "code" throws
                    // JSONException, which is printed and shows no toast.
                    if (response.getInt("code") != 0) {
                        CustomToast.showToast(context, "删除失败");
                    } else {
                        // Removes the entry at the position captured when the row was bound, then
                        // redraws the list.
                        entities.remove(position);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // A network or HTTP failure gets the same toast as a non-zero code.
                CustomToast.showToast(context, "删除失败");
                Logger.d(responseString);
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                ((BaseFragmentActivity) context).hideProgress();
                // hideProgress runs before super.onFinish, so progress is cleared whether the
                // request succeeded or failed.
                super.onFinish();
            }
        });
    }
}
