package com.cyleren.culturalcloud.net.model;

/**
 * A row of the club list. status is this user's state: "0" can apply, "1" full, "2" applied.
 */
public class ClubData {
    private int id;
    private String name;
    private String pic;
    private String depict;
    private String status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getDepict() {
        return depict;
    }

    public String getStatus() {
        return status;
    }
}
