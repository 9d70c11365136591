/*
 * Holds a response with an int code and one details object describing a user account. The details
 * include profile strings, a numeric id, grade and credit, boolean flags, a token, an extra object
 * and a list of team info entries. Only plain getters and setters exist, so every value is
 * whatever was last set. Before that it is null, 0 or false.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class LoginRegisterEntity extends BaseEntity {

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
	 * Numeric-looking values such as age, height, weight and speed_100 are kept as strings, while
	 * id, grade and credit are ints. Callers must parse the strings themselves.
	 */
	public class DetailsEntity {
		private String position;
		private String update;
		private String born;
		private String phone;
		private String weight;
		private boolean jm_reg;
		private String city;
		private String creator;
		private int id;
		/**
		 * Stored and returned as is, with no check on its format.
		 */
		private String token;
		private String name;
		private int grade;
		/**
		 * A plain boolean read through isGender. Which value means which is not defined here.
		 */
		private boolean gender;
		private String self_desc;
		private int credit;
		private String speed_100;
		private String age;
		private String height;
		/**
		 * A nested object whose only value is public_chatting_group. It is null until setExtra
		 * runs, so getExtra().getPublic_chatting_group() needs a null check.
		 */
		private ExtraEntity extra;
		private String job;
		private String avatar;
		private String create;
		private String mails;
		private String im_uid;


		/**
		 * This flag, like jm_reg and gender, is read through an is-prefixed getter rather than a
		 * get-prefixed one.
		 */
		private boolean active;
		private String user;

		/**
		 * getTeam_info returns the same list reference that was set, so a caller editing it
		 * changes this record.
		 */
		private List<Team_infoEntity> team_info;

		public String getIm_uid() {
			return im_uid;
		}

		public void setIm_uid(String im_uid) {
			this.im_uid = im_uid;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public void setUpdate(String update) {
			this.update = update;
		}

		public void setBorn(String born) {
			this.born = born;
		}

		public void setTeam_info(List<Team_infoEntity> team_info) {
			this.team_info = team_info;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public void setJm_reg(boolean jm_reg) {
			this.jm_reg = jm_reg;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setGrade(int grade) {
			this.grade = grade;
		}

		public void setGender(boolean gender) {
			this.gender = gender;
		}

		public void setSelf_desc(String self_desc) {
			this.self_desc = self_desc;
		}

		public void setCredit(int credit) {
			this.credit = credit;
		}

		public void setSpeed_100(String speed_100) {
			this.speed_100 = speed_100;
		}

		public void setExtra(ExtraEntity extra) {
			this.extra = extra;
		}

		public void setJob(String job) {
			this.job = job;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setCreate(String create) {
			this.create = create;
		}

		public void setMails(String mails) {
			this.mails = mails;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getPosition() {
			return position;
		}

		public String getUpdate() {
			return update;
		}

		public String getBorn() {
			return born;
		}

		public List<Team_infoEntity> getTeam_info() {
			return team_info;
		}

		public String getPhone() {
			return phone;
		}

		public String getWeight() {
			return weight;
		}

		public boolean isJm_reg() {
			return jm_reg;
		}

		public String getCity() {
			return city;
		}

		public String getCreator() {
			return creator;
		}

		public int getId() {
			return id;
		}

		public String getHeight() {
			return height;
		}

		public String getToken() {
			return token;
		}

		public String getName() {
			return name;
		}
		
		public int getGrade() {
			return grade;
		}

		public boolean isGender() {
			return gender;
		}

		public String getSelf_desc() {
			return self_desc;
		}



		public int getCredit() {
			return credit;
		}

		public String getSpeed_100() {
			return speed_100;
		}

		public ExtraEntity getExtra() {
			return extra;
		}

		public String getJob() {
			return job;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getCreate() {
			return create;
		}

		public String getMails() {
			return mails;
		}

		public boolean isActive() {
			return active;
		}

		public String getUser() {
			return user;
		}

		/**
		 * Inner, non-static class, so creating one in code needs an enclosing DetailsEntity
		 * instance.
		 */
		public class ExtraEntity {

			private String public_chatting_group;

			public void setPublic_chatting_group(String public_chatting_group) {
				this.public_chatting_group = public_chatting_group;
			}

			public String getPublic_chatting_group() {
				return public_chatting_group;
			}
		}


	}
}
