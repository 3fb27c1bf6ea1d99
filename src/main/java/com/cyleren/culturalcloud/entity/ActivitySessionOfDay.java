package com.cyleren.culturalcloud.entity;

import java.util.ArrayList;

/**
 * The sessions of one day; time is the day label.
 */
public class ActivitySessionOfDay {
    private String time;
    private ArrayList<ActivitySession> field;

    public String getTime() {
        return time;
    }

    public ArrayList<ActivitySession> getField() {
        return field;
    }
}
