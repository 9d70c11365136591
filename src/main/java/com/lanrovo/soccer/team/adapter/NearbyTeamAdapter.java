/*
 * Lists nearby teams in the same row layout the playground lists use, one row per entry of the
 * held list. getView inflates or recycles a row with its cached holder, and initializeViews puts
 * the team logo in the image slot, the name in the title, the self description in the address slot
 * and a distance label beside them. Distances use the same metres or two-decimal kilometres format
 * as the playground list.
 */
package com.lanrovo.soccer.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.RoundedImageView;
import com.lanrovo.soccer.model.NearbyTeamEntity;
import com.lanrovo.soccer.util.ImageLoaderHelper;

import java.math.BigDecimal;
import java.util.List;

public class NearbyTeamAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list itself rather than a copy; it must be non-null because getCount and
     * getItem dereference it.
     */
    private  List<NearbyTeamEntity.DetailsEntity> objects;

    public NearbyTeamAdapter(Context context, List<NearbyTeamEntity.DetailsEntity> objects) {
        this.context = context;
        layoutInflater 	= LayoutInflater.from(context);
        this.objects 		= objects;
    }

    public List<NearbyTeamEntity.DetailsEntity> getObjects() {
        return objects;
    }

    public void setObjects(List<NearbyTeamEntity.DetailsEntity> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public NearbyTeamEntity.DetailsEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their child views found once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_near_playground_item, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon 	= (RoundedImageView) convertView.findViewById(R.id.icon);
            viewHolder.name 	= (TextView) convertView.findViewById(R.id.name);
            viewHolder.extraBlock     = (LinearLayout) convertView.findViewById(R.id.extra_block);
            viewHolder.km         = (TextView) convertView.findViewById(R.id.km);
            viewHolder.address 	= (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(NearbyTeamEntity.DetailsEntity object, ViewHolder holder) {
        // The team logo fills the icon with the same placeholder images used for playground
        // covers.
        ImageLoaderHelper.displayImage(object.getLogo(),holder.icon,R.drawable.playground_default,R.drawable.com_bt_defaultphoto_normal,R.drawable.playground_default);
        // Below 1000 the distance shows in metres, e.g. "420m"; otherwise 2500 becomes 2.5 and is
        // shown as "2.50km".
        int metres = object.getDis();
        if(metres <1000){
            holder.km.setText(metres+"m");
        }else{
            BigDecimal bd = BigDecimal.valueOf(metres/1000.0);
            holder.km.setText(bd.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"km");
        }
        holder.name.setText(object.getName());
        // The team's self description goes into the view the layout uses for an address.
        holder.address.setText(object.getSelf_desc());
    }

    protected class ViewHolder {
        private RoundedImageView icon;
        private TextView name;
        private LinearLayout extraBlock;
        private TextView km;
        private TextView address;
    }
}
