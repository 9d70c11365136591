/*
 * Holds a response with an int code and one details object. The details object holds a count plus
 * a list of result records. Each record has user_name, user_avatar, user_id, an id, text, a create
 * string, a long cid and a list of picture strings. Nothing here ties count to the size of
 * results, since the two are set independently.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class FootMark extends BaseEntity {

	private int code;

	private DetailsEntity details;

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetails(DetailsEntity details) {
		this.details = details;
	}

	public int getCode() {
		return code;
	}

	public DetailsEntity getDetails() {
		return details;
	}

	public class DetailsEntity {
		private int count;

		private List<ResultsEntity> results;

		public void setCount(int count) {
			this.count = count;
		}

		public void setResults(List<ResultsEntity> results) {
			this.results = results;
		}

		public int getCount() {
			return count;
		}

		public List<ResultsEntity> getResults() {
			return results;
		}

		/**
		 * The ids here are of mixed types: id and user_id are strings while cid is a long. A cid
		 * that was never set therefore reads as 0 rather than null.
		 */
		public class ResultsEntity {
			private String create;
			private String user_avatar;
			private String id;
			private String user_name;
			private String text;
			private String user_id;




			public String getUser_id() {
				return user_id;
			}

			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}

			public long getCid() {
				return cid;
			}

			public void setCid(long cid) {
				this.cid = cid;
			}

			private long cid;
			/**
			 * getPictures returns this list itself, so any change a caller makes to it shows up in
			 * the record.
			 */
			private ArrayList<String> pictures;

			public void setCreate(String create) {
				this.create = create;
			}

			public void setUser_avatar(String user_avatar) {
				this.user_avatar = user_avatar;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setUser_name(String user_name) {
				this.user_name = user_name;
			}

			public void setText(String text) {
				this.text = text;
			}

			public void setPictures(ArrayList<String> pictures) {
				this.pictures = pictures;
			}

			public String getCreate() {
				return create;
			}

			public String getUser_avatar() {
				return user_avatar;
			}

			public String getId() {
				return id;
			}

			public String getUser_name() {
				return user_name;
			}

			public String getText() {
				return text;
			}

			public ArrayList<String> getPictures() {
				return pictures;
			}
		}
	}
}
