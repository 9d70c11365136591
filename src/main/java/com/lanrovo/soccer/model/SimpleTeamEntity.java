package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

/**
 * Response holding a status code and the id and name of each of the caller's teams in the roles
 * asked for.
 */
public class SimpleTeamEntity extends BaseEntity {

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

	public class DetailsEntity {

		private int id;

		private String name;

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
