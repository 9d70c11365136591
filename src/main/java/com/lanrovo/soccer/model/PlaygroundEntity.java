/*
 * Holds one playground record: a code and a DetailsEntity with fourteen fields for contact,
 * pricing, location, audit strings and an active flag. Setters store values as given and getters
 * return them unchanged, and nothing parses, validates or links the fields. DetailsEntity extends
 * BaseEntity itself as well as being an inner class of one, and it must be created through an
 * outer instance, as playground.new DetailsEntity().
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

public class PlaygroundEntity extends BaseEntity {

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

    public class DetailsEntity extends BaseEntity {

        private String update;
        private String phone;
        private String desc;
        /**
         * lng and lat are doubles that start at 0.0, so a record whose coordinates were never set
         * reads as the point 0,0 and cannot be told apart from one set there.
         */
        private double lng;
        private String create;
        private String creator;
        /**
         * price_str and price are both strings set by separate setters. Neither is computed from
         * the other, so a caller updating one must update the other itself.
         */
        private String price_str;
        /**
         * id is an int and starts at 0 until set.
         */
        private int id;
        private String cover;
        private String price;
        private String address;
        private String name;
        /**
         * active starts false until setActive(true), so an unset record reads as inactive.
         */
        private boolean active;
        private double lat;

        public void setUpdate(String update) {
            this.update = update;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setPrice_str(String price_str) {
            this.price_str = price_str;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public String getUpdate() {
            return update;
        }

        public String getPhone() {
            return phone;
        }

        public String getDesc() {
            return desc;
        }

        public double getLng() {
            return lng;
        }

        public String getCreate() {
            return create;
        }

        public String getCreator() {
            return creator;
        }

        public String getPrice_str() {
            return price_str;
        }

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public boolean isActive() {
            return active;
        }

        public double getLat() {
            return lat;
        }
    }
}
