package com.cyleren.culturalcloud.entity;

/**
 * A row of the activity lists. distance is in km as a numeric string; types is the price type
 * (1 free, 2 credit, 3 money); surplus (places left) and number (capacity) are integer strings.
 */
public class ActivityListItem extends ActivityInfo {
    private String address;
    private String start_time;
    private String end_time;
    private String distance;
    private int types;
    private String money;
    private String surplus;
    private String number;

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDistance() {
        return distance;
    }

    public int getTypes() {
        return types;
    }

    public String getMoney() {
        return money;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getNumber() {
        return number;
    }
}
