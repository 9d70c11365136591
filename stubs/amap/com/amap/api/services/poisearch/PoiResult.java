/*
 * Stand-in for the AMap search library (com.amap.api.services), which no registry serves: own code
 * written from the app's callers. One page of the places a PoiSearch found.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;
	private final int pageCount;
	private final List<String> suggestionCities;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount, List<String> suggestionCities) {
		this.query = query;
		this.pois = pois;
		this.pageCount = pageCount;
		this.suggestionCities = suggestionCities;
	}

	/** The query that was searched. */
	public PoiSearch.Query getQuery() {
		return query;
	}

	/** The places of the query's page (empty past the last page). */
	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** How many pages of the query's page size the whole result fills. */
	public int getPageCount() {
		return pageCount;
	}

	/** Other cities where the keyword finds places, when it finds none in the query's city. */
	public List<String> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
