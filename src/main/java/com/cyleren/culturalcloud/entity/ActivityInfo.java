package com.cyleren.culturalcloud.entity;

/**
 * An activity as the home page lists it. status "0" bookable, "1" finished, anything else full.
 */
public class ActivityInfo {
    private String id;
    private String name;
    private String pic;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }
}
