/*
 * Holds a user profile: an int code plus one DetailsEntity. That object has scalar profile fields,
 * a list of Liked_groundEntity and a list of PositionEntity. Values go in and out through plain
 * setters and getters, with is-prefixed getters for the booleans. Many fields are primitives, so
 * unset ones read 0 or false rather than null. The nested classes are non-static inner classes and
 * need an enclosing instance to be created.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class UserProfile extends BaseEntity {

    /**
     * An int, unlike the String code in the team classes. It defaults to 0 and can be compared
     * with == directly.
     */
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
     * Does not extend BaseEntity, unlike the details class in Team_infoEntity, so it cannot be
     * passed where a BaseEntity is required.
     */
    public class DetailsEntity {
        private String mails;
        private String speed_100;
        private List<Liked_groundEntity> liked_ground;
        private String weight;
        /**
         * A primitive boolean defaults to false, so an unset value and an explicit false look the
         * same.
         */
        private boolean jm_reg;
        private String IM_uid;
        /**
         * isGender returns this flag as stored; nothing here defines which value means what.
         */
        private boolean gender;
        private String self_desc;
        /**
         * credit, grade and status are ints that default to 0. An absent value therefore reads the
         * same as a real zero.
         */
        private int credit;
        private int grade;
        private String city;
        private String age;
        private String name;
        private boolean active;
        private String avatar;
        private int status;
        /**
         * user and id are separate ints, and nothing here requires them to match.
         */
        private int user;
        private String height;
        private String update;
        private String create;
        private String phone;
        private String born;
        private String job;
        private String creator;
        private int id;

        /**
         * update, create and born are stored as strings with no date parsing or format check.
         */
        public void setUpdate(String update) {
            this.update = update;
        }

        /**
         * This setter comes before the position field it assigns. That is valid Java, because
         * fields are in scope throughout the class body regardless of order.
         */
        public void setPosition(List<PositionEntity> position) {
            this.position = position;
        }

        public void setBorn(String born) {
            this.born = born;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Null until setPosition is called; getPosition then returns the same list object that was
         * passed in.
         */
        private List<PositionEntity> position;

        public void setLiked_ground(List<Liked_groundEntity> liked_ground) {
            this.liked_ground = liked_ground;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setJm_reg(boolean jm_reg) {
            this.jm_reg = jm_reg;
        }

        public void setIM_uid(String IM_uid) {
            this.IM_uid = IM_uid;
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

        public void setName(String name) {
            this.name = name;
        }

        public void setAge(String age) {
            this.age = age;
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

        public void setStatus(int status) {
            this.status = status;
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

        public void setUser(int user) {
            this.user = user;
        }

        public String getUpdate() {
            return update;
        }

        public List<PositionEntity> getPosition() {
            return position;
        }

        public String getBorn() {
            return born;
        }

        public String getPhone() {
            return phone;
        }

        public List<Liked_groundEntity> getLiked_ground() {
            return liked_ground;
        }

        public String getWeight() {
            return weight;
        }

        public boolean isJm_reg() {
            return jm_reg;
        }

        public String getIM_uid() {
            return IM_uid;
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

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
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

        public int getStatus() {
            return status;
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

        public int getUser() {
            return user;
        }

        /**
         * Same shape as PositionEntity, an int id and a name, but a distinct type. A
         * Liked_groundEntity list cannot be assigned to position.
         */
        public class Liked_groundEntity {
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

        /**
         * A typed int id and name pair, in contrast to the untyped List<?> position in
         * Team_infoEntity's PlayersEntity.
         */
        public class PositionEntity {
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
}
