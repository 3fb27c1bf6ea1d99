package com.cyleren.culturalcloud.entity;

import java.util.List;

/**
 * A venue as the detail page shows it. collect is 1 when the user has collected it; depict is HTML;
 * start_time and end_time are the opening hours; people is the capacity; label holds the tags.
 */
public class VenueDetail {
    private String id;
    private String name;
    private String pic;
    private String address;
    private String tel;
    private int collect;
    private String depict;
    private String start_time;
    private String end_time;
    private List<String> label;
    private String people;
    private String acreage;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public int getCollect() {
        return collect;
    }

    public String getDepict() {
        return depict;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<String> getLabel() {
        return label;
    }

    public String getPeople() {
        return people;
    }

    public String getAcreage() {
        return acreage;
    }
}
