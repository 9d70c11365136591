/*
 * Holds a notice response as a tree of mutable objects: an outer code, a DetailsEntity with a
 * count and a list of ResultsEntity, and, for each result, a DataEntity with two ids. Each nested
 * type is a non-static inner class, so every instance is tied to an instance of the class around
 * it. They are built as notice.new DetailsEntity(), then details.new ResultsEntity(), then
 * result.new DataEntity(). No method validates or copies anything: setters store what they are
 * given and getters return it.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class NoticeEntity extends BaseEntity{

    /**
     * Starts at 0 until setCode is called, so an unset code and a code of 0 read the same.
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

    public class DetailsEntity {

        private int count;
        /**
         * getResults returns this same list reference, so changes a caller makes to it show up
         * here. count is set separately and is not checked against the list size, so a count of 5
         * with a 2-item list stays as given.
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

        public class ResultsEntity {

            private String id;
            private boolean processed;
            private String text;
            private int receiver;
            private DataEntity data;
            private int type;
            private String create;

            public void setId(String id) {
                this.id = id;
            }

            public void setProcessed(boolean processed) {
                this.processed = processed;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setReceiver(int receiver) {
                this.receiver = receiver;
            }

            public void setData(DataEntity data) {
                this.data = data;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setCreate(String create) {
                this.create = create;
            }

            public String getId() {
                return id;
            }

            public boolean isProcessed() {
                return processed;
            }

            public String getText() {
                return text;
            }

            public int getReceiver() {
                return receiver;
            }

            public DataEntity getData() {
                return data;
            }

            public int getType() {
                return type;
            }

            public String getCreate() {
                return create;
            }

            public class DataEntity {

                private int player_id;
                private int team_id;

                public void setPlayer_id(int player_id) {
                    this.player_id = player_id;
                }

                public void setTeam_id(int team_id) {
                    this.team_id = team_id;
                }

                public int getPlayer_id() {
                    return player_id;
                }

                public int getTeam_id() {
                    return team_id;
                }
            }
        }
    }
}
