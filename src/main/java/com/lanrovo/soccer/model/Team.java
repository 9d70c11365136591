/*
 * Holds a list of team summaries: a code and a DetailsEntity with a count and a list of
 * ResultsEntity, each with fourteen string fields. Apart from the outer code and the results list,
 * every value field is a String, including ids, counts and results. No numeric check happens here,
 * so callers must parse any value they compute with. Each inner class is created through its
 * enclosing instance, as team.new DetailsEntity() then details.new ResultsEntity().
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class Team extends BaseEntity{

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
         * count is a String here, unlike the int count in the other list holders, and it is not
         * tied to results.size(). A caller needing a number must parse it, and parsing fails on
         * null or non-digit text.
         */
        private String count;
        private List<ResultsEntity> results;

        public void setCount(String count) {
            this.count = count;
        }

        public void setResults(List<ResultsEntity> results) {
            this.results = results;
        }

        public String getCount() {
            return count;
        }

        public List<ResultsEntity> getResults() {
            return results;
        }

        public class ResultsEntity {

            /**
             * Numeric-looking values such as average_age, player_count and credit are kept as
             * text, so sorting by them sorts as strings: "10" sorts before "9" unless the values
             * are parsed first.
             */
            private String average_age;
            private String home;
            private String logo;
            private String captain_name;
            private String player_count;
            /**
             * win, draw and lose are separate strings with no total kept. To get games played a
             * caller parses each, so "3", "1" and "2" give 6.
             */
            private String win;
            private String city;
            private String captain;
            /**
             * id is a String here but an int in TeamDetailWithPlayer.DetailsEntity, so matching a
             * summary to a detail needs a conversion, as in Integer.parseInt("7") == 7.
             */
            private String id;
            private String draw;
            private String lose;
            private String name;
            private String self_desc;
            private String credit;

            public void setAverage_age(String average_age) {
                this.average_age = average_age;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setCaptain_name(String captain_name) {
                this.captain_name = captain_name;
            }

            public void setPlayer_count(String player_count) {
                this.player_count = player_count;
            }

            public void setWin(String win) {
                this.win = win;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCaptain(String captain) {
                this.captain = captain;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setDraw(String draw) {
                this.draw = draw;
            }

            public void setLose(String lose) {
                this.lose = lose;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSelf_desc(String self_desc) {
                this.self_desc = self_desc;
            }

            public void setCredit(String credit) {
                this.credit = credit;
            }

            public String getAverage_age() {
                return average_age;
            }

            public String getHome() {
                return home;
            }

            public String getLogo() {
                return logo;
            }

            public String getCaptain_name() {
                return captain_name;
            }

            public String getPlayer_count() {
                return player_count;
            }

            public String getWin() {
                return win;
            }

            public String getCity() {
                return city;
            }

            public String getCaptain() {
                return captain;
            }

            public String getId() {
                return id;
            }

            public String getDraw() {
                return draw;
            }

            public String getLose() {
                return lose;
            }

            public String getName() {
                return name;
            }

            public String getSelf_desc() {
                return self_desc;
            }

            public String getCredit() {
                return credit;
            }
        }
    }
}
