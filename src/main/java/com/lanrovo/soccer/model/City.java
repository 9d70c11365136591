package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

/**
 * Response holding a status code and a list of cities, each with a name and a first letter.
 */
public class City extends BaseEntity {

	private int code;

	private List<DetailsEntity> details;

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetails(List<DetailsEntity> details) {
		this.details = details;
	}

	public int getCode() {
		return code;
	}

	public List<DetailsEntity> getDetails() {
		return details;
	}

	public class DetailsEntity implements Comparable<DetailsEntity>{
		private String firstLetter;
		private String name;

		public void setFirstLetter(String firstLetter) {
			this.firstLetter = firstLetter;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getFirstLetter() {
			return firstLetter;
		}

		public String getName() {
			return name;
		}

		// "@" sorts first, "#" sorts last
		@Override
		public int compareTo(DetailsEntity another) {
			// Both first letters must be non-null. Equal letters, "@" and "#" included, compare as
			// equal. Other letters compare as plain strings, so case counts: "A" < "B" < "a".
			if (getFirstLetter().equals(another.getFirstLetter()))
				return 0;
			else if (getFirstLetter().equals("@")|| another.getFirstLetter().equals("#") )
				return -1;
			else if (getFirstLetter().equals("#") || another.getFirstLetter().equals("@"))
				return 1;
			else
				return getFirstLetter().compareTo(another.getFirstLetter());
		}
	}
}
