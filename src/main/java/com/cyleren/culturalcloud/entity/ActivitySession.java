package com.cyleren.culturalcloud.entity;

import java.io.Serializable;

/**
 * One bookable session of an activity. types is the price type (1 free, 2 credit, 3 money); money is
 * the price or points per ticket; integral is the user's current points; status 1 means sold out.
 */
public class ActivitySession implements Serializable {
    private String id;
    private int types;
    private String money;
    private String integral;
    private int surplus;
    private int status;
    private String start_time;
    private String end_time;

    public String getId() {
        return id;
    }

    public int getTypes() {
        return types;
    }

    public String getMoney() {
        return money;
    }

    public String getIntegral() {
        return integral;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getStatus() {
        return status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
