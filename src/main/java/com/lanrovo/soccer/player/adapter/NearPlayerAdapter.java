/*
 * Binds a list of nearby-player entries to list rows. getView inflates a row only when no recycled
 * view is given and keeps its child views in a ViewHolder stored as the row's tag; initializeViews
 * then fills that holder from the entry at the position. The list is kept by reference, so a list
 * passed to setEntities, or edits to the list from getEntities, appear only after the adapter is
 * told the data changed.
 */
package com.lanrovo.soccer.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.RoundedImageView;
import com.lanrovo.soccer.model.NearByPlayer;
import com.lanrovo.soccer.util.ImageLoaderHelper;

import java.math.BigDecimal;
import java.util.List;

public class NearPlayerAdapter extends BaseAdapter {

    private Context context;
    private List<NearByPlayer.DetailsEntity> entities;
    private LayoutInflater inflater;
    
    public NearPlayerAdapter(Context context, List<NearByPlayer.DetailsEntity> entities) {
        this.context = context;
        this.entities = entities;
        inflater = LayoutInflater.from(this.context);
    }

    
    public List<NearByPlayer.DetailsEntity> getEntities() {
        return entities;
    }


    public void setEntities(List<NearByPlayer.DetailsEntity> entities) {
        this.entities = entities;
    }


    @Override
    public int getCount() {
        // entities must be non-null here; an empty list gives no rows.
        return entities.size();
    }

    @Override
    public NearByPlayer.DetailsEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as the tag, so the lookups below run only
        // once per inflated row.
        if (null == convertView) {
            // With attachToRoot false the row gets the parent's layout params but is not added;
            // the list view adds it itself.
            convertView = inflater.inflate(R.layout.activity_near_player_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.extraBlock = (LinearLayout) convertView.findViewById(R.id.extra_block);
            viewHolder.km = (TextView) convertView.findViewById(R.id.km);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.age = (TextView) convertView.findViewById(R.id.age);
            viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(viewHolder);
        }

        // Every field is set on each call, new or recycled, so no value from a former player stays
        // on screen.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }
    
    private void initializeViews(NearByPlayer.DetailsEntity object, ViewHolder holder) {
        holder.time.setText(object.getLoc_update());
        ImageLoaderHelper.displayImage(object.getAvatar(), holder.icon, R.drawable.default_avatar_m_2);
        holder.name.setText(object.getNickname());
        int metres = object.getDis();
        // Under 1000 the distance shows in whole metres, e.g. 850 gives "850m". From 1000 up it
        // shows kilometres to two places, rounded half up: 1234 gives 1.234 and then "1.23km", and
        // 1000 gives "1.00km".
        if (metres < 1000) {
            holder.km.setText(metres + "m");
        } else {
            BigDecimal bigDecimal = BigDecimal.valueOf(metres / 1000.0);
            holder.km.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "km");
        }
        // Appending "" makes a String; setText with a bare int would be read as a string resource
        // id.
        holder.age.setText(object.getAge()+"");
        holder.desc.setText(object.getSelf_desc());
        if (object.isGender()) {
            ImageLoaderHelper.displayImage("drawable://" + R.drawable.icon_male, holder.sex);
        } else {
            ImageLoaderHelper.displayImage("drawable://" + R.drawable.icon_female, holder.sex);
        }
    }
    
    
    
    protected class ViewHolder {
        private RoundedImageView icon;   //用户头像
        private LinearLayout extraBlock; //用户信息区
        private TextView name;           //用户名
        private TextView km;             //距离多远
        private TextView time;           //上一次刷新LBS距离现在多久
        
        private TextView age;            //年纪
        private ImageView sex;           //性别图标
        
        private TextView desc;           //说点什么
        
    }
}
