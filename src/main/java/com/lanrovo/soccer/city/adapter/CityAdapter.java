package com.lanrovo.soccer.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrovo.soccer.R;
import com.lanrovo.soccer.model.City;

import java.util.List;

/**
 * Cities already sorted by first letter, one row each; the first row of each letter shows that
 * letter above the name. A section is a first letter (its char value).
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<City.DetailsEntity> list;

    public CityAdapter(Context context, List<City.DetailsEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_city_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.catalog);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        City.DetailsEntity entity = list.get(position);
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(entity.getFirstLetter());
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(entity.getName());
        return convertView;
    }

    /**
     * The first letter (as a char value) of the row at this position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getFirstLetter().charAt(0);
    }

    /**
     * The first row whose first letter is this section's char, or -1 when no city has it.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class ViewHolder {
        TextView letter;
        TextView name;
    }
}
