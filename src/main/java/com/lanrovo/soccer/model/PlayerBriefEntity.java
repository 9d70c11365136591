/*
 * Holds a brief player record, a code plus a DetailsEntity with a nick_name and an avatar string,
 * as plain mutable fields with no checks.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

public class PlayerBriefEntity extends BaseEntity{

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
     * Non-static inner class: an instance is made from a PlayerBriefEntity, as brief.new
     * DetailsEntity(), and both strings stay null until set.
     */
    public class DetailsEntity {

        private String nick_name;
        private String avatar;

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
