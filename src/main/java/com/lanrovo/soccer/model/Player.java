/*
 * Holds the parsed answer for a team's member list. It has a status code and a details object
 * whose results list has one entry per member. Each entry carries the member's id, name, avatar,
 * shirt number, position, height, age and role. Each field has a plain setter and getter, so the
 * object is filled through setters and read through getters, with no logic of its own.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

/**
 * The answer of the team members list: code and details.results, one entry per member. The
 * nested classes are non-static, like those of the other models.
 */
public class Player extends BaseEntity {

    /**
     * Status code of the answer as the server sent it; it is stored without being checked.
     */
    private int code;
    /**
     * Wrapper around the member list; it stays null until setDetails is called.
     */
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
     * An object that exists only to hold the results list, matching the nesting of the answer.
     */
    public class DetailsEntity {

        /**
         * One entry per team member, in the order the answer lists them.
         */
        private List<ResultsEntity> results;

        public void setResults(List<ResultsEntity> results) {
            this.results = results;
        }

        public List<ResultsEntity> getResults() {
            return results;
        }

        /**
         * role is 9 for the creator, 8 for an admin and 0 for a plain member (see RoleUtil).
         */
        public class ResultsEntity {

            private int id;
            private String name;
            private String avatar;
            /**
             * Number, height and age are kept as strings rather than numbers, so any numeric use
             * must parse them first.
             */
            private String number;
            private String position;
            private String height;
            private String age;
            private int role;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNumber() {
                return number;
            }

            public String getPosition() {
                return position;
            }

            public String getHeight() {
                return height;
            }

            public String getAge() {
                return age;
            }

            public int getRole() {
                return role;
            }
        }
    }
}
