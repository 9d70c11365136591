/*
 * Holds a response with an int code and a list of records, each carrying an int id, name, address,
 * a cover string and an int dis. getDetails returns the list that was set, or null until then.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class NearbyPlayGround extends BaseEntity {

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

	/**
	 * Inner, non-static class, so building one in code needs an enclosing NearbyPlayGround
	 * instance.
	 */
	public class DetailsEntity {
		private String address;
		private String name;
		private String cover;
		private int dis;
		private int id;

		public void setId(int id) {
			this.id = id;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setDis(int dis) {
			this.dis = dis;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getCover() {
			return cover;
		}

		public String getAddress() {
			return address;
		}

		public int getDis() {
			return dis;
		}

		public String getName() {
			return name;
		}
	}
}
