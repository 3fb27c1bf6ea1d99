package com.cyleren.culturalcloud.entity;

/**
 * One of the user's comments: the name of the item commented on, the text and when it was written.
 */
public class CommentListItem {
    private String name;
    private String content;
    private String createdAt;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
