/*
 * Holds one detailed record: the outer object keeps a code string and one DetailsEntity. That
 * details object carries descriptive and result fields, one Home_groundEntity and a list of
 * PlayersEntity. Every class just stores and returns values through setters and getters, with no
 * checks. All three nested classes are non-static inner classes that also extend BaseEntity, so
 * each is both tied to an enclosing instance and usable wherever a BaseEntity is expected.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class Team_infoEntity extends BaseEntity {
    private String code;
    /**
     * Null until setDetails runs, so chained calls such as getDetails().getPlayers() need a null
     * check first.
     */
    private DetailsEntity details;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetails(DetailsEntity details) {
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    public DetailsEntity getDetails() {
        return details;
    }

    /**
     * Extends BaseEntity itself, unlike the details class in TeamV2Entity, so it can be passed
     * wherever a BaseEntity is accepted.
     */
    public class DetailsEntity extends BaseEntity {
        private String average_age;
        /**
         * Held as plain text; no date or number format is imposed or checked here.
         */
        private String create;
        private String logo;
        private String home;
        private String city;
        /**
         * The only single nested object. It stays null until setHome_ground is called, so
         * getHome_ground().getName() needs a guard.
         */
        private Home_groundEntity home_ground;
        /**
         * win, draw and lose are strings, so a total must be parsed: "5", "2" and "1" sum to 8
         * only after Integer.parseInt on each.
         */
        private String win;
        private String id;
        private String draw;
        private String name;
        private String IM_group_id;
        private String lose;
        private String captain_name;
        private String self_desc;
        /**
         * Nothing keeps this equal to players.size(). For example, "11" is accepted alongside a
         * list of 9 elements.
         */
        private String player_count;
        private String credit;
        private List<PlayersEntity> players;

        public void setAverage_age(String average_age) {
            this.average_age = average_age;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setHome(String home) {
            this.home = home;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setHome_ground(Home_groundEntity home_ground) {
            this.home_ground = home_ground;
        }

        public void setWin(String win) {
            this.win = win;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDraw(String draw) {
            this.draw = draw;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIM_group_id(String IM_group_id) {
            this.IM_group_id = IM_group_id;
        }

        public void setLose(String lose) {
            this.lose = lose;
        }

        public void setCaptain_name(String captain_name) {
            this.captain_name = captain_name;
        }

        public void setSelf_desc(String self_desc) {
            this.self_desc = self_desc;
        }

        public void setPlayer_count(String player_count) {
            this.player_count = player_count;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getPlayers.
         */
        public void setPlayers(List<PlayersEntity> players) {
            this.players = players;
        }

        public String getAverage_age() {
            return average_age;
        }

        public String getCreate() {
            return create;
        }

        public String getLogo() {
            return logo;
        }

        public String getHome() {
            return home;
        }

        public String getCity() {
            return city;
        }

        public Home_groundEntity getHome_ground() {
            return home_ground;
        }

        public String getWin() {
            return win;
        }

        public String getId() {
            return id;
        }

        public String getDraw() {
            return draw;
        }

        public String getName() {
            return name;
        }

        public String getIM_group_id() {
            return IM_group_id;
        }

        public String getLose() {
            return lose;
        }

        public String getCaptain_name() {
            return captain_name;
        }

        public String getSelf_desc() {
            return self_desc;
        }

        public String getPlayer_count() {
            return player_count;
        }

        public String getCredit() {
            return credit;
        }

        public List<PlayersEntity> getPlayers() {
            return players;
        }

        /**
         * Its id is a String, whereas Liked_groundEntity in UserProfile holds an int id, so
         * comparing the two needs a conversion.
         */
        public class Home_groundEntity extends BaseEntity {
            private String id;
            private String name;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Player record with ten fields. Physical values such as weight, height and age are
         * strings, so any numeric use needs parsing.
         */
        public class PlayersEntity extends BaseEntity {
            private String weight;
            private String height;
            private String age;
            private String job;
            private String user;
            private String city;
            private String name;
            private String id;
            /**
             * The wildcard type means reads yield Object, and nothing but null can be added
             * through the returned list. Callers must cast each element to whatever type they
             * expect.
             */
            private List<?> position;
            private String avatar;

            /**
             * Accepts a list of any element type, since List<?> matches List<String>,
             * List<Integer> and others alike.
             */
            public void setPosition(List<?> position) {
                this.position = position;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setJob(String job) {
                this.job = job;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            /**
             * user is stored as a String here, while UserProfile's details keep user as an int.
             */
            public void setUser(String user) {
                this.user = user;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public List<?> getPosition() {
                return position;
            }

            public String getId() {
                return id;
            }

            public String getWeight() {
                return weight;
            }

            public String getHeight() {
                return height;
            }

            public String getAge() {
                return age;
            }

            public String getName() {
                return name;
            }

            public String getJob() {
                return job;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUser() {
                return user;
            }

            public String getCity() {
                return city;
            }
        }
    }
}
