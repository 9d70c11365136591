/*
 * Holds a code and a DetailsEntity with a notice flag and a list of TeamsEntity, each pairing a
 * team_id with a record flag.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

import java.util.List;

public class RedPointEntity extends BaseEntity {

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
         * teams is null until setTeams runs, and getTeams returns the stored reference, so edits
         * through it change this object. Duplicate team_id entries are kept as given.
         */
        private List<TeamsEntity> teams;
        /**
         * Both flags here and in TeamsEntity start false, so an unset flag reads the same as
         * false.
         */
        private boolean notice;

        public void setTeams(List<TeamsEntity> teams) {
            this.teams = teams;
        }

        public void setNotice(boolean notice) {
            this.notice = notice;
        }

        public List<TeamsEntity> getTeams() {
            return teams;
        }

        public boolean isNotice() {
            return notice;
        }

        public class TeamsEntity {
            private boolean record;
            private int team_id;

            public void setRecord(boolean record) {
                this.record = record;
            }

            public void setTeam_id(int team_id) {
                this.team_id = team_id;
            }

            public boolean isRecord() {
                return record;
            }

            public int getTeam_id() {
                return team_id;
            }
        }
    }
}
