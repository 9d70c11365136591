/*
 * Binds a list of notice results to rows of one layout and recycles views through a ViewHolder
 * kept in each view's tag. getItemViewType derives a row's type from the notice's processed flag
 * and its type code. getView maps that same type onto the state label's text and enabled flag, so
 * the two methods must stay in step. The list is shared with callers, so any change to it needs
 * notifyDataSetChanged before the rows update.
 */
package com.lanrovo.soccer.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.model.NoticeEntity;

import java.util.List;

/**
 * One row per notice: its text, time and state. The view type picks the row's swipe menu in
 * NoticeActivity: 0 an invitation and 1 an application still to agree or reject, 2 a plain notice
 * still to mark read, 3 a processed notice (no menu).
 */
public class NoticeAdapter extends BaseAdapter {

    /**
     * getItemViewType compares notice.getType() against the first two constants, so they must
     * equal the invitation and application type codes 0 and 1.
     */
    public static final int TYPE_INVITE = 0;
    public static final int TYPE_APPLY = 1;
    public static final int TYPE_PLAIN = 2;
    public static final int TYPE_PROCESSED = 3;

    private List<NoticeEntity.DetailsEntity.ResultsEntity> objects;
    private Context context;

    public NoticeAdapter(List<NoticeEntity.DetailsEntity.ResultsEntity> objects, Context context) {
        this.objects = objects;
        this.context = context;
    }

    /**
     * The list itself (not a copy): callers add pages or flag rows on it, then notify.
     */
    public List<NoticeEntity.DetailsEntity.ResultsEntity> getObjects() {
        return objects;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem, getItemViewType and getView assume a non-null list
        // at every position below the count.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be one more than the largest type returned (TYPE_PROCESSED = 3), since ListView
        // keeps one recycle bin per type index.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        NoticeEntity.DetailsEntity.ResultsEntity notice = objects.get(position);
        // The processed check comes first, so a processed invitation (type 0) gets TYPE_PROCESSED,
        // not TYPE_INVITE.
        if (notice.isProcessed()) {
            return TYPE_PROCESSED;
        }
        switch (notice.getType()) {
            case TYPE_INVITE:
                return TYPE_INVITE;
            case TYPE_APPLY:
                return TYPE_APPLY;
            default:
                // Every other code, such as 5 or -1, counts as a plain notice.
                return TYPE_PLAIN;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // All four types inflate the same layout, so a recycled view of any type carries a holder
        // with the same three fields.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_notice_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeEntity.DetailsEntity.ResultsEntity notice = objects.get(position);
        holder.text.setText(notice.getText());
        holder.time.setText(notice.getCreate());
        // Every case sets both the text and the enabled flag, so a recycled row never keeps the
        // previous notice's state; TYPE_INVITE and TYPE_APPLY both reach the default case and show
        // "待处理".
        switch (getItemViewType(position)) {
            case TYPE_PROCESSED:
                holder.state.setText("已处理");
                holder.state.setEnabled(false);
                break;
            case TYPE_PLAIN:
                holder.state.setText("未读");
                holder.state.setEnabled(true);
                break;
            default:
                holder.state.setText("待处理");
                holder.state.setEnabled(true);
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
        TextView time;
        TextView state;
    }
}
