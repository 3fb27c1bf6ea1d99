package com.cyleren.culturalcloud.entity;

/**
 * One entry of the search category popup: the name shown and the type code sent as ascription
 * ("0" means all).
 */
public class SearchType {
    private String name;
    private String type;

    public SearchType(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
