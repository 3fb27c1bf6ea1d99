package com.cyleren.culturalcloud.net.model;

/**
 * A balance change: is_add 1 for money in, 2 for money out; changes is the amount.
 */
public class Balance {
    private int is_add;
    private String changes;
    private String createdAt;

    public int getIs_add() {
        return is_add;
    }

    public String getChanges() {
        return changes;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
