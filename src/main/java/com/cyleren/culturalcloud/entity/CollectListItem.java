package com.cyleren.culturalcloud.entity;

/**
 * A collected item. ascription is its module (1 live, 2 audiovisual, 3 activity, 4 club, 6 venue);
 * data_id is the item's id in that module.
 */
public class CollectListItem {
    private String data_id;
    private int ascription;
    private String name;
    private String pic;

    public String getData_id() {
        return data_id;
    }

    public int getAscription() {
        return ascription;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
