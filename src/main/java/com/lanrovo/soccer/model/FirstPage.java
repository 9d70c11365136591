/*
 * Holds a response with an int code and one details object. The details object carries a bullets
 * string and a list of announcements, each with picture, text and link strings. Fields stay null
 * or 0 until their setters run.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class FirstPage extends BaseEntity {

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

	/**
	 * DetailsEntity and AnnouncesEntity are inner, non-static classes, so building one in code
	 * needs an enclosing instance of the class around it.
	 */
	public class DetailsEntity {
		private String bullets;

		private List<AnnouncesEntity> announces;

		public void setBullets(String bullets) {
			this.bullets = bullets;
		}

		public void setAnnounces(List<AnnouncesEntity> announces) {
			this.announces = announces;
		}

		public String getBullets() {
			return bullets;
		}

		public List<AnnouncesEntity> getAnnounces() {
			return announces;
		}

		public class AnnouncesEntity {
			private String picture;
			private String text;
			private String link;

			public void setPicture(String picture) {
				this.picture = picture;
			}

			public void setText(String text) {
				this.text = text;
			}

			public void setLink(String link) {
				this.link = link;
			}

			public String getPicture() {
				return picture;
			}

			public String getText() {
				return text;
			}

			public String getLink() {
				return link;
			}
		}
	}
}
