/*
 * Holds a response with an int code and a list of records, each with an int id, a name, a logo
 * string, self_desc and an int dis.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class NearbyTeamEntity extends BaseEntity {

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
	 * Shares the id, name and dis fields of NearbyPlayGround.DetailsEntity, but has logo and
	 * self_desc in place of cover and address. The two types are not related.
	 */
	public class DetailsEntity {
		private String name;
		private String logo;
		private int id;
		private int dis;
		private String self_desc;

		public void setName(String name) {
			this.name = name;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setDis(int dis) {
			this.dis = dis;
		}

		public void setSelf_desc(String self_desc) {
			this.self_desc = self_desc;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public int getId() {
			return id;
		}

		public int getDis() {
			return dis;
		}

		public String getSelf_desc() {
			return self_desc;
		}
	}
}
