/*
 * Holds a venue's id, name, picture path and address through getters; VenueListItem extends it
 * with list data.
 */
package com.cyleren.culturalcloud.entity;

/**
 * A venue as the home page lists it.
 */
public class VenueInfo {
    private String id;
    private String name;
    private String pic;
    private String address;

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
}
