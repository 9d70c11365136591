/*
 * Feeds a ListView of IM conversations, binding each Conversation to a row inflated from one item
 * layout whose five views are cached in a holder. Each getView call formats the sent time,
 * summarizes the latest message by its type, looks up the peer's name and portrait in the local
 * user info database by target id, and sets the unread badge. When no cached user is found, the
 * row shows the anonymous placeholder and starts GetPlayerInfoService for that id, so the lookup
 * happens again on later binds. getView also writes the name it shows back into the Conversation
 * as its title.
 */
package com.lanrovo.soccer.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.CircleImageView;
import com.lanrovo.soccer.imageupload.GetPlayerInfoService;
import com.lanrovo.soccer.model.ImUserInfoEntity;
import com.lanrovo.soccer.util.DBUtil;
import com.lanrovo.soccer.util.ImageLoaderHelper;
import com.lanrovo.soccer.util.TimeFormat;
import com.orhanobut.logger.Logger;

import io.rong.imkit.util.AndroidEmoji;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.NotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * 会话列表数据适配器
 */

public class PersonalLetterListAdapter extends BaseAdapter {

    /**
     * Can be replaced by refresh or setmDatas; getCount and getItem treat null as an empty list,
     * but getView reads it without a null check.
     */
    List<Conversation> mDatas;

    private Context mContext;

    private double mDensity;

    public PersonalLetterListAdapter(List<Conversation> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    /**
     * Clears the currently held list before switching to the new one, so the old list is emptied
     * for anyone else holding it. The same list handed in again is kept as it is.
     */
    public void refresh(List<Conversation> datas) {
        // The comparison is by reference. When a different list is passed, the current list must
        // be non-null, because clear is called on it.
        if (mDatas != datas) {
            mDatas.clear();
        }
        mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * Stored as the row's tag, so a recycled row reuses its looked-up views instead of calling
     * findViewById again.
     */
    private class ViewHolder {
        CircleImageView headIcon;
        TextView groupName;
        TextView content;
        TextView datetime;
        TextView newMsgNumber;
    }

    public List<Conversation> getmDatas() {
        return mDatas;
    }

    /**
     * Unlike refresh, this swaps the list without clearing the old one or calling
     * notifyDataSetChanged, so the ListView shows the change only after a later notify.
     */
    public void setmDatas(List<Conversation> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Read before the recycle branch; position must be within the list's bounds.
        Conversation convItem = mDatas.get(position);


        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_personal_letter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headIcon = (CircleImageView) convertView.findViewById(R.id.msg_item_head_icon);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.conv_item_group_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.msg_item_content);
            viewHolder.datetime = (TextView) convertView.findViewById(R.id.msg_item_date);
            viewHolder.newMsgNumber = (TextView) convertView.findViewById(R.id.new_msg_number);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set on it when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A sent time of 0 counts as no time and clears the date cell rather than formatting it.
        // The TimeFormat is built in both cases.
        TimeFormat timeFormat = new TimeFormat(mContext, convItem.getSentTime());
        if (convItem.getSentTime() != 0) {
            viewHolder.datetime.setText(timeFormat.getTime());
        } else {
            viewHolder.datetime.setText("");
        }

        /**
         * 最新消息内容摘要
         */
        MessageContent messageContent = convItem.getLatestMessage();

        // The instanceof chain gives a fixed label for each media or notice kind. A null latest
        // message fails every test and falls through to the empty summary.
        if (messageContent instanceof ImageMessage) {
            viewHolder.content.setText(mContext.getString(R.string.picture));
        } else if (messageContent instanceof VoiceMessage) {
            viewHolder.content.setText(mContext.getString(R.string.voice));
        } else if (messageContent instanceof LocationMessage) {
            viewHolder.content.setText(mContext.getString(R.string.location));
        } else if (messageContent instanceof NotificationMessage) {
            viewHolder.content.setText(mContext.getString(R.string.group_notification));
        } else if (messageContent instanceof TextMessage) {
            // Emoji codes are converted before display.
            Logger.d(((TextMessage) convItem.getLatestMessage()).getContent());
            viewHolder.content.setText(AndroidEmoji.ensure(((TextMessage) convItem.getLatestMessage()).getContent()));
        } else {
            // Other kinds of message, or none, show no summary.
            viewHolder.content.setText("");
        }
        // Finds cached user info whose id equals the target id. Single quotes are doubled so the
        // id stays one SQL string literal; for example, a'b becomes 'a''b'. Only the first match
        // is used.
        List<ImUserInfoEntity> imUserInfo = DBUtil.getUserInfoDb(mContext).findAllByWhere(ImUserInfoEntity.class, "id='" + String.valueOf(convItem.getTargetId()).replace("'", "''") + "'");
        if (imUserInfo != null && imUserInfo.size() > 0) {
            viewHolder.groupName.setText(imUserInfo.get(0).getName());
            // Sets the title on the shared Conversation object, so anything else holding this list
            // sees the resolved name.
            convItem.setConversationTitle(imUserInfo.get(0).getName());


            // If loading the portrait throws, the row falls back to the default avatar by passing
            // a null uri.
            try {
                ImageLoaderHelper.displayImage(imUserInfo.get(0).getPortraitUri(), viewHolder.headIcon, R.drawable.default_avatar_m_2);
            } catch (Exception e) {
                e.printStackTrace();
                ImageLoaderHelper.displayImage(null, viewHolder.headIcon, R.drawable.default_avatar_m_2);
            }

        } else {
            viewHolder.groupName.setText("匿名");
            convItem.setConversationTitle("匿名");
            ImageLoaderHelper.displayImage(null, viewHolder.headIcon, R.drawable.default_avatar_m_2);
            // Asks the service to fetch this peer's info. The row stays anonymous until a later
            // getView finds the record, and every bind before then starts the service again.
            Intent intent = new Intent(mContext, GetPlayerInfoService.class);
            intent.putExtra("userid", convItem.getTargetId());
            mContext.startService(intent);
        }

        if (convItem.getUnreadMessageCount() > 0) {
            viewHolder.newMsgNumber.setVisibility(View.VISIBLE);
            // Counts from 1 to 99 are shown as they are, and 100 or more show "99"; for example,
            // 150 unread shows 99.
            if (convItem.getUnreadMessageCount() < 100) {
                viewHolder.newMsgNumber.setText(String.valueOf(convItem.getUnreadMessageCount()));
            } else {
                viewHolder.newMsgNumber.setText("99");
            }
        } else {
            // A recycled row may still show a badge from its previous item, so it is hidden
            // explicitly, and GONE also frees its layout space.
            viewHolder.newMsgNumber.setVisibility(View.GONE);
        }

        return convertView;
    }
}
