/*
 * Holds one team in detail together with its players: a code and a DetailsEntity carrying team
 * facts, chat and captain identifiers, results and a list of PlayersEntity. Unlike the Team
 * summary type, counts such as win, draw, lose, player_count, average_age and credit are ints
 * here, while each player's weight, height and age are strings. Setters store values as given and
 * getters return them, with no validation or copying, and nothing derives one field from another.
 * Each inner class is created through its enclosing instance, as detail.new DetailsEntity() then
 * details.new PlayersEntity().
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class TeamDetailWithPlayer extends BaseEntity {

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

    public class DetailsEntity {

        /**
         * Int fields in this class start at 0. A team whose numbers were never set shows 0 for
         * age, wins, draws, losses, player count and credit, the same as a real zero.
         */
        private int average_age;
        private String logo;
        private String home;
        private String captain_name;
        /**
         * player_count is stored apart from players and is not kept equal to players.size().
         * Calling setPlayer_count(11) with an 8-item list leaves both values as set.
         */
        private int player_count;
        /**
         * win, draw and lose are separate ints with no total field. Games played is their sum, as
         * in 4 + 2 + 3 = 9.
         */
        private int win;
        private String city;
        /**
         * captain_username and captain_name are independent strings; setting one does not change
         * the other.
         */
        private String captain_username;
        private String chat_room_id;
        /**
         * creator_player_id is an int, so it can be compared with a PlayersEntity id directly, for
         * instance to find the creator in players.
         */
        private int creator_player_id;
        private int id;
        private int draw;
        private int lose;
        private String name;
        private String self_desc;
        private String create;
        /**
         * players is null until setPlayers runs, and getPlayers returns the same list reference,
         * so edits through it change this object.
         */
        private List<PlayersEntity> players;
        private int credit;

        public String getCaptain_username() {
            return captain_username;
        }

        public void setCaptain_username(String captain_username) {
            this.captain_username = captain_username;
        }

        public String getChat_room_id() {
            return chat_room_id;
        }

        public void setChat_room_id(String chat_room_id) {
            this.chat_room_id = chat_room_id;
        }

        public int getCreator_player_id() {
            return creator_player_id;
        }

        public void setCreator_player_id(int creator_player_id) {
            this.creator_player_id = creator_player_id;
        }

        public String getSelf_desc() {
            return self_desc;
        }

        public void setSelf_desc(String self_desc) {
            this.self_desc = self_desc;
        }

        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public void setAverage_age(int average_age) {
            this.average_age = average_age;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setHome(String home) {
            this.home = home;
        }

        public void setCaptain_name(String captain_name) {
            this.captain_name = captain_name;
        }

        public void setPlayer_count(int player_count) {
            this.player_count = player_count;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setDraw(int draw) {
            this.draw = draw;
        }

        public void setLose(int lose) {
            this.lose = lose;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlayers(List<PlayersEntity> players) {
            this.players = players;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public int getAverage_age() {
            return average_age;
        }

        public String getLogo() {
            return logo;
        }

        public String getHome() {
            return home;
        }

        public String getCaptain_name() {
            return captain_name;
        }

        public int getPlayer_count() {
            return player_count;
        }

        public int getWin() {
            return win;
        }

        public String getCity() {
            return city;
        }

        public int getId() {
            return id;
        }

        public int getDraw() {
            return draw;
        }

        public int getLose() {
            return lose;
        }

        public String getName() {
            return name;
        }

        public List<PlayersEntity> getPlayers() {
            return players;
        }

        public int getCredit() {
            return credit;
        }

        /**
         * Non-static inner class of DetailsEntity: each player is created through a details
         * instance and keeps a reference to it.
         */
        public class PlayersEntity {

            private String position;
            /**
             * id is the only int field in a player, and it starts at 0 until set.
             */
            private int id;
            /**
             * weight, height and age are strings, so any arithmetic or comparison on them needs
             * parsing first, and parsing fails on null or non-digit text.
             */
            private String weight;
            private String height;
            private String age;
            private String name;
            private String job;
            private String avatar;
            private String user;
            private String city;

            public void setPosition(String position) {
                this.position = position;
            }

            public void setId(int id) {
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

            public void setUser(String user) {
                this.user = user;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getPosition() {
                return position;
            }

            public int getId() {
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
