package com.cyleren.culturalcloud.entity;

/**
 * A row of the venue lists: adds the distance in km, the number of online activities (count) and
 * the view count (browse).
 */
public class VenueListItem extends VenueInfo {
    private String distance;
    private String count;
    private String browse;

    public String getDistance() {
        return distance;
    }

    public String getCount() {
        return count;
    }

    public String getBrowse() {
        return browse;
    }
}
