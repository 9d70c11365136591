/*
 * Stand-in for the AMap search library (com.amap.api.services), which no registry serves: own code
 * written from the app's callers. One place found by a PoiSearch; Parcelable, so it travels as an
 * Intent extra.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: its id, name (title), address (snippet), city and coordinates.
 */
public class PoiItem implements Parcelable {

	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private String cityName;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	/** The place's name. */
	public String getTitle() {
		return title;
	}

	/** The place's address. */
	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	@Override
	public String toString() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(poiId);
		dest.writeString(title);
		dest.writeString(snippet);
		dest.writeString(cityName);
		dest.writeInt(latLonPoint != null ? 1 : 0);
		if (latLonPoint != null) {
			dest.writeDouble(latLonPoint.getLatitude());
			dest.writeDouble(latLonPoint.getLongitude());
		}
	}

	public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
		@Override
		public PoiItem createFromParcel(Parcel source) {
			String poiId = source.readString();
			String title = source.readString();
			String snippet = source.readString();
			String cityName = source.readString();
			LatLonPoint point = source.readInt() != 0 ? new LatLonPoint(source.readDouble(), source.readDouble()) : null;
			PoiItem item = new PoiItem(poiId, point, title, snippet);
			item.setCityName(cityName);
			return item;
		}

		@Override
		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
