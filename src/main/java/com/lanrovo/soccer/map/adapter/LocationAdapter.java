package com.lanrovo.soccer.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lanrovo.soccer.R;

import java.util.List;

/**
 * Adapter for the place search results. Each row shows a place's name and address; the row at
 * index is highlighted (-1 highlights none).
 */
public class LocationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PoiItem> poiItems;
	private int index = -1;

	public LocationAdapter(Context context, List<PoiItem> poiItems) {
		this.context = context;
		this.poiItems = poiItems;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Highlights the row at index and redraws the list.
	 */
	public void setIndexAndRefresh(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	/**
	 * Shows a new page of places in place of the current one.
	 */
	public void refresh(List<PoiItem> poiItems) {
		this.poiItems = poiItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return poiItems == null ? 0 : poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.location_item_layout, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem poiItem = poiItems.get(position);
		holder.name.setText(poiItem.getTitle());
		holder.address.setText(poiItem.getSnippet());
		convertView.setSelected(position == index);
		return convertView;
	}

	protected class ViewHolder {
		private TextView name;
		private TextView address;
	}
}
