package com.cyleren.culturalcloud.net.model;

import java.util.List;

/**
 * A club as the detail page shows it. number is the capacity and have_applied the members; collect
 * is "1" when collected; status 0 can join, 1 full, 2 joined; depict is HTML.
 */
public class ClubDetailData {
    private String name;
    private String pic;
    private String tel;
    private String sponsor;
    private String depict;
    private List<String> label;
    private String number;
    private String have_applied;
    private String collect;
    private int status;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getTel() {
        return tel;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getDepict() {
        return depict;
    }

    public List<String> getLabel() {
        return label;
    }

    public String getNumber() {
        return number;
    }

    public String getHave_applied() {
        return have_applied;
    }

    public String getCollect() {
        return collect;
    }

    public int getStatus() {
        return status;
    }
}
