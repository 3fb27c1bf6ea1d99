package com.cyleren.culturalcloud.entity;

/**
 * A points change: its reason (paths), time, amount, and is_add 1 for a gain or 2 for a spend.
 */
public class CreditListItem {
    private String paths;
    private String created_at;
    private String integral;
    private int is_add;

    public String getPaths() {
        return paths;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIntegral() {
        return integral;
    }

    public int getIs_add() {
        return is_add;
    }
}
