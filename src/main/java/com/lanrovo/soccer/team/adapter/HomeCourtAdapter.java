/*
 * Backs a list whose first row is a fixed prompt for adding a home court and whose later rows each
 * show one court from the held list. getCount reports one row more than the list, and getView
 * shifts each later position back by one before reading the list. initializeViews then fills the
 * row either with the prompt or with the court's cover, name and address. Rows are recycled
 * through a holder stored as the view's tag, so each bind rewrites every text field.
 */
package com.lanrovo.soccer.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.customview.RoundedImageView;
import com.lanrovo.soccer.model.PlaygroundListEntity;
import com.lanrovo.soccer.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeCourtAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list with the caller's reference, so both share one list
     * object until setObjects swaps it.
     */
    private List<PlaygroundListEntity.DetailsEntity.ResultsEntity> objects = new ArrayList<PlaygroundListEntity.DetailsEntity.ResultsEntity>();

    public HomeCourtAdapter(Context context, List<PlaygroundListEntity.DetailsEntity.ResultsEntity> objects) {
        this.context = context;
        layoutInflater 	= LayoutInflater.from(context);
        this.objects 		= objects;
    }

    public List<PlaygroundListEntity.DetailsEntity.ResultsEntity> getObjects() {
        return objects;
    }

    /**
     * Only swaps the reference; the list redraws once notifyDataSetChanged is called on this
     * adapter.
     */
    public void setObjects(List<PlaygroundListEntity.DetailsEntity.ResultsEntity> objects) {
        this.objects = objects;
    }

    /**
     * A null list still yields 1, so the prompt row always appears; with 3 courts the count is 4.
     */
    @Override
    public int getCount() {
        // one extra row for the "add home court" entry
        return (objects == null ? 0 : objects.size()) + 1;
    }

    @Override
    public PlaygroundListEntity.DetailsEntity.ResultsEntity getItem(int position) {
        // Indexes the list with no offset; getView passes position - 1 to reach the court for a
        // row.
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen only for a new row; recycled rows already carry their
        // holder in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_near_playground_item, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon 	    = (RoundedImageView) convertView.findViewById(R.id.icon);
            viewHolder.name 	    = (TextView) convertView.findViewById(R.id.name);
            viewHolder.km         = (TextView) convertView.findViewById(R.id.km);
            viewHolder.address 	  = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(viewHolder);
        }
        // Row 0 is the prompt and gets no entity; row 2, for example, shows objects.get(1).
        if(position == 0){
            initializeViews(null, (ViewHolder) convertView.getTag(),position);
        }else{
            initializeViews(getItem(position-1), (ViewHolder) convertView.getTag(),position);
        }
        return convertView;
    }

    private void initializeViews(PlaygroundListEntity.DetailsEntity.ResultsEntity object, ViewHolder holder,int position) {
        if(position ==0){
            ImageLoaderHelper.displayImage("drawable://" + R.drawable.icon_add_playground,holder.icon);
            holder.name.setText("添加主场");
            holder.address.setText("没有找到合适的主场吗?试着添加一个.");
            // A recycled view may still hold an old distance text, so the prompt row clears it.
            holder.km.setText("");
        }else{
            ImageLoaderHelper.displayImage(object.getCover(),holder.icon,R.drawable.playground_default,R.drawable.com_bt_defaultphoto_normal,R.drawable.playground_default);
                   // Court rows blank the distance too, since this list has no distance to show.
                   holder.km.setText("");
            holder.name.setText(object.getName());
                   holder.address.setText(object.getAddress());
        }



    }

    protected class ViewHolder {
        private RoundedImageView icon;
        private TextView name;
        private TextView km;
        private TextView address;
    }
}
