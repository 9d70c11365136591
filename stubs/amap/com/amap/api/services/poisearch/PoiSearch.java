/*
 * Stand-in for the AMap search library (com.amap.api.services), which no registry serves: own code
 * written from the app's callers. Searches places by keyword within a city, in the small list of
 * places shipped beside this class (places.txt), page by page.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * searchPOIAsyn() finds the places whose name or address holds the keyword (every place of the
 * city for an empty keyword) in the query's city (every city for an empty one), and answers
 * onPoiSearched with the query's page (page numbers from 0) and code 0, on the main thread.
 */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/** What to search: keyword, category (not used by the stand-in), city, page size and number. */
	public static class Query {
		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		public String getCategory() {
			return category;
		}

		public String getCity() {
			return city;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		/** Equal when keyword, category, city, page size and page number are. */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Query)) {
				return false;
			}
			Query q = (Query) o;
			return same(queryString, q.queryString) && same(category, q.category) && same(city, q.city)
					&& pageSize == q.pageSize && pageNum == q.pageNum;
		}

		@Override
		public int hashCode() {
			int h = queryString == null ? 0 : queryString.hashCode();
			h = 31 * h + (category == null ? 0 : category.hashCode());
			h = 31 * h + (city == null ? 0 : city.hashCode());
			return 31 * (31 * h + pageSize) + pageNum;
		}

		private static boolean same(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	private static List<PoiItem> places;

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = search(query);
		final OnPoiSearchListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onPoiSearched(result, 0);
				}
			}
		});
	}

	private static PoiResult search(Query query) {
		String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim().toLowerCase(Locale.ROOT);
		String city = cityKey(query.getCity());
		List<PoiItem> found = new ArrayList<>();
		Set<String> otherCities = new LinkedHashSet<>();
		for (PoiItem place : places()) {
			boolean matches = keyword.isEmpty() || place.getTitle().toLowerCase(Locale.ROOT).contains(keyword)
					|| place.getSnippet().toLowerCase(Locale.ROOT).contains(keyword);
			if (!matches) {
				continue;
			}
			if (city.isEmpty() || cityKey(place.getCityName()).equals(city)) {
				found.add(place);
			} else {
				otherCities.add(place.getCityName());
			}
		}
		int size = Math.max(1, query.getPageSize());
		int from = Math.max(0, query.getPageNum()) * size;
		ArrayList<PoiItem> page = new ArrayList<>();
		for (int i = from; i < found.size() && i < from + size; i++) {
			page.add(found.get(i));
		}
		List<String> suggestions = new ArrayList<>();
		if (found.isEmpty()) {
			suggestions.addAll(otherCities);
		}
		return new PoiResult(query, page, (found.size() + size - 1) / size, suggestions);
	}

	/** A city name without a trailing "市", so "上海" and "上海市" are one city. */
	private static String cityKey(String city) {
		String key = city == null ? "" : city.trim();
		return key.endsWith("市") ? key.substring(0, key.length() - 1) : key;
	}

	private static synchronized List<PoiItem> places() {
		if (places == null) {
			List<PoiItem> list = new ArrayList<>();
			InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
			if (in != null) {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
					String line;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						if (line.isEmpty() || line.startsWith("#")) {
							continue;
						}
						String[] f = line.split("\\|");
						if (f.length < 5) {
							continue;
						}
						PoiItem item = new PoiItem("P" + (list.size() + 1),
								new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])), f[1], f[2]);
						item.setCityName(f[0]);
						list.add(item);
					}
				} catch (IOException | NumberFormatException e) {
					throw new IllegalStateException("places.txt of the place-search stand-in is unreadable", e);
				}
			}
			places = list;
		}
		return places;
	}
}
