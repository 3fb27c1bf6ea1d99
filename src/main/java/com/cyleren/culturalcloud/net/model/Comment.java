package com.cyleren.culturalcloud.net.model;

/**
 * A comment on a broadcast. praise is the like count; is_praise "1" when this user liked it, "2"
 * when not.
 */
public class Comment {
    private String id;
    private String portrait;
    private String username;
    private String content;
    private String createdAt;
    private int praise;
    private String is_praise;

    public String getId() {
        return id;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }
}
