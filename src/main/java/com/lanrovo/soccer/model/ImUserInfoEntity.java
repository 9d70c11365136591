package com.lanrovo.soccer.model;

/**
 * A chat user's name and avatar, kept in the "userinfo" FinalDb; the user id is the key.
 */
public class ImUserInfoEntity {

    private String id;
    private String name;
    private String portraitUri;

    public ImUserInfoEntity() {
    }

    public ImUserInfoEntity(String id, String name, String portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
