/*
 * Holds a two-level data tree. The outer object stores a code string and one DetailsEntity, and
 * that details object stores five separate lists. The elements of each list carry the same fifteen
 * string fields plus an int role. Every class only stores and returns values through paired
 * setters and getters, with no checks, conversions or derived values, so whatever a caller puts in
 * comes back unchanged. All nested classes are non-static inner classes, so each must be built
 * from an enclosing instance, for example team.new DetailsEntity() and then details.new
 * AdminEntity().
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

/**
 * Outer holder whose own state is just code and details. It adds nothing beyond these accessors to
 * what it inherits from BaseEntity.
 */
public class TeamV2Entity extends BaseEntity {

    /**
     * Kept as raw text with no parsing or range check, so any test against an expected value is a
     * string comparison the caller must make. It is null until setCode runs, because the field has
     * no initializer.
     */
    private String code;

    /**
     * The one details object that owns the five lists. It stays null until setDetails is called,
     * so getDetails().getAdmin() on an unpopulated instance throws NullPointerException.
     */
    private DetailsEntity details;

    /**
     * Stores the argument exactly as given; passing null clears any earlier code.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keeps the caller's DetailsEntity reference rather than a copy, so that object and this
     * holder share the same lists afterwards.
     */
    public void setDetails(DetailsEntity details) {
        this.details = details;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned DetailsEntity are
     * seen by every holder of it.
     */
    public DetailsEntity getDetails() {
        return details;
    }

    /**
     * Groups five lists that are set and read independently. None is derived from another, and no
     * rule ties their sizes or contents together. As a non-static inner class, each instance keeps
     * an implicit reference to the TeamV2Entity it was created from, though no code here reads
     * that link.
     */
    public class DetailsEntity {

        /**
         * Each of the five list fields has its own element type, even though the element classes
         * declare the same fields. A List<PlayerEntity> therefore cannot be stored here without
         * first copying its values into AdminEntity objects.
         */
        private List<AdminEntity> admin;

        /**
         * Like the other lists, recommend, player and creator start null. A null list and an empty
         * list are different states, and a caller has to check for both before iterating.
         */
        private List<RecommendEntity> recommend;
        private List<PlayerEntity> player;
        private List<CreatorEntity> creator;

        /**
         * Set and read on its own; nothing here orders or filters its elements by any of their
         * fields.
         */
        private List<NearbyEntity> nearby;

        /**
         * Stores the caller's list object rather than a copy, so later adds or removes on that
         * list change what getAdmin returns.
         */
        public void setAdmin(List<AdminEntity> admin) {
            this.admin = admin;
        }

        /**
         * Same reference-keeping behaviour as setAdmin; passing null resets the field to its unset
         * state.
         */
        public void setRecommend(List<RecommendEntity> recommend) {
            this.recommend = recommend;
        }

        public void setPlayer(List<PlayerEntity> player) {
            this.player = player;
        }

        public void setCreator(List<CreatorEntity> creator) {
            this.creator = creator;
        }

        /**
         * Accepts only NearbyEntity elements, which the compiler enforces through the generic
         * type.
         */
        public void setNearby(List<NearbyEntity> nearby) {
            this.nearby = nearby;
        }

        /**
         * Returns the live list, or null if setAdmin was never called or was called with null.
         */
        public List<AdminEntity> getAdmin() {
            return admin;
        }

        public List<RecommendEntity> getRecommend() {
            return recommend;
        }

        /**
         * Hands back the same list object that setPlayer stored, so edits made through it are not
         * isolated from this DetailsEntity.
         */
        public List<PlayerEntity> getPlayer() {
            return player;
        }

        public List<CreatorEntity> getCreator() {
            return creator;
        }

        public List<NearbyEntity> getNearby() {
            return nearby;
        }

        /**
         * Element type of the admin list. It declares the same sixteen fields, with the same names
         * and types, as PlayerEntity, RecommendEntity, CreatorEntity and NearbyEntity. None of
         * these five classes extends anything but Object, so code cannot handle them through one
         * common type.
         */
        public class AdminEntity {
            /**
             * Every field except role is a String, including win, draw, lose and player_count.
             * Arithmetic on them needs parsing first: for win "3", draw "1" and lose "2", string
             * concatenation gives "312", while summing Integer.parseInt of each gives 6.
             */
            private String average_age;
            private String home;
            private String logo;
            private String win;
            private String city;
            private String id;
            private String draw;
            private String lose;
            private String name;
            /**
             * An opaque string; nothing in this class relates it to id or to any other field.
             */
            private String IM_group_id;
            private String captain_name;
            private String self_desc;
            private String player_count;
            /**
             * captain_player_id and captain_name are independent fields, and no code keeps them
             * consistent with each other.
             */
            private String captain_player_id;
            private String credit;
            /**
             * The only non-string field. Because it is a primitive, it reads 0 when never set,
             * which cannot be told apart from an explicit 0.
             */
            private int role;

            /**
             * Returns the int exactly as stored; no range or allowed set of values is checked
             * here.
             */
            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }

            /**
             * Stored verbatim, so a value such as "24.5" stays text and is never validated as a
             * number.
             */
            public void setAverage_age(String average_age) {
                this.average_age = average_age;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setWin(String win) {
                this.win = win;
            }

            public void setCity(String city) {
                this.city = city;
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

            public void setIM_group_id(String IM_group_id) {
                this.IM_group_id = IM_group_id;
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

            public void setCaptain_player_id(String captain_player_id) {
                this.captain_player_id = captain_player_id;
            }

            /**
             * Credit is text here too, so comparing two credits with compareTo orders them as
             * strings: "10" sorts before "9".
             */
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

            public String getWin() {
                return win;
            }

            public String getCity() {
                return city;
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

            public String getIM_group_id() {
                return IM_group_id;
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

            public String getCaptain_player_id() {
                return captain_player_id;
            }

            public String getCredit() {
                return credit;
            }
        }

        /**
         * Element type of the player list, with the same field set and accessor pattern as
         * AdminEntity. Being an inner class of DetailsEntity, it must be created as details.new
         * PlayerEntity().
         */
        public class PlayerEntity {
            private String average_age;
            private String home;
            private String logo;
            private String win;
            private String city;
            private String id;
            private String draw;
            private String lose;
            private String name;
            private String IM_group_id;
            private String captain_name;
            private String self_desc;
            /**
             * Held as a string with nothing tying it to the size of any list in DetailsEntity.
             */
            private String player_count;
            private String captain_player_id;
            private String credit;
            /**
             * Defaults to 0 like the other role fields, because no initializer assigns it.
             */
            private int role;

            public int getRole() {
                return role;
            }

            /**
             * Takes any int; negative or large values are accepted unchanged.
             */
            public void setRole(int role) {
                this.role = role;
            }

            public void setAverage_age(String average_age) {
                this.average_age = average_age;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setWin(String win) {
                this.win = win;
            }

            public void setCity(String city) {
                this.city = city;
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

            public void setIM_group_id(String IM_group_id) {
                this.IM_group_id = IM_group_id;
            }

            public void setCaptain_name(String captain_name) {
                this.captain_name = captain_name;
            }

            public void setSelf_desc(String self_desc) {
                this.self_desc = self_desc;
            }

            /**
             * Stores the text as passed; an empty string and null are both kept as they are.
             */
            public void setPlayer_count(String player_count) {
                this.player_count = player_count;
            }

            public void setCaptain_player_id(String captain_player_id) {
                this.captain_player_id = captain_player_id;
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

            public String getWin() {
                return win;
            }

            public String getCity() {
                return city;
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

            public String getIM_group_id() {
                return IM_group_id;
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

            public String getCaptain_player_id() {
                return captain_player_id;
            }

            public String getCredit() {
                return credit;
            }
        }

        /**
         * Element type of the recommend list. It is structurally identical to AdminEntity but a
         * separate type, so its instances are not interchangeable with those in admin.
         */
        public class RecommendEntity {
            private String average_age;
            private String home;
            private String logo;
            private String win;
            private String city;
            private String id;
            private String draw;
            private String lose;
            private String name;
            private String IM_group_id;
            private String captain_name;
            private String self_desc;
            private String player_count;
            private String captain_player_id;
            private String credit;
            /**
             * Primitive role again, so an element built but never given a role reports 0.
             */
            private int role;

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public void setAverage_age(String average_age) {
                this.average_age = average_age;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            /**
             * Stored as given with no numeric check, so "abc" is accepted as readily as "5".
             */
            public void setWin(String win) {
                this.win = win;
            }

            public void setCity(String city) {
                this.city = city;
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

            public void setIM_group_id(String IM_group_id) {
                this.IM_group_id = IM_group_id;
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

            public void setCaptain_player_id(String captain_player_id) {
                this.captain_player_id = captain_player_id;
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

            public String getWin() {
                return win;
            }

            public String getCity() {
                return city;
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

            public String getIM_group_id() {
                return IM_group_id;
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

            public String getCaptain_player_id() {
                return captain_player_id;
            }

            public String getCredit() {
                return credit;
            }
        }

        /**
         * Element type of the creator list. It declares credit fourth and places its getter and
         * setter among the others rather than last. Its field set is otherwise the same as
         * AdminEntity.
         */
        public class CreatorEntity {
            private String average_age;
            private String home;
            private String logo;
            private String credit;
            private String win;
            private String city;
            private String id;
            private String draw;
            private String lose;
            private String name;
            private String IM_group_id;
            private String captain_name;
            private String self_desc;
            private String player_count;
            private String captain_player_id;
            /**
             * Defaults to 0 until setRole is called, as in the sibling classes.
             */
            private int role;

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public void setAverage_age(String average_age) {
                this.average_age = average_age;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            /**
             * Takes any string, including null, with no conversion.
             */
            public void setCredit(String credit) {
                this.credit = credit;
            }

            public void setWin(String win) {
                this.win = win;
            }

            public void setCity(String city) {
                this.city = city;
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

            public void setIM_group_id(String IM_group_id) {
                this.IM_group_id = IM_group_id;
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

            public void setCaptain_player_id(String captain_player_id) {
                this.captain_player_id = captain_player_id;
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

            public String getCredit() {
                return credit;
            }

            public String getWin() {
                return win;
            }

            public String getCity() {
                return city;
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

            public String getIM_group_id() {
                return IM_group_id;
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

            public String getCaptain_player_id() {
                return captain_player_id;
            }
        }

        /**
         * Element type of the nearby list, matching the other four element classes field for
         * field. Because it is an inner class, it carries an implicit reference to the
         * DetailsEntity that created it.
         */
        public class NearbyEntity {
            private String average_age;
            private String home;
            private String logo;
            private String win;
            private String city;
            private String id;
            private String draw;
            private String lose;
            private String name;
            private String IM_group_id;
            private String captain_name;
            private String self_desc;
            private String player_count;
            private String captain_player_id;
            private String credit;
            /**
             * Primitive int, so it cannot hold null and reads 0 when unset.
             */
            private int role;

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public void setAverage_age(String average_age) {
                this.average_age = average_age;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setWin(String win) {
                this.win = win;
            }

            public void setCity(String city) {
                this.city = city;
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

            public void setIM_group_id(String IM_group_id) {
                this.IM_group_id = IM_group_id;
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

            public void setCaptain_player_id(String captain_player_id) {
                this.captain_player_id = captain_player_id;
            }

            /**
             * Credit here is a String, not the int used for credit in UserProfile, so moving a
             * value between them needs parsing or formatting.
             */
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

            public String getWin() {
                return win;
            }

            public String getCity() {
                return city;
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

            public String getIM_group_id() {
                return IM_group_id;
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

            public String getCaptain_player_id() {
                return captain_player_id;
            }

            /**
             * Returns null if setCredit was never called, since the field has no initializer.
             */
            public String getCredit() {
                return credit;
            }
        }
    }
}
