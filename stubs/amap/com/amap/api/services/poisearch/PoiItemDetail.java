/*
 * Stand-in for the AMap search library (com.amap.api.services), which no registry serves: own code
 * written from the app's callers. The details of one place; the stand-in never searches details, so
 * this only carries the place.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		super(poiId, latLonPoint, title, snippet);
	}
}
