package com.cyleren.culturalcloud.net.model;

/**
 * One of the user's club applications. status 0 pending, 1 approved, 2 rejected (remark says why);
 * number is the member count.
 */
public class ClubList {
    private int college_id;
    private String name;
    private String pic;
    private int status;
    private String number;
    private String sponsor;
    private String createdAt;
    private String remark;

    public int getCollege_id() {
        return college_id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getStatus() {
        return status;
    }

    public String getNumber() {
        return number;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRemark() {
        return remark;
    }
}
