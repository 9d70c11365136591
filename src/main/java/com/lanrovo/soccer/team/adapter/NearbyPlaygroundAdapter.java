/*
 * Lists nearby playgrounds, one row per entry of the held list, in the shared near-playground row
 * layout. getView inflates a row only when none is recycled and caches its child views in a holder
 * tag, then initializeViews writes the cover image, a distance label, the name and the address.
 * Distances below 1000 are shown in whole metres, larger ones in kilometres rounded half up to two
 * decimals.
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
import com.lanrovo.soccer.model.NearbyPlayGround;
import com.lanrovo.soccer.util.ImageLoaderHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NearbyPlaygroundAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor's argument; getCount and getItem dereference it, so it must not
     * be null.
     */
    private List<NearbyPlayGround.DetailsEntity> objects = new ArrayList<NearbyPlayGround.DetailsEntity>();

    public NearbyPlaygroundAdapter(Context context, List<NearbyPlayGround.DetailsEntity> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    public List<NearbyPlayGround.DetailsEntity> getObjects() {
        return objects;
    }

    /**
     * Swaps the reference only; notifyDataSetChanged must follow for the list to redraw.
     */
    public void setObjects(List<NearbyPlayGround.DetailsEntity> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public NearbyPlayGround.DetailsEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // from their tag.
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

    private void initializeViews(NearbyPlayGround.DetailsEntity object, ViewHolder holder) {
        ImageLoaderHelper.displayImage(object.getCover(),holder.icon,R.drawable.playground_default,R.drawable.com_bt_defaultphoto_normal,R.drawable.playground_default);
        // The distance is an int in metres; for example 850 becomes "850m".
        int metres = object.getDis();
        if(metres <1000){
            holder.km.setText(metres+"m");
        }else{
            // Dividing by 1000.0 keeps the fraction, and valueOf goes through the double's decimal
            // string: 1234 gives 1.234, rounded half up to "1.23km", 1235 gives "1.24km", and
            // exactly 1000 gives "1.00km".
            BigDecimal bd = BigDecimal.valueOf(metres/1000.0);
            holder.km.setText(bd.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"km");
        }
        holder.name.setText(object.getName());
        holder.address.setText(object.getAddress());
    }

    protected class ViewHolder {
        private RoundedImageView icon;
        private TextView name;
        private LinearLayout extraBlock;
        private TextView km;
        private TextView address;
    }
}
