/*
 * Holds a response with an int code and a list of player records. Each record has player_id,
 * nickname, avatar, self_desc, age, gender, an int dis and a loc_update string. getDetails returns
 * the list that was set, or null before setDetails runs.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class NearByPlayer extends BaseEntity {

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
	 * Unlike the account details in LoginRegisterEntity, age here is an int, and dis is an int
	 * with no unit stated. Callers read both directly without parsing.
	 */
	public class DetailsEntity {
		private String loc_update;
		private String nickname;
		private int dis;
		private int age;
		/**
		 * Read through isGender. false is also the value when the field was never set.
		 */
		private boolean gender;
		private int player_id;
		private String self_desc;
		private String avatar;

		public void setLoc_update(String loc_update) {
			this.loc_update = loc_update;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setDis(int dis) {
			this.dis = dis;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public void setGender(boolean gender) {
			this.gender = gender;
		}

		public void setPlayer_id(int player_id) {
			this.player_id = player_id;
		}

		public void setSelf_desc(String self_desc) {
			this.self_desc = self_desc;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getLoc_update() {
			return loc_update;
		}

		public String getNickname() {
			return nickname;
		}

		public int getDis() {
			return dis;
		}

		public int getAge() {
			return age;
		}

		public boolean isGender() {
			return gender;
		}

		public int getPlayer_id() {
			return player_id;
		}

		public String getSelf_desc() {
			return self_desc;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
