/*
 * Holds a code and a DetailsEntity with three strings, token, bucket and domain, each stored and
 * returned unchanged.
 */
package com.lanrovo.soccer.model;

import com.telrolin.entity.BaseEntity;

public class QiNiu extends BaseEntity {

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
     * Non-static inner class, created as qiNiu.new DetailsEntity(). Its three strings are null
     * until their setters run, and no setter checks for empty or null values.
     */
    public class DetailsEntity {

        private String token;
        private String bucket;
        private String domain;

        public void setToken(String token) {
            this.token = token;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getToken() {
            return token;
        }

        public String getBucket() {
            return bucket;
        }

        public String getDomain() {
            return domain;
        }
    }
}
