package com.cyleren.culturalcloud.entity;

import java.io.Serializable;

/**
 * An activity as the detail page shows it. types is the price type (1 free, 2 credit, 3 money);
 * buyTickets is how many tickets this user may still buy; collect is 1 when the user has collected
 * it; depict is HTML.
 */
public class ActivityDetail implements Serializable {
    private String name;
    private String pic;
    private String address;
    private String start_time;
    private String end_time;
    private String depict;
    private int types;
    private int buyTickets;
    private int collect;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDepict() {
        return depict;
    }

    public int getTypes() {
        return types;
    }

    public int getBuyTickets() {
        return buyTickets;
    }

    public int getCollect() {
        return collect;
    }
}
