/*
 * Holds a list of playground records: a code and a DetailsEntity with a count plus a list of
 * ResultsEntity, each carrying the same fourteen fields as PlaygroundEntity.DetailsEntity. The two
 * record types are separate classes with no conversion between them, so a field added to one does
 * not appear in the other. All three nested levels extend BaseEntity. Each inner class is built
 * through its enclosing instance, as list.new DetailsEntity() then details.new ResultsEntity().
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class PlaygroundListEntity extends BaseEntity{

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

    public class DetailsEntity extends BaseEntity{

        /**
         * count is stored apart from results and nothing keeps them equal: setCount(20) with a
         * 10-item results list leaves getCount() at 20 and the list at size 10.
         */
        private int count;
        /**
         * Stays null until setResults is called, so callers iterating getResults() must handle
         * null. The getter hands back the same list reference it was given.
         */
        private List<ResultsEntity> results;

        public void setCount(int count) {
            this.count = count;
        }

        public void setResults(List<ResultsEntity> results) {
            this.results = results;
        }

        public int getCount() {
            return count;
        }

        public List<ResultsEntity> getResults() {
            return results;
        }

        public class ResultsEntity extends BaseEntity{

            private String update;
            private String phone;
            private String desc;
            /**
             * lng and lat start at 0.0, so unset coordinates read as 0,0.
             */
            private double lng;
            private String create;
            private String creator;
            /**
             * price_str and price are independent strings; setting one leaves the other as it was.
             */
            private String price_str;
            /**
             * id is an int starting at 0, so it can be compared with
             * PlaygroundEntity.DetailsEntity ids directly.
             */
            private int id;
            private String cover;
            private String price;
            private String address;
            private String name;
            /**
             * active defaults to false for any record that never had setActive called.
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
}
